/*
 * Returns a list of system message records as one JCE list at tag 0. To decode, readFrom hands the
 * reader a static one-element list whose element is a SysMsgInfo, which tells it what element type
 * to build, and stores the decoded list in the field. Encoding writes the list only when it is
 * non-null, so an empty list is still written.
 */
package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

public final class GetSysMsgRsp extends JceStruct implements Cloneable {
	private static final long serialVersionUID = 455084686022193553L;

	// Template list with one element that tells the reader the element type
	static ArrayList defaultSysMsgInfos;
	public ArrayList sysMsgInfos = null;

	public GetSysMsgRsp() {
		setSysMsgInfos(sysMsgInfos);
	}

	@Override
	public void readFrom(JceInputStream _is) {
		// The template list is filled on the first decode only, so it keeps exactly one element
		// for every later decode.
		if (defaultSysMsgInfos == null) {
			defaultSysMsgInfos = new ArrayList();
			SysMsgInfo sysmsginfo = new SysMsgInfo();
			defaultSysMsgInfos.add(sysmsginfo);
		}
		// The cast to Object selects the reader's general-object read overload for the list
		// template.
		setSysMsgInfos((ArrayList) _is.read((Object) defaultSysMsgInfos, 0, false));
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		if (sysMsgInfos != null)
			_os.write(sysMsgInfos, 0);
	}

	@Override
	public void appendTo(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(sysMsgInfos, "vSysMsgInfo");
	}

	public void setSysMsgInfos(ArrayList sysMsgInfos) {
		this.sysMsgInfos = sysMsgInfos;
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
		GetSysMsgRsp _o = (GetSysMsgRsp) o;
		return JceUtil.equals(sysMsgInfos, _o.sysMsgInfos);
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
