/*
 * Carries the reply with one page of a circle's secrets as a JCE struct. Alongside the status and
 * the circle's details it carries the secrets list, nextBeginId and a friend count. writeTo writes
 * tags 0 to 4 in ascending order, skipping the struct and list when they are null. readFrom reads
 * the tags back in the same order using static templates, and appendTo prints them for logs.
 */
package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * A page of a circle's secrets: status 0 (-1 when the circle was deleted), nextBeginId 1,
 * circleInfo 2, secrets 3 and friendCount 4.
 */
public final class GetCircleListRsp extends JceStruct implements Cloneable
{
    private static final long serialVersionUID = 4350027958727926091L;

    public int status = 0;
    /**
     * A primitive, so it is always written; tag 1 is present even when the value is 0.
     */
    public long nextBeginId = 0;
    public CircleInfo circleInfo = null;
    public ArrayList<SecretInfo> secrets = null;
    /**
     * Placed at tag 4 after the list, so writeTo and readFrom handle it last.
     */
    public int friendCount = 0;

    public GetCircleListRsp()
    {
        setStatus(status);
        setNextBeginId(nextBeginId);
        setCircleInfo(circleInfo);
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

    public void setCircleInfo(CircleInfo circleInfo)
    {
        this.circleInfo = circleInfo;
    }

    public void setSecrets(ArrayList<SecretInfo> secrets)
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

        // Compares the five fields with JceUtil.equals, including the whole secrets list.
        GetCircleListRsp t = (GetCircleListRsp)o;
        return (JceUtil.equals(status, t.status)) &&
            (JceUtil.equals(nextBeginId, t.nextBeginId)) &&
            (JceUtil.equals(circleInfo, t.circleInfo)) &&
            (JceUtil.equals(secrets, t.secrets)) &&
            (JceUtil.equals(friendCount, t.friendCount));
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
            // The copy is shallow: the clone shares the CircleInfo and the same secrets list with
            // this instance.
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
        // status and nextBeginId go first and unconditionally, matching readFrom, which reads them
        // first.
        _os.write(status, 0);
        _os.write(nextBeginId, 1);
        if(circleInfo != null) {
            _os.write(circleInfo, 2);
        }
        // A null list is left out, so the receiver finds no tag 3; an empty list is still written.
        if(secrets != null) {
            _os.write(secrets, 3);
        }
        // Written last, after the optional tags, to keep the tags in ascending order.
        _os.write(friendCount, 4);
    }

    /**
     * Templates shared by all instances and created on the first readFrom; they describe the types
     * for tags 2 and 3 and are not assigned to the fields.
     */
    static CircleInfo defaultCircleInfo;
    static ArrayList<SecretInfo> defaultSecrets;
    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream _is)
    {
        this.setStatus( _is.read(status, 0, false));
        this.setNextBeginId( _is.read(nextBeginId, 1, false));
        if(GetCircleListRsp.defaultCircleInfo == null) {
            GetCircleListRsp.defaultCircleInfo = new CircleInfo();
        }
        this.setCircleInfo( (CircleInfo)_is.read(GetCircleListRsp.defaultCircleInfo, 2, false));
        // The prototype list holds one empty SecretInfo so the read at tag 3 has an element from
        // which to take the element type.
        if(GetCircleListRsp.defaultSecrets == null) {
            GetCircleListRsp.defaultSecrets = new ArrayList<SecretInfo>();
            GetCircleListRsp.defaultSecrets.add(new SecretInfo());
        }
        // The cast from Object is unchecked, which is why the method carries
        // @SuppressWarnings("unchecked").
        this.setSecrets((ArrayList<SecretInfo>)_is.read((Object) GetCircleListRsp.defaultSecrets, 3, false));
        // The current friendCount is passed as the fallback for a missing tag 4.
        this.setFriendCount( _is.read(friendCount, 4, false));
    }

    @Override
    public void appendTo(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(status, "iStatus");
        _ds.display(nextBeginId, "lNextBeginId");
        _ds.display(circleInfo, "tCircleInfo");
        _ds.display(secrets, "vSecrets");
        // The log label is iFriends, not iFriendCount, so log output under that name refers to
        // this field.
        _ds.display(friendCount, "iFriends");
    }
}
