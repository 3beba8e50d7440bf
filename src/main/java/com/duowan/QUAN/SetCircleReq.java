/*
 * Encodes a request pairing a UserId with a circleId and a concerned flag as JCE tags 0, 1 and 2.
 * The flag defaults to true in the no-argument constructor and stays true when a new instance
 * reads input that lacks tag 2. readFrom decodes userId through a static UserId template created
 * on first use and shared by all instances.
 */
package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class SetCircleReq extends JceStruct implements Cloneable
{
    private static final long serialVersionUID = -8461905117581537679L;

    public UserId userId = null;
    public long circleId = 0;
    /**
     * Starts true, so a request built without an explicit flag is sent with concerned set.
     */
    public boolean concerned = true;

    public SetCircleReq()
    {
        setUserId(userId);
        setCircleId(circleId);
        setConcerned(concerned);
    }
    
    public SetCircleReq(UserId userId, long circleId, boolean concerned)
    {
        setUserId(userId);
        setCircleId(circleId);
        setConcerned(concerned);
    }

    public void setUserId(UserId userId)
    {
        this.userId = userId;
    }
    
    public void setCircleId(long circleId)
    {
        this.circleId = circleId;
    }
    
    public void setConcerned(boolean concerned)
    {
        this.concerned = concerned;
    }
    
    @Override
    public boolean equals(Object o)
    {
        if(o == null)
        {
            return false;
        }

        SetCircleReq scr = (SetCircleReq)o;
        // All three fields must match, so the same user and circleId with opposite flags are
        // unequal.
        return (JceUtil.equals(userId, scr.userId)) &&
            (JceUtil.equals(circleId, scr.circleId)) &&
            (JceUtil.equals(concerned, scr.concerned));
    }

    @Override
    public int hashCode()
    {
        try
        {
            throw new Exception("Need define key first!");
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return 0;
    }

    @Override
    public Object clone()
    {
        Object o = null;
        try
        {
            o = super.clone();
        }
        catch(CloneNotSupportedException ex)
        {
            assert false; // impossible
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os)
    {
        // A null userId is omitted, leaving tag 0 absent; circleId and concerned are always
        // written.
        if(userId != null) {
            _os.write(userId, 0);
        }
        _os.write(circleId, 1);
        _os.write(concerned, 2);
    }

    static UserId defaultUserId;
    @Override
    public void readFrom(JceInputStream _is)
    {
        if(SetCircleReq.defaultUserId == null) {
            SetCircleReq.defaultUserId = new UserId();
        }
        this.setUserId( (UserId)_is.read(SetCircleReq.defaultUserId, 0, false));
        this.setCircleId( _is.read(circleId, 1, false));
        // The current flag is the fallback for a missing tag 2, so an instance set to false before
        // reading keeps false if the tag is absent.
        this.setConcerned( _is.read(concerned, 2, false));
    }

    @Override
    public void appendTo(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(userId, "tUserId");
        _ds.display(circleId, "lCircleId");
        _ds.display(concerned, "bIsConcern");
    }
}
