/*
 * Carries a request for the comments of one post as a JCE struct. writeTo and readFrom mirror each
 * other: every field goes out and comes back under the same numeric tag, in ascending tag order,
 * and appendTo prints the same fields for logs. The no-argument constructor only passes the field
 * initialisers back through the setters, so a new instance starts with a null userId and both ids
 * at zero.
 */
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
    private static final long serialVersionUID = 8652419080955350249L;

    /**
     * Starts null, and writeTo then leaves tag 0 out, while postId and floor are always written.
     */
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

        // Each field goes through JceUtil.equals, and the chain stops at the first field that
        // differs.
        ContentListReq t = (ContentListReq)o;
        return (JceUtil.equals(userId, t.userId)) &&
            (JceUtil.equals(postId, t.postId)) &&
            (JceUtil.equals(floor, t.floor));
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
            // super.clone copies field references, so the clone and this instance share one UserId
            // object.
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
        // Example: userId null, postId 5 and floor 0 puts only tags 1 and 2 on the stream, and the
        // zero floor is still written.
        if(userId != null) {
            _os.write(userId, 0);
        }
        _os.write(postId, 1);
        _os.write(floor, 2);
    }

    /**
     * Shared by every instance and created on the first readFrom; it only serves as the template
     * handed to the stream when tag 0 is read.
     */
    static UserId defaultUserId;
    @Override
    public void readFrom(JceInputStream _is)
    {
        if(ContentListReq.defaultUserId == null) {
            ContentListReq.defaultUserId = new UserId();
        }
        this.setUserId( (UserId)_is.read(ContentListReq.defaultUserId, 0, false));
        // The current field value is passed as the fallback for a tag that is not required, so a
        // reused instance can keep its old postId or floor when the tag is absent.
        this.setPostId( _is.read(postId, 1, false));
        this.setFloor( _is.read(floor, 2, false));
    }

    @Override
    public void appendTo(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(userId, "tUserId");
        _ds.display(postId, "lPostId");
        _ds.display(floor, "lFloor");
    }
}
