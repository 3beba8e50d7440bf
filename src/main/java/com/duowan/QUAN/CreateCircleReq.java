package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * A new circle: userId 0, name 1, city 2, locationType 3, coord 4 and location 5.
 */
public final class CreateCircleReq extends JceStruct implements Cloneable
{
    public UserId userId = null;
    public String name = "";
    public String city = "";
    public int locationType = 0;
    public String coord = "";
    public String location = "";

    public CreateCircleReq()
    {
        setUserId(userId);
        setName(name);
        setCity(city);
        setLocationType(locationType);
        setCoord(coord);
        setLocation(location);
    }

    public void setUserId(UserId userId)
    {
        this.userId = userId;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setCity(String city)
    {
        this.city = city;
    }

    public void setLocationType(int locationType)
    {
        this.locationType = locationType;
    }

    public void setCoord(String coord)
    {
        this.coord = coord;
    }

    public void setLocation(String location)
    {
        this.location = location;
    }

    @Override
    public boolean equals(Object o)
    {
        if(o == null)
        {
            return false;
        }

        CreateCircleReq t = (CreateCircleReq)o;
        return (JceUtil.a(userId, t.userId)) &&
            (JceUtil.a(name, t.name)) &&
            (JceUtil.a(city, t.city)) &&
            (JceUtil.a(locationType, t.locationType)) &&
            (JceUtil.a(coord, t.coord)) &&
            (JceUtil.a(location, t.location));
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
        if(name != null) {
            _os.a(name, 1);
        }
        if(city != null) {
            _os.a(city, 2);
        }
        _os.a(locationType, 3);
        if(coord != null) {
            _os.a(coord, 4);
        }
        if(location != null) {
            _os.a(location, 5);
        }
    }

    static UserId defaultUserId;
    @Override
    public void a(JceInputStream _is)
    {
        if(CreateCircleReq.defaultUserId == null) {
            CreateCircleReq.defaultUserId = new UserId();
        }
        this.setUserId( (UserId)_is.a(CreateCircleReq.defaultUserId, 0, false));
        this.setName( _is.a(1, false));
        this.setCity( _is.a(2, false));
        this.setLocationType( _is.a(locationType, 3, false));
        this.setCoord( _is.a(4, false));
        this.setLocation( _is.a(5, false));
    }

    @Override
    public void a(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.a(userId, "tUserId");
        _ds.a(name, "sName");
        _ds.a(city, "sCity");
        _ds.a(locationType, "iLocationType");
        _ds.a(coord, "sCoord");
        _ds.a(location, "sLocation");
    }
}
