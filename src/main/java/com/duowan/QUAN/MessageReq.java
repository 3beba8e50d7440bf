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
	public void a(JceInputStream jceinputstream) {
		setMsgId(jceinputstream.a(msgId, 0, false));
		setReceiver(jceinputstream.a(receiver, 1, false));
		// Tag 2 is content here but contentType in MessageBody, so copying reads between the two
		// classes mixes them up.
		setContent(jceinputstream.a(2, false));
		setContentType(jceinputstream.a(3, false));
		// The template is built on the first decode and reused by all later ones.
		if (defaultSender == null)
			defaultSender = new MsgSender();
		setSender((MsgSender) jceinputstream.a(defaultSender, 4, false));
		setDiy(jceinputstream.a(5, false));
	}

	@Override
	public void a(JceOutputStream jceoutputstream) {
		// msgId and receiver are always written, zero included. The strings and sender are left
		// out only when null.
		jceoutputstream.a(msgId, 0);
		jceoutputstream.a(receiver, 1);
		if (content != null)
			jceoutputstream.a(content, 2);
		if (contentType != null)
			jceoutputstream.a(contentType, 3);
		if (sender != null)
			jceoutputstream.a(sender, 4);
		if (diy != null)
			jceoutputstream.a(diy, 5);
	}

	public void setContent(String s) {
		content = s;
	}

	@Override
	public void a(StringBuilder stringbuilder, int i) {
		JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
		jcedisplayer.a(msgId, "msgId");
		jcedisplayer.a(receiver, "receiver");
		jcedisplayer.a(content, "content");
		jcedisplayer.a(contentType, "contentType");
		jcedisplayer.a(sender, "sender");
		jcedisplayer.a(diy, "diy");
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
		return JceUtil.a(msgId, messagereq.msgId)
				&& JceUtil.a(receiver, messagereq.receiver)
				&& JceUtil.a(content, messagereq.content)
				&& JceUtil.a(contentType, messagereq.contentType)
				&& JceUtil.a(sender, messagereq.sender)
				&& JceUtil.a(diy, messagereq.diy);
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
