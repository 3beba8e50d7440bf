/*
 * Wraps a single optional user identity at tag 0 for the JCE encoder and decoder. writeTo leaves
 * the tag out when the field is null, and readFrom treats it as optional, so both sides tolerate a
 * missing identity. The only constructor starts with no identity, so callers set it through
 * setUserId before encoding.
 */
package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class GetNewSysMsgReq extends JceStruct implements Cloneable {
	private static final long serialVersionUID = -8379926713840580379L;

	// Template instance handed to the reader when decoding tag 0
	static UserId defaultUserId;
	public UserId userId = null;

	public GetNewSysMsgReq() {
		setUserId(userId);
	}

	public void setUserId(UserId userId) {
		this.userId = userId;
	}

	@Override
	public void readFrom(JceInputStream _is) {
		// Created on the first decode and kept in the static field, so later decodes on any
		// instance reuse the same template.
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
		GetNewSysMsgReq _o = (GetNewSysMsgReq) o;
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
