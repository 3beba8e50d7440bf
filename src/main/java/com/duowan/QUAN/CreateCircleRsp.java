/*
 * Carries an empty reply to a circle-creation request as a JCE struct. There are no fields:
 * writeTo and readFrom do nothing, so the struct puts no tags on the stream and reads none from
 * it. Equality therefore depends only on the type.
 */
package com.duowan.QUAN;

import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

/**
 * Reply to createCircle. It has no fields: the app only checks that a reply came back.
 */
public final class CreateCircleRsp extends JceStruct implements Cloneable
{
    private static final long serialVersionUID = 5650551096026286317L;

    public CreateCircleRsp()
    {
    }

    @Override
    public boolean equals(Object o)
    {
        // With no fields to compare, any two instances are equal, and null or any other type gives
        // false.
        return o instanceof CreateCircleRsp;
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
            // With no fields, the clone is just a new instance of the same class.
            o = super.clone();
        }
        catch(CloneNotSupportedException ex)
        {
            assert false; // impossible
        }
        return o;
    }

    /**
     * Writes nothing, so an encoded instance adds no tags to the stream.
     */
    @Override
    public void writeTo(JceOutputStream _os)
    {
    }

    /**
     * Consumes no tags; any fields present in the input are left unread by this method.
     */
    @Override
    public void readFrom(JceInputStream _is)
    {
    }

    /**
     * Adds nothing to the builder, so a logged instance shows no fields.
     */
    @Override
    public void appendTo(StringBuilder _os, int _level)
    {
    }
}
