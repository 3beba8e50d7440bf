/*
 * Carries one optional user identity as a JCE struct under tag 0, so it can be encoded with
 * writeTo and rebuilt with readFrom on the other side. Encoding skips the field when it is null,
 * and decoding reads it as optional, so a message without tag 0 is accepted. Equality compares the
 * user identity, and hashing is not keyed.
 */
package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class GetMsgNumReq extends JceStruct implements Cloneable {
	private static final long serialVersionUID = 6184280076299177406L;

	// Template instance handed to the reader when decoding tag 0
	static UserId defaultUserId;
	/**
	 * Stays null until it is set, and while it is null writeTo emits nothing, which produces an
	 * empty struct.
	 */
	public UserId userId = null;

	public GetMsgNumReq() {
		setUserId(userId);
	}

	public GetMsgNumReq(UserId userId) {
		setUserId(userId);
	}

	public void setUserId(UserId userId) {
		this.userId = userId;
	}

	@Override
	public void readFrom(JceInputStream _is) {
		// Built lazily on the first decode and then shared by every instance, since the field is
		// static.
		if (defaultUserId == null)
			defaultUserId = new UserId();
		setUserId((UserId) _is.read(defaultUserId, 0, false));
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		if (userId != null)
			_os.write(userId, 0);
	}

	@Override
	public void appendTo(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(userId, "tUserId");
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
		GetMsgNumReq _o = (GetMsgNumReq) o;
		return JceUtil.equals(userId, _o.userId);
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
