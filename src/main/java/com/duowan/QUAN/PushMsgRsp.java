/*
 * Carries a response of three values, nextBeginId, a list of SecretInfo entries and an int status,
 * and converts it to and from the JCE tagged binary form. writeTo emits tags 0, 1 and 2, and
 * readFrom reads the same tags back, so the two methods must keep their tag numbers in step.
 * appendTo renders the same fields as labelled text. The secrets list is decoded through a static
 * template list built on the first readFrom call and shared by every instance.
 */
package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

public final class PushMsgRsp extends JceStruct implements Cloneable
{
    private static final long serialVersionUID = -3824136502787413781L;

    public long nextBeginId = 0;
    public ArrayList secrets = null;
    public int status = 0;

    public PushMsgRsp()
    {
        // Each field's initializer value goes back through its setter, so a new response has
        // nextBeginId 0, a null list and status 0.
        setNextBeginId(nextBeginId);
        setSecrets(secrets);
        setStatus(status);
    }

    public void setNextBeginId(long nextBeginId)
    {
        this.nextBeginId = nextBeginId;
    }
    
    public void setSecrets(ArrayList secrets)
    {
        this.secrets = secrets;
    }
    
    public void setStatus(int status)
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

        PushMsgRsp pmr = (PushMsgRsp)o;
        return (JceUtil.equals(nextBeginId, pmr.nextBeginId)) &&
            (JceUtil.equals(secrets, pmr.secrets)) &&
            (JceUtil.equals(status, pmr.status));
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
        // A null secrets list is left out of the output entirely, so tag 1 is then absent while
        // tags 0 and 2 are still written.
        _os.write(nextBeginId, 0);
        if(secrets != null) {
            _os.write(secrets, 1);
        }
        _os.write(status, 2);
    }

    /**
     * Template list holding one SecretInfo, created lazily and then reused by all instances, so
     * the stream decodes tag 1 as SecretInfo elements.
     */
    static ArrayList defaultSecrets;
    @Override
    public void readFrom(JceInputStream _is)
    {
        // Every tag is read as optional, and the current field value is passed as the fallback for
        // an absent numeric tag.
        this.setNextBeginId( _is.read(nextBeginId, 0, false));
        if(PushMsgRsp.defaultSecrets == null) {
            PushMsgRsp.defaultSecrets = new ArrayList();
            SecretInfo tmpSecrets = new SecretInfo();
            PushMsgRsp.defaultSecrets.add(tmpSecrets);
        }
        this.setSecrets((ArrayList)_is.read((Object) PushMsgRsp.defaultSecrets, 1, false));
        this.setStatus( _is.read(status, 2, false));
    }

    @Override
    public void appendTo(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(nextBeginId, "lNextBeginId");
        _ds.display(secrets, "vSecrets");
        _ds.display(status, "iStatus");
    }
}
