package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * 圈子信息
 */
public final class CircleInfo extends JceStruct implements Cloneable {
    public long circleId = 0L;
    public long circleType = 0L;
    public String name = "";
    public int lastPostTime = 0;

    /**
     * 定位类型
     */
    public int locationType = 0;
    /**
     * 位置
     */
    public String location = "";
    /**
     * 地理位置坐标
     */
    public String coord = "";
    /**
     * 密语数
     */
    public long secretCount = 0L;
    /**
     * 关注数
     */
    public long concernCount = 0L;
    /**
     * 审核状态
     */
    public boolean auditState = false;
    /**
     * Defaults to -1, unlike every other numeric field here, which starts at 0.
     */
    public int distance = -1;
    public String city = "";
    public int lockNum = 0;

    /**
     * Setters only assign, so the declared defaults remain, including distance -1.
     */
    public CircleInfo() {
        setCircleId(this.circleId);
        setCircleType(this.circleType);
        setName(this.name);
        setLastPostTime(this.lastPostTime);
        setLocationType(this.locationType);
        setLocation(this.location);
        setCoord(this.coord);
        setSecretCount(this.secretCount);
        setConcernCount(this.concernCount);
        setAuditState(this.auditState);
        setDistance(this.distance);
        setCity(this.city);
        setLockNum(this.lockNum);
    }

    public void setLastPostTime(int lastPostTime) {
        this.lastPostTime = lastPostTime;
    }

    public void setCircleId(long circleId) {
        this.circleId = circleId;
    }

    @Override
    public void a(JceInputStream _is) {
        // Thirteen fields are read at indices 0 to 12. The writing method uses the same numbering,
        // so a new field needs the same next index in both methods.
        setCircleId(_is.a(this.circleId, 0, false));
        setCircleType(_is.a(this.circleType, 1, false));
        setName(_is.a(2, false));
        setLastPostTime(_is.a(this.lastPostTime, 3, false));
        setLocationType(_is.a(this.locationType, 4, false));
        setLocation(_is.a(5, false));
        setCoord(_is.a(6, false));
        setSecretCount(_is.a(this.secretCount, 7, false));
        setConcernCount(_is.a(this.concernCount, 8, false));
        setAuditState(_is.a(this.auditState, 9, false));
        setDistance(_is.a(this.distance, 10, false));
        setCity(_is.a(11, false));
        setLockNum(_is.a(this.lockNum, 12, false));
    }

    @Override
    public void a(JceOutputStream _os) {
        // Numbers and the boolean are always written. Only the four strings (name, location,
        // coord, city) are left out when null.
        _os.a(circleId, 0);
        _os.a(circleType, 1);
        if (null != name) {
            _os.a(name, 2);
        }
        _os.a(lastPostTime, 3);
        _os.a(locationType, 4);
        if (null != location) {
            _os.a(location, 5);
        }
        if (null != coord) {
            _os.a(coord, 6);
        }
        _os.a(secretCount, 7);
        _os.a(concernCount, 8);
        _os.a(auditState, 9);
        _os.a(distance, 10);
        if (null != city) {
            _os.a(city, 11);
        }
        _os.a(lockNum, 12);
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void a(StringBuilder sb, int iLevel) {
        // These labels are display names only; renaming a field does not change them.
        JceDisplayer _ds = new JceDisplayer(sb, iLevel);
        _ds.a(circleId, "lCircleId");
        _ds.a(circleType, "lCircleType");
        _ds.a(name, "sName");
        _ds.a(lastPostTime, "iLastPostTime");
        _ds.a(locationType, "iLocationType");
        _ds.a(location, "sLocation");
        _ds.a(coord, "sCoord");
        _ds.a(secretCount, "lSecretCount");
        _ds.a(concernCount, "lConcernCount");
        _ds.a(auditState, "bAuditState");
        _ds.a(distance, "iDistance");
        _ds.a(city, "sCity");
        _ds.a(lockNum, "iLockNum");
    }

    public void setAuditState(boolean auditState) {
        this.auditState = auditState;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public void setCircleType(long circleType) {
        this.circleType = circleType;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setSecretCount(long secretCount) {
        this.secretCount = secretCount;
    }

    public void setCoord(String coord) {
        this.coord = coord;
    }

    @Override
    public Object clone() {
        Object o = null;
        // If cloning is refused, the catch only asserts and null is returned.
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert (false);
        }
        return o;
    }

    public void setLockNum(int lockNum) {
        this.lockNum = lockNum;
    }

    public void setConcernCount(long concernCount) {
        this.concernCount = concernCount;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public boolean equals(Object o) {
        if (o == null)
            return false;
        CircleInfo t = (CircleInfo) o;
        // All thirteen fields must match. Two records with the same circleId but different counts
        // or state are therefore not equal.
        return (JceUtil.a(this.circleId, t.circleId))
                && (JceUtil.a(this.circleType, t.circleType))
                && (JceUtil.a(this.name, t.name))
                && (JceUtil.a(this.lastPostTime, t.lastPostTime))
                && (JceUtil.a(this.locationType, t.locationType))
                && (JceUtil.a(this.location, t.location))
                && (JceUtil.a(this.coord, t.coord))
                && (JceUtil.a(this.secretCount, t.secretCount))
                && (JceUtil.a(this.concernCount, t.concernCount))
                && (JceUtil.a(this.auditState, t.auditState))
                && (JceUtil.a(this.distance, t.distance))
                && (JceUtil.a(this.city, t.city))
                && (JceUtil.a(this.lockNum, t.lockNum));
    }

    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }
}
