/*
 * Carries the reply for circles to discover as a JCE struct holding a single list of CircleGroup,
 * at tag 0. writeTo writes the list only when it is not null, readFrom decodes it through a static
 * prototype list, and appendTo prints it as vCircleGroups.
 */
package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Circles to discover, grouped: circleGroups 0. A null list writes no field.
 */
public final class GetCircleRsp extends JceStruct implements Cloneable
{
    private static final long serialVersionUID = 3010523032768310307L;

    /**
     * Null by default, so a fresh instance encodes to an empty struct with no tags.
     */
    public ArrayList<CircleGroup> circleGroups = null;

    public GetCircleRsp()
    {
        setCircleGroups(circleGroups);
    }

    public void setCircleGroups(ArrayList<CircleGroup> circleGroups)
    {
        this.circleGroups = circleGroups;
    }

    @Override
    public boolean equals(Object o)
    {
        if(o == null)
        {
            return false;
        }

        GetCircleRsp t = (GetCircleRsp)o;
        // Equality is decided by JceUtil.equals on the list alone.
        return (JceUtil.equals(circleGroups, t.circleGroups));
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
            // The copy is shallow: the clone shares the same list, so groups added through one
            // instance appear in the other.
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
        // Example: a null list writes nothing at all, while an empty list still writes tag 0.
        if(circleGroups != null) {
            _os.write(circleGroups, 0);
        }
    }

    /**
     * Shared by all instances and built on the first readFrom; it is only a type sample and is
     * never assigned to circleGroups.
     */
    static ArrayList<CircleGroup> defaultCircleGroups;
    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream _is)
    {
        if(GetCircleRsp.defaultCircleGroups == null) {
            GetCircleRsp.defaultCircleGroups = new ArrayList<CircleGroup>();
            // The prototype holds one empty CircleGroup so the read at tag 0 has an element from
            // which to take the element type.
            GetCircleRsp.defaultCircleGroups.add(new CircleGroup());
        }
        // The unchecked cast from Object is why the method carries @SuppressWarnings("unchecked").
        this.setCircleGroups((ArrayList<CircleGroup>)_is.read((Object) GetCircleRsp.defaultCircleGroups, 0, false));
    }

    @Override
    public void appendTo(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(circleGroups, "vCircleGroups");
    }
}
