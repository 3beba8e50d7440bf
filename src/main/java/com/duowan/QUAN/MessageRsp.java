/*
 * Holds a response made of one sender record and a list of message entries, and converts it to and
 * from the Jce tagged binary stream. writeTo puts the sender under tag 0 and the list under tag 1,
 * readFrom reads those same tags back, and appendTo prints both for debugging. Decoding relies on
 * two static sample objects that tell the stream which types to build.
 */
package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

public final class MessageRsp extends JceStruct implements Cloneable {
    private static final long serialVersionUID = 7173250535070322868L;

    public MsgSender sender = null;
    public ArrayList messageList = null;

    public MessageRsp() {
        // Passes the null initial values through the setters, so a new instance has no sender and
        // no list until one is set or read.
        this.setSender(this.sender);
        this.setMessageList(this.messageList);
    }

    public Object clone() {
        Object o = null;

        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            // If this branch is reached while assertions are disabled, the method returns null.
            assert false;
        }

        return o;
    }

    public void setSender(MsgSender sender) {
        this.sender = sender;
    }

    public void setMessageList(ArrayList messageList) {
        this.messageList = messageList;
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        com.duowan.QUAN.MessageRsp other = (com.duowan.QUAN.MessageRsp) o;

        return (JceUtil.equals(this.sender, other.sender))
                && (JceUtil.equals(this.messageList, other.messageList));
    }

    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return 0;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // A null member is skipped, so an unset field is absent from the stream rather than
        // written as an empty value.
        if (null != this.sender) {
            _os.write(this.sender, 0);
        }

        if (null != this.messageList) {
            _os.write(this.messageList, 1);
        }
    }

    /**
     * Shared samples, created on the first readFrom and then reused by every instance; the list
     * holds one MessageBody so the stream knows which element type to build.
     */
    static MsgSender senderTemplate;
    static ArrayList defaultMessageList;

    @Override
    public void readFrom(JceInputStream _is) {
        if (null == senderTemplate) {
            senderTemplate = new MsgSender();
        }

        // Tag numbers must match those used in writeTo or values land in the wrong field; false
        // marks the tag optional, so a missing tag does not throw.
        this.setSender((MsgSender) _is.read(senderTemplate, 0, false));

        if (null == defaultMessageList) {
            defaultMessageList = new ArrayList();

            com.duowan.QUAN.MessageBody _tmp_m = new com.duowan.QUAN.MessageBody();
            defaultMessageList.add(_tmp_m);
        }

        this.setMessageList((ArrayList) _is.read((Object) defaultMessageList, 1, false));
    }

    @Override
    public void appendTo(StringBuilder _os, int _level) {
        // Unlike several sibling types, the labels here are the plain Java field names.
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sender, "sender");
        _ds.display(this.messageList, "messageList");
    }
}
