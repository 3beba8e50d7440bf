/*
 * Carries a bind request as a JCE struct: a user id, a session id string, a bind type and a
 * channel id string under tags 0 to 3. readFrom fills the fields from a stream, writeTo emits them
 * in the same tag order, and appendTo prints them under their own labels.
 */
package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class BindMsgReq extends JceStruct implements Cloneable {
    private static final long serialVersionUID = 1523392163527072766L;

    /**
     * Shared across instances and created on the first readFrom; it tells the stream what struct
     * type to decode at tag 0.
     */
    static UserId userIdTemplate;
    public UserId userId = null;

    public String sessionId = "";

    /**
     * 绑定类型
     */
    public int type = 0;

    public String channelId = "";

    /**
     * Passes each field's default back through its setter, so the defaults stay as declared.
     */
    public BindMsgReq() {
        setUserId(this.userId);
        setSessionId(this.sessionId);
        setType(this.type);
        setChannelId(this.channelId);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(UserId userId) {
        this.userId = userId;
    }

    @Override
    public void readFrom(JceInputStream _is) {
        if(userIdTemplate == null){
            userIdTemplate = new UserId();
        }
        setUserId((UserId) (_is.read(userIdTemplate, 0, false)));
        setSessionId(_is.readString(1, false));
        setType(_is.read(this.type, 2, false));
        setChannelId(_is.readString(3, false));
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Null references are skipped, so their tags are absent from the output, while type is
        // always written.
        if (null != userId) {
            _os.write(userId, 0);
        }
        if (null != sessionId) {
            _os.write(sessionId, 1);
        }
        _os.write(type, 2);
        if (null != channelId) {
            _os.write(channelId, 3);
        }
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public void appendTo(StringBuilder sb, int iLevel) {
        JceDisplayer _ds = new JceDisplayer(sb, iLevel);
        // Labels such as tUserId and sId differ from the field names.
        _ds.display(userId, "tUserId");
        _ds.display(sessionId, "sId");
        _ds.display(type, "iType");
        _ds.display(channelId, "channelid");
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            // Reached only if cloning is refused; with assertions off the method then returns
            // null.
            assert (false);
        }
        return o;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        BindMsgReq t = (BindMsgReq) o;
        return (JceUtil.equals(this.userId, t.userId))
                && (JceUtil.equals(this.sessionId, t.sessionId))
                && (JceUtil.equals(this.type, t.type))
                && (JceUtil.equals(this.channelId, t.channelId));
    }

    @Override
    public int hashCode() {
        try {
            // Every call prints a stack trace and returns 0.
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }
}
