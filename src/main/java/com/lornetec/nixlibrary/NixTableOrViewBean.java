/*
 * A bean that maps its columns, keyed by column name, onto rows read through the content resolver.
 * Single-row reads fill this same bean from a cursor and return it. List reads create a fresh bean
 * per row with newEmptyBean and fill its columns in turn. Queries go to the URI of the table or
 * view each subclass returns, and every column in the map must be present in the cursor, or the
 * lookup throws.
 */
package com.lornetec.nixlibrary;

import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lornetec.nixlibrary.database.ConvertCursorToBean;
import com.lornetec.nixlibrary.database.Sort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class NixTableOrViewBean<Bean extends NixTableOrViewBean> implements ConvertCursorToBean {
    /**
     * Shared by reads and writes: the keys are the column names looked up in cursors, and the
     * values are the column objects filled from them.
     */
    final Map<String, NixColumnType> columnMap = new HashMap<>();

    void putColumn( NixColumnType column ) {
        // A column with the same name replaces the earlier entry.
        columnMap.put(column.toString(), column);
    }

    public Map<String, NixColumnType> getColumnMap() {
        return columnMap;
    }

    // region
    // ------------------------------------------------------------

    @Nullable
    @Override
    public Bean convertCursorToBean( @NonNull Cursor cursor ) {
        // Fills a new empty bean, so this bean is left unchanged.
        return (Bean) newEmptyBean().get(cursor, false);
    }

    @Nullable
    public Bean get( @NonNull Cursor cursor ) {
        return get(cursor, false);
    }

    @Nullable
    public Bean get( @Nullable Cursor cursor, boolean closeCursor ) {
        // Returns null for a null, closed or empty cursor. Otherwise it returns this bean, not a
        // copy, filled from the cursor's current row.
        Bean bean = null;
        if (cursor != null && !cursor.isClosed()) {
            if (cursor.getCount() > 0) {
                // Only a cursor still before its first row is moved; a cursor that is already
                // positioned is read where it stands.
                if (cursor.getPosition() == -1) {
                    cursor.moveToFirst();
                }
                for (Map.Entry<String, NixColumnType> c : columnMap.entrySet()) {
                    // Throws IllegalArgumentException when the cursor lacks a mapped column, so
                    // any projection must include every column in the map.
                    int columnId = cursor.getColumnIndexOrThrow(c.getKey());
                    NixColumnType col = c.getValue();

                    col.set(col.getValue(cursor, columnId));
                }
                bean = (Bean) this;
            }
            // The cursor is closed even when it had no rows, as long as it was open.
            if (closeCursor) {
                cursor.close();
            }
        }

        return bean;
    }

    // endregion
    // ------------------------------------------------------------

    @NonNull
    public abstract NixTableOrView getTableOrView();

//********************************************************************************************** get Bean

    @Nullable
    public Bean get() {
        return get((String) null);
    }

    @Nullable
    public Bean get( @Nullable String where, @Nullable String... selectionArgs ) {
        return get(null, null, where, selectionArgs);
    }

    @Nullable
    public Bean get( @NonNull Sort sort, @Nullable String where, @Nullable String... selectionArgs ) {
        return get(null, sort, where, selectionArgs);
    }

    @Nullable
    public Bean get( @Nullable String[] projection, @Nullable String where, @Nullable String... selectionArgs ) {
        return get(projection, null, where, selectionArgs);
    }

    @Nullable
    public Bean get( @Nullable String[] projection, @Nullable Sort sort, @Nullable String where, @Nullable String... selectionArgs ) {
        // Only the first matching row is read, into this bean; no match returns null.
        Cursor cursor = NixProvider.getContentResolver().query(getTableOrView().getUri(), projection, where, selectionArgs, sort == null ? null : sort.getOrderBy());
        Bean retBean = null;
        if (cursor != null && !cursor.isClosed()) {
            if (cursor.moveToFirst()) {
                retBean = get(cursor, true);
            }
            // get(cursor, true) has already closed the cursor when a row was found, so this
            // handles the no-row case.
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return retBean;
    }

//********************************************************************************************** Get List of Beans

    // region
    // ------------------------------------------------------------

    @NonNull
    public List<Bean> getList() {
        return queryDBAndGetList(null, null, null);
    }

    @NonNull
    public List<Bean> getList( @Nullable String where, @Nullable String... selectionArgs ) {
        return queryDBAndGetList(null, null, where, selectionArgs);
    }

    @NonNull
    public List<Bean> getList( @Nullable String[] projection, @Nullable String where, @Nullable String... selectionArgs ) {
        return queryDBAndGetList(projection, null, where, selectionArgs);
    }

    @NonNull
    public List<Bean> getList( @NonNull Sort sort ) {
        return queryDBAndGetList(null, sort, null);
    }

    @NonNull
    public List<Bean> getList( @Nullable Sort sort, @Nullable String where, @Nullable String... selectionArgs ) {
        return queryDBAndGetList(null, sort, where, selectionArgs);
    }

    @NonNull
    public List<Bean> getList( @Nullable String[] projection, @Nullable Sort sort, @Nullable String where, @Nullable String... selectionArgs ) {
        return queryDBAndGetList(projection, sort, where, selectionArgs);
    }

    // endregion
    // ------------------------------------------------------------

    @NonNull
    private List<Bean> queryDBAndGetList( @Nullable String[] projection, @Nullable Sort sort, @Nullable String where, @Nullable String... selectionArgs ) {
        // QUERY TO DATA BASE
        Cursor cursor = NixProvider.getContentResolver().query(getTableOrView().getUri(), projection, where, selectionArgs, sort == null ? null : sort.getOrderBy());

        List<Bean> returnList;
        if (cursor != null) {
            // GET LIST
            returnList = getList(cursor);
            if (!cursor.isClosed()) {
                cursor.close();
            }
        } else {
            // A null cursor from the resolver yields an empty list rather than null.
            returnList = new ArrayList<>(0);
        }

        return returnList;
    }

    /**
     * Reads every row starting from the first, whatever the cursor's position, and leaves closing
     * the cursor to the caller.
     */
    public List<Bean> getList( @NonNull Cursor cursor ) {
        Bean tmpBean = newEmptyBean();
        List<Bean> beanList = new ArrayList<>(cursor.getCount());

        if (cursor.moveToFirst()) {
            // Column indexes are resolved once and reused for all rows, using the first bean's
            // names. Each bean from newEmptyBean must have the same column names, or the index
            // lookup for a later row fails.
            final Map<String, Integer> numberMap = new HashMap<>(tmpBean.columnMap.size());
            final Set<String> nameColumnSet = tmpBean.columnMap.keySet();
            for (final String nameColumn : nameColumnSet) {
                numberMap.put(nameColumn, cursor.getColumnIndexOrThrow(nameColumn));
            }

            do {
                final Set<Map.Entry<String, NixColumnType>> columnTypeEntrySet = tmpBean.columnMap.entrySet();
                for (final Map.Entry<String, NixColumnType> c : columnTypeEntrySet) {
                    final int columnId = numberMap.get(c.getKey());
                    final NixColumnType col = c.getValue();

                    col.set(col.getValue(cursor, columnId));
                }

                // The filled bean is stored and a new empty one takes its place, so list entries
                // never share column objects.
                beanList.add(tmpBean);
                tmpBean = newEmptyBean();
            } while (cursor.moveToNext());
        }

        return beanList;
    }

//********************************************************************************************** Abstract

    @NonNull
    public abstract Bean newEmptyBean();

    public String as( String anyName ) {
        return getTableOrView().as(anyName);
    }

    public String as( NixColumnType column ) {
        return getTableOrView().as(column);
    }

}
