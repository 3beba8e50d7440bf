/*
 * Base for structures encoded by JceOutputStream: subclasses write their fields in writeTo, read
 * them in readFrom, and toString renders appendTo output from level 0.
 */
package com.duowan.taf.jce;

import java.io.Serializable;

public abstract  class JceStruct implements Serializable {
	private static final long serialVersionUID = -7418433538384577055L;

	public abstract void writeTo(JceOutputStream os);

	public abstract void readFrom(JceInputStream is);

	public abstract void appendTo(StringBuilder sb, int level);

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		appendTo(sb, 0);
		return sb.toString();
	}
}
