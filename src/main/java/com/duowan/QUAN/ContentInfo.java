/*
 * Represents one content entry as a JCE struct with twelve fields at tags 0 to 11, from ids and
 * text to favour and floor data. Identity rests on contentId alone: compareTo, equals and hashCode
 * all look only at it, so two entries with the same contentId count as equal whatever their text.
 * readFrom and writeTo move the fields in tag order, writing the two strings only when non-null.
 */
package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 圈吧内容基础
 */
public final class ContentInfo extends JceStruct implements Cloneable, Comparable {
    private static final long serialVersionUID = -1182472168780545826L;

    @Override
    public int compareTo(Object o) {
        return this.compareByContentId((ContentInfo) o);
    }

    /**
     * 内容ID
     */
    public long contentId = 0L;
    public long sessionId = 0L;
    /**
     * 用户ID
     */
    public long userId = 0L;

    /**
     * Tag 3; set through setFirst.
     */
    public boolean isFirst = false;
    public String time = "";
    public String content = "";

    //被点赞次数
    public int favorNum = 0;
    /**
     * 自己是否点赞过true or false
     */
    public boolean isFavor = false;
    public int portrait = 0;
    //是否是自己
    public boolean isMe = false;
    public int floor = 0;
    /**
     * An int flag, not a boolean, written at tag 11.
     */
    public int isRemoved = 0;

    /**
     * Collects one comparison per key in an array and returns the first non-zero result; with only
     * contentId as key, entries with equal ids give 0 even when their content differs.
     */
    public int compareByContentId(ContentInfo o) {
        int cmp;
        int[] values = new int[1];
        values[0] = JceUtil.compareTo(contentId, o.contentId);

        for (int i = 0; i < values.length; i++) {
            if (values[i] != 0) {
                cmp = values[i];
                return cmp;
            }
        }
        return 0;
    }


    public void setFavorNum(int favorNum) {
        this.favorNum = favorNum;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    /**
     * Feeds each default back through its setter; setFirst, setFavor, setMe and setRemoved write
     * isFirst, isFavor, isMe and isRemoved.
     */
    public ContentInfo() {
        setContentId(this.contentId);
        setSessionId(this.sessionId);
        setUserId(this.userId);
        setFirst(this.isFirst);
        setTime(this.time);
        setContent(this.content);
        setFavorNum(this.favorNum);
        setFavor(this.isFavor);
        setPortrait(this.portrait);
        setMe(this.isMe);
        setFloor(this.floor);
        setRemoved(this.isRemoved);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Each read passes the current value to choose the overload for the field's type; no tag
        // is required.
        setContentId(_is.read(this.contentId, 0, false));
        setSessionId(_is.read(this.sessionId, 1, false));
        setUserId(_is.read(this.userId, 2, false));
        setFirst(_is.read(this.isFirst, 3, false));
        setTime(_is.readString(4, false));
        setContent(_is.readString(5, false));
        setFavorNum(_is.read(this.favorNum, 6, false));
        setFavor(_is.read(this.isFavor, 7, false));
        setPortrait(_is.read(this.portrait, 8, false));
        setMe(_is.read(this.isMe, 9, false));
        setFloor(_is.read(this.floor, 10, false));
        setRemoved(_is.read(this.isRemoved, 11, false));
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Primitives go out unconditionally; only time and content are checked for null.
        _os.write(contentId, 0);
        _os.write(sessionId, 1);
        _os.write(userId, 2);
        _os.write(isFirst, 3);
        if (null != time) {
            _os.write(time, 4);
        }
        if (null != content) {
            _os.write(content, 5);
        }
        _os.write(favorNum, 6);
        _os.write(isFavor, 7);
        _os.write(portrait, 8);
        _os.write(isMe, 9);
        _os.write(floor, 10);
        _os.write(isRemoved, 11);
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public void appendTo(StringBuilder sb, int iLevel) {
        JceDisplayer _ds = new JceDisplayer(sb, iLevel);
        _ds.display(contentId, "lCId");
        _ds.display(sessionId, "lSId");
        _ds.display(userId, "lUId");
        _ds.display(isFirst, "isFirst");
        _ds.display(time, "Time");
        _ds.display(content, "sContent");
        _ds.display(favorNum, "iFavorNum");
        _ds.display(isFavor, "isFavor");
        _ds.display(portrait, "iPortrait");
        _ds.display(isMe, "bIsMe");
        _ds.display(floor, "iFloor");
        // Labels mostly follow the fields, though isRemoved shows as isRemove and time as Time.
        _ds.display(isRemoved, "isRemove");
    }

    public void setFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    public void setPortrait(int portrait) {
        this.portrait = portrait;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }


    public void setContent(String content) {
        this.content = content;
    }

    public void setFavor(boolean isFavor) {
        this.isFavor = isFavor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setMe(boolean isMe) {
        this.isMe = isMe;
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // Delegates to the superclass clone; if that is refused, the assert fails when enabled
            // and null is returned otherwise.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert (false);
        }
        return o;
    }


    public void setRemoved(int isRemoved) {
        this.isRemoved = isRemoved;
    }

    
    public boolean equals(Object o) {
        if (o == null)
            return false;
        ContentInfo t = (ContentInfo) o;
        // Only contentId is compared, matching compareTo and hashCode.
        return (JceUtil.equals(this.contentId, t.contentId));
    }

    
    public int hashCode() {
        // Arrays.hashCode over a one-element array gives 31 + h, where h is
        // JceUtil.hashCode(contentId); for h = 10 the result is 41.
        int[] values = new int[1];
        values[0] = JceUtil.hashCode(contentId);
        return Arrays.hashCode(values);
    }

}
