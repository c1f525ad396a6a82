/*
 * Maps the _id column between a cursor, ContentValues and the table's creation text. It reads a
 * Long, or null when the column is NULL, writes the held value under the column's name, and
 * declares the column as the INTEGER primary key with no database default. Its standard default is
 * 0L.
 */
package com.lornetec.nixlibrary;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * The row id: the INTEGER PRIMARY KEY column _id that SQLite fills on insert, and that a row URI
 * (content://authority/Table/#) names.
 */
public class NixId extends NixColumnType<NixId, Long> {
    /**
     * The creation text reads "_id INTEGER PRIMARY KEY ", with the trailing space kept so the next
     * clause can follow directly.
     */
    private static final String PRIMARY_KEY = INTEGER + "PRIMARY KEY ";

    public NixId( @NonNull NixTableOrViewBean bean ) {
        super(bean, BaseColumns._ID);
    }

    @Nullable
    @Override
    public Long getValue( Cursor cursor, int columnId ) {
        // isNull is checked first, so a NULL _id comes back as null rather than as whatever
        // getLong yields for NULL.
        return cursor.isNull(columnId) ? null : cursor.getLong(columnId);
    }

    @Override
    void fillContentValue( ContentValues cv ) {
        cv.put(toString(), get());
    }

    @Override
    Long[] newArrayForValues( int size ) {
        return new Long[size];
    }

    @NonNull
    @Override
    protected Long getStandardDefaultValue() {
        return 0L;
    }

    @Nullable
    @Override
    String getDBDefValue() {
        // With no database default, the value comes from SQLite's row id when _id is left out of
        // an insert.
        return null;
    }

    @Override
    public String getType() {
        return PRIMARY_KEY;
    }
}
