/*
 * Wraps a SQLiteOpenHelper with update, delete, insert and query helpers that open the database on
 * each call. Write helpers catch exceptions and report 0. After each call the database is closed,
 * unless the template was created with keepOpen. Queries run raw SQL and turn each cursor row into
 * an object through a caller-supplied RowMapper. The most recently opened database is held in one
 * field shared by all calls, and closeResources closes it.
 */
package com.duowan.privacycircle.im.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class SQLiteTemplate {

	/**
	 * The primary key column used by updateById and deleteById; subclasses can change it.
	 */
	protected String idColumn = "_id";

	private SQLiteOpenHelper helper;
	/**
	 * When true, the database stays open after a call (queries still close their cursor), and the
	 * caller must call closeResources.
	 */
	private boolean keepOpen = false;
	/**
	 * Set by every operation and left open when keepOpen is true, so that closeResources has a
	 * handle to close later.
	 */
	private SQLiteDatabase db = null;

	private SQLiteTemplate() {}
	private SQLiteTemplate(SQLiteOpenHelper helper, boolean keepOpen) {
		super();
		this.helper = helper;
		this.keepOpen = keepOpen;
	}
	
	public static SQLiteTemplate create(SQLiteOpenHelper helper) {
		return new SQLiteTemplate(helper, false);
	}
	
	public static SQLiteTemplate create(SQLiteOpenHelper helper, boolean keepOpen) {
		return new SQLiteTemplate(helper, keepOpen);
	}
	
	/**
	 * Returns the affected row count, or 0 when the update throws. With keepOpen false, the
	 * finally block closes the database after the return value has already been computed.
	 */
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		try {
			db = helper.getWritableDatabase();
			return db.update(table, values, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (!keepOpen) {
				closeResources(null);
			}
		}
		return 0;
	}
	
	public int updateById(String table, String id, ContentValues values) {
		try {
			db = helper.getWritableDatabase();
			return db.update(table, values, idColumn + "=?", new String[] { id });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (!keepOpen) {
				closeResources(null);
			}
		}
		return 0;
	}
	
	/**
	 * Delegates to deleteWhereEquals on the id column, which opens and closes the database under
	 * the same keepOpen rule.
	 */
	public int deleteById(String table, String id) {
		try {
			db = helper.getWritableDatabase();
			return deleteWhereEquals(table, idColumn, id);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (!keepOpen) {
				closeResources(null);
			}
		}
		return 0;
	}
	
	public int deleteWhereEquals(String table, String column, String id) {
		try {
			db = helper.getWritableDatabase();
			return db.delete(table, column + "=?", new String[] { id });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (!keepOpen) {
				closeResources(null);
			}
		}
		return 0;
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		try {
			db = helper.getWritableDatabase();
			return db.delete(table, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (!keepOpen) {
				closeResources(null);
			}
		}
		return 0;
	}
	
	/**
	 * Returns the new row id from SQLiteDatabase.insert, which is -1 when insert reports failure,
	 * or 0 when an exception is caught.
	 */
	public long insert(String table, ContentValues values) {
		long ret = 0;
		try {
			db = helper.getWritableDatabase();
			ret = db.insert(table, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (!keepOpen) {
				closeResources(null);
			}
		}
		return ret;
	}
	
	/**
	 * Maps only the first row, passing the cursor's total row count as the index, and returns null
	 * when there are no rows. Unlike the write methods, this method lets exceptions reach the
	 * caller.
	 */
	public Object queryOne(RowMapper mapper, String sql, String[] args) {
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			cursor = db.rawQuery(sql, args);
			Object result = null;
			if (cursor.moveToFirst()) {
				result = mapper.mapRow(cursor, cursor.getCount());
			}
			return result;
		} finally {
			if (!keepOpen) {
				closeResources(cursor);
			} else if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	public List queryPage(RowMapper mapper, String sql, int offset, int limit) {
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			// Offset and limit are bound into a SQLite "limit offset,count" clause appended to the
			// caller's SQL, so that SQL must not already carry a limit. For example, offset 20 and
			// limit 10 return rows 21 to 30.
			cursor = db.rawQuery(sql + " limit ?,?", new String[] { String.valueOf(offset), String.valueOf(limit) });
			List list = new ArrayList();
			while (cursor.moveToNext()) {
				// The index given to the mapper is the zero-based row position within this page.
				list.add(mapper.mapRow(cursor, cursor.getPosition()));
			}
			return list;
		} finally {
			if (!keepOpen) {
				closeResources(cursor);
			} else if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	public List queryList(RowMapper mapper, String sql, String[] args) {
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			cursor = db.rawQuery(sql, args);
			List list = new ArrayList();
			while (cursor.moveToNext()) {
				list.add(mapper.mapRow(cursor, cursor.getPosition()));
			}
			return list;
		} finally {
			if (!keepOpen) {
				closeResources(cursor);
			} else if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * Closes the shared database first and then the cursor; either one may be null.
	 */
	public void closeResources(Cursor cursor) {
		if (db != null) {
			db.close();
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	public interface RowMapper {

		/**
		 * Builds one result object from the cursor's current row. What index means depends on the
		 * query method that calls it.
		 */
		public Object mapRow(Cursor cursor, int index);
	}
}
