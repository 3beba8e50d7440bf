/*
 * Wraps a single UserId as a JCE request struct under tag 0, which writeTo serializes, readFrom
 * fills and appendTo prints.
 */
package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class SystemListReq extends JceStruct implements Cloneable {
    private static final long serialVersionUID = -2238369561757189191L;

    public UserId userId;

    public SystemListReq() {
        userId = null;
        setUserId(userId);
    }

    public void setUserId(UserId userId_) {
        userId = userId_;
    }

    // ------------------------------------------------------------------------
    // 继承自JceStruct的方法
    // ------------------------------------------------------------------------

    @Override
    public void readFrom(JceInputStream _is) {
        // A static template UserId tells the stream which struct type to decode for tag 0; it is
        // created on the first read and shared by all instances.
        if (null == cache_userId) {
            cache_userId = new UserId();
        }
        setUserId((UserId) _is.read(cache_userId, 0, false));
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // When userId is null, as after the default constructor, tag 0 is left out of the output
        // entirely.
        if (userId != null) {
            _os.write(userId, 0);
        }
    }

    @Override
    public void appendTo(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(userId, "tUserId");
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false; // 不可能走到这里
        }
        return o;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        // Equality depends only on userId; the cast throws ClassCastException for an argument of
        // another type.
        SystemListReq _o = (SystemListReq) o;
        return JceUtil.equals(userId, _o.userId);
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

    /**
     * Set lazily by readFrom and not assigned anywhere else in this class.
     */
    static UserId cache_userId;
}
