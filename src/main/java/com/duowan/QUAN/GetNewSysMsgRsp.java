package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Single int at tag 0, always written, so a zero count still appears on the wire.
 */
public final class GetNewSysMsgRsp extends JceStruct implements Cloneable {
	public int count = 0;

	public GetNewSysMsgRsp() {
		setCount(count);
	}

	public void setCount(int i) {
		count = i;
	}

	@Override
	public void readFrom(JceInputStream jceinputstream) {
		setCount(jceinputstream.read(count, 0, false));
	}

	@Override
	public void writeTo(JceOutputStream jceoutputstream) {
		jceoutputstream.write(count, 0);
	}

	@Override
	public void appendTo(StringBuilder stringbuilder, int i) {
		JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
		jcedisplayer.display(count, "iCount");
	}

	@Override
	public Object clone() {
		// A null result is possible only if super.clone throws while assertions are off, which is
		// the JVM default.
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
		GetNewSysMsgRsp getnewsysmsgrsp = (GetNewSysMsgRsp) obj;
		return JceUtil.equals(count, getnewsysmsgrsp.count);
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
