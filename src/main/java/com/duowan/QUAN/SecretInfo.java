/*
 * Describes one entry with seventeen fields, ids, counters, flags and text, and maps them to JCE
 * tags 0 through 16 in declaration order. Identity is the secretId alone: equals, hashCode,
 * compareTo and compareBySecretId all look only at that field, so entries can be ordered or placed
 * in hashed collections by it, and two entries differing only in other fields count as equal.
 * readFrom must visit the same tags writeTo emits, and appendTo prints every field with its own
 * display label.
 */
package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public final class SecretInfo extends JceStruct implements Cloneable, Comparable
{
    private static final long serialVersionUID = 4745162920643090303L;

    public long secretId = 0;
    public long userId = 0;
    public int colorId = 0;
    public String bitUrl = "";
    public String content = "";
    public int type = 0;
    public String localText = "";
    public int favorNum = 0;
    public int commentNum = 0;
    public boolean favor = false;
    /**
     * Unlike the other flag, this one starts true, and readFrom keeps it true on a new instance
     * when tag 10 is absent.
     */
    public boolean read = true;
    public int removed = 0;
    public int unreadNum = 0;
    public int notifyType = 0;
    public int reportNum = 0;
    public long shareId = 0;
    public long circleId = 0;

    public SecretInfo()
    {
        setSecretId(secretId);
        setUserId(userId);
        setColorId(colorId);
        setBitUrl(bitUrl);
        setContent(content);
        setType(type);
        setLocalText(localText);
        setFavorNum(favorNum);
        setCommentNum(commentNum);
        setFavor(favor);
        setRead(read);
        setRemoved(removed);
        setUnreadNum(unreadNum);
        setNotifyType(notifyType);
        setReportNum(reportNum);
        setShareId(shareId);
        setCircleId(circleId);
    }
    
    /**
     * Collects per-field comparisons in order and returns the first non-zero one; with only
     * secretId in the array, the result is that comparison itself, so two entries whose secretId
     * is 7 give 0. A null argument throws NullPointerException because its field is read directly.
     */
    public int compareBySecretId(SecretInfo secretInfo)
    {
        int ret = 0;
        int[] al = {
            JceUtil.compareTo(this.secretId, secretInfo.secretId)
        };
        for(int i = 0; i < al.length; ++i) {
            if(al[i] != 0) {
                ret = al[i];
                break;
            }
        }
        return ret;
    }
    
    public void setSecretId(long secretId)
    {
        this.secretId = secretId;
    }
    
    public void setUserId(long userId)
    {
        this.userId = userId;
    }
    
    public void setColorId(int colorId)
    {
        this.colorId = colorId;
    }
    
    public void setBitUrl(String bitUrl)
    {
        this.bitUrl = bitUrl;
    }
    
    public void setContent(String content)
    {
        this.content = content;
    }
    
    public void setType(int type)
    {
        this.type = type;
    }
    
    public void setLocalText(String localText)
    {
        this.localText = localText;
    }
    
    public void setFavorNum(int favorNum)
    {
        this.favorNum = favorNum;
    }
    
    public void setCommentNum(int commentNum)
    {
        this.commentNum = commentNum;
    }
    
    public void setFavor(boolean favor)
    {
        this.favor = favor;
    }
    
    public void setRead(boolean read)
    {
        this.read = read;
    }
    
    public void setRemoved(int removed)
    {
        this.removed = removed;
    }
    
    public void setUnreadNum(int unreadNum)
    {
        this.unreadNum = unreadNum;
    }
    
    public void setNotifyType(int notifyType)
    {
        this.notifyType = notifyType;
    }
    
    public void setReportNum(int reportNum)
    {
        this.reportNum = reportNum;
    }
    
    public void setShareId(long shareId)
    {
        this.shareId = shareId;
    }
    
    public void setCircleId(long circleId)
    {
        this.circleId = circleId;
    }
    
    @Override
    public boolean equals(Object o)
    {
        if(o == null)
        {
            return false;
        }

        SecretInfo si = (SecretInfo)o;
        // Only secretId is compared, so two entries with the same secretId but different content
        // are equal.
        return (JceUtil.equals(secretId, si.secretId));
    }

    @Override
    public int hashCode()
    {
        // Arrays.hashCode of a one-element array is 31 plus the element, so an element value h
        // yields 31 + h; the result stays consistent with equals because only secretId feeds it.
        int[] al = {
            JceUtil.hashCode(secretId)
        };
        return Arrays.hashCode(al);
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
    public int compareTo(Object o)
    {
        // Casts o to SecretInfo, so comparing with any other type throws ClassCastException; the
        // ordering follows compareBySecretId.
        return compareBySecretId((SecretInfo)o);
    }

    @Override
    public void writeTo(JceOutputStream _os)
    {
        // Numeric and boolean fields are always written; the three string fields at tags 3, 4 and
        // 6 are skipped when null.
        _os.write(secretId, 0);
        _os.write(userId, 1);
        _os.write(colorId, 2);
        if(bitUrl != null) {
            _os.write(bitUrl, 3);
        }
        if(content != null) {
            _os.write(content, 4);
        }
        _os.write(type, 5);
        if(localText != null) {
            _os.write(localText, 6);
        }
        _os.write(favorNum, 7);
        _os.write(commentNum, 8);
        _os.write(favor, 9);
        _os.write(read, 10);
        _os.write(removed, 11);
        _os.write(unreadNum, 12);
        _os.write(notifyType, 13);
        _os.write(reportNum, 14);
        _os.write(shareId, 15);
        _os.write(circleId, 16);
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        // Each optional primitive read passes the current field value as the fallback, so on a new
        // instance a missing tag leaves the initializer value, for example 0 for secretId.
        this.setSecretId( _is.read(secretId, 0, false));
        this.setUserId( _is.read(userId, 1, false));
        this.setColorId( _is.read(colorId, 2, false));
        // The string fields use readString, which takes no fallback, so their value for an absent
        // tag comes from the stream rather than from the field.
        this.setBitUrl( _is.readString(3, false));
        this.setContent( _is.readString(4, false));
        this.setType( _is.read(type, 5, false));
        this.setLocalText( _is.readString(6, false));
        this.setFavorNum( _is.read(favorNum, 7, false));
        this.setCommentNum( _is.read(commentNum, 8, false));
        this.setFavor( _is.read(favor, 9, false));
        this.setRead( _is.read(read, 10, false));
        this.setRemoved( _is.read(removed, 11, false));
        this.setUnreadNum( _is.read(unreadNum, 12, false));
        this.setNotifyType( _is.read(notifyType, 13, false));
        this.setReportNum( _is.read(reportNum, 14, false));
        this.setShareId( _is.read(shareId, 15, false));
        this.setCircleId( _is.read(circleId, 16, false));
    }

    @Override
    public void appendTo(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // Display labels are separate from the wire tags, so changing a label alters only the text
        // dump, never the encoding.
        _ds.display(secretId, "lSId");
        _ds.display(userId, "lUId");
        _ds.display(colorId, "iColorId");
        _ds.display(bitUrl, "sBitUrl");
        _ds.display(content, "sContent");
        _ds.display(type, "iType");
        _ds.display(localText, "sLocal");
        _ds.display(favorNum, "iFavorNum");
        _ds.display(commentNum, "iCmtNum");
        _ds.display(favor, "isFavor");
        _ds.display(read, "isRead");
        _ds.display(removed, "isRemove");
        _ds.display(unreadNum, "iNotRead");
        _ds.display(notifyType, "iNtfyType");
        _ds.display(reportNum, "iReportNum");
        _ds.display(shareId, "lShareId");
        _ds.display(circleId, "lCircleId");
    }
}
