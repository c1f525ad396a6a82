/*
 * Builds the CREATE TABLE statement for a bean's columns and runs row deletes and updates against
 * the table's content URI through the provider's content resolver. The table name is the bean's
 * class simple name unless one is given, and the URI is built once in the constructor. Building
 * the creation query also records which columns want an index, so getQueryForCreationIndex has
 * names only after getQueryForCreation has run.
 */
package com.lornetec.nixlibrary;

import android.content.ContentValues;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NixTable<Bean extends NixTableBean<Bean>> extends NixTableOrView {
    private static final String DEFAULT    = " DEFAULT ";
    private static final String UNIQUE     = " UNIQUE ";
    private static final String NOT_NULL   = " NOT NULL ";
    //CREATE INDEX IF NOT EXISTS {index_name} ON {table_name} ({column_name});
    protected static final String CREATE_INDEX = "CREATE INDEX IF NOT EXISTS {0} ON {1} ({2})";
    //CREATE TABLE IF NOT EXISTS {table_name} ({fields});
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS {0} ({1});";
    protected static final String DROP_TABLE = "DROP TABLE IF EXISTS {0};";
    protected static final String DROP_VIEW = "DROP VIEW IF EXISTS {0};";

    private final Uri    contentUri;
    private final Bean   bean;
    /**
     * Names of the indexed columns gathered by fillFields. Because this is a set, repeated calls
     * add no duplicates.
     */
    private final Set<String> indexColumnSet = new HashSet<>();

    public NixTable( Bean bean ) {
        this(bean, false);
    }

    public NixTable( Bean bean, boolean deprecated ) {
        this(bean, bean.getClass().getSimpleName(), deprecated);
    }

    public NixTable( Bean bean, @NonNull String nameTable ) {
        this(bean, nameTable, false);
    }

    public NixTable( Bean bean, @NonNull String nameTable, boolean deprecated ) {
        super(nameTable, deprecated);
        this.bean = bean;
        contentUri = NixProvider.URI_MATCHER.newUriTable(this);
    }

    @Override
    public Uri getUri() {
        return contentUri;
    }

    public Bean getBean() {
        return bean;
    }

    @Override
    public String getQueryForCreation() {
        final StringBuilder builder = new StringBuilder();
        fillFields(builder);
        return createTable(this, builder);
    }

    /**
     * Each column becomes its name, its type, then optional UNIQUE, NOT NULL and DEFAULT parts,
     * and columns are joined by commas. For example, a unique text column title with default x
     * gives title TEXT  UNIQUE  DEFAULT 'x'. Column order follows the HashMap, so it is not fixed.
     */
    private void fillFields(final StringBuilder builder) {
        for (final NixColumnType cn : bean.columnMap.values()) {
            if (cn.isIndex()) {
                indexColumnSet.add(cn.toString());
            }

            // A comma goes before every column except the first, since the builder passed in
            // starts empty.
            if (builder.length() > 0) {
                builder.append(',');
            }

            builder.append(cn).append(cn.getType());

            if (cn.isUnique()) {
                builder.append(UNIQUE);
            }

            if (cn.isNotNull()) {
                builder.append(NOT_NULL);
            }

            if (cn.hasDefValue()) {
                builder.append(DEFAULT).append(cn.getDBDefValue());
            }
        }
    }

    public Set<String> getQueryForCreationIndex() {
        return indexColumnSet;
    }

    protected static String createTable(NixTable table, StringBuilder tableBuilder) {
        // MessageFormat fills {0} with the table's string form and {1} with the built column list.
        return MessageFormat.format(CREATE_TABLE, table, tableBuilder);
    }

    protected static String createIndex( NixTable table, String columnName ) {
        // The index name is the table and column names run together. For example, table Book and
        // column title give CREATE INDEX IF NOT EXISTS Booktitle ON Book (title).
        return MessageFormat.format(CREATE_INDEX, table + columnName, table, columnName);
    }

    public static <Bean extends NixTableBean> int insert( @NonNull List<Bean> beanCollection ) {
        return NixTableBean.insert(beanCollection);
    }

//********************************************************************************************** Delete

    private int deleteRow( @NonNull final Uri url, @Nullable final String where, @Nullable final String... selectionArgs ) {
        return NixProvider.getContentResolver().delete(url, where, selectionArgs);
    }

    public int deleteRow( @Nullable final String where, @Nullable final String... selectionArgs ) {
        return deleteRow(getUri(), where, selectionArgs);
    }

    public int deleteRow( long idRow ) {
        // Targets one row by appending the id as the URI's last path segment, with no where
        // clause.
        return deleteRow(addLastSegment(idRow), null);
    }

    public int deleteAll() {
        // A null where clause with no arguments passes no filter to the resolver.
        return deleteRow(null);
    }

//********************************************************************************************** Update

    private int updateRow( @NonNull final Uri url, @NonNull final ContentValues cv, @Nullable final String where, @Nullable final String... selectionArgs ) {
        return NixProvider.getContentResolver().update(url, cv, where, selectionArgs);
    }

    public int updateRow( @NonNull final ContentValues cv, String where, String... selectionArgs ) {
        return updateRow(getUri(), cv, where, selectionArgs);
    }

    public int updateRow( long idRow, @NonNull ContentValues cv ) {
        return updateRow(addLastSegment(idRow), cv, null);
    }

    public int updateAll( @NonNull final ContentValues cv ) {
        return updateRow(cv, null);
    }
}
