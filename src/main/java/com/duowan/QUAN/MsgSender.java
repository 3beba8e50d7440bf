/*
 * Carries a sender's uid, header, source, postsId and commentId, and maps them to Jce tags 0 to 4
 * in that order. Both constructors fill the fields through the setters, writeTo and readFrom must
 * keep the same tag order, and equals compares all five fields. MessageRsp nests one of these as
 * its sender.
 */
package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class MsgSender extends JceStruct implements Cloneable {
    private static final long serialVersionUID = -3597138667980272905L;

    public long uid = 0L;
    public int header = 0;
    public String source = "";
    public long postsId = 0L;
    public long commentId = 0L;

    public MsgSender() {
        // Assigns the initial defaults (0, 0, empty string, 0, 0) through the setters.
        this.setUid(this.uid);
        this.setHeader(this.header);
        this.setSource(this.source);
        this.setPostsId(this.postsId);
        this.setCommentId(this.commentId);
    }
    
    public Object clone() {
        Object o = null;

        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }

        return o;
    }

    /**
     * Sets all five fields in one call; source may be passed as null, in which case writeTo leaves
     * tag 2 out.
     */
    public MsgSender(long uid, int header, String source, long postsId,
            long commentId) {
        this.setUid(uid);
        this.setHeader(header);
        this.setSource(source);
        this.setPostsId(postsId);
        this.setCommentId(commentId);
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setHeader(int header) {
        this.header = header;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setPostsId(long postsId) {
        this.postsId = postsId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        com.duowan.QUAN.MsgSender other = (com.duowan.QUAN.MsgSender) o;

        return (JceUtil.equals(this.uid, other.uid))
                && (JceUtil.equals(this.header, other.header))
                && (JceUtil.equals(this.source, other.source))
                && (JceUtil.equals(this.postsId, other.postsId))
                && (JceUtil.equals(this.commentId, other.commentId));
    }

    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return 0;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Primitive fields are written every time, so a zero uid still produces tag 0; only the
        // string field is checked for null.
        _os.write(this.uid, 0);

        _os.write(this.header, 1);

        if (null != this.source) {
            _os.write(this.source, 2);
        }

        _os.write(this.postsId, 3);

        _os.write(this.commentId, 4);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Each numeric read passes the current value as the fallback for an absent optional tag,
        // so after default construction a missing field reads as zero.
        this.setUid(_is.read(this.uid, 0, false));
        this.setHeader(_is.read(this.header, 1, false));
        // Unlike the numeric fields, the string read takes no current value, so whatever it
        // returns for a missing tag replaces source.
        this.setSource(_is.readString(2, false));
        this.setPostsId(_is.read(this.postsId, 3, false));
        this.setCommentId(_is.read(this.commentId, 4, false));
    }

    @Override
    public void appendTo(StringBuilder _os, int _level) {
        // Each display call adds one labelled entry at the indent level given by the caller.
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.uid, "uid");
        _ds.display(this.header, "header");
        _ds.display(this.source, "source");
        _ds.display(this.postsId, "postsId");
        _ds.display(this.commentId, "commentId");
    }
}
