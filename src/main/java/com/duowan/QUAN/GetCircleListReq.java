/*
 * Carries a request for one page of secrets in a circle as a JCE struct. The page is chosen by
 * circle id, a type, a count, the caller's coordinate string and an IdRange. writeTo writes the
 * six fields under tags 0 to 5 in ascending order and leaves out null references. readFrom reads
 * them back in the same order with static templates for the two struct fields, and appendTo prints
 * them for logs.
 */
package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * A page of a circle's secrets: userId 0, circleId 1, type 2, count 3, coord 4 and range 5.
 */
public final class GetCircleListReq extends JceStruct implements Cloneable
{
    private static final long serialVersionUID = -2000774646306430569L;

    /**
     * userId and range start null, so a fresh instance writes only tags 1 to 4; coord starts as ""
     * and is therefore written.
     */
    public UserId userId = null;
    public long circleId = 0;
    public int type = 0;
    /**
     * No bounds are enforced here; any int, including 0 or a negative value, is sent as tag 3.
     */
    public int count = 0;
    public String coord = "";
    public IdRange range = null;

    public GetCircleListReq()
    {
        setUserId(userId);
        setCircleId(circleId);
        setType(type);
        setCount(count);
        setCoord(coord);
        setRange(range);
    }

    public void setUserId(UserId userId)
    {
        this.userId = userId;
    }

    public void setCircleId(long circleId)
    {
        this.circleId = circleId;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public void setCoord(String coord)
    {
        this.coord = coord;
    }

    public void setRange(IdRange range)
    {
        this.range = range;
    }

    @Override
    public boolean equals(Object o)
    {
        if(o == null)
        {
            return false;
        }

        // Six fields are compared with JceUtil.equals, including the nested UserId and IdRange.
        GetCircleListReq t = (GetCircleListReq)o;
        return (JceUtil.equals(userId, t.userId)) &&
            (JceUtil.equals(circleId, t.circleId)) &&
            (JceUtil.equals(type, t.type)) &&
            (JceUtil.equals(count, t.count)) &&
            (JceUtil.equals(coord, t.coord)) &&
            (JceUtil.equals(range, t.range));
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
            // The copy is shallow: the clone shares the same UserId and IdRange objects, so
            // changing the range through one changes both.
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
        if(userId != null) {
            _os.write(userId, 0);
        }
        // circleId, type and count are primitives and always written; only the reference fields
        // are guarded.
        _os.write(circleId, 1);
        _os.write(type, 2);
        _os.write(count, 3);
        if(coord != null) {
            _os.write(coord, 4);
        }
        // Example: with range null, the output has tags 0 to 4 and no tag 5.
        if(range != null) {
            _os.write(range, 5);
        }
    }

    /**
     * Two lazily built templates shared by all instances; they only tell the stream which types to
     * decode at tags 0 and 5.
     */
    static UserId defaultUserId;
    static IdRange defaultRange;
    @Override
    public void readFrom(JceInputStream _is)
    {
        if(GetCircleListReq.defaultUserId == null) {
            GetCircleListReq.defaultUserId = new UserId();
        }
        this.setUserId( (UserId)_is.read(GetCircleListReq.defaultUserId, 0, false));
        // Each primitive read passes the current field value as the fallback for its tag.
        this.setCircleId( _is.read(circleId, 1, false));
        this.setType( _is.read(type, 2, false));
        this.setCount( _is.read(count, 3, false));
        this.setCoord( _is.readString(4, false));
        // The range template is built just before its read; its place among the tag-ordered reads
        // does not depend on when the template is created.
        if(GetCircleListReq.defaultRange == null) {
            GetCircleListReq.defaultRange = new IdRange();
        }
        this.setRange( (IdRange)_is.read(GetCircleListReq.defaultRange, 5, false));
    }

    @Override
    public void appendTo(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(userId, "tUserId");
        _ds.display(circleId, "lCircleId");
        _ds.display(type, "iType");
        _ds.display(count, "iCount");
        _ds.display(coord, "sCoord");
        _ds.display(range, "tRange");
    }
}
