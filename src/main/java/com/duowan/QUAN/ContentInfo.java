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

    /**
     * Orders by contentId alone, which matches equals and hashCode. The argument must be a
     * ContentInfo or the cast throws.
     */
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
    public int isRemoved = 0;

    /**
     * Returns the first nonzero entry of values, or 0 when all entries are 0. With one key this is
     * just the contentId comparison. Extra keys go into the array in priority order, and its size
     * must grow to match.
     */
    public int compareByContentId(ContentInfo o) {
        int cmp;
        int[] values = new int[1];
        values[0] = JceUtil.b(contentId, o.contentId);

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
     * Setters only assign, so every declared default remains.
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
    public void a(JceInputStream _is) {
        setContentId(_is.a(this.contentId, 0, false));
        setSessionId(_is.a(this.sessionId, 1, false));
        setUserId(_is.a(this.userId, 2, false));
        setFirst(_is.a(this.isFirst, 3, false));
        setTime(_is.a(4, false));
        setContent(_is.a(5, false));
        setFavorNum(_is.a(this.favorNum, 6, false));
        setFavor(_is.a(this.isFavor, 7, false));
        setPortrait(_is.a(this.portrait, 8, false));
        setMe(_is.a(this.isMe, 9, false));
        setFloor(_is.a(this.floor, 10, false));
        setRemoved(_is.a(this.isRemoved, 11, false));
    }

    @Override
    public void a(JceOutputStream _os) {
        // Only time and content are left out when null; every other field is always written.
        _os.a(contentId, 0);
        _os.a(sessionId, 1);
        _os.a(userId, 2);
        _os.a(isFirst, 3);
        if (null != time) {
            _os.a(time, 4);
        }
        if (null != content) {
            _os.a(content, 5);
        }
        _os.a(favorNum, 6);
        _os.a(isFavor, 7);
        _os.a(portrait, 8);
        _os.a(isMe, 9);
        _os.a(floor, 10);
        _os.a(isRemoved, 11);
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public void a(StringBuilder sb, int iLevel) {
        JceDisplayer _ds = new JceDisplayer(sb, iLevel);
        _ds.a(contentId, "lCId");
        _ds.a(sessionId, "lSId");
        _ds.a(userId, "lUId");
        _ds.a(isFirst, "isFirst");
        _ds.a(time, "Time");
        _ds.a(content, "sContent");
        _ds.a(favorNum, "iFavorNum");
        _ds.a(isFavor, "isFavor");
        _ds.a(portrait, "iPortrait");
        _ds.a(isMe, "bIsMe");
        _ds.a(floor, "iFloor");
        _ds.a(isRemoved, "isRemove");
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
        // Only contentId counts, so two items that differ in text, favor count or flags are still
        // equal.
        return (JceUtil.a(this.contentId, t.contentId));
    }

    
    public int hashCode() {
        // Arrays.hashCode over a single entry h gives 31 + h; for h = 5 the result is 36.
        int[] values = new int[1];
        values[0] = JceUtil.a(contentId);
        return Arrays.hashCode(values);
    }

}
