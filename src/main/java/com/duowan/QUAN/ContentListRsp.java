/*
 * Carries the reply with one post and its comments as a JCE struct. writeTo puts the status out
 * unconditionally and writes the two reference fields only when they are set. readFrom reads the
 * tags back in the same ascending order, using static template objects to tell the stream which
 * types to build. appendTo prints the fields under their wire-style labels for logs.
 */
package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * A post with its comments: status 0, secret 1 and contents 2. A null secret or list is left out.
 */
public final class ContentListRsp extends JceStruct implements Cloneable
{
    private static final long serialVersionUID = -8076319836768881738L;

    /**
     * A primitive, so tag 0 always appears in the output even when it is zero.
     */
    public int status = 0;
    public SecretInfo secret = null;
    public ArrayList<ContentInfo> contents = null;

    public ContentListRsp()
    {
        setStatus(status);
        setSecret(secret);
        setContents(contents);
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public void setSecret(SecretInfo secret)
    {
        this.secret = secret;
    }

    public void setContents(ArrayList<ContentInfo> contents)
    {
        this.contents = contents;
    }

    @Override
    public boolean equals(Object o)
    {
        if(o == null)
        {
            return false;
        }

        // Compares status, secret and contents in turn through JceUtil.equals; two instances that
        // both hold null lists count as equal at that field.
        ContentListRsp t = (ContentListRsp)o;
        return (JceUtil.equals(status, t.status)) &&
            (JceUtil.equals(secret, t.secret)) &&
            (JceUtil.equals(contents, t.contents));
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
            // The copy is shallow: the clone holds the same SecretInfo and the same contents list,
            // so adding to one list changes both.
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
        // Status goes out first because tags are written in ascending order, matching readFrom.
        _os.write(status, 0);
        if(secret != null) {
            _os.write(secret, 1);
        }
        if(contents != null) {
            _os.write(contents, 2);
        }
    }

    /**
     * Lazily created templates shared by all instances; they only describe the types to decode and
     * are not assigned to the fields themselves.
     */
    static SecretInfo defaultSecret;
    static ArrayList<ContentInfo> defaultContents;
    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream _is)
    {
        // The current status is the fallback when tag 0 is missing.
        this.setStatus( _is.read(status, 0, false));
        if(ContentListRsp.defaultSecret == null) {
            ContentListRsp.defaultSecret = new SecretInfo();
        }
        this.setSecret( (SecretInfo)_is.read(ContentListRsp.defaultSecret, 1, false));
        // The prototype list gets exactly one empty ContentInfo so the read at tag 2 has an
        // element from which to take the element type; an empty list would give it none.
        if(ContentListRsp.defaultContents == null) {
            ContentListRsp.defaultContents = new ArrayList<ContentInfo>();
            ContentListRsp.defaultContents.add(new ContentInfo());
        }
        // The cast is unchecked, which is why the method carries @SuppressWarnings("unchecked").
        this.setContents((ArrayList<ContentInfo>)_is.read((Object) ContentListRsp.defaultContents, 2, false));
    }

    @Override
    public void appendTo(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(status, "iStatus");
        _ds.display(secret, "tSecret");
        _ds.display(contents, "vContents");
    }
}
