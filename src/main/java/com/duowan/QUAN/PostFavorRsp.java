/*
 * Carries a single int status for Jce transfer at tag 0; writeTo always writes it and readFrom
 * reads it back, keeping the current value when the tag is missing.
 */
package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class PostFavorRsp extends JceStruct implements Cloneable {
	private static final long serialVersionUID = 7858608126434864331L;

	public int status = 0;

	public PostFavorRsp() {
		// A new instance therefore starts with status 0.
		this.setStatus(this.status);
	}

	public Object clone() {
		Object o = null;

		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			assert false;
		}

		return o;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}

		com.duowan.QUAN.PostFavorRsp other = (com.duowan.QUAN.PostFavorRsp) o;

		// Two instances are equal exactly when their status values match.
		return (JceUtil.equals(this.status, other.status));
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
		_os.write(this.status, 0);
	}

	@Override
	public void readFrom(JceInputStream _is) {
		this.setStatus(_is.read(this.status, 0, false));
	}

	@Override
	public void appendTo(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		// The printed label is iStatus, not the field name status.
		_ds.display(this.status, "iStatus");
	}
}
