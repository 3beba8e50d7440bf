/*
 * Serves contact lookups in tests from memory. install registers the provider under the contacts
 * authority, insert appends each ContentValues row, and query copies every row into a cursor
 * holding only the requested columns. The row list is the only state and lasts as long as the
 * provider instance. Selection, arguments and sort order are ignored, so a query always returns
 * all rows in insertion order.
 */
package com.duowan.privacycircle;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts for tests: a contacts provider holding the phone rows tests insert
 * (display name and number), answering queries of any of their columns.
 */
public class PhoneContacts extends ContentProvider {
    /**
     * Kept in insertion order; a requested column missing from a row gives null in that cell.
     */
    private final List<ContentValues> rows = new ArrayList<ContentValues>();

    /** Registers an empty provider under the contacts authority. */
    public static void install() {
        Robolectric.buildContentProvider(PhoneContacts.class).create(ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        rows.add(values);
        // The returned uri ends with the new row count, so the third insert into uri U returns
        // U/3; query ignores the uri anyway.
        return Uri.withAppendedPath(uri, "" + rows.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The projection must not be null, because it sizes both the cursor's columns and each
        // row.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Deletes and updates report zero rows and leave the stored rows as they are.
     */
    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
