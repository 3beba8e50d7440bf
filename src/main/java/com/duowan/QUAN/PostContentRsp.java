/*
 * Wraps a numeric status and an optional ContentInfo for transfer as Jce tags 0 and 1. The status
 * is always written, while content is written only when present; readFrom decodes content using a
 * lazily created shared ContentInfo as its type sample. appendTo labels the fields iStatus and
 * tContent rather than by their Java names.
 */
package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class PostContentRsp extends JceStruct implements Cloneable {
    private static final long serialVersionUID = 1217208844633431522L;

    public int status = 0;
    public ContentInfo content = null;

    public PostContentRsp() {
        this.setStatus(this.status);
        this.setContent(this.content);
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

    public void setStatus(int status) {
        this.status = status;
    }

    public void setContent(ContentInfo content) {
        this.content = content;
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        com.duowan.QUAN.PostContentRsp other = (com.duowan.QUAN.PostContentRsp) o;

        return (JceUtil.equals(this.status, other.status))
                && (JceUtil.equals(this.content, other.content));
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
        _os.write(this.status, 0);

        // A null content means tag 1 is left out of the stream entirely.
        if (null != this.content) {
            _os.write(this.content, 1);
        }
    }

    /**
     * Created on the first readFrom and reused afterwards by every instance, only to tell the
     * stream which struct type to decode.
     */
    static ContentInfo contentInfoTemplate;

    @Override
    public void readFrom(JceInputStream _is) {
        // The status read falls back to the current value when tag 0 is missing, so a fresh
        // instance keeps 0.
        this.setStatus(_is.read(this.status, 0, false));

        if (null == contentInfoTemplate) {
            contentInfoTemplate = new ContentInfo();
        }

        this.setContent((ContentInfo) _is
                .read(contentInfoTemplate, 1, false));
    }

    @Override
    public void appendTo(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.status, "iStatus");
        _ds.display(this.content, "tContent");
    }
}
