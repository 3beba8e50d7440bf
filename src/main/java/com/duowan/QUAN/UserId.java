/*
 * Identifies a user and client in JCE form: user agent string, guid bytes, numeric uid, token and
 * app id, under tags 0 to 4. The full constructor first sets the same defaults as the empty one,
 * then overwrites them through the setters with the given values. readFrom and writeTo must keep
 * identical tag numbers for each field.
 */
package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class UserId extends JceStruct implements Cloneable {
    private static final long serialVersionUID = -6511535423487707897L;

    public String ua;
    public byte guid[];
    public long uid;
    public String token;
    public int appId;

    public UserId() {
        ua = "";
        guid = null;
        uid = 0L;
        token = "";
        appId = 0;
        setUa(ua);
        setGuid(guid);
        setUid(uid);
        setToken(token);
        setAppId(appId);
    }

    /**
     * Arguments are stored as given, so a null ua_, guid_ or token_ stays null and writeTo later
     * skips it.
     */
    public UserId(String ua_, byte guid_[], long uid_, String token_, int appId_) {
        ua = "";
        guid = null;
        uid = 0L;
        token = "";
        appId = 0;
        setUa(ua_);
        setGuid(guid_);
        setUid(uid_);
        setToken(token_);
        setAppId(appId_);
    }

    public void setAppId(int appId_) {
        appId = appId_;
    }

    public void setUid(long uid_) {
        uid = uid_;
    }

    // ------------------------------------------------------------------------
    // 继承自JceStruct的方法
    // ------------------------------------------------------------------------

    @Override
    public void readFrom(JceInputStream _is) {
        setUa(_is.readString(0, false));
        // A static one-byte array acts as the type template for decoding tag 1; it is created on
        // the first read and shared by all instances.
        if (null == cache_guid) {
            cache_guid = (new byte[] { 0 });
        }
        setGuid(_is.read(cache_guid, 1, false));
        // uid and appId fall back to their current values when their tags are absent.
        setUid(_is.read(uid, 2, false));
        setToken(_is.readString(3, false));
        setAppId(_is.read(appId, 4, false));
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // The reference fields ua, guid and token are written only when non-null; the default
        // constructor leaves guid null, so tag 1 is omitted unless a guid is set.
        if (ua != null) {
            _os.write(ua, 0);
        }
        if (guid != null) {
            _os.write(guid, 1);
        }
        _os.write(uid, 2);
        if (token != null) {
            _os.write(token, 3);
        }
        _os.write(appId, 4);
    }

    public void setUa(String ua_) {
        ua = ua_;
    }

    @Override
    public void appendTo(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(ua, "sUA");
        _ds.display(guid, "vGuid");
        _ds.display(uid, "lUId");
        _ds.display(token, "sToken");
        _ds.display(appId, "iAppId");
    }

    public void setGuid(byte guid_[]) {
        guid = guid_;
    }

    public void setToken(String token_) {
        token = token_;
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
        UserId _o = (UserId) o;
        // All five fields must match; the cast assumes a UserId argument.
        return (JceUtil.equals(ua, _o.ua) && JceUtil.equals(guid, _o.guid)
                && JceUtil.equals(uid, _o.uid) && JceUtil.equals(token, _o.token) && JceUtil
                    .equals(appId, _o.appId));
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

    static byte cache_guid[];
}
