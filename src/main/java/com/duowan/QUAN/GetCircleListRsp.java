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
    public int status = 0;
    public long nextBeginId = 0;
    public CircleInfo circleInfo = null;
    public ArrayList<SecretInfo> secrets = null;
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

        GetCircleListRsp t = (GetCircleListRsp)o;
        return (JceUtil.a(status, t.status)) &&
            (JceUtil.a(nextBeginId, t.nextBeginId)) &&
            (JceUtil.a(circleInfo, t.circleInfo)) &&
            (JceUtil.a(secrets, t.secrets)) &&
            (JceUtil.a(friendCount, t.friendCount));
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
    public void a(JceOutputStream _os)
    {
        _os.a(status, 0);
        _os.a(nextBeginId, 1);
        if(circleInfo != null) {
            _os.a(circleInfo, 2);
        }
        if(secrets != null) {
            _os.a(secrets, 3);
        }
        _os.a(friendCount, 4);
    }

    static CircleInfo defaultCircleInfo;
    static ArrayList<SecretInfo> defaultSecrets;
    @SuppressWarnings("unchecked")
    @Override
    public void a(JceInputStream _is)
    {
        this.setStatus( _is.a(status, 0, false));
        this.setNextBeginId( _is.a(nextBeginId, 1, false));
        if(GetCircleListRsp.defaultCircleInfo == null) {
            GetCircleListRsp.defaultCircleInfo = new CircleInfo();
        }
        this.setCircleInfo( (CircleInfo)_is.a(GetCircleListRsp.defaultCircleInfo, 2, false));
        if(GetCircleListRsp.defaultSecrets == null) {
            GetCircleListRsp.defaultSecrets = new ArrayList<SecretInfo>();
            GetCircleListRsp.defaultSecrets.add(new SecretInfo());
        }
        this.setSecrets((ArrayList<SecretInfo>)_is.a((Object) GetCircleListRsp.defaultSecrets, 3, false));
        this.setFriendCount( _is.a(friendCount, 4, false));
    }

    @Override
    public void a(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.a(status, "iStatus");
        _ds.a(nextBeginId, "lNextBeginId");
        _ds.a(circleInfo, "tCircleInfo");
        _ds.a(secrets, "vSecrets");
        _ds.a(friendCount, "iFriends");
    }
}
