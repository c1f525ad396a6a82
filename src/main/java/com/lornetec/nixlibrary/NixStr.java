/*
 * A text column holding a String value: it reads the value from a cursor with getString, writes it
 * into ContentValues under the column name, and supplies its default for table creation. A null,
 * empty or whitespace-only value counts as empty, and the case and trim modifiers leave such a
 * value as it is.
 */
package com.lornetec.nixlibrary;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.Locale;

public class NixStr extends NixColumnType<NixStr, String> {
    private static final String  TEXT     = " TEXT ";

    public NixStr( NixTableOrViewBean bean, String nameColumn ) {
        super(bean, nameColumn);
    }

    public NixStr( @NonNull NixTableOrViewBean bean, @NonNull String nameColumn, boolean unique ) {
        super(bean, nameColumn, unique);
    }

    public NixStr( @NonNull NixTableOrViewBean bean, @NonNull String nameColumn, boolean unique, boolean index ) {
        super(bean, nameColumn, unique, index);
    }

    public NixStr( @NonNull NixTableOrViewBean bean, @NonNull String nameColumn, @Nullable String defValue ) {
        super(bean, nameColumn, defValue);
    }

    public NixStr( @NonNull NixTableOrViewBean bean, @NonNull String nameColumn, @Nullable String defValue, boolean unique ) {
        super(bean, nameColumn, defValue, unique);
    }

    public NixStr( @NonNull NixTableOrViewBean bean, @NonNull String nameColumn, @Nullable String defValue, boolean unique, boolean index ) {
        super(bean, nameColumn, defValue, unique, index);
    }

    @Nullable
    @Override
    String getDBDefValue() {
        // Quotes the default as an SQL string for the DEFAULT clause, e.g. a default of it's becomes
        // 'it''s'. Returns null when there is no default.
        return hasDefValue() ? NixWhere.str(getDefaultValue()) : null;
    }

    @Override
    @Nullable
    public String getValue( Cursor cursor, int columnId ) {
        return cursor.getString(columnId);
    }

    @Nullable
    @Override
    public String get() {
        return super.get();
    }

    @Override
    void fillContentValue( ContentValues cv ) {
        // The key is the column's string form, the same name the bean's column map and cursor
        // lookups use, so a null value is written as an explicit null entry.
        cv.put(toString(), get());
    }

    @Override
    public boolean isEmptyValue() {
        // Both checks read the raw value through super.get(). Whitespace-only text such as "  "
        // counts as empty, so hasValue is exactly the negation of this.
        String value = super.get();
        return TextUtils.isEmpty(value) || value.trim().length() == 0;
    }

    @Override
    public boolean hasValue() {
        String value = super.get();
        return !TextUtils.isEmpty(value) && value.trim().length() > 0;
    }

    @Override
    String[] newArrayForValues( int size ) {
        return new String[size];
    }

    @NonNull
    @Override
    protected String getStandardDefaultValue() {
        // String columns fall back to the empty string rather than null.
        return "";
    }

    @Override
    public String getType() {
        // The surrounding spaces let the type be appended straight after the column name, e.g.
        // title TEXT  UNIQUE in a table definition.
        return TEXT;
    }

//*************************************************************************************** Modifiers

    public NixStr toLowerCase() {
        // Empty values are stored back unchanged, which also keeps a null value from reaching
        // toLowerCase. The default locale decides the case mapping.
        return set(isEmptyValue() ? get() : get().toLowerCase(Locale.getDefault()));
    }

    public NixStr toUpperCase() {
        return set(isEmptyValue() ? get() : get().toUpperCase(Locale.getDefault()));
    }

    public NixStr trim() {
        return set(isEmptyValue() ? get() : get().trim());
    }

    /**
     * Only null and the empty string become null; whitespace such as " " is kept as given.
     */
    public void setNotEmpty( String str ) {
        set(TextUtils.isEmpty(str) ? null : str);
    }

}
