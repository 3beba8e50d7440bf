/*
 * Holds a pair of long ids, startId at tag 0 and endId at tag 1, and moves them through JCE
 * encoding. Ordering, equality and hashing all use startId only. Two ranges with the same start
 * but different ends therefore compare as 0, are equal and share a hash. This keeps the three
 * consistent with each other in sorted and hashed collections.
 */
package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public final class IdRange extends JceStruct implements Cloneable, Comparable {
	private static final long serialVersionUID = -6024876909496607175L;

	public long startId = 0L;
	public long endId = 0L;

	public IdRange() {
		setStartId(startId);
		setEndId(endId);
	}

	public IdRange(long startId, long endId) {
		setStartId(startId);
		setEndId(endId);
	}

	// Orders by the key field only; the first non-zero comparison wins
	public int compareRange(IdRange other) {
		// For example, startId 5 against 9 gives a negative result, and 5 against 5 gives 0
		// whatever the end ids are.
		int ai[] = { JceUtil.compareTo(startId, other.startId) };
		int i = 0;
		do {
			if (i >= ai.length)
				break;
			if (ai[i] != 0)
				return ai[i];
			i++;
		} while (true);
		return 0;
	}

	public void setStartId(long startId) {
		this.startId = startId;
	}

	@Override
	public void readFrom(JceInputStream _is) {
		setStartId(_is.read(startId, 0, false));
		setEndId(_is.read(endId, 1, false));
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(startId, 0);
		_os.write(endId, 1);
	}

	@Override
	public void appendTo(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(startId, "lBeginId");
		_ds.display(endId, "lEndId");
	}

	public void setEndId(long endId) {
		this.endId = endId;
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
	public int compareTo(Object obj) {
		return compareRange((IdRange) obj);
	}

	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		IdRange _o = (IdRange) o;
		return JceUtil.equals(startId, _o.startId);
	}

	@Override
	public int hashCode() {
		// Arrays.hashCode of a one-element array is 31 plus that element, so the hash is 31 +
		// JceUtil.hashCode(startId).
		int ai[] = { JceUtil.hashCode(startId) };
		return Arrays.hashCode(ai);
	}
}
