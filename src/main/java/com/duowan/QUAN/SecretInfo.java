package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * One secret with seventeen tagged fields, tags 0 through 16. Identity is secretId alone: equals,
 * hashCode and compareTo all ignore the other fields. Two copies with different content but the
 * same id therefore count as equal and share a hash.
 */
public final class SecretInfo extends JceStruct implements Cloneable, Comparable
{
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
     * read starts as true and is also the decode fallback, so a fresh instance reads a message
     * without tag 10 as true.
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
     * Ordering comes only from JceUtil.b on the two ids. The loop keeps the first nonzero entry,
     * and with this single key that is the result itself.
     */
    public int compareBySecretId(SecretInfo secretInfo)
    {
        int ret = 0;
        int[] al = {
            JceUtil.b(this.secretId, secretInfo.secretId)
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
        return (JceUtil.a(secretId, si.secretId));
    }

    @Override
    public int hashCode()
    {
        int[] al = {
            JceUtil.a(secretId)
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
        // The argument must be a SecretInfo, or the cast fails.
        return compareBySecretId((SecretInfo)o);
    }

    @Override
    public void a(JceOutputStream _os)
    {
        // Write order follows tags 0 to 16. The three strings are skipped when null, and every
        // primitive is always written.
        _os.a(secretId, 0);
        _os.a(userId, 1);
        _os.a(colorId, 2);
        if(bitUrl != null) {
            _os.a(bitUrl, 3);
        }
        if(content != null) {
            _os.a(content, 4);
        }
        _os.a(type, 5);
        if(localText != null) {
            _os.a(localText, 6);
        }
        _os.a(favorNum, 7);
        _os.a(commentNum, 8);
        _os.a(favor, 9);
        _os.a(read, 10);
        _os.a(removed, 11);
        _os.a(unreadNum, 12);
        _os.a(notifyType, 13);
        _os.a(reportNum, 14);
        _os.a(shareId, 15);
        _os.a(circleId, 16);
    }

    @Override
    public void a(JceInputStream _is)
    {
        // Each primitive read falls back to the field's current value when its tag is absent.
        // Decoding into a reused instance therefore keeps old values for missing tags.
        this.setSecretId( _is.a(secretId, 0, false));
        this.setUserId( _is.a(userId, 1, false));
        this.setColorId( _is.a(colorId, 2, false));
        this.setBitUrl( _is.a(3, false));
        this.setContent( _is.a(4, false));
        this.setType( _is.a(type, 5, false));
        this.setLocalText( _is.a(6, false));
        this.setFavorNum( _is.a(favorNum, 7, false));
        this.setCommentNum( _is.a(commentNum, 8, false));
        this.setFavor( _is.a(favor, 9, false));
        this.setRead( _is.a(read, 10, false));
        this.setRemoved( _is.a(removed, 11, false));
        this.setUnreadNum( _is.a(unreadNum, 12, false));
        this.setNotifyType( _is.a(notifyType, 13, false));
        this.setReportNum( _is.a(reportNum, 14, false));
        this.setShareId( _is.a(shareId, 15, false));
        this.setCircleId( _is.a(circleId, 16, false));
    }

    @Override
    public void a(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // Display labels are schema names, such as lSId for secretId, and differ from the field
        // names.
        _ds.a(secretId, "lSId");
        _ds.a(userId, "lUId");
        _ds.a(colorId, "iColorId");
        _ds.a(bitUrl, "sBitUrl");
        _ds.a(content, "sContent");
        _ds.a(type, "iType");
        _ds.a(localText, "sLocal");
        _ds.a(favorNum, "iFavorNum");
        _ds.a(commentNum, "iCmtNum");
        _ds.a(favor, "isFavor");
        _ds.a(read, "isRead");
        _ds.a(removed, "isRemove");
        _ds.a(unreadNum, "iNotRead");
        _ds.a(notifyType, "iNtfyType");
        _ds.a(reportNum, "iReportNum");
        _ds.a(shareId, "lShareId");
        _ds.a(circleId, "lCircleId");
    }
}
