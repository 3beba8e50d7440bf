/*
 * Builds a packet by setting the servant and function names and calling put for each value, then
 * encode. To read one, call decode and then get with a template per name. The data and types maps
 * are keyed by the same names and filled together, by put or by decode. The version field decides
 * at encode time whether the type names go out with the values, and decode overwrites it with the
 * version it reads.
 */
package com.duowan.jce.wup;

import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The envelope of a WUP call or an IM message: a servant name, a function name and named values,
 * each value JCE-encoded on its own at tag 0. The packet is a JCE field sequence: version at tag 1,
 * servant at 2, function at 3 and the values at 4. Version 3 (after useVersion3()) holds a map name → bytes;
 * version 2, the default, holds name → (type name → bytes). decode reads either.
 */
public class UniPacket {

	/**
	 * Version 2 is the default, so type names are written unless useVersion3 is called.
	 */
	private short version = 2;

	private String servantName = "";

	private String funcName = "";

	/**
	 * Values are stored already encoded, so changing an object after put does not change the
	 * packet.
	 */
	private HashMap<String, byte[]> data = new HashMap<String, byte[]>();

	/** The type name of each value, written by version 2 only. */
	private HashMap<String, String> types = new HashMap<String, String>();

	public UniPacket() {
	}

	public UniPacket(boolean useVersion3) {
		if (useVersion3) {
			useVersion3();
		}
	}

	/** Switches to the newer encoding, which leaves out the type names. */
	public void useVersion3() {
		version = 3;
	}

	public void setServantName(String servantName) {
		this.servantName = servantName;
	}

	public String getServantName() {
		return servantName;
	}

	public void setFuncName(String funcName) {
		this.funcName = funcName;
	}

	public String getFuncName() {
		return funcName;
	}

	/**
	 * A second put under the same name replaces the earlier value. The value must not be null,
	 * because its class name is taken.
	 */
	public void put(String name, Object value) {
		JceOutputStream os = new JceOutputStream();
		os.write(value, 0);
		data.put(name, JceUtil.toByteArray(os.getBuffer()));
		// The type name is the Java class name, for example "java.lang.Integer" for a boxed int.
		types.put(name, value.getClass().getName());
	}

	public byte[] encode() {
		JceOutputStream os = new JceOutputStream();
		os.writeShort(version, 1);
		os.writeString(servantName, 2);
		os.writeString(funcName, 3);
		if (version == 3) {
			os.writeMap(data, 4);
		} else {
			// Version 2 wraps each value in a one-entry map from its type name to its bytes.
			HashMap<String, Map<String, byte[]>> typed = new HashMap<String, Map<String, byte[]>>();
			for (Map.Entry<String, byte[]> entry : data.entrySet()) {
				typed.put(entry.getKey(), Collections.singletonMap(types.get(entry.getKey()), entry.getValue()));
			}
			os.writeMap(typed, 4);
		}
		return JceUtil.toByteArray(os.getBuffer());
	}

	@SuppressWarnings("unchecked")
	public void decode(byte[] bytes) {
		JceInputStream is = new JceInputStream(bytes);
		// The version tag is required, so decoding fails without it. A value other than 3 is read
		// as the version 2 layout.
		version = (short) is.read(0, 1, true);
		servantName = is.readString(2, false);
		funcName = is.readString(3, false);
		// Cleared first, so a reused packet holds only the names from the bytes just decoded.
		data.clear();
		types.clear();
		// The template's contents are never stored. It only tells the stream that the map has
		// string keys and byte-array values.
		Map<String, byte[]> bytesTemplate = Collections.singletonMap("", new byte[0]);
		if (version == 3) {
			data.putAll((Map<String, byte[]>) is.read((Object) bytesTemplate, 4, true));
		} else {
			Map<String, Map<String, byte[]>> typed = (Map<String, Map<String, byte[]>>) is.read(
					(Object) Collections.singletonMap("", bytesTemplate), 4, true);
			for (Map.Entry<String, Map<String, byte[]>> entry : typed.entrySet()) {
				// Only the first inner entry is taken. The version 2 encoding writes exactly one
				// entry per name.
				Map.Entry<String, byte[]> value = entry.getValue().entrySet().iterator().next();
				types.put(entry.getKey(), value.getKey());
				data.put(entry.getKey(), value.getValue());
			}
		}
	}

	public boolean containsKey(String name) {
		return data.containsKey(name);
	}

	/**
	 * The value put under name, decoded into the template's type (a struct template gives a new
	 * instance of its class), or null when there is none.
	 */
	@SuppressWarnings("unchecked")
	public <T> T get(String name, T template) {
		byte[] bytes = data.get(name);
		if (bytes == null) {
			return null;
		}
		// Read at tag 0 as required, matching the tag that put writes each value under.
		return (T) new JceInputStream(bytes).read((Object) template, 0, true);
	}
}
