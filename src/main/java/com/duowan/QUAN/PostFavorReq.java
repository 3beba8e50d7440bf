package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * A favour on a post or comment: userId 0, postId 1, contentId 2, level 3, status 4 and
 * targetUserId 5.
 */
public final class PostFavorReq extends JceStruct implements Cloneable
{
    public UserId userId = null;
    public long postId = 0;
    public long contentId = 0;
    public int level = 0;
    public int status = 0;
    public long targetUserId = 0;

    public PostFavorReq()
    {
        setUserId(userId);
        setPostId(postId);
        setContentId(contentId);
        setLevel(level);
        setStatus(status);
        setTargetUserId(targetUserId);
    }

    public void setUserId(UserId userId)
    {
        this.userId = userId;
    }

    public void setPostId(long postId)
    {
        this.postId = postId;
    }

    public void setContentId(long contentId)
    {
        this.contentId = contentId;
    }

    public void setLevel(int level)
    {
        this.level = level;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public void setTargetUserId(long targetUserId)
    {
        this.targetUserId = targetUserId;
    }

    @Override
    public boolean equals(Object o)
    {
        if(o == null)
        {
            return false;
        }

        PostFavorReq t = (PostFavorReq)o;
        return (JceUtil.a(userId, t.userId)) &&
            (JceUtil.a(postId, t.postId)) &&
            (JceUtil.a(contentId, t.contentId)) &&
            (JceUtil.a(level, t.level)) &&
            (JceUtil.a(status, t.status)) &&
            (JceUtil.a(targetUserId, t.targetUserId));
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
        _os.a(contentId, 2);
        _os.a(level, 3);
        _os.a(status, 4);
        _os.a(targetUserId, 5);
    }

    static UserId defaultUserId;
    @Override
    public void a(JceInputStream _is)
    {
        if(PostFavorReq.defaultUserId == null) {
            PostFavorReq.defaultUserId = new UserId();
        }
        this.setUserId( (UserId)_is.a(PostFavorReq.defaultUserId, 0, false));
        this.setPostId( _is.a(postId, 1, false));
        this.setContentId( _is.a(contentId, 2, false));
        this.setLevel( _is.a(level, 3, false));
        this.setStatus( _is.a(status, 4, false));
        this.setTargetUserId( _is.a(targetUserId, 5, false));
    }

    @Override
    public void a(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.a(userId, "tUserId");
        _ds.a(postId, "lPostId");
        _ds.a(contentId, "lContentId");
        _ds.a(level, "iLevel");
        _ds.a(status, "iStatus");
        _ds.a(targetUserId, "lTargetUId");
    }
}
