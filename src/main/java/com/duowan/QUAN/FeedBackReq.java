package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * User feedback: userId 0, content 1, platform 2, system 3 and version 4. A null string is left
 * out.
 */
public final class FeedBackReq extends JceStruct implements Cloneable
{
    public UserId userId = null;
    public String content = "";
    public String platform = "";
    public String system = "";
    public String version = "";

    public FeedBackReq()
    {
        setUserId(userId);
        setContent(content);
        setPlatform(platform);
        setSystem(system);
        setVersion(version);
    }

    public void setUserId(UserId userId)
    {
        this.userId = userId;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public void setPlatform(String platform)
    {
        this.platform = platform;
    }

    public void setSystem(String system)
    {
        this.system = system;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    @Override
    public boolean equals(Object o)
    {
        if(o == null)
        {
            return false;
        }

        FeedBackReq t = (FeedBackReq)o;
        return (JceUtil.a(userId, t.userId)) &&
            (JceUtil.a(content, t.content)) &&
            (JceUtil.a(platform, t.platform)) &&
            (JceUtil.a(system, t.system)) &&
            (JceUtil.a(version, t.version));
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
        if(userId != null) {
            _os.a(userId, 0);
        }
        if(content != null) {
            _os.a(content, 1);
        }
        if(platform != null) {
            _os.a(platform, 2);
        }
        if(system != null) {
            _os.a(system, 3);
        }
        if(version != null) {
            _os.a(version, 4);
        }
    }

    static UserId defaultUserId;
    @Override
    public void a(JceInputStream _is)
    {
        if(FeedBackReq.defaultUserId == null) {
            FeedBackReq.defaultUserId = new UserId();
        }
        this.setUserId( (UserId)_is.a(FeedBackReq.defaultUserId, 0, false));
        this.setContent( _is.a(1, false));
        this.setPlatform( _is.a(2, false));
        this.setSystem( _is.a(3, false));
        this.setVersion( _is.a(4, false));
    }

    @Override
    public void a(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.a(userId, "tUserId");
        _ds.a(content, "sContent");
        _ds.a(platform, "sPlatform");
        _ds.a(system, "sSystem");
        _ds.a(version, "sVersion");
    }
}
