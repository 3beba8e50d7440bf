package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Tags: msgId 0, receiver 1, content 2, contentType 3, sender 4, diy 5. Content and contentType
 * are swapped relative to MessageBody.
 */
public final class MessageReq extends JceStruct implements Cloneable {
	// Template instance handed to the reader when decoding tag 4
	static MsgSender defaultSender;
	public long msgId = 0L;
	public long receiver = 0L;
	public String content = "";
	public String contentType = "";
	public MsgSender sender = null;
	public String diy = "";

	public MessageReq() {
		setMsgId(msgId);
		setReceiver(receiver);
		setContent(content);
		setContentType(contentType);
		setSender(sender);
		setDiy(diy);
	}

	public void setMsgId(long l) {
		msgId = l;
	}

	public void setSender(MsgSender msgsender) {
		sender = msgsender;
	}

	@Override
	public void readFrom(JceInputStream jceinputstream) {
		setMsgId(jceinputstream.read(msgId, 0, false));
		setReceiver(jceinputstream.read(receiver, 1, false));
		// Tag 2 is content here but contentType in MessageBody, so copying reads between the two
		// classes mixes them up.
		setContent(jceinputstream.readString(2, false));
		setContentType(jceinputstream.readString(3, false));
		// The template is built on the first decode and reused by all later ones.
		if (defaultSender == null)
			defaultSender = new MsgSender();
		setSender((MsgSender) jceinputstream.read(defaultSender, 4, false));
		setDiy(jceinputstream.readString(5, false));
	}

	@Override
	public void writeTo(JceOutputStream jceoutputstream) {
		// msgId and receiver are always written, zero included. The strings and sender are left
		// out only when null.
		jceoutputstream.write(msgId, 0);
		jceoutputstream.write(receiver, 1);
		if (content != null)
			jceoutputstream.write(content, 2);
		if (contentType != null)
			jceoutputstream.write(contentType, 3);
		if (sender != null)
			jceoutputstream.write(sender, 4);
		if (diy != null)
			jceoutputstream.write(diy, 5);
	}

	public void setContent(String s) {
		content = s;
	}

	@Override
	public void appendTo(StringBuilder stringbuilder, int i) {
		JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
		jcedisplayer.display(msgId, "msgId");
		jcedisplayer.display(receiver, "receiver");
		jcedisplayer.display(content, "content");
		jcedisplayer.display(contentType, "contentType");
		jcedisplayer.display(sender, "sender");
		jcedisplayer.display(diy, "diy");
	}

	public void setReceiver(long l) {
		receiver = l;
	}

	public void setContentType(String s) {
		contentType = s;
	}

	public void setDiy(String s) {
		diy = s;
	}

	@Override
	public Object clone() {
		Object obj = null;
		try {
			obj = super.clone();
		} catch (CloneNotSupportedException clonenotsupportedexception) {
			assert false;
		}
		return obj;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		// Null gives false; an object of another class fails this cast with ClassCastException.
		MessageReq messagereq = (MessageReq) obj;
		return JceUtil.equals(msgId, messagereq.msgId)
				&& JceUtil.equals(receiver, messagereq.receiver)
				&& JceUtil.equals(content, messagereq.content)
				&& JceUtil.equals(contentType, messagereq.contentType)
				&& JceUtil.equals(sender, messagereq.sender)
				&& JceUtil.equals(diy, messagereq.diy);
	}

	// No key fields are defined: report it and fall back to 0
	@Override
	public int hashCode() {
		Exception exception;
		try {
			throw new Exception("Need define key first!");
		} catch (Exception exception1) {
			exception = exception1;
		}
		exception.printStackTrace();
		return 0;
	}
}
