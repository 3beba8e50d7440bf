package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * One optional raw list at tag 0, labelled vSysMsgInfo when displayed; a null list is not written.
 */
public final class GetSysMsgRsp extends JceStruct implements Cloneable {
	// Template list with one element that tells the reader the element type
	static ArrayList defaultSysMsgInfos;
	public ArrayList sysMsgInfos = null;

	public GetSysMsgRsp() {
		setSysMsgInfos(sysMsgInfos);
	}

	@Override
	public void readFrom(JceInputStream jceinputstream) {
		// Built once and shared. Clearing or replacing its one element would change what every
		// later decode is given.
		if (defaultSysMsgInfos == null) {
			defaultSysMsgInfos = new ArrayList();
			SysMsgInfo sysmsginfo = new SysMsgInfo();
			defaultSysMsgInfos.add(sysmsginfo);
		}
		// The cast to Object fixes which overload of a is chosen at compile time; dropping it may
		// bind a different one.
		setSysMsgInfos((ArrayList) jceinputstream.read((Object) defaultSysMsgInfos, 0, false));
	}

	@Override
	public void writeTo(JceOutputStream jceoutputstream) {
		if (sysMsgInfos != null)
			jceoutputstream.write(sysMsgInfos, 0);
	}

	@Override
	public void appendTo(StringBuilder stringbuilder, int i) {
		JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
		jcedisplayer.display(sysMsgInfos, "vSysMsgInfo");
	}

	public void setSysMsgInfos(ArrayList arraylist) {
		sysMsgInfos = arraylist;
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
		GetSysMsgRsp getsysmsgrsp = (GetSysMsgRsp) obj;
		return JceUtil.equals(sysMsgInfos, getsysmsgrsp.sysMsgInfos);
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
