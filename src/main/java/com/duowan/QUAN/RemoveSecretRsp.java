/*
 * Wraps a single int status in a JCE struct that writes and reads it under tag 0 and prints it
 * under the label iStatus.
 */
package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class RemoveSecretRsp extends JceStruct implements Cloneable
{
    private static final long serialVersionUID = 577831315627004348L;

    public int status = 0;

    public RemoveSecretRsp()
    {
        setStatus(status);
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

        RemoveSecretRsp rsr = (RemoveSecretRsp)o;
        // Equality rests on status alone, so two responses with the same status compare equal.
        return (JceUtil.equals(status, rsr.status));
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
        // Status is written even when it is 0, because a primitive has no null case to skip.
        _os.write(status, 0);
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        // Tag 0 is optional; when it is absent, the current status (0 for a new instance) is
        // passed back as the read result.
        this.setStatus( _is.read(status, 0, false));
    }

    @Override
    public void appendTo(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(status, "iStatus");
    }
}
