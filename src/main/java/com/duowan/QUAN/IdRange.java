package com.duowan.QUAN;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * Identity rests on startId alone: compareTo, equals and hashCode all ignore endId.
 */
public final class IdRange extends JceStruct implements Cloneable, Comparable {
	public long startId = 0L;
	public long endId = 0L;

	public IdRange() {
		setStartId(startId);
		setEndId(endId);
	}

	public IdRange(long l, long l1) {
		setStartId(l);
		setEndId(l1);
	}

	// Orders by the key field only; the first non-zero comparison wins
	public int compareRange(IdRange idrange) {
		// With one entry this reduces to the startId result. To extend the key, add more entries
		// here in priority order.
		int ai[] = { JceUtil.compareTo(startId, idrange.startId) };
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

	public void setStartId(long l) {
		startId = l;
	}

	@Override
	public void readFrom(JceInputStream jceinputstream) {
		setStartId(jceinputstream.read(startId, 0, false));
		setEndId(jceinputstream.read(endId, 1, false));
	}

	@Override
	public void writeTo(JceOutputStream jceoutputstream) {
		jceoutputstream.write(startId, 0);
		jceoutputstream.write(endId, 1);
	}

	@Override
	public void appendTo(StringBuilder stringbuilder, int i) {
		JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
		jcedisplayer.display(startId, "lBeginId");
		jcedisplayer.display(endId, "lEndId");
	}

	public void setEndId(long l) {
		endId = l;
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
	public int compareTo(Object obj) {
		return compareRange((IdRange) obj);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		// This matches compareRange: (5, 10) and (5, 20) are equal despite their different endIds.
		IdRange idrange = (IdRange) obj;
		return JceUtil.equals(startId, idrange.startId);
	}

	@Override
	public int hashCode() {
		// Hashes only startId, so equal ranges always get equal hashes.
		int ai[] = { JceUtil.hashCode(startId) };
		return Arrays.hashCode(ai);
	}
}
