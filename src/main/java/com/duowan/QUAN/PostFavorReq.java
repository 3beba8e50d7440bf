/*
 * Carries a favour request in public fields and converts it to and from the JCE wire format.
 * writeTo emits each field under its fixed numeric tag, and readFrom reads the same tags back into
 * this object through the setters. appendTo writes a labelled text dump for logging. A null userId
 * is left out of the encoding. Every instance shares the static defaultUserId, which readFrom
 * creates on first use.
 */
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
    private static final long serialVersionUID = -4441699558647881104L;

    public UserId userId = null;
    public long postId = 0;
    public long contentId = 0;
    public int level = 0;
    public int status = 0;
    public long targetUserId = 0;

    /**
     * The setters only reassign the initial values (null and 0). Because the class is final, they
     * cannot be overridden to do anything more.
     */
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
        // Two requests are equal only when all six fields match, each one compared through
        // JceUtil.equals, userId included.
        return (JceUtil.equals(userId, t.userId)) &&
            (JceUtil.equals(postId, t.postId)) &&
            (JceUtil.equals(contentId, t.contentId)) &&
            (JceUtil.equals(level, t.level)) &&
            (JceUtil.equals(status, t.status)) &&
            (JceUtil.equals(targetUserId, t.targetUserId));
    }

    @Override
    public int hashCode()
    {
        try
        {
            // Every instance hashes to 0. The exception is thrown and caught here only so that
            // each call prints a stack trace.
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
        // If CloneNotSupportedException is thrown, o stays null, and null is returned when
        // assertions are disabled.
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
        // Tag 0 is absent from the output when userId is null. The primitive fields are always
        // written, zeros included, in increasing tag order as readFrom expects them.
        if(userId != null) {
            _os.write(userId, 0);
        }
        _os.write(postId, 1);
        _os.write(contentId, 2);
        _os.write(level, 3);
        _os.write(status, 4);
        _os.write(targetUserId, 5);
    }

    /**
     * Created lazily by readFrom and kept for every later call on any instance. It serves only as
     * the template that tells the stream which struct type tag 0 holds.
     */
    static UserId defaultUserId;
    @Override
    public void readFrom(JceInputStream _is)
    {
        if(PostFavorReq.defaultUserId == null) {
            PostFavorReq.defaultUserId = new UserId();
        }
        this.setUserId( (UserId)_is.read(PostFavorReq.defaultUserId, 0, false));
        // Each field's current value is passed as the default, so an optional tag missing from the
        // input leaves that field unchanged.
        this.setPostId( _is.read(postId, 1, false));
        this.setContentId( _is.read(contentId, 2, false));
        this.setLevel( _is.read(level, 3, false));
        this.setStatus( _is.read(status, 4, false));
        this.setTargetUserId( _is.read(targetUserId, 5, false));
    }

    @Override
    public void appendTo(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // The labels are the dump's display names, not the Java field names. _level is passed on
        // to JceDisplayer as the nesting depth.
        _ds.display(userId, "tUserId");
        _ds.display(postId, "lPostId");
        _ds.display(contentId, "lContentId");
        _ds.display(level, "iLevel");
        _ds.display(status, "iStatus");
        _ds.display(targetUserId, "lTargetUId");
    }
}
