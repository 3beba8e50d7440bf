/*
 * Carries a request to remove a secret and converts it to and from JCE. userId, sessionId and
 * circleId go under tags 0, 1 and 2. writeTo omits a null userId, and readFrom refills the fields
 * through the setters. appendTo dumps them for logging. The static defaultUserId template is
 * created on the first decode and shared by all instances.
 */
package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Removes a secret from the trail: userId 0, sessionId 1 and circleId 2.
 */
public final class RemoveSecretReq extends JceStruct implements Cloneable
{
    private static final long serialVersionUID = 381015222288661152L;

    public UserId userId = null;
    public long sessionId = 0;
    public long circleId = 0;

    /**
     * The setters here only reassign the defaults (null, 0, 0).
     */
    public RemoveSecretReq()
    {
        setUserId(userId);
        setSessionId(sessionId);
        setCircleId(circleId);
    }

    public void setUserId(UserId userId)
    {
        this.userId = userId;
    }

    public void setSessionId(long sessionId)
    {
        this.sessionId = sessionId;
    }

    public void setCircleId(long circleId)
    {
        this.circleId = circleId;
    }

    @Override
    public boolean equals(Object o)
    {
        if(o == null)
        {
            return false;
        }

        RemoveSecretReq t = (RemoveSecretReq)o;
        // Equal only when userId, sessionId and circleId all match under JceUtil.equals.
        return (JceUtil.equals(userId, t.userId)) &&
            (JceUtil.equals(sessionId, t.sessionId)) &&
            (JceUtil.equals(circleId, t.circleId));
    }

    @Override
    public int hashCode()
    {
        try
        {
            // Always yields 0, and the self-thrown exception's stack trace is printed on each
            // call.
            throw new Exception("Need define key first!");
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return 0;
    }

    @Override
    public Object clone()
    {
        Object o = null;
        try
        {
            // On CloneNotSupportedException the method returns null when assertions are off.
            o = super.clone();
        }
        catch(CloneNotSupportedException ex)
        {
            assert false; // impossible
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os)
    {
        // Without a userId, only tags 1 and 2 are written. Both longs go out even when 0.
        if(userId != null) {
            _os.write(userId, 0);
        }
        _os.write(sessionId, 1);
        _os.write(circleId, 2);
    }

    static UserId defaultUserId;
    @Override
    public void readFrom(JceInputStream _is)
    {
        // The template is created once and reused by every later readFrom on any instance.
        if(RemoveSecretReq.defaultUserId == null) {
            RemoveSecretReq.defaultUserId = new UserId();
        }
        this.setUserId( (UserId)_is.read(RemoveSecretReq.defaultUserId, 0, false));
        // Current values serve as defaults, so optional tags that are missing leave sessionId and
        // circleId as they were.
        this.setSessionId( _is.read(sessionId, 1, false));
        this.setCircleId( _is.read(circleId, 2, false));
    }

    @Override
    public void appendTo(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(userId, "tUserId");
        _ds.display(sessionId, "lSId");
        _ds.display(circleId, "lCircleId");
    }
}
