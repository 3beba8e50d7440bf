package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Comments of a post: userId 0, postId 1 and floor 2. Write, read and display keep these tags.
 */
public final class ContentListReq extends JceStruct implements Cloneable
{
    public UserId userId = null;
    public long postId = 0;
    public long floor = 0;

    public ContentListReq()
    {
        setUserId(userId);
        setPostId(postId);
        setFloor(floor);
    }

    public void setUserId(UserId userId)
    {
        this.userId = userId;
    }

    public void setPostId(long postId)
    {
        this.postId = postId;
    }

    public void setFloor(long floor)
    {
        this.floor = floor;
    }

    @Override
    public boolean equals(Object o)
    {
        if(o == null)
        {
            return false;
        }

        ContentListReq t = (ContentListReq)o;
        return (JceUtil.a(userId, t.userId)) &&
            (JceUtil.a(postId, t.postId)) &&
            (JceUtil.a(floor, t.floor));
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
    public void a(JceOutputStream _os)
    {
        if(userId != null) {
            _os.a(userId, 0);
        }
        _os.a(postId, 1);
        _os.a(floor, 2);
    }

    static UserId defaultUserId;
    @Override
    public void a(JceInputStream _is)
    {
        if(ContentListReq.defaultUserId == null) {
            ContentListReq.defaultUserId = new UserId();
        }
        this.setUserId( (UserId)_is.a(ContentListReq.defaultUserId, 0, false));
        this.setPostId( _is.a(postId, 1, false));
        this.setFloor( _is.a(floor, 2, false));
    }

    @Override
    public void a(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.a(userId, "tUserId");
        _ds.a(postId, "lPostId");
        _ds.a(floor, "lFloor");
    }
}
