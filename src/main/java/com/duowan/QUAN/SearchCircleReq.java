/*
 * Holds a request made of a UserId and two strings, cond and coord, and serialises it as JCE tags
 * 0, 1 and 2. The no-argument constructor leaves userId null and both strings empty, while the
 * three-argument constructor assigns all fields through the setters. readFrom decodes the tags in
 * the order writeTo emits them, reusing one lazily created UserId as the read template.
 */
package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class SearchCircleReq extends JceStruct implements Cloneable
{
    private static final long serialVersionUID = 7906629781081095995L;

    public UserId userId = null;
    public String cond = "";
    public String coord = "";

    public SearchCircleReq()
    {
        setUserId(userId);
        setCond(cond);
        setCoord(coord);
    }
    
    public SearchCircleReq(UserId userId, String cond, String coord)
    {
        setUserId(userId);
        setCond(cond);
        setCoord(coord);
    }

    public void setUserId(UserId userId)
    {
        this.userId = userId;
    }
    
    public void setCond(String cond)
    {
        this.cond = cond;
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

        SearchCircleReq scr = (SearchCircleReq)o;
        // All three fields must match, so requests differing only in coord are unequal.
        return (JceUtil.equals(userId, scr.userId)) &&
            (JceUtil.equals(cond, scr.cond)) &&
            (JceUtil.equals(coord, scr.coord));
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
        // Each field is written only when non-null, so a request with a null userId carries only
        // tags 1 and 2; the reader treats every tag as optional to match.
        if(userId != null) {
            _os.write(userId, 0);
        }
        if(cond != null) {
            _os.write(cond, 1);
        }
        if(coord != null) {
            _os.write(coord, 2);
        }
    }

    /**
     * Static template telling the stream which struct type tag 0 decodes into; it is created on
     * the first read and kept for all later reads of any instance.
     */
    static UserId defaultUserId;
    @Override
    public void readFrom(JceInputStream _is)
    {
        if(SearchCircleReq.defaultUserId == null) {
            SearchCircleReq.defaultUserId = new UserId();
        }
        this.setUserId( (UserId)_is.read(SearchCircleReq.defaultUserId, 0, false));
        // readString takes no fallback value, so what cond becomes for an absent tag 1 is decided
        // by the stream, not by the current field.
        this.setCond( _is.readString(1, false));
        this.setCoord( _is.readString(2, false));
    }

    @Override
    public void appendTo(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(userId, "tUserId");
        _ds.display(cond, "sCond");
        _ds.display(coord, "sCoord");
    }
}
