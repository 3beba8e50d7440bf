/*
 * Carries a single list of CircleGroup entries under JCE tag 0, writing it only when non-null and
 * reading it back through a static one-element template list. equals compares just that list, and
 * appendTo prints it under the label vCircleGroup.
 */
package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

public final class SearchCircleRsp extends JceStruct implements Cloneable
{
    private static final long serialVersionUID = 6742458609213202075L;

    public ArrayList circleGroups = null;

    public SearchCircleRsp()
    {
        setCircleGroups(circleGroups);
    }

    public void setCircleGroups(ArrayList circleGroups)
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

        SearchCircleRsp scr = (SearchCircleRsp)o;
        return (JceUtil.equals(circleGroups, scr.circleGroups));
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
        // A null list writes nothing, so the encoded struct is then empty and readFrom finds no
        // tag 0.
        if(circleGroups != null) {
            _os.write(circleGroups, 0);
        }
    }

    /**
     * Built on the first readFrom with a single CircleGroup so the stream can tell the element
     * type; every later read of any instance reuses it.
     */
    static ArrayList defaultCircleGroups;
    @Override
    public void readFrom(JceInputStream _is)
    {
        if(SearchCircleRsp.defaultCircleGroups == null) {
            SearchCircleRsp.defaultCircleGroups = new ArrayList();
            CircleGroup tmpCircleGroups = new CircleGroup();
            SearchCircleRsp.defaultCircleGroups.add(tmpCircleGroups);
        }
        // The decoded list replaces circleGroups outright through the setter rather than being
        // added to an existing list.
        this.setCircleGroups((ArrayList)_is.read((Object) SearchCircleRsp.defaultCircleGroups, 0, false));
    }

    @Override
    public void appendTo(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(circleGroups, "vCircleGroup");
    }
}
