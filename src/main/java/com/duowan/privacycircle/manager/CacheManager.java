/*
 * Stores single Java-serialized objects as files named by the cache key in
 * Utils.getFileDir(context, null), with read, write and delete by name. readList wraps readCache
 * and always returns a new list. Errors are printed rather than thrown, so a failed read returns
 * null and callers see no failure from a write.
 */
package com.duowan.privacycircle.manager;

import android.content.Context;

import com.duowan.privacycircle.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CacheManager {
	/**
	 * The type argument is not used, so callers cast the result themselves; a missing or
	 * unreadable file yields null.
	 */
	public Object readCache(Context context, String name, Class type) {
		File dir = Utils.getFileDir(context, null);
		File cache = new File(dir, name);
		Object result = null;
		if (cache.exists()) {
			ObjectInputStream ois = null;
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(cache);
				ois = new ObjectInputStream(fis);
				result = ois.readObject();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (ois != null) {
					try {
						ois.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else if (fis != null) {
					// The object stream failed on the file's header, so only the file stream is open.
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}

	/**
	 * The result of delete is ignored, so removing a cache that does not exist does nothing.
	 */
	public void removeCache(Context context, String name) {
		File dir = Utils.getFileDir(context, null);
		File cache = new File(dir, name);
		cache.delete();
	}

	/**
	 * Overwrites any file of that name. An object that is not Serializable makes writeObject throw
	 * NotSerializableException, which is only printed.
	 */
	public void writeCache(Context context, String name, Object o) {
		File dir = Utils.getFileDir(context, null);
		File cache = new File(dir, name);
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(new FileOutputStream(cache));
			oos.writeObject(o);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Never returns null: a missing file, a failed read, or a stored object that is not a List all
	 * give an empty ArrayList.
	 */
	public List readList(Context context, String fileName) {
		List result = new ArrayList();
		List list = null;
		try {
			list = (List) readCache(context, fileName, List.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (list != null) {
			result.addAll(list);
		}
		return result;
	}
}
