/*
 * Carries a request to create a circle as a JCE struct: who creates it, its name and city, and its
 * location as a type, a coordinate string and a text. writeTo writes each field under its own tag
 * in ascending order and leaves out any reference field that is null. readFrom reads the same tags
 * back, using a static template for the UserId, and appendTo prints every field for logs.
 */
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
    private static final long serialVersionUID = -3817005467803930155L;

    public UserId userId = null;
    /**
     * The string fields start as empty strings, not null, so a fresh instance writes tags 1, 2, 4
     * and 5 even before any setter is called.
     */
    public String name = "";
    public String city = "";
    /**
     * An int with no range check here; whatever value it holds goes out as tag 3.
     */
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

        // Six fields are compared in declaration order with JceUtil.equals, stopping at the first
        // mismatch.
        CreateCircleReq t = (CreateCircleReq)o;
        return (JceUtil.equals(userId, t.userId)) &&
            (JceUtil.equals(name, t.name)) &&
            (JceUtil.equals(city, t.city)) &&
            (JceUtil.equals(locationType, t.locationType)) &&
            (JceUtil.equals(coord, t.coord)) &&
            (JceUtil.equals(location, t.location));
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
            // Only references are copied, so the clone shares its UserId with this instance; the
            // strings are immutable, so sharing them has no effect.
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
        // Each reference field is guarded separately; a null name, for example, drops tag 1 while
        // the other tags are still written.
        if(userId != null) {
            _os.write(userId, 0);
        }
        if(name != null) {
            _os.write(name, 1);
        }
        if(city != null) {
            _os.write(city, 2);
        }
        // locationType is a primitive and always written, even when it is 0.
        _os.write(locationType, 3);
        if(coord != null) {
            _os.write(coord, 4);
        }
        if(location != null) {
            _os.write(location, 5);
        }
    }

    /**
     * Built once on the first readFrom and shared by all instances as the decoding template for
     * tag 0.
     */
    static UserId defaultUserId;
    @Override
    public void readFrom(JceInputStream _is)
    {
        if(CreateCircleReq.defaultUserId == null) {
            CreateCircleReq.defaultUserId = new UserId();
        }
        this.setUserId( (UserId)_is.read(CreateCircleReq.defaultUserId, 0, false));
        // Strings are read by tag alone with no fallback argument, unlike the primitive read of
        // tag 3.
        this.setName( _is.readString(1, false));
        this.setCity( _is.readString(2, false));
        // The current locationType is passed as the fallback value for a missing tag 3.
        this.setLocationType( _is.read(locationType, 3, false));
        this.setCoord( _is.readString(4, false));
        this.setLocation( _is.readString(5, false));
    }

    @Override
    public void appendTo(StringBuilder _os, int _level)
    {
        // The labels mirror the field names with a type prefix, such as sName for name and
        // iLocationType for locationType.
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(userId, "tUserId");
        _ds.display(name, "sName");
        _ds.display(city, "sCity");
        _ds.display(locationType, "iLocationType");
        _ds.display(coord, "sCoord");
        _ds.display(location, "sLocation");
    }
}
