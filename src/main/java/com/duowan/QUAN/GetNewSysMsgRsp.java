/*
 * Carries one int count at tag 0 through JCE encoding and decoding. The count is written on every
 * encode, zero included. On decode the current value is passed as the fallback for an absent tag,
 * so a fresh response that reads an empty struct keeps 0.
 */
package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class GetNewSysMsgRsp extends JceStruct implements Cloneable {
	private static final long serialVersionUID = 2029275654180279568L;

	public int count = 0;

	public GetNewSysMsgRsp() {
		setCount(count);
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public void readFrom(JceInputStream _is) {
		setCount(_is.read(count, 0, false));
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		// A primitive field has no null case, so unlike the struct-bearing classes there is no
		// guard before the write.
		_os.write(count, 0);
	}

	@Override
	public void appendTo(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(count, "iCount");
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
		GetNewSysMsgRsp _o = (GetNewSysMsgRsp) o;
		// Equality rests on the count alone, since it is the only field.
		return JceUtil.equals(count, _o.count);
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
