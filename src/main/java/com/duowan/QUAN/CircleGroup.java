/*
 * Holds a titled group of circles for one city as a JCE struct: title, city and distance strings
 * at tags 0 to 2 and a list of CircleInfo at tag 3. readFrom decodes the list through a shared
 * one-element template, writeTo emits only non-null fields, and equals compares all four fields.
 */
package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * 圈子分组
 */
public final class CircleGroup extends JceStruct implements Cloneable {
    private static final long serialVersionUID = 4035760946924260749L;

    public String title = "";
    public String city = "";
    public String distance = "";
    /**
     * Raw list; readFrom decodes its elements as CircleInfo.
     */
    public ArrayList circleInfos = null;

    public CircleGroup() {
        setTitle(this.title);
        setCity(this.city);
        setDistance(this.distance);
        setCircleInfos(this.circleInfos);
    }

    /**
     * Stores the given list reference as is, so later changes the caller makes to that list show
     * through this object.
     */
    public CircleGroup(String title, String city, String distance, ArrayList circleInfos) {
        setTitle(title);
        setCity(city);
        setDistance(distance);
        setCircleInfos(circleInfos);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCircleInfos(ArrayList circleInfos) {
        this.circleInfos = circleInfos;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    @Override
    public void readFrom(JceInputStream _is) {
        setTitle(_is.readString(0, false));
        setCity(_is.readString(1, false));
        setDistance(_is.readString(2, false));
		
		// Built once and kept in the static field below; its single CircleInfo element tells the
		// stream what element type to decode for tag 3.
		if (circleInfoTemplate == null) {
			circleInfoTemplate = new ArrayList();
			CircleInfo var_circleInfos = new CircleInfo();
			circleInfoTemplate.add(var_circleInfos);
		}
        setCircleInfos((ArrayList) _is.read((Object) circleInfoTemplate, 3, false));
    }
    /**
     * Shared by all instances; declared after readFrom, which Java allows for fields.
     */
    static ArrayList circleInfoTemplate;
    @Override
    public void writeTo(JceOutputStream _os) {
        if (null != title) {
            _os.write(title, 0);
        }
        if (null != city) {
            _os.write(city, 1);
        }
        if (null != distance) {
            _os.write(distance, 2);
        }
        // An empty list is still written; only null leaves tag 3 out.
        if (null != circleInfos) {
            _os.write(circleInfos, 3);
        }
    }

    @Override
    public void appendTo(StringBuilder sb, int iLevel) {
        JceDisplayer _ds = new JceDisplayer(sb, iLevel);
        _ds.display(title, "sTitle");
        _ds.display(city, "sCity");
        _ds.display(distance, "sDistance");
        // Labels differ from the field names, for example vCircleInfo for the list.
        _ds.display(circleInfos, "vCircleInfo");
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert (false);
        }
        return o;
    }

    public boolean equals(Object o) {
        if (o == null)
            return false;
        // All four fields must match for two groups to be equal.
        CircleGroup t = (CircleGroup) o;
        return (JceUtil.equals(this.title, t.title))
                && (JceUtil.equals(this.city, t.city))
                && (JceUtil.equals(this.distance, t.distance))
                && (JceUtil.equals(this.circleInfos, t.circleInfos));
    }

    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }
}
