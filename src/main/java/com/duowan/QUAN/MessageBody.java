package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Tags: msgId 0, contentType 1, content 2, sendTime 3, diy 4. MessageReq orders content and
 * contentType the other way round.
 */
public final class MessageBody extends JceStruct implements Cloneable {
	public long msgId = 0L;
	public String contentType = "";
	public String content = "";
	public long sendTime = 0L;
	public String diy = "";

	public MessageBody() {
		setMsgId(msgId);
		setContentType(contentType);
		setContent(content);
		setSendTime(sendTime);
		setDiy(diy);
	}

	public void setMsgId(long l) {
		msgId = l;
	}

	@Override
	public void readFrom(JceInputStream jceinputstream) {
		setMsgId(jceinputstream.read(msgId, 0, false));
		// Strings are read without a default argument, unlike the longs, so whatever the stream
		// returns replaces the field.
		setContentType(jceinputstream.readString(1, false));
		setContent(jceinputstream.readString(2, false));
		setSendTime(jceinputstream.read(sendTime, 3, false));
		setDiy(jceinputstream.readString(4, false));
	}

	@Override
	public void writeTo(JceOutputStream jceoutputstream) {
		// Longs are always written. Strings are skipped only when null, so an empty string is
		// still sent.
		jceoutputstream.write(msgId, 0);
		if (contentType != null)
			jceoutputstream.write(contentType, 1);
		if (content != null)
			jceoutputstream.write(content, 2);
		jceoutputstream.write(sendTime, 3);
		if (diy != null)
			jceoutputstream.write(diy, 4);
	}

	public void setContentType(String s) {
		contentType = s;
	}

	@Override
	public void appendTo(StringBuilder stringbuilder, int i) {
		JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
		jcedisplayer.display(msgId, "msgId");
		jcedisplayer.display(contentType, "contentType");
		jcedisplayer.display(content, "content");
		jcedisplayer.display(sendTime, "sendTime");
		jcedisplayer.display(diy, "diy");
	}

	public void setSendTime(long l) {
		sendTime = l;
	}

	public void setContent(String s) {
		content = s;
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
		MessageBody messagebody = (MessageBody) obj;
		return JceUtil.equals(msgId, messagebody.msgId)
				&& JceUtil.equals(contentType, messagebody.contentType)
				&& JceUtil.equals(content, messagebody.content)
				&& JceUtil.equals(sendTime, messagebody.sendTime)
				&& JceUtil.equals(diy, messagebody.diy);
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
