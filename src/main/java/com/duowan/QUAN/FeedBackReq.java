/*
 * Carries user feedback text together with details of the client that sent it, as a JCE struct.
 * writeTo writes the UserId and four strings under tags 0 to 4 in ascending order and skips any
 * field that is null. readFrom reads them back in the same order, using a shared static template
 * for the UserId, and appendTo prints all five fields for logs. The constructor only passes the
 * initial values back through the setters.
 */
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
    private static final long serialVersionUID = 8529888110177022917L;

    /**
     * The only field that starts null, so a fresh instance writes tags 1 to 4 but not tag 0.
     */
    public UserId userId = null;
    /**
     * The strings default to "" rather than null, so they are written as empty values instead of
     * being left out.
     */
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

        // All five fields are compared with JceUtil.equals in declaration order.
        FeedBackReq t = (FeedBackReq)o;
        return (JceUtil.equals(userId, t.userId)) &&
            (JceUtil.equals(content, t.content)) &&
            (JceUtil.equals(platform, t.platform)) &&
            (JceUtil.equals(system, t.system)) &&
            (JceUtil.equals(version, t.version));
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
            // The copy is shallow and shares the UserId reference with this instance.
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
        // Example: userId null and version null with the other strings set writes only tags 1, 2
        // and 3.
        if(userId != null) {
            _os.write(userId, 0);
        }
        if(content != null) {
            _os.write(content, 1);
        }
        if(platform != null) {
            _os.write(platform, 2);
        }
        if(system != null) {
            _os.write(system, 3);
        }
        if(version != null) {
            _os.write(version, 4);
        }
    }

    /**
     * Created lazily on the first readFrom and shared by all instances; it only tells the stream
     * which type to build for tag 0.
     */
    static UserId defaultUserId;
    @Override
    public void readFrom(JceInputStream _is)
    {
        if(FeedBackReq.defaultUserId == null) {
            FeedBackReq.defaultUserId = new UserId();
        }
        this.setUserId( (UserId)_is.read(FeedBackReq.defaultUserId, 0, false));
        // Each string is read by tag with no fallback argument; the tags must stay in step with
        // those used in writeTo.
        this.setContent( _is.readString(1, false));
        this.setPlatform( _is.readString(2, false));
        this.setSystem( _is.readString(3, false));
        this.setVersion( _is.readString(4, false));
    }

    @Override
    public void appendTo(StringBuilder _os, int _level)
    {
        // The display labels carry type prefixes (tUserId, sContent and so on) and do not change
        // the wire format.
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(userId, "tUserId");
        _ds.display(content, "sContent");
        _ds.display(platform, "sPlatform");
        _ds.display(system, "sSystem");
        _ds.display(version, "sVersion");
    }
}
