/*
 * Requests clearing a trail as a JCE struct holding a user id struct, a session id and a circle id
 * at tags 0 to 2; readFrom and writeTo follow that tag order and equals compares all three fields.
 */
package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * 清空轨迹请求
 */
public final class CleanTrailReq extends JceStruct implements Cloneable {
	private static final long serialVersionUID = 4064981615550096415L;

	/**
	 * Created on the first readFrom and then reused by every instance as the decode template for
	 * tag 0.
	 */
	static UserId userIdTemplate;
    public UserId userId = null;

    /**
     * Session and circle ids are 64-bit here.
     */
    public long sessionId = 0L;

    public long circleId = 0L;

    public CleanTrailReq() {
        setUserId(this.userId);
        setSessionId(this.sessionId);
        setCircleId(this.circleId);
    }

 
    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public void setUserId(UserId userId) {
        this.userId = userId;
    }

    @Override
    public void readFrom(JceInputStream _is) {
		if(userIdTemplate == null){
			userIdTemplate = new UserId();
		}
        // The shared template is handed to the read, and the decoded result is stored through
        // setUserId.
        setUserId((UserId) (_is.read(userIdTemplate, 0, false)));
        setSessionId(_is.read(this.sessionId, 1, false));
        setCircleId(_is.read(this.circleId, 2, false));
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Only userId can be null and left out; both ids are always written, even when 0.
        if (null != userId) {
            _os.write(userId, 0);
        }
        _os.write(sessionId, 1);
        _os.write(circleId, 2);
    }

    @Override
    public void appendTo(StringBuilder sb, int iLevel) {
        JceDisplayer _ds = new JceDisplayer(sb, iLevel);
        // Labels lSId and lCId are printed for sessionId and circleId.
        _ds.display(userId, "tUserId");
        _ds.display(sessionId, "lSId");
        _ds.display(circleId, "lCId");
    }

    public void setCircleId(long circleId) {
        this.circleId = circleId;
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

    
    public boolean equals(Object o) {
        if (o == null)
            return false;
        CleanTrailReq t = (CleanTrailReq) o;
        return (JceUtil.equals(this.userId, t.userId))
                && (JceUtil.equals(this.sessionId, t.sessionId))
                && (JceUtil.equals(this.circleId, t.circleId));
    }

    
    public int hashCode() {
        try {
            // Each call prints a stack trace and returns 0.
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }
}
