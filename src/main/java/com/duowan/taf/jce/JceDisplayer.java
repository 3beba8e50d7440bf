/*
 * Writes a readable dump of Jce data into a shared StringBuilder. Each display overload formats
 * one value and hands it to line, which adds the indentation and label. Structs and collections
 * open a new level: a struct is given the builder and the next level, and collection elements go
 * through a second displayer one level deeper with no labels. Example at level 1, a list [1, 2]
 * labelled ids gives "\tids: 2, [", then "\t\t1", "\t\t2", then "\t]".
 */
package com.duowan.taf.jce;

import java.util.Collection;

/**
 * Writes a struct's fields as text, one "label: value" line each, indented by one tab per level.
 * Nested structs go between "{" and "}" and list elements between "[" and "]", one level deeper.
 * Booleans show as T or F, byte[] as its length and hex digits.
 */
public class JceDisplayer {

	private StringBuilder sb;

	/**
	 * Number of tabs before every line written.
	 */
	private int level;

	public JceDisplayer(StringBuilder sb, int level) {
		this.sb = sb;
		this.level = level;
	}

	/**
	 * A null label writes the value alone, as for list elements and closing brackets.
	 */
	private void line(String label, String text) {
		for (int i = 0; i < level; i++) {
			sb.append('\t');
		}
		if (label != null) {
			sb.append(label).append(": ");
		}
		sb.append(text).append('\n');
	}

	public void display(boolean b, String label) {
		line(label, b ? "T" : "F");
	}

	public void display(int n, String label) {
		line(label, String.valueOf(n));
	}

	public void display(long n, String label) {
		line(label, String.valueOf(n));
	}

	public void display(String s, String label) {
		// String.valueOf turns a null string into the text null.
		line(label, String.valueOf(s));
	}

	public void display(byte[] array, String label) {
		// The length comes first, then JceUtil.getHexdump of the bytes.
		line(label, array == null ? "null" : array.length + ", " + JceUtil.getHexdump(array));
	}

	public void display(JceStruct struct, String label) {
		if (struct == null) {
			line(label, "null");
			return;
		}
		line(label, "{");
		// The struct writes into the same builder, one level deeper, between the braces.
		struct.appendTo(sb, level + 1);
		line(null, "}");
	}

	public void display(Collection values, String label) {
		if (values == null) {
			line(label, "null");
			return;
		}
		// The element count goes before the opening bracket.
		line(label, values.size() + ", [");
		// A separate displayer gives the elements one more tab without changing this displayer's
		// level.
		JceDisplayer inner = new JceDisplayer(sb, level + 1);
		for (Object value : values) {
			inner.element(value);
		}
		line(null, "]");
	}

	private void element(Object value) {
		if (value instanceof JceStruct) {
			display((JceStruct) value, null);
		} else if (value instanceof Collection) {
			display((Collection) value, null);
		} else if (value instanceof byte[]) {
			display((byte[]) value, null);
		} else if (value instanceof Boolean) {
			display(((Boolean) value).booleanValue(), null);
		} else {
			// Numbers, strings, maps and anything else not matched above are written through
			// String.valueOf.
			line(null, String.valueOf(value));
		}
	}
}
