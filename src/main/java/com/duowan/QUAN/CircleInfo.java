/*
 * Describes one circle as a JCE struct with thirteen fields at tags 0 to 12: ids, name, last post
 * time, location data, counters, audit flag, distance, city and lock count. readFrom sets each
 * field from its tag through the matching setter, writeTo emits the tags in the same order, and
 * equals requires every field to match. Primitive fields are always written, while each of the
 * four string fields is written only when it is non-null.
 */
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
    private static final long serialVersionUID = 3398455857534511372L;

    /**
     * Tags 0 and 1; both are 64-bit.
     */
    public long circleId = 0L;
    public long circleType = 0L;
    public String name = "";
    /**
     * Stored as an int, unlike the long ids.
     */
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
     * Starts at -1 rather than 0; the no-argument constructor keeps that value.
     */
    public int distance = -1;
    public String city = "";
    /**
     * Tag 12, the last field written and read.
     */
    public int lockNum = 0;

    /**
     * Routes each declared default through its setter, leaving every field as initialised above.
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
    public void readFrom(JceInputStream _is) {
        // Each primitive read passes the current field value, which selects the overload matching
        // the field's type, for example long for tag 0 and boolean for tag 9.
        setCircleId(_is.read(this.circleId, 0, false));
        setCircleType(_is.read(this.circleType, 1, false));
        // Strings use readString; none of the thirteen tags is required.
        setName(_is.readString(2, false));
        setLastPostTime(_is.read(this.lastPostTime, 3, false));
        setLocationType(_is.read(this.locationType, 4, false));
        setLocation(_is.readString(5, false));
        setCoord(_is.readString(6, false));
        setSecretCount(_is.read(this.secretCount, 7, false));
        setConcernCount(_is.read(this.concernCount, 8, false));
        setAuditState(_is.read(this.auditState, 9, false));
        setDistance(_is.read(this.distance, 10, false));
        setCity(_is.readString(11, false));
        setLockNum(_is.read(this.lockNum, 12, false));
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Tags go out in ascending order 0 to 12; with name null, for example, the output carries
        // tags 0, 1 and 3 to 12.
        _os.write(circleId, 0);
        _os.write(circleType, 1);
        if (null != name) {
            _os.write(name, 2);
        }
        _os.write(lastPostTime, 3);
        _os.write(locationType, 4);
        if (null != location) {
            _os.write(location, 5);
        }
        if (null != coord) {
            _os.write(coord, 6);
        }
        _os.write(secretCount, 7);
        _os.write(concernCount, 8);
        // Booleans and ints such as distance are written unconditionally, so a default distance of
        // -1 is sent as -1.
        _os.write(auditState, 9);
        _os.write(distance, 10);
        if (null != city) {
            _os.write(city, 11);
        }
        _os.write(lockNum, 12);
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void appendTo(StringBuilder sb, int iLevel) {
        // Display labels carry type prefixes, such as lCircleId for circleId and bAuditState for
        // auditState, and follow the tag order.
        JceDisplayer _ds = new JceDisplayer(sb, iLevel);
        _ds.display(circleId, "lCircleId");
        _ds.display(circleType, "lCircleType");
        _ds.display(name, "sName");
        _ds.display(lastPostTime, "iLastPostTime");
        _ds.display(locationType, "iLocationType");
        _ds.display(location, "sLocation");
        _ds.display(coord, "sCoord");
        _ds.display(secretCount, "lSecretCount");
        _ds.display(concernCount, "lConcernCount");
        _ds.display(auditState, "bAuditState");
        _ds.display(distance, "iDistance");
        _ds.display(city, "sCity");
        _ds.display(lockNum, "iLockNum");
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
        try {
            // Delegates to the superclass clone; the catch runs only if cloning is refused, and
            // then null is returned when assertions are off.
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
        // All thirteen fields are compared in tag order and the first mismatch ends the check.
        return (JceUtil.equals(this.circleId, t.circleId))
                && (JceUtil.equals(this.circleType, t.circleType))
                && (JceUtil.equals(this.name, t.name))
                && (JceUtil.equals(this.lastPostTime, t.lastPostTime))
                && (JceUtil.equals(this.locationType, t.locationType))
                && (JceUtil.equals(this.location, t.location))
                && (JceUtil.equals(this.coord, t.coord))
                && (JceUtil.equals(this.secretCount, t.secretCount))
                && (JceUtil.equals(this.concernCount, t.concernCount))
                && (JceUtil.equals(this.auditState, t.auditState))
                && (JceUtil.equals(this.distance, t.distance))
                && (JceUtil.equals(this.city, t.city))
                && (JceUtil.equals(this.lockNum, t.lockNum));
    }

    @Override
    public int hashCode() {
        // Every call prints a stack trace and returns 0, whatever the field values.
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }
}
