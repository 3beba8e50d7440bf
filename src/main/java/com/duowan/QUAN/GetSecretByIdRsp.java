/*
 * Returns a secret record and two content records as JCE structs at tags 0, 1 and 2. These are the
 * same types as in the request, shifted down one tag because there is no user identity. Decoding
 * reads each tag as optional against a shared static template, and encoding skips null fields. A
 * caller can fill all three fields at once through the three-argument constructor.
 */
package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class GetSecretByIdRsp extends JceStruct implements Cloneable {
	private static final long serialVersionUID = -5919450838263426965L;

	// Template instances handed to the reader when decoding the struct fields
	static SecretInfo defaultSecretInfo;
	static ContentInfo defaultContentInfo;
	static ContentInfo defaultReadContentInfo;
	public SecretInfo secret = null;
	public ContentInfo content = null;
	public ContentInfo readContent = null;

	public GetSecretByIdRsp() {
		setSecret(secret);
		setContent(content);
		setReadContent(readContent);
	}

	/**
	 * Stores the given references directly. Null arguments are allowed and simply leave their tags
	 * out of the encoded form.
	 */
	public GetSecretByIdRsp(SecretInfo secret, ContentInfo content, ContentInfo readContent) {
		setSecret(secret);
		setContent(content);
		setReadContent(readContent);
	}

	public void setContent(ContentInfo content) {
		this.content = content;
	}

	public void setSecret(SecretInfo secret) {
		this.secret = secret;
	}

	@Override
	public void readFrom(JceInputStream _is) {
		// Templates are created lazily on the first decode and shared by every response instance
		// through the static fields.
		if (defaultSecretInfo == null)
			defaultSecretInfo = new SecretInfo();
		setSecret((SecretInfo) _is.read(defaultSecretInfo, 0, false));
		if (defaultContentInfo == null)
			defaultContentInfo = new ContentInfo();
		setContent((ContentInfo) _is.read(defaultContentInfo, 1, false));
		if (defaultReadContentInfo == null)
			defaultReadContentInfo = new ContentInfo();
		setReadContent((ContentInfo) _is.read(defaultReadContentInfo, 2, false));
	}

	/**
	 * Writes in ascending tag order 0, 1, 2, the same order in which readFrom reads them back.
	 */
	@Override
	public void writeTo(JceOutputStream _os) {
		if (secret != null)
			_os.write(secret, 0);
		if (content != null)
			_os.write(content, 1);
		if (readContent != null)
			_os.write(readContent, 2);
	}

	@Override
	public void appendTo(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(secret, "tSecret");
		_ds.display(content, "tContent");
		_ds.display(readContent, "tReadContent");
	}

	public void setReadContent(ContentInfo readContent) {
		this.readContent = readContent;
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
		GetSecretByIdRsp _o = (GetSecretByIdRsp) o;
		// All three fields must match, and short-circuit evaluation stops at the first mismatch.
		return JceUtil.equals(secret, _o.secret)
				&& JceUtil.equals(content, _o.content)
				&& JceUtil.equals(readContent, _o.readContent);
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
