/*
 * Returns a status and a secretId as Jce tags 0 and 1; both are primitives, so writeTo always
 * writes both and readFrom keeps the current value for any tag missing from the stream. equals
 * compares the two fields, and appendTo shows secretId under the label lSId.
 */
package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class PostSecretRsp extends JceStruct implements Cloneable {
	private static final long serialVersionUID = -2807862338331131711L;

	public int status = 0;
	public long secretId = 0L;

	public PostSecretRsp() {
		this.setStatus(this.status);
		// A fresh instance holds status 0 and secretId 0.
		this.setSecretId(this.secretId);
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

	public void setSecretId(long secretId) {
		this.secretId = secretId;
	}

	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}

		com.duowan.QUAN.PostSecretRsp other = (com.duowan.QUAN.PostSecretRsp) o;

		return (JceUtil.equals(this.status, other.status))
				&& (JceUtil.equals(this.secretId, other.secretId));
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

		// secretId is written as a long, so the read of tag 1 in readFrom must also use a long to
		// decode it consistently.
		_os.write(this.secretId, 1);
	}

	@Override
	public void readFrom(JceInputStream _is) {
		this.setStatus(_is.read(this.status, 0, false));
		this.setSecretId(_is.read(this.secretId, 1, false));
	}

	@Override
	public void appendTo(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.status, "iStatus");
		_ds.display(this.secretId, "lSId");
	}
}
