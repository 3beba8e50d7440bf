/*
 * Describes one message as a JCE struct: id at tag 0, content type at 1, content at 2, send time
 * at 3 and diy at 4. The long fields are encoded every time, while the string fields are encoded
 * only when non-null, so a null string and an absent tag look the same to the reader. readFrom and
 * writeTo visit the tags in the same ascending order. Equality compares all five fields, and
 * hashing is not keyed.
 */
package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class MessageBody extends JceStruct implements Cloneable {
	private static final long serialVersionUID = -9080219185300801320L;

	/**
	 * The strings default to empty rather than null, so a new body encodes all five tags.
	 */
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

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	@Override
	public void readFrom(JceInputStream _is) {
		setMsgId(_is.read(msgId, 0, false));
		// Strings are read with readString as optional tags. The current field value is not passed
		// in, so the reader decides what an absent tag yields.
		setContentType(_is.readString(1, false));
		setContent(_is.readString(2, false));
		setSendTime(_is.read(sendTime, 3, false));
		setDiy(_is.readString(4, false));
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(msgId, 0);
		if (contentType != null)
			_os.write(contentType, 1);
		if (content != null)
			_os.write(content, 2);
		_os.write(sendTime, 3);
		if (diy != null)
			_os.write(diy, 4);
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	@Override
	public void appendTo(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(msgId, "msgId");
		_ds.display(contentType, "contentType");
		_ds.display(content, "content");
		_ds.display(sendTime, "sendTime");
		_ds.display(diy, "diy");
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDiy(String diy) {
		this.diy = diy;
	}

	@Override
	public Object clone() {
		Object obj = null;
		try {
			obj = super.clone();
		} catch (CloneNotSupportedException e) {
			assert false;
		}
		return obj;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		MessageBody _o = (MessageBody) o;
		return JceUtil.equals(msgId, _o.msgId)
				&& JceUtil.equals(contentType, _o.contentType)
				&& JceUtil.equals(content, _o.content)
				&& JceUtil.equals(sendTime, _o.sendTime)
				&& JceUtil.equals(diy, _o.diy);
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
