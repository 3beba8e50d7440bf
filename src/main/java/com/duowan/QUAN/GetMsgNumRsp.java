/*
 * Holds two ints, count at tag 0 and status at tag 1, and moves them to and from the JCE wire
 * format. Both fields are written on every encode, even when zero. Both are read as optional, with
 * the current value passed in as the fallback. readFrom and writeTo must keep the same tag
 * numbers, or a peer would decode count as status. Equality compares both fields.
 */
package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class GetMsgNumRsp extends JceStruct implements Cloneable {
	private static final long serialVersionUID = 9204111921260907105L;

	public int count = 0;
	public int status = 0;

	/**
	 * Re-applies the zero initializers through the setters, so a new response reports count 0 and
	 * status 0.
	 */
	public GetMsgNumRsp() {
		setCount(count);
		setStatus(status);
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public void readFrom(JceInputStream _is) {
		setCount(_is.read(count, 0, false));
		setStatus(_is.read(status, 1, false));
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(count, 0);
		_os.write(status, 1);
	}

	@Override
	public void appendTo(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(count, "iCount");
		_ds.display(status, "iStatus");
	}

	public void setStatus(int status) {
		this.status = status;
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
		GetMsgNumRsp _o = (GetMsgNumRsp) o;
		return JceUtil.equals(count, _o.count)
				&& JceUtil.equals(status, _o.status);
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
