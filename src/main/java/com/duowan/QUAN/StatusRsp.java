/*
 * Pairs a long msgId with a status string and serialises them as JCE tags 0 and 1. msgId is always
 * written, status only when non-null, and readFrom reads both as optional.
 */
package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class StatusRsp extends JceStruct implements Cloneable
{
    private static final long serialVersionUID = 985049032932585614L;

    /**
     * 消息id
     */
    public long msgId = 0;
    /**
     * 状态
     */
    public String status = "";

    public StatusRsp()
    {
        setMsgId(msgId);
        setStatus(status);
    }
    
    public void setMsgId(long msgId)
    {
        this.msgId = msgId;
    }
    
    public void setStatus(String status)
    {
        this.status = status;
    }
    
    @Override
    public boolean equals(Object o)
    {
        if(o == null)
        {
            return false;
        }

        StatusRsp sr = (StatusRsp)o;
        // Both msgId and status must match for equality; here status is a String, compared through
        // JceUtil.equals.
        return (JceUtil.equals(msgId, sr.msgId)) &&
            (JceUtil.equals(status, sr.status));
    }

    @Override
    public int hashCode()
    {
        try
        {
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
        _os.write(msgId, 0);
        if(status != null) {
            _os.write(status, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        // msgId falls back to its current value, 0 on a new instance, when tag 0 is absent.
        this.setMsgId( _is.read(msgId, 0, false));
        // readString takes no fallback argument, so what status becomes when tag 1 is absent is
        // decided by the stream rather than by the current value.
        this.setStatus( _is.readString(1, false));
    }

    @Override
    public void appendTo(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(msgId, "msgId");
        _ds.display(status, "status");
    }
}
