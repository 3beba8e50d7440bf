/*
 * Decodes the Jce format from a ByteBuffer, field by field and in ascending tag order. Every typed
 * read first calls seek, which peeks heads on a duplicate of the buffer, skips earlier fields with
 * skipField, and stops at the tag wanted, at a larger one or at a struct end. The type and tag
 * fields hold the last head read and are shared by seek, the skip helpers and mismatch. Lists,
 * maps and byte[] give their size as an int at tag 0, and their elements also use tags 0 and, for
 * map values, 1. Templates only pick the type to decode.
 */
package com.duowan.taf.jce;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads what JceOutputStream writes. Each read(default, tag, required) seeks its tag: heads of smaller
 * tags are skipped with their payload, and a larger tag, a struct end (type 11) or the end of the
 * data means the field is absent. An absent field gives the default passed in (null for strings,
 * byte[], structs, lists and maps), or throws JceDecodeException when required. A field of a type
 * the read cannot take throws JceDecodeException too.
 */
public class JceInputStream {

	/**
	 * Multi-byte numbers are read big-endian, ByteBuffer's default order.
	 */
	private ByteBuffer buffer;

	/**
	 * Charset used for strings; if it is unsupported, the platform default is used instead.
	 */
	protected String encoding = "UTF-8";

	/** Type and tag of the last head read. */
	private byte type;

	private int tag;

	public JceInputStream(byte[] bytes) {
		buffer = ByteBuffer.wrap(bytes);
	}

	/** Reads the head at the position of bb into type and tag, and returns its length. */
	private int readHead(ByteBuffer bb) {
		// Low four bits are the type, high four the tag: 0x12 is tag 1 of type 2 (int), one byte
		// long.
		int b = bb.get() & 0xFF;
		type = (byte) (b & 0x0F);
		tag = b >> 4;
		// Tag 15 means the real tag is in the next byte: 0xF0 0x20 is tag 32 of type 0, two bytes
		// long.
		if (tag == 15) {
			tag = bb.get() & 0xFF;
			return 2;
		}
		return 1;
	}

	private boolean skipToTag(int wanted) {
		try {
			while (true) {
				// The duplicate lets the head be inspected without moving the real position, so a
				// field that is not consumed stays in place for later reads.
				int length = readHead(buffer.duplicate());
				// Since tags ascend, a larger tag means the wanted one is absent; neither it nor a
				// struct end is consumed, so skipToStructEnd can still find the end.
				if (type == 11 || wanted < tag) {
					return false;
				}
				if (wanted == tag) {
					return true;
				}
				// An earlier field is passed over: its head first, then its payload.
				skip(length);
				skipField(type);
			}
		} catch (BufferUnderflowException e) {
			return false;
		}
	}

	/** True with the field's head read when the tag is there. */
	private boolean seek(int wanted, boolean required) {
		// The head was only peeked so far; reading it here moves the position to the payload.
		if (skipToTag(wanted)) {
			readHead(buffer);
			return true;
		}
		if (required) {
			throw new JceDecodeException("require field not exist, tag: " + wanted);
		}
		return false;
	}

	private JceDecodeException mismatch() {
		// Uses the type and tag of the last head read.
		return new JceDecodeException("type mismatch, tag: " + tag + ", type: " + type);
	}

	private void skip(int length) {
		buffer.position(buffer.position() + length);
	}

	/** Skips the payload of a field whose head of type t was read. */
	private void skipField(byte t) {
		switch (t) {
		// Payload sizes by type: 0 byte, 1 short, 2 int, 3 long, 4 float, 5 double.
		case 0: skip(1); break;
		case 1: skip(2); break;
		case 2: case 4: skip(4); break;
		case 3: case 5: skip(8); break;
		// Type 6 is a short string with a one-byte unsigned length, 0 to 255.
		case 6: skip(buffer.get() & 0xFF); break;
		// Type 7 is a long string with a four-byte length.
		case 7: skip(buffer.getInt()); break;
		case 8: case 9:
			// a map holds a key and a value per entry
			int count = read(0, 0, true) * (t == 8 ? 2 : 1);
			for (int i = 0; i < count; i++) {
				readHead(buffer);
				skipField(type);
			}
			break;
		case 10: skipToStructEnd(); break;
		// A struct end (11) and a zero value (12) have no payload.
		case 11: case 12: break;
		case 13:
			// Type 13 is a byte[]: an inner head, a length at tag 0, then the raw bytes.
			readHead(buffer);
			skip(read(0, 0, true));
			break;
		default:
			throw new JceDecodeException("invalid type: " + t);
		}
	}

	/** Skips every field up to and including the end of the struct being read. */
	public void skipToStructEnd() {
		byte t;
		// Nested structs recurse through skipField's type 10, so only this struct's own end stops
		// the loop, and it is consumed.
		do {
			readHead(buffer);
			t = type;
			skipField(t);
		} while (t != 11);
	}

	/** Integer types up to maxType (0 byte, 1 short, 2 int, 3 long) and zero widen to long. */
	private long readInteger(long n, int wanted, boolean required, int maxType) {
		if (!seek(wanted, required)) {
			return n;
		}
		// Type 12 stands for zero of any width; types above maxType map to -1 and fail, so
		// read(int) of a long field (type 3) throws.
		switch (type == 12 ? 12 : type > maxType ? -1 : type) {
		case 12: return 0;
		// Bytes are signed, so 0xFF gives -1.
		case 0: return buffer.get();
		case 1: return buffer.getShort();
		case 2: return buffer.getInt();
		case 3: return buffer.getLong();
		default: throw mismatch();
		}
	}

	/** float (type 4), and double (type 5) when maxType is 5, and zero. */
	private double readReal(double n, int wanted, boolean required, int maxType) {
		if (!seek(wanted, required)) {
			return n;
		}
		// Integer types also fall to default, so a real is never read from an integer field, and
		// float reads (maxType 4) reject doubles.
		switch (type == 12 ? 12 : type > maxType ? -1 : type) {
		case 12: return 0;
		case 4: return buffer.getFloat();
		case 5: return buffer.getDouble();
		default: throw mismatch();
		}
	}

	public boolean read(boolean b, int tag, boolean required) {
		// Only a byte or a zero value is accepted; any nonzero byte reads as true.
		return readInteger(b ? 1 : 0, tag, required, 0) != 0;
	}

	public int read(int n, int tag, boolean required) {
		return (int) readInteger(n, tag, required, 2);
	}

	public long read(long n, int tag, boolean required) {
		return readInteger(n, tag, required, 3);
	}

	/** A string of type 6 or 7, or null when absent. */
	public String readString(int tag, boolean required) {
		if (!seek(tag, required)) {
			return null;
		}
		int length;
		if (type == 6) {
			// The length byte is masked, so 0xFF means 255 rather than -1.
			length = buffer.get() & 0xFF;
		} else if (type == 7) {
			length = buffer.getInt();
		} else {
			throw mismatch();
		}
		byte[] bytes = new byte[length];
		buffer.get(bytes);
		try {
			return new String(bytes, encoding);
		} catch (UnsupportedEncodingException e) {
			// Falls back to the platform default charset.
			return new String(bytes);
		}
	}

	/** A byte[] (type 13), or null when absent; the template only picks the type. */
	public byte[] read(byte[] template, int tag, boolean required) {
		if (!seek(tag, required)) {
			return null;
		}
		if (type != 13) {
			throw mismatch();
		}
		// The inner head is read only to move past it; its type is not checked.
		readHead(buffer);
		byte[] bytes = new byte[read(0, 0, true)];
		buffer.get(bytes);
		return bytes;
	}

	/** A new instance of the template's class read from the struct, or null when absent. */
	public JceStruct read(JceStruct template, int tag, boolean required) {
		if (!seek(tag, required)) {
			return null;
		}
		if (type != 10) {
			throw mismatch();
		}
		JceStruct struct;
		try {
			// The template's class needs a public no-argument constructor; its fields are not
			// copied.
			struct = template.getClass().newInstance();
		} catch (Exception e) {
			throw new JceDecodeException("cannot create " + template.getClass() + ": " + e);
		}
		struct.readFrom(this);
		// Consumes fields readFrom did not read, up to and including the struct end, so the next
		// read starts after the struct.
		skipToStructEnd();
		return struct;
	}

	/**
	 * A value of the template's type: a boxed number, Boolean, String, byte[], struct, a list (its
	 * first element gives the element type), a map (its first entry gives key and value types) or an
	 * array (its first element gives the element type).
	 */
	public Object read(Object template, int tag, boolean required) {
		if (template instanceof Boolean) {
			return read(((Boolean) template).booleanValue(), tag, required);
		} else if (template instanceof Byte) {
			return (byte) readInteger((Byte) template, tag, required, 0);
		} else if (template instanceof Short) {
			return (short) readInteger((Short) template, tag, required, 1);
		} else if (template instanceof Integer) {
			return read(((Integer) template).intValue(), tag, required);
		} else if (template instanceof Long) {
			return read(((Long) template).longValue(), tag, required);
		} else if (template instanceof Float) {
			return (float) readReal((Float) template, tag, required, 4);
		} else if (template instanceof Double) {
			return readReal((Double) template, tag, required, 5);
		} else if (template instanceof String) {
			return readString(tag, required);
		} else if (template instanceof byte[]) {
			return read((byte[]) template, tag, required);
		} else if (template instanceof JceStruct) {
			return read((JceStruct) template, tag, required);
		} else if (template instanceof List) {
			// The template list must hold at least one element; only its type is used.
			return readList(((List) template).get(0), tag, required);
		} else if (template instanceof Map) {
			return readMap((Map) template, tag, required);
		} else if (template != null && template.getClass().isArray()) {
			// Also needs a first element, whose value only picks the element type; the list is
			// then copied into a new array of the template's component type.
			List values = readList(Array.get(template, 0), tag, required);
			if (values == null) {
				return null;
			}
			Object array = Array.newInstance(template.getClass().getComponentType(), values.size());
			for (int i = 0; i < values.size(); i++) {
				Array.set(array, i, values.get(i));
			}
			return array;
		}
		throw new JceDecodeException("read object error: unsupport type. " + template);
	}

	private ArrayList readList(Object element, int tag, boolean required) {
		if (!seek(tag, required)) {
			return null;
		}
		if (type != 9) {
			throw mismatch();
		}
		// Each element is then a required field at tag 0.
		int size = read(0, 0, true);
		ArrayList values = new ArrayList(size);
		for (int i = 0; i < size; i++) {
			values.add(read(element, 0, true));
		}
		return values;
	}

	private HashMap readMap(Map template, int tag, boolean required) {
		if (!seek(tag, required)) {
			return null;
		}
		if (type != 8) {
			throw mismatch();
		}
		int size = read(0, 0, true);
		HashMap values = new HashMap();
		if (size > 0) {
			// Only the first entry is used, for key and value types, and only when the map has
			// entries; an empty template then suffices.
			Map.Entry entry = (Map.Entry) template.entrySet().iterator().next();
			for (int i = 0; i < size; i++) {
				Object key = read(entry.getKey(), 0, true);
				// Keys are at tag 0 and values at tag 1; a repeated key keeps the last value read.
				values.put(key, read(entry.getValue(), 1, true));
			}
		}
		return values;
	}
}
