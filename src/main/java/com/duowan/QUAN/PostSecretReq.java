/*
 * Holds a request with userId, bitUrl, colorId, content, local, coord, uuid and circleId, mapped
 * to Jce tags 0 to 7 in that field order. writeTo emits each field under its tag, skipping null
 * references, and readFrom reads them back in the same order using a shared UserId sample for the
 * nested struct. Strings default to empty and numbers to 0, so a default request writes every tag
 * except the null userId.
 */
package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class PostSecretReq extends JceStruct implements Cloneable {
    private static final long serialVersionUID = -8045984547380587711L;

    public UserId userId = null;
    public String bitUrl = "";
    public int colorId = 0;
    public String content = "";
    public String local = "";
    public String coord = "";
    public String uuid = "";
    public long circleId = 0L;

    public PostSecretReq() {
        // Runs the initial values through the setters: userId stays null, each string stays empty
        // and both numbers stay 0.
        this.setUserId(this.userId);
        this.setBitUrl(this.bitUrl);
        this.setColorId(this.colorId);
        this.setContent(this.content);
        this.setLocal(this.local);
        this.setCoord(this.coord);
        this.setUuid(this.uuid);
        this.setCircleId(this.circleId);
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

    public void setUserId(UserId userId) {
        this.userId = userId;
    }

    public void setBitUrl(String bitUrl) {
        this.bitUrl = bitUrl;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public void setCoord(String coord) {
        this.coord = coord;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setCircleId(long circleId) {
        this.circleId = circleId;
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        com.duowan.QUAN.PostSecretReq other = (com.duowan.QUAN.PostSecretReq) o;

        return (JceUtil.equals(this.userId, other.userId))
                && (JceUtil.equals(this.bitUrl, other.bitUrl))
                && (JceUtil.equals(this.colorId, other.colorId))
                && (JceUtil.equals(this.content, other.content))
                && (JceUtil.equals(this.local, other.local))
                && (JceUtil.equals(this.coord, other.coord))
                && (JceUtil.equals(this.uuid, other.uuid))
                && (JceUtil.equals(this.circleId, other.circleId));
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
        // userId is null after default construction, so tag 0 is left out unless it has been set.
        if (null != this.userId) {
            _os.write(this.userId, 0);
        }

        if (null != this.bitUrl) {
            _os.write(this.bitUrl, 1);
        }

        // colorId and circleId are primitives and are always written, even when 0.
        _os.write(this.colorId, 2);

        if (null != this.content) {
            _os.write(this.content, 3);
        }

        if (null != this.local) {
            _os.write(this.local, 4);
        }

        if (null != this.coord) {
            _os.write(this.coord, 5);
        }

        if (null != this.uuid) {
            _os.write(this.uuid, 6);
        }

        _os.write(this.circleId, 7);
    }

    /**
     * Shared type sample for decoding tag 0, created on the first readFrom and reused by every
     * later call on any instance.
     */
    static UserId userIdTemplate;

    @Override
    public void readFrom(JceInputStream _is) {
        if (null == userIdTemplate) {
            userIdTemplate = new UserId();
        }

        this.setUserId((UserId) _is
                .read(userIdTemplate, 0, false));
        // Tags 1 and 3 to 6 are strings read without a fallback value, while tags 2 and 7 pass the
        // current number as the fallback for a missing tag.
        this.setBitUrl(_is.readString(1, false));
        this.setColorId(_is.read(this.colorId, 2, false));
        this.setContent(_is.readString(3, false));
        this.setLocal(_is.readString(4, false));
        this.setCoord(_is.readString(5, false));
        this.setUuid(_is.readString(6, false));
        this.setCircleId(_is.read(this.circleId, 7, false));
    }

    @Override
    public void appendTo(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // Labels put a one-letter prefix before the capitalised field name, for example sBitUrl
        // for bitUrl and lCircleId for circleId; readers of this text see those labels.
        _ds.display(this.userId, "tUserId");
        _ds.display(this.bitUrl, "sBitUrl");
        _ds.display(this.colorId, "iColorId");
        _ds.display(this.content, "sContent");
        _ds.display(this.local, "sLocal");
        _ds.display(this.coord, "sCoord");
        _ds.display(this.uuid, "sUuid");
        _ds.display(this.circleId, "lCircleId");
    }
}
