/*
 * Answers a trail-clearing request with a single int status at tag 0, read, written and printed as
 * iStatus.
 */
package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * 清空轨迹返回
 */
public final class CleanTrailRsp extends JceStruct implements Cloneable {
    private static final long serialVersionUID = -7686350067414194934L;

    public int status = 0;

    public CleanTrailRsp() {
        // Keeps status at its default of 0.
        setStatus(this.status);
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Tag 0 is not required; the current status picks the int overload.
        setStatus(_is.read(this.status, 0, false));
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Status is always written, even when 0.
        _os.write(status, 0);
    }

    @Override
    public void appendTo(StringBuilder sb, int iLevel) {
        JceDisplayer _ds = new JceDisplayer(sb, iLevel);
        _ds.display(status, "iStatus");
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // If cloning is refused, the assert fails with assertions on; otherwise null is
            // returned.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert (false);
        }
        return o;
    }

    
    public boolean equals(Object o) {
        if (o == null)
            return false;
        CleanTrailRsp t = (CleanTrailRsp) o;
        // Two responses are equal when their status values match.
        return (JceUtil.equals(this.status, t.status));
    }

    
    public int hashCode() {
        try {
            // Prints a stack trace on every call and returns 0.
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }
}
