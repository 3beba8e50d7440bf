/*
 * Encodes values into a growable ByteBuffer as tagged fields: each field starts with a head byte
 * that combines a field tag and a type code, followed by a payload. The integer writers step down
 * to the smallest width that holds the value. Collections, maps and arrays are written as a count
 * followed by elements tagged 0, and structs are bracketed by start and end heads around their own
 * writeTo output. The typed writers reserve room through ensureCapacity before putting bytes.
 */
package com.duowan.taf.jce;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JceOutputStream {

	/**
	 * Replaced by a larger copy in ensureCapacity, so a reference from getBuffer is current only
	 * until the next write that grows the buffer.
	 */
	private ByteBuffer buffer;

	/**
	 * Charset name used by writeString; a name the platform does not support falls back to the
	 * default charset there.
	 */
	protected String encoding = "UTF-8";

	public JceOutputStream() {
		this(128);
	}

	/**
	 * size is the initial capacity in bytes; writes past it trigger growth in ensureCapacity.
	 */
	public JceOutputStream(int size) {
		buffer = ByteBuffer.allocate(size);
	}

	/**
	 * Always returns 0. The name is not checked here, only when writeString converts a string.
	 */
	public int setEncoding(String newencoding) {
		encoding = newencoding;
		return 0;
	}
	
	/**
	 * The position sits just after the last written byte, so the encoded data is the range from 0
	 * to position().
	 */
	public ByteBuffer getBuffer() {
		return buffer;
	}

	/**
	 * Tags 0 to 14 share one byte with the type: tag 3 and type 2 give 0x32. Tags 15 to 255 take
	 * two bytes, a 0xF nibble then the tag: tag 20 and type 6 give 0xF6 0x14. Larger tags throw
	 * JceEncodeException. The type must fit in four bits or the OR spills into the tag nibble. No
	 * space is reserved here, so callers ensure capacity first.
	 */
	public void writeHead(byte type, int tag) {
		if (tag < 15) {
			byte b = (byte) ((tag << 4) | type);
			buffer.put(b);
		} else if (tag < 256) {
			byte b = (byte) (0xF0 | type);
			buffer.put(b);
			buffer.put((byte) tag);
		} else {
			throw new JceEncodeException("tag is too large: " + tag);
		}
	}

	/**
	 * false becomes the payload-free type 12 head; true becomes a type 0 head plus the byte 1.
	 */
	public void writeBoolean(boolean b, int tag) {
		writeByte((byte) (b ? 1 : 0), tag);
	}

	/**
	 * Zero is sent as a head alone with type 12 and no payload; other values take type 0 and one
	 * byte. Three bytes cover a two-byte head plus the value.
	 */
	public void writeByte(byte b, int tag) {
		ensureCapacity(3);
		if (b == 0) {
			writeHead((byte) 12, tag);
		} else {
			writeHead((byte) 0, tag);
			buffer.put(b);
		}
	}

	/**
	 * Values in byte range go through writeByte, so 100 becomes type 0 plus one byte, while 1000
	 * needs type 1 and two big-endian bytes.
	 */
	public void writeShort(short n, int tag) {
		ensureCapacity(4);
		if (n >= -128 && n <= 127) {
			writeByte((byte) n, tag);
		} else {
			writeHead((byte) 1, tag);
			buffer.putShort(n);
		}
	}

	/**
	 * Narrowing chain: 70000 exceeds the short range and takes type 2 with four bytes; 300 drops
	 * to writeShort, and 0 ends as a lone type 12 head.
	 */
	public void writeInt(int n, int tag) {
		ensureCapacity(6);
		if (n >= -32768 && n <= 32767) {
			writeShort((short) n, tag);
		} else {
			writeHead((byte) 2, tag);
			buffer.putInt(n);
		}
	}

	/**
	 * Values that fit an int fall back to writeInt; only wider values take type 3 and eight bytes.
	 */
	public void writeLong(long n, int tag) {
		ensureCapacity(10);
		if (n >= Integer.MIN_VALUE && n <= Integer.MAX_VALUE) {
			writeInt((int) n, tag);
		} else {
			writeHead((byte) 3, tag);
			buffer.putLong(n);
		}
	}

	/**
	 * Floats and doubles are never narrowed: type 4 with four bytes here, and type 5 with eight in
	 * writeDouble.
	 */
	public void writeFloat(float n, int tag) {
		ensureCapacity(6);
		writeHead((byte) 4, tag);
		buffer.putFloat(n);
	}

	public void writeDouble(double n, int tag) {
		ensureCapacity(10);
		writeHead((byte) 5, tag);
		buffer.putDouble(n);
	}

	/**
	 * Strings of up to 255 encoded bytes get type 6 and a one-byte length; longer ones get type 7
	 * and a four-byte length. The limit counts encoded bytes, so 200 characters that take three
	 * UTF-8 bytes each (600 bytes) use the long form. A null string throws NullPointerException at
	 * getBytes.
	 */
	public void writeString(String s, int tag) {
		byte[] bytes;
		try {
			bytes = s.getBytes(encoding);
		} catch (UnsupportedEncodingException e) {
			bytes = s.getBytes();
		}

		ensureCapacity(bytes.length + 10);
		if (bytes.length > 255) {
			writeHead((byte) 7, tag);
			buffer.putInt(bytes.length);
			buffer.put(bytes);
		} else {
			writeHead((byte) 6, tag);
			// Lengths from 128 to 255 become negative as a Java byte, but the bit pattern still
			// holds the unsigned length.
			buffer.put((byte) bytes.length);
			buffer.put(bytes);
		}
	}

	/**
	 * Lists and every array type except byte[] share this layout: a type 9 head, the element count
	 * as an int at tag 0, then each element at tag 0 through its own writer, which reserves its
	 * own space.
	 */
	public void writeBooleanArray(boolean[] array, int tag) {
		ensureCapacity(8);
		writeHead((byte) 9, tag);
		writeInt(array.length, 0);
		for (boolean b : array) {
			writeBoolean(b, 0);
		}
	}

	/**
	 * byte[] is packed: a type 13 head, an extra type 0 head with tag 0 (a single zero byte), the
	 * length at tag 0, then the raw bytes with no per-element heads.
	 */
	public void writeByteArray(byte[] array, int tag) {
		ensureCapacity(array.length + 8);
		writeHead((byte) 13, tag);
		writeHead((byte) 0, 0);
		writeInt(array.length, 0);
		buffer.put(array);
	}

	public void writeShortArray(short[] array, int tag) {
		ensureCapacity(8);
		writeHead((byte) 9, tag);
		writeInt(array.length, 0);
		for (short value : array) {
			writeShort(value, 0);
		}
	}

	public void writeIntArray(int[] array, int tag) {
		ensureCapacity(8);
		writeHead((byte) 9, tag);
		writeInt(array.length, 0);
		for (int value : array) {
			writeInt(value, 0);
		}
	}

	public void writeLongArray(long[] array, int tag) {
		ensureCapacity(8);
		writeHead((byte) 9, tag);
		writeInt(array.length, 0);
		for (long value : array) {
			writeLong(value, 0);
		}
	}

	public void writeFloatArray(float[] array, int tag) {
		ensureCapacity(8);
		writeHead((byte) 9, tag);
		writeInt(array.length, 0);
		for (float value : array) {
			writeFloat(value, 0);
		}
	}

	public void writeDoubleArray(double[] array, int tag) {
		ensureCapacity(8);
		writeHead((byte) 9, tag);
		writeInt(array.length, 0);
		for (double value : array) {
			writeDouble(value, 0);
		}
	}

	/**
	 * Reached from write(Object) for arrays of references; each element goes back through
	 * write(Object), so nested arrays and structs recurse.
	 */
	private void writeObjectArray(Object[] array, int tag) {
		ensureCapacity(8);
		writeHead((byte) 9, tag);
		writeInt(array.length, 0);
		for (Object object : array) {
			write(object, 0);
		}
	}

	/**
	 * A null collection is written as an empty list with count 0.
	 */
	public void writeCollection(Collection values, int tag) {
		ensureCapacity(8);
		writeHead((byte) 9, tag);
		writeInt(null == values ? 0 : values.size(), 0);
		if (null != values) {
			for (Object value : values) {
				write(value, 0);
			}
		}
	}

	/**
	 * Type 10 opens the struct and a type 11 head with tag 0 closes it, so the end is marked
	 * without a length. The second ensureCapacity is needed because writeTo may have filled or
	 * replaced the buffer.
	 */
	public void writeStruct(JceStruct v, int tag) {
		ensureCapacity(2);
		writeHead((byte) 10, tag);
		v.writeTo(this);
		ensureCapacity(2);
		writeHead((byte) 11, 0);
	}

	/**
	 * Type 8 head, then the entry count, then each key at tag 0 and its value at tag 1; a null map
	 * writes count 0.
	 */
	public void writeMap(Map values, int tag) {
		ensureCapacity(8);
		writeHead((byte) 8, tag);
		writeInt(null == values ? 0 : values.size(), 0);
		if (null != values) {
			Set<Map.Entry<Object, Object>> entrys = values.entrySet();
			for (Map.Entry<Object, Object> entry : entrys) {
				write(entry.getKey(), 0);
				write(entry.getValue(), 1);
			}
		}
	}

	/**
	 * Grows by allocating (current capacity + request) * 2 and copying the bytes written so far,
	 * which leaves the new buffer's position where the old one was. Example: capacity 128,
	 * position 126 and a request of 6 leave 2 remaining, so a 268-byte buffer replaces it.
	 */
	public void ensureCapacity(int capacity) {
		if (buffer.remaining() < capacity) {
			int newCapacity = (buffer.capacity() + capacity) * 2;
			ByteBuffer newBuffer = ByteBuffer.allocate(newCapacity);
			newBuffer.put(buffer.array(), 0, buffer.position());
			buffer = newBuffer;
		}
	}

	/**
	 * Test order matters: List is checked before JceStruct and Collection, and the primitive array
	 * types before the general isArray check, so the Object[] cast only meets arrays of
	 * references. A null argument matches no instanceof test and throws NullPointerException at
	 * o.getClass().
	 */
	public void write(Object o, int tag) {
		if (o instanceof Byte) {
			writeByte((Byte) o, tag);
		} else if (o instanceof Boolean) {
			writeBoolean((Boolean) o, tag);
		} else if (o instanceof Short) {
			writeShort((Short) o, tag);
		} else if (o instanceof Integer) {
			writeInt((Integer) o, tag);
		} else if (o instanceof Long) {
			writeLong((Long) o, tag);
		} else if (o instanceof Float) {
			writeFloat((Float) o, tag);
		} else if (o instanceof Double) {
			writeDouble((Double) o, tag);
		} else if (o instanceof String) {
			writeString((String) o, tag);
		} else if (o instanceof Map) {
			writeMap((Map) o, tag);
		} else if (o instanceof List) {
			writeCollection((List) o, tag);
		} else if (o instanceof JceStruct) {
			writeStruct((JceStruct) o, tag);
		} else if (o instanceof byte[]) {
			writeByteArray((byte[]) o, tag);
		} else if (o instanceof boolean[]) {
			writeBooleanArray((boolean[]) o, tag);
		} else if (o instanceof short[]) {
			writeShortArray((short[]) o, tag);
		} else if (o instanceof int[]) {
			writeIntArray((int[]) o, tag);
		} else if (o instanceof long[]) {
			writeLongArray((long[]) o, tag);
		} else if (o instanceof float[]) {
			writeFloatArray((float[]) o, tag);
		} else if (o instanceof double[]) {
			writeDoubleArray((double[]) o, tag);
		} else if (o.getClass().isArray()) {
			writeObjectArray((Object[]) o, tag);
		} else if (o instanceof Collection) {
			writeCollection((Collection) o, tag);
		} else {
			throw new JceEncodeException("write object error: unsupport type. "
					+ o.getClass());
		}
	}

	// Typed forms the structs call.
	public void write(boolean b, int tag) { writeBoolean(b, tag); }

	/**
	 * An int argument binds here, and byte and short arguments also widen to this overload, so
	 * they are encoded through writeInt, which narrows them again.
	 */
	public void write(int n, int tag) { writeInt(n, tag); }

	public void write(long n, int tag) { writeLong(n, tag); }

	public void write(String s, int tag) { writeString(s, tag); }

	public void write(byte[] array, int tag) { writeByteArray(array, tag); }

	/**
	 * A List or Set argument binds here rather than to write(Object), reaching writeCollection
	 * directly.
	 */
	public void write(Collection values, int tag) { writeCollection(values, tag); }

	public void write(JceStruct v, int tag) { writeStruct(v, tag); }
}
