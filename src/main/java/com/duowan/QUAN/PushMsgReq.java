/*
 * Carries a request for a page of pushed messages and converts it to and from JCE. It holds two
 * optional nested structs (userId and range) and an int count. writeTo skips whichever struct is
 * null. readFrom uses two static templates, created lazily and shared by all instances, to tell
 * the stream which struct type each tag holds.
 */
package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * A page of pushed messages: userId 0, range 1 and count 2.
 */
public final class PushMsgReq extends JceStruct implements Cloneable
{
    private static final long serialVersionUID = -4069926417480451642L;

    public UserId userId = null;
    public IdRange range = null;
    public int count = 0;

    /**
     * The constructor's setter calls just reassign null, null and 0.
     */
    public PushMsgReq()
    {
        setUserId(userId);
        setRange(range);
        setCount(count);
    }

    public void setUserId(UserId userId)
    {
        this.userId = userId;
    }

    public void setRange(IdRange range)
    {
        this.range = range;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    @Override
    public boolean equals(Object o)
    {
        if(o == null)
        {
            return false;
        }

        PushMsgReq t = (PushMsgReq)o;
        // Equality needs userId, range and count all to match, the two structs compared through
        // JceUtil.equals.
        return (JceUtil.equals(userId, t.userId)) &&
            (JceUtil.equals(range, t.range)) &&
            (JceUtil.equals(count, t.count));
    }

    @Override
    public int hashCode()
    {
        try
        {
            // Every instance hashes to 0, and each call prints this exception's stack trace.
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
        // Tags 0 and 1 are each left out when their struct is null. Tag 2 is always written, so an
        // empty request encodes as count alone.
        if(userId != null) {
            _os.write(userId, 0);
        }
        if(range != null) {
            _os.write(range, 1);
        }
        _os.write(count, 2);
    }

    static UserId defaultUserId;
    /**
     * Like defaultUserId, this is created once for the class on first decode and only serves as
     * the type template for tag 1.
     */
    static IdRange defaultRange;
    @Override
    public void readFrom(JceInputStream _is)
    {
        if(PushMsgReq.defaultUserId == null) {
            PushMsgReq.defaultUserId = new UserId();
        }
        this.setUserId( (UserId)_is.read(PushMsgReq.defaultUserId, 0, false));
        if(PushMsgReq.defaultRange == null) {
            PushMsgReq.defaultRange = new IdRange();
        }
        this.setRange( (IdRange)_is.read(PushMsgReq.defaultRange, 1, false));
        // count is passed as its own default, so if tag 2 is absent, count keeps its current
        // value.
        this.setCount( _is.read(count, 2, false));
    }

    @Override
    public void appendTo(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(userId, "tUserId");
        _ds.display(range, "tRange");
        _ds.display(count, "iCount");
    }
}
