package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Like GetSecretByIdReq without the UserId, so every tag is one lower: secret 0, content 1,
 * readContent 2.
 */
public final class GetSecretByIdRsp extends JceStruct implements Cloneable {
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
	 * The order is secret, content, readContent. The last two share a type, so swapping them still
	 * compiles.
	 */
	public GetSecretByIdRsp(SecretInfo secretinfo, ContentInfo contentinfo, ContentInfo contentinfo1) {
		setSecret(secretinfo);
		setContent(contentinfo);
		setReadContent(contentinfo1);
	}

	public void setContent(ContentInfo contentinfo) {
		content = contentinfo;
	}

	public void setSecret(SecretInfo secretinfo) {
		secret = secretinfo;
	}

	@Override
	public void readFrom(JceInputStream jceinputstream) {
		if (defaultSecretInfo == null)
			defaultSecretInfo = new SecretInfo();
		// Tags here must match the write method; reusing the request's numbering would misplace
		// each field by one.
		setSecret((SecretInfo) jceinputstream.read(defaultSecretInfo, 0, false));
		if (defaultContentInfo == null)
			defaultContentInfo = new ContentInfo();
		setContent((ContentInfo) jceinputstream.read(defaultContentInfo, 1, false));
		// This template is separate from defaultContentInfo, though both are ContentInfo.
		if (defaultReadContentInfo == null)
			defaultReadContentInfo = new ContentInfo();
		setReadContent((ContentInfo) jceinputstream.read(defaultReadContentInfo, 2, false));
	}

	@Override
	public void writeTo(JceOutputStream jceoutputstream) {
		if (secret != null)
			jceoutputstream.write(secret, 0);
		if (content != null)
			jceoutputstream.write(content, 1);
		if (readContent != null)
			jceoutputstream.write(readContent, 2);
	}

	@Override
	public void appendTo(StringBuilder stringbuilder, int i) {
		JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
		jcedisplayer.display(secret, "tSecret");
		jcedisplayer.display(content, "tContent");
		jcedisplayer.display(readContent, "tReadContent");
	}

	public void setReadContent(ContentInfo contentinfo) {
		readContent = contentinfo;
	}

	@Override
	public Object clone() {
		// A null result is possible only if super.clone throws with assertions disabled, the JVM
		// default.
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
		GetSecretByIdRsp getsecretbyidrsp = (GetSecretByIdRsp) obj;
		return JceUtil.equals(secret, getsecretbyidrsp.secret)
				&& JceUtil.equals(content, getsecretbyidrsp.content)
				&& JceUtil.equals(readContent, getsecretbyidrsp.readContent);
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
