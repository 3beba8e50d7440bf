/*
 * Carries a status code under tag 0 and a list of entries under tag 1 as a JCE response struct.
 * readFrom decodes both fields. writeTo always emits the status but emits the list only when it is
 * non-null, and appendTo prints both for debugging.
 */
package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

public final class SystemListRsp extends JceStruct implements Cloneable {
    private static final long serialVersionUID = 7034954757907655285L;

    public int status;
    public ArrayList systems;

    public SystemListRsp() {
        status = 0;
        systems = null;
        setStatus(status);
        setSystems(systems);
    }

    public void setStatus(int status_) {
        status = status_;
    }

    // ------------------------------------------------------------------------
    // 继承自JceStruct的方法
    // ------------------------------------------------------------------------

    @Override
    public void readFrom(JceInputStream _is) {
        setStatus(_is.read(status, 0, false));
        // The stream needs a sample element to know what to decode for the list, so a static
        // one-element list holding a SecretInfo is built on the first read and reused by every
        // instance afterwards.
        if (null == cache_systems) {
            cache_systems = new ArrayList();
            SecretInfo _tmp_cache_systems = new SecretInfo();
            cache_systems.add(_tmp_cache_systems);
        }
        // The cast is unchecked because systems is a raw ArrayList; only the template above fixes
        // its element type.
        setSystems((ArrayList) _is.read((Object) cache_systems, 1, false));
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(status, 0);
        if (systems != null) {
            _os.write(systems, 1);
        }
    }

    @Override
    public void appendTo(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(status, "iStatus");
        _ds.display(systems, "vSystems");
    }

    public void setSystems(ArrayList systems_) {
        systems = systems_;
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
        // Status and list must both match; the cast assumes a SystemListRsp argument.
        SystemListRsp _o = (SystemListRsp) o;
        return (JceUtil.equals(status, _o.status) && JceUtil.equals(systems, _o.systems));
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

    static ArrayList cache_systems;
}
