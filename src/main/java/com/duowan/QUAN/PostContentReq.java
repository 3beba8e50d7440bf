/*
 * Carries a new comment on a post as a JCE struct: who writes it, the post, a target id, the text
 * and an extra string. writeTo writes the five fields under tags 0 to 4 in ascending order and
 * leaves out any null reference. readFrom reads them back in the same order with a shared static
 * template for the UserId, and appendTo prints them for logs. Callers can fill every field at once
 * through the five-argument constructor.
 */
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
    private static final long serialVersionUID = 2309073548598321826L;

    /**
     * The only field that starts null; content and extra default to "" and so are written even
     * when empty.
     */
    public UserId userId = null;
    public long postId = 0;
    /**
     * A primitive like postId, so tag 2 is always written, including a value of 0.
     */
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

    /**
     * Sets every field through its setter; passing null for content or extra makes writeTo leave
     * out tag 3 or 4.
     */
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

        // All five fields are compared with JceUtil.equals, in declaration order.
        PostContentReq t = (PostContentReq)o;
        return (JceUtil.equals(userId, t.userId)) &&
            (JceUtil.equals(postId, t.postId)) &&
            (JceUtil.equals(targetId, t.targetId)) &&
            (JceUtil.equals(content, t.content)) &&
            (JceUtil.equals(extra, t.extra));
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
            // The copy is shallow and shares the UserId reference with this instance.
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
        // Example: postId 7 and targetId 0 writes tag 1 with 7 and tag 2 with 0; neither is
        // skipped.
        _os.write(postId, 1);
        _os.write(targetId, 2);
        if(content != null) {
            _os.write(content, 3);
        }
        if(extra != null) {
            _os.write(extra, 4);
        }
    }

    /**
     * Created lazily on the first readFrom and shared by all instances as the template for tag 0.
     */
    static UserId defaultUserId;
    @Override
    public void readFrom(JceInputStream _is)
    {
        if(PostContentReq.defaultUserId == null) {
            PostContentReq.defaultUserId = new UserId();
        }
        this.setUserId( (UserId)_is.read(PostContentReq.defaultUserId, 0, false));
        // The current postId and targetId are passed as fallbacks, so a reused instance can keep
        // its old values when those tags are absent.
        this.setPostId( _is.read(postId, 1, false));
        this.setTargetId( _is.read(targetId, 2, false));
        // Strings are read by tag alone with no fallback argument; tags 3 and 4 must match those
        // written in writeTo.
        this.setContent( _is.readString(3, false));
        this.setExtra( _is.readString(4, false));
    }

    @Override
    public void appendTo(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(userId, "tUserId");
        _ds.display(postId, "lPostId");
        _ds.display(targetId, "lTargetId");
        _ds.display(content, "sContent");
        _ds.display(extra, "sExtra");
    }
}
