/*
 * Carries an outgoing message as a JCE struct: message id and receiver as longs at tags 0 and 1,
 * content and content type as strings at 2 and 3, a sender struct at 4 and diy at 5. Decoding
 * reads every tag as optional and builds the sender against a shared static template. Encoding
 * writes the two longs every time and skips any null string or sender. Equality checks all six
 * fields in tag order.
 */
package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class MessageReq extends JceStruct implements Cloneable {
	private static final long serialVersionUID = 5547749758478549535L;

	// Template instance handed to the reader when decoding tag 4
	static MsgSender defaultSender;
	public long msgId = 0L;
	public long receiver = 0L;
	public String content = "";
	public String contentType = "";
	/**
	 * This is the only field that starts null, so a fresh request encodes tags 0 to 3 and 5 but
	 * omits tag 4 until a sender is set.
	 */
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

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public void setSender(MsgSender sender) {
		this.sender = sender;
	}

	@Override
	public void readFrom(JceInputStream _is) {
		setMsgId(_is.read(msgId, 0, false));
		setReceiver(_is.read(receiver, 1, false));
		setContent(_is.readString(2, false));
		setContentType(_is.readString(3, false));
		// The template is created on the first decode and reused by later decodes on any instance.
		if (defaultSender == null)
			defaultSender = new MsgSender();
		setSender((MsgSender) _is.read(defaultSender, 4, false));
		setDiy(_is.readString(5, false));
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		// Writes follow readFrom's tag order, and renumbering one side alone would shift the
		// fields for the peer.
		_os.write(msgId, 0);
		_os.write(receiver, 1);
		if (content != null)
			_os.write(content, 2);
		if (contentType != null)
			_os.write(contentType, 3);
		if (sender != null)
			_os.write(sender, 4);
		if (diy != null)
			_os.write(diy, 5);
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public void appendTo(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(msgId, "msgId");
		_ds.display(receiver, "receiver");
		_ds.display(content, "content");
		_ds.display(contentType, "contentType");
		_ds.display(sender, "sender");
		_ds.display(diy, "diy");
	}

	public void setReceiver(long receiver) {
		this.receiver = receiver;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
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
		MessageReq _o = (MessageReq) o;
		return JceUtil.equals(msgId, _o.msgId)
				&& JceUtil.equals(receiver, _o.receiver)
				&& JceUtil.equals(content, _o.content)
				&& JceUtil.equals(contentType, _o.contentType)
				&& JceUtil.equals(sender, _o.sender)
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
