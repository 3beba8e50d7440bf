/*
 * Holds a list response, made of status, nextBeginId, lockCount, a list of SecretInfo and
 * friendCount, encoded as JCE tags 0 to 4 in that order. Only the list can be absent from the
 * output, when it is null; the other four values are always written. readFrom reads each tag as
 * optional and obtains the list through a static one-element template shared by all instances,
 * while appendTo prints every field under its display label.
 */
package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

public final class SecretListRsp extends JceStruct implements Cloneable
{
    private static final long serialVersionUID = -1971568398806411428L;

    public int status = 0;
    public long nextBeginId = 0;
    public int lockCount = 0;
    public ArrayList secrets = null;
    public int friendCount = 0;

    public SecretListRsp()
    {
        setStatus(status);
        setNextBeginId(nextBeginId);
        setLockCount(lockCount);
        setSecrets(secrets);
        setFriendCount(friendCount);
    }

    public void setStatus(int status)
    {
        this.status = status;
    }
    
    public void setNextBeginId(long nextBeginId)
    {
        this.nextBeginId = nextBeginId;
    }
    
    public void setLockCount(int lockCount)
    {
        this.lockCount = lockCount;
    }
    
    public void setSecrets(ArrayList secrets)
    {
        this.secrets = secrets;
    }
    
    public void setFriendCount(int friendCount)
    {
        this.friendCount = friendCount;
    }
    
    @Override
    public boolean equals(Object o)
    {
        if(o == null)
        {
            return false;
        }

        SecretListRsp slr = (SecretListRsp)o;
        // Equality needs all five fields to match, with the list compared through JceUtil.equals.
        return (JceUtil.equals(status, slr.status)) &&
            (JceUtil.equals(nextBeginId, slr.nextBeginId)) &&
            (JceUtil.equals(lockCount, slr.lockCount)) &&
            (JceUtil.equals(secrets, slr.secrets)) &&
            (JceUtil.equals(friendCount, slr.friendCount));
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
        _os.write(status, 0);
        _os.write(nextBeginId, 1);
        _os.write(lockCount, 2);
        // Skipping a null list leaves a gap at tag 3 between lockCount and friendCount; the reader
        // looks tags up by number, so tag 4 is still found.
        if(secrets != null) {
            _os.write(secrets, 3);
        }
        _os.write(friendCount, 4);
    }

    /**
     * Template list with one SecretInfo, built on the first readFrom and reused by every later
     * one, so the stream decodes tag 3 as SecretInfo elements.
     */
    static ArrayList defaultSecrets;
    @Override
    public void readFrom(JceInputStream _is)
    {
        // These reads follow the ascending tag numbers written by writeTo, each falling back to
        // the current field value when its tag is absent.
        this.setStatus( _is.read(status, 0, false));
        this.setNextBeginId( _is.read(nextBeginId, 1, false));
        this.setLockCount( _is.read(lockCount, 2, false));
        if(SecretListRsp.defaultSecrets == null) {
            SecretListRsp.defaultSecrets = new ArrayList();
            SecretInfo tmpSecrets = new SecretInfo();
            SecretListRsp.defaultSecrets.add(tmpSecrets);
        }
        this.setSecrets((ArrayList)_is.read((Object) SecretListRsp.defaultSecrets, 3, false));
        this.setFriendCount( _is.read(friendCount, 4, false));
    }

    @Override
    public void appendTo(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(status, "iStatus");
        _ds.display(nextBeginId, "lNextBeginId");
        _ds.display(lockCount, "iLockCount");
        _ds.display(secrets, "vSecrets");
        _ds.display(friendCount, "iFriends");
    }
}
