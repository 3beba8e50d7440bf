/*
 * Holds one system message record and moves it to and from the JCE binary format. writeTo emits
 * each field under a fixed numeric tag from 0 to 5, and readFrom reads the same tags back through
 * the setters. appendTo prints the fields with their display names for debugging. The tag numbers
 * in readFrom and writeTo must stay in step, or fields are decoded into the wrong members.
 */
package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class SysMsgInfo extends JceStruct implements Cloneable {
    private static final long serialVersionUID = -9089309562559564625L;

    public long id;
    public String content;
    public String time;
    public boolean read;
    public long circleId;
    public boolean pass;

    /**
     * Defaults are assigned first and then routed through the setters; read and pass start as
     * true, and the strings start empty rather than null.
     */
    public SysMsgInfo() {
        id = 0L;
        content = "";
        time = "";
        read = true;
        circleId = 0L;
        pass = true;
        setId(id);
        setContent(content);
        setTime(time);
        setRead(read);
        setCircleId(circleId);
        setPass(pass);
    }

    public void setId(long id_) {
        id = id_;
    }

    // ------------------------------------------------------------------------
    // 继承自JceStruct的方法
    // ------------------------------------------------------------------------

    @Override
    public void readFrom(JceInputStream _is) {
        // Each primitive read passes the field's current value as the fallback for an absent tag,
        // since required is false, so a stream missing tag 0 leaves id unchanged.
        setId(_is.read(id, 0, false));
        setContent(_is.readString(1, false));
        setTime(_is.readString(2, false));
        setRead(_is.read(read, 3, false));
        setCircleId(_is.read(circleId, 4, false));
        setPass(_is.read(pass, 5, false));
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(id, 0);
        // Null strings are skipped, so tags 1 and 2 may be absent from the output, while the
        // primitive fields are always written.
        if (content != null) {
            _os.write(content, 1);
        }
        if (time != null) {
            _os.write(time, 2);
        }
        _os.write(read, 3);
        _os.write(circleId, 4);
        _os.write(pass, 5);
    }

    public void setContent(String content_) {
        content = content_;
    }

    @Override
    public void appendTo(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(id, "lId");
        _ds.display(content, "sContent");
        _ds.display(time, "sTime");
        _ds.display(read, "bIsRead");
        _ds.display(circleId, "lCircleId");
        _ds.display(pass, "bIsPass");
    }

    public void setRead(boolean read_) {
        read = read_;
    }

    public void setCircleId(long circleId_) {
        circleId = circleId_;
    }

    public void setTime(String time_) {
        time = time_;
    }

    public void setPass(boolean pass_) {
        pass = pass_;
    }

    @Override
    public Object clone() {
        Object o = null;
        // If super.clone throws, null is returned; the assertion only fires when assertions are
        // enabled.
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
        // The cast assumes a SysMsgInfo argument and throws ClassCastException for any other type;
        // all six fields must match.
        SysMsgInfo _o = (SysMsgInfo) o;
        return (JceUtil.equals(id, _o.id) && JceUtil.equals(content, _o.content)
                && JceUtil.equals(time, _o.time) && JceUtil.equals(read, _o.read)
                && JceUtil.equals(circleId, _o.circleId) && JceUtil.equals(pass, _o.pass));
    }

    @Override
    public int hashCode() {
        // Every call prints a stack trace for a locally thrown exception and returns 0, so all
        // instances hash alike.
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }
}
