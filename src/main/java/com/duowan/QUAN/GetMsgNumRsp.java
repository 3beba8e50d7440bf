package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Both ints are always written, even when zero: count at tag 0, status at tag 1.
 */
public final class GetMsgNumRsp extends JceStruct implements Cloneable {
	public int count = 0;
	public int status = 0;

	public GetMsgNumRsp() {
		setCount(count);
		setStatus(status);
	}

	public void setCount(int i) {
		count = i;
	}

	@Override
	public void readFrom(JceInputStream jceinputstream) {
		// Reads must use the same tags as the write method below; swapping 0 and 1 would silently
		// swap count and status.
		setCount(jceinputstream.read(count, 0, false));
		setStatus(jceinputstream.read(status, 1, false));
	}

	@Override
	public void writeTo(JceOutputStream jceoutputstream) {
		jceoutputstream.write(count, 0);
		jceoutputstream.write(status, 1);
	}

	@Override
	public void appendTo(StringBuilder stringbuilder, int i) {
		JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
		jcedisplayer.display(count, "iCount");
		jcedisplayer.display(status, "iStatus");
	}

	public void setStatus(int i) {
		status = i;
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
		GetMsgNumRsp getmsgnumrsp = (GetMsgNumRsp) obj;
		return JceUtil.equals(count, getmsgnumrsp.count)
				&& JceUtil.equals(status, getmsgnumrsp.status);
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
