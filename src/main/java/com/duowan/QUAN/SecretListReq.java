/*
 * Encodes a list request, made of a UserId, an IdRange, count, type and a coord string, as JCE
 * tags 0 to 4. Struct and string fields are written only when non-null, and readFrom decodes all
 * tags as optional, using two static templates, one UserId and one IdRange, created on first use
 * and shared by every instance. Both constructors assign through the setters; the no-argument one
 * leaves userId and range null and coord empty.
 */
package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class SecretListReq extends JceStruct implements Cloneable
{
    private static final long serialVersionUID = -2785014472208103200L;

    public UserId userId = null;
    public IdRange range = null;
    public int count = 0;
    public int type = 0;
    public String coord = "";

    public SecretListReq()
    {
        setUserId(userId);
        setRange(range);
        setCount(count);
        setType(type);
        setCoord(coord);
    }
    
    public SecretListReq(UserId userId, IdRange range, int count, int type, String coord)
    {
        setUserId(userId);
        setRange(range);
        setCount(count);
        setType(type);
        setCoord(coord);
    }

    public void setUserId(UserId userId)
    {
        this.userId = userId;
    }
    
    public void setRange(IdRange range)
    {
        this.range = range;
    }
    
    public void setCount(int count)
    {
        this.count = count;
    }
    
    public void setType(int type)
    {
        this.type = type;
    }
    
    public void setCoord(String coord)
    {
        this.coord = coord;
    }
    
    @Override
    public boolean equals(Object o)
    {
        if(o == null)
        {
            return false;
        }

        SecretListReq slr = (SecretListReq)o;
        // All five fields take part in equality, so two requests differing only in count are
        // unequal.
        return (JceUtil.equals(userId, slr.userId)) &&
            (JceUtil.equals(range, slr.range)) &&
            (JceUtil.equals(count, slr.count)) &&
            (JceUtil.equals(type, slr.type)) &&
            (JceUtil.equals(coord, slr.coord));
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
        // Tags 0, 1 and 4 are skipped for null values; count and type at tags 2 and 3 are always
        // present.
        if(userId != null) {
            _os.write(userId, 0);
        }
        if(range != null) {
            _os.write(range, 1);
        }
        _os.write(count, 2);
        _os.write(type, 3);
        if(coord != null) {
            _os.write(coord, 4);
        }
    }

    static UserId defaultUserId;
    /**
     * Static template for decoding tag 1 as an IdRange, created on the first readFrom of any
     * instance and then reused.
     */
    static IdRange defaultRange;
    @Override
    public void readFrom(JceInputStream _is)
    {
        if(SecretListReq.defaultUserId == null) {
            SecretListReq.defaultUserId = new UserId();
        }
        // The UserId template must exist before this call, which is why it is created just above;
        // the cast relies on the stream returning an object of the template's type.
        this.setUserId( (UserId)_is.read(SecretListReq.defaultUserId, 0, false));
        if(SecretListReq.defaultRange == null) {
            SecretListReq.defaultRange = new IdRange();
        }
        this.setRange( (IdRange)_is.read(SecretListReq.defaultRange, 1, false));
        // count and type fall back to their current values when tags 2 and 3 are absent, for
        // example 0 on a new instance.
        this.setCount( _is.read(count, 2, false));
        this.setType( _is.read(type, 3, false));
        // coord uses readString, which has no fallback argument, so its value for an absent tag 4
        // comes from the stream.
        this.setCoord( _is.readString(4, false));
    }

    @Override
    public void appendTo(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(userId, "tUserId");
        _ds.display(range, "tRange");
        _ds.display(count, "iCount");
        _ds.display(type, "iType");
        _ds.display(coord, "sCoord");
    }
}
