package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * A comment on a post: userId 0, postId 1, targetId 2, content 3 and extra 4.
 */
public final class PostContentReq extends JceStruct implements Cloneable
{
    public UserId userId = null;
    public long postId = 0;
    public long targetId = 0;
    public String content = "";
    public String extra = "";

    public PostContentReq()
    {
        setUserId(userId);
        setPostId(postId);
        setTargetId(targetId);
        setContent(content);
        setExtra(extra);
    }

    public PostContentReq(UserId userId, long postId, long targetId, String content, String extra)
    {
        setUserId(userId);
        setPostId(postId);
        setTargetId(targetId);
        setContent(content);
        setExtra(extra);
    }

    public void setUserId(UserId userId)
    {
        this.userId = userId;
    }

    public void setPostId(long postId)
    {
        this.postId = postId;
    }

    public void setTargetId(long targetId)
    {
        this.targetId = targetId;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public void setExtra(String extra)
    {
        this.extra = extra;
    }

    @Override
    public boolean equals(Object o)
    {
        if(o == null)
        {
            return false;
        }

        PostContentReq t = (PostContentReq)o;
        return (JceUtil.a(userId, t.userId)) &&
            (JceUtil.a(postId, t.postId)) &&
            (JceUtil.a(targetId, t.targetId)) &&
            (JceUtil.a(content, t.content)) &&
            (JceUtil.a(extra, t.extra));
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
        _os.a(targetId, 2);
        if(content != null) {
            _os.a(content, 3);
        }
        if(extra != null) {
            _os.a(extra, 4);
        }
    }

    static UserId defaultUserId;
    @Override
    public void a(JceInputStream _is)
    {
        if(PostContentReq.defaultUserId == null) {
            PostContentReq.defaultUserId = new UserId();
        }
        this.setUserId( (UserId)_is.a(PostContentReq.defaultUserId, 0, false));
        this.setPostId( _is.a(postId, 1, false));
        this.setTargetId( _is.a(targetId, 2, false));
        this.setContent( _is.a(3, false));
        this.setExtra( _is.a(4, false));
    }

    @Override
    public void a(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.a(userId, "tUserId");
        _ds.a(postId, "lPostId");
        _ds.a(targetId, "lTargetId");
        _ds.a(content, "sContent");
        _ds.a(extra, "sExtra");
    }
}
