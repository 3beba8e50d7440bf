/*
 * Carries a post-report request in public fields and converts it to and from JCE. writeTo emits
 * tags 0 to 3 in order, and readFrom reads them back into this object through the setters.
 * appendTo prints the fields under their display labels. The static defaultUserId is shared by all
 * instances and created on the first readFrom.
 */
package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * A report on a post: userId 0, postId 1, type 2 and moreId 3.
 */
public final class PostReportReq extends JceStruct implements Cloneable
{
    private static final long serialVersionUID = 1702217200230025073L;

    public UserId userId = null;
    public long postId = 0;
    public int type = 0;
    public long moreId = 0;

    /**
     * Each setter just reassigns the field's initial value (null or 0). Nothing else happens at
     * construction.
     */
    public PostReportReq()
    {
        setUserId(userId);
        setPostId(postId);
        setType(type);
        setMoreId(moreId);
    }

    public void setUserId(UserId userId)
    {
        this.userId = userId;
    }

    public void setPostId(long postId)
    {
        this.postId = postId;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public void setMoreId(long moreId)
    {
        this.moreId = moreId;
    }

    @Override
    public boolean equals(Object o)
    {
        if(o == null)
        {
            return false;
        }

        PostReportReq t = (PostReportReq)o;
        // All four fields must match for equality, and userId is compared through JceUtil.equals
        // like the rest.
        return (JceUtil.equals(userId, t.userId)) &&
            (JceUtil.equals(postId, t.postId)) &&
            (JceUtil.equals(type, t.type)) &&
            (JceUtil.equals(moreId, t.moreId));
    }

    @Override
    public int hashCode()
    {
        try
        {
            // The result is 0 for every instance. Each call also prints the stack trace of this
            // self-caught exception.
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
        // userId is optional on the wire and skipped when null. postId, type and moreId are always
        // written, even when 0.
        if(userId != null) {
            _os.write(userId, 0);
        }
        _os.write(postId, 1);
        _os.write(type, 2);
        _os.write(moreId, 3);
    }

    /**
     * Shared across instances and filled in only once. It tells the stream which struct class to
     * read at tag 0.
     */
    static UserId defaultUserId;
    @Override
    public void readFrom(JceInputStream _is)
    {
        if(PostReportReq.defaultUserId == null) {
            PostReportReq.defaultUserId = new UserId();
        }
        this.setUserId( (UserId)_is.read(PostReportReq.defaultUserId, 0, false));
        // Passing the present value as the default means that a missing optional tag keeps what
        // the field already holds.
        this.setPostId( _is.read(postId, 1, false));
        this.setType( _is.read(type, 2, false));
        this.setMoreId( _is.read(moreId, 3, false));
    }

    @Override
    public void appendTo(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // Display labels differ from the field names, so a dump shows "lMoreId" for moreId.
        _ds.display(userId, "tUserId");
        _ds.display(postId, "lPostId");
        _ds.display(type, "iType");
        _ds.display(moreId, "lMoreId");
    }
}
