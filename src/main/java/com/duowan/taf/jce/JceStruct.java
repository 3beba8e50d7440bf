package com.duowan.taf.jce;

import java.io.Serializable;

public abstract  class JceStruct implements Serializable {

	public void writeTo(JceOutputStream os) { a(os); }

	public void readFrom(JceInputStream is) { a(is); }

	/**
	 * level is the nesting depth. toString starts at 0.
	 */
	public void appendTo(StringBuilder sb, int level) { a(sb, level); }

	/** The short forms the structs implement: write, read and display. */
	public abstract void a(JceOutputStream os);

	public abstract void a(JceInputStream is);

	public abstract void a(StringBuilder sb, int level);

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		appendTo(sb, 0);
		return sb.toString();
	}
}
