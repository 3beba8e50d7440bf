/*
 * Bundles a user identity, a secret record and two content records as JCE struct fields at tags 0
 * to 3. readFrom decodes them in tag order, each against its own lazily built static template.
 * writeTo emits only the non-null fields, under the same tags. Equality requires all four fields
 * to match, and hashing is not keyed.
 */
package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class GetSecretByIdReq extends JceStruct implements Cloneable {
	private static final long serialVersionUID = 7298580872675118865L;

	// Template instances handed to the reader when decoding the struct fields
	static UserId defaultUserId;
	static SecretInfo defaultSecretInfo;
	/**
	 * Two separate ContentInfo templates back content and readContent, one for each tag, even
	 * though both fields have the same type.
	 */
	static ContentInfo defaultContentInfo;
	static ContentInfo defaultReadContentInfo;
	public UserId userId = null;
	public SecretInfo secret = null;
	public ContentInfo content = null;
	public ContentInfo readContent = null;

	/**
	 * Re-applies the null initializers, so a new request has all four fields empty and encodes to
	 * an empty struct until they are set.
	 */
	public GetSecretByIdReq() {
		setUserId(userId);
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

	public void setUserId(UserId userId) {
		this.userId = userId;
	}

	@Override
	public void readFrom(JceInputStream _is) {
		// Each template is created only on the first decode that needs it and is then reused. The
		// tag passed alongside the template, not the template itself, selects which field of the
		// stream is read.
		if (defaultUserId == null)
			defaultUserId = new UserId();
		setUserId((UserId) _is.read(defaultUserId, 0, false));
		if (defaultSecretInfo == null)
			defaultSecretInfo = new SecretInfo();
		setSecret((SecretInfo) _is
				.read(defaultSecretInfo, 1, false));
		if (defaultContentInfo == null)
			defaultContentInfo = new ContentInfo();
		setContent((ContentInfo) _is.read(defaultContentInfo, 2, false));
		if (defaultReadContentInfo == null)
			defaultReadContentInfo = new ContentInfo();
		setReadContent((ContentInfo) _is.read(defaultReadContentInfo, 3, false));
	}

	/**
	 * These tags must stay aligned with readFrom, because swapping 2 and 3 would make a peer read
	 * content as readContent.
	 */
	@Override
	public void writeTo(JceOutputStream _os) {
		if (userId != null)
			_os.write(userId, 0);
		if (secret != null)
			_os.write(secret, 1);
		if (content != null)
			_os.write(content, 2);
		if (readContent != null)
			_os.write(readContent, 3);
	}

	@Override
	public void appendTo(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(userId, "tUserId");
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
		GetSecretByIdReq _o = (GetSecretByIdReq) o;
		return JceUtil.equals(userId, _o.userId)
				&& JceUtil.equals(secret, _o.secret)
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
