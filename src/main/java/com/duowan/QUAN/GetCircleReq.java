/*
 * Carries a request for circles to discover as a JCE struct, built from the caller's UserId, a
 * count and a coordinate string. writeTo writes the three fields under tags 0 to 2 and skips the
 * references when they are null. readFrom reads them back in the same order with a shared static
 * template for the UserId, and appendTo prints them for logs.
 */
package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Circles to discover: userId 0, count 1 (how many hot circles) and coord 2.
 */
public final class GetCircleReq extends JceStruct implements Cloneable
{
    private static final long serialVersionUID = -987302375860267670L;

    /**
     * Null by default, so an instance from the no-argument constructor writes no tag 0.
     */
    public UserId userId = null;
    public int count = 0;
    public String coord = "";

    public GetCircleReq()
    {
        setUserId(userId);
        setCount(count);
        setCoord(coord);
    }

    /**
     * Sets all three fields through the setters; a null userId or coord passed here means that tag
     * is left out on write.
     */
    public GetCircleReq(UserId userId, int count, String coord)
    {
        setUserId(userId);
        setCount(count);
        setCoord(coord);
    }

    public void setUserId(UserId userId)
    {
        this.userId = userId;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public void setCoord(String coord)
    {
        this.coord = coord;
    }

    @Override
    public boolean equals(Object o)
    {
        if(o == null)
        {
            return false;
        }

        // Compares userId, count and coord with JceUtil.equals.
        GetCircleReq t = (GetCircleReq)o;
        return (JceUtil.equals(userId, t.userId)) &&
            (JceUtil.equals(count, t.count)) &&
            (JceUtil.equals(coord, t.coord));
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
            // The copy is shallow, so the clone shares the UserId object with this instance.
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
        if(userId != null) {
            _os.write(userId, 0);
        }
        // count is always written, so tag 1 appears even when it is 0.
        _os.write(count, 1);
        if(coord != null) {
            _os.write(coord, 2);
        }
    }

    /**
     * Built on the first readFrom and shared by all instances as the template for decoding tag 0.
     */
    static UserId defaultUserId;
    @Override
    public void readFrom(JceInputStream _is)
    {
        if(GetCircleReq.defaultUserId == null) {
            GetCircleReq.defaultUserId = new UserId();
        }
        this.setUserId( (UserId)_is.read(GetCircleReq.defaultUserId, 0, false));
        // The current count is passed as the fallback for a missing tag 1.
        this.setCount( _is.read(count, 1, false));
        this.setCoord( _is.readString(2, false));
    }

    @Override
    public void appendTo(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(userId, "tUserId");
        _ds.display(count, "iCount");
        _ds.display(coord, "sCoord");
    }
}
