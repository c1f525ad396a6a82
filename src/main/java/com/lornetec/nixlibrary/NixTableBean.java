/*
 * A table row bean that turns its columns into ContentValues and writes them through the content
 * resolver, either singly or in bulk. Inserts go to the bean's table URI, or to the first bean's
 * URI for an array. Static updates convert every bean first, then issue one update per bean
 * against the first bean's table. Their where clause is either one shared clause with arguments
 * read from each row, or per-bean clauses and argument arrays.
 */
package com.lornetec.nixlibrary;

import android.content.ContentValues;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lornetec.nixlibrary.utils.NixException;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class NixTableBean<Bean extends NixTableBean> extends NixTableOrViewBean<Bean> {
    public static final int         NAME_ORIGINAL_ID = 0;
    public final        NixId id               = new NixId(this);

    @NonNull
    public Uri insert() {
        // Returns the URI the resolver reports for the new row.
        return NixProvider.getContentResolver().insert(getTableOrView().getUri(), convertToContentValues());
    }

    public static void update( Collection<? extends NixTableBean> beanCollection ) {
        update(beanCollection, null, (String)null);
    }

    public static void update( @NonNull Collection<? extends NixTableBean> beanCollection, @Nullable String where ) {
        update(beanCollection, where, (String)null);
    }

    public static void update( @NonNull Collection<? extends NixTableBean> beanCollection, @Nullable String where, String... argIncludeList ) {
        if (beanCollection.size() > 0) {
            // A lone null, as passed by the shorter overloads, means no argument names.
            if (argIncludeList == null || (argIncludeList.length == 1 && argIncludeList[0] == null)) {
                argIncludeList = new String[0];
            }
            final ContentValues[] cv = new ContentValues[beanCollection.size()];
            final NixTable t = fillContentValues(beanCollection, cv);
            for (ContentValues c : cv) {
                // Each name in argIncludeList is a column key, and its value is read from this
                // bean's own ContentValues. So with where id = ? and names {id}, every bean
                // updates the row matching its own id. A name absent from the values gives a null
                // argument.
                final String[] argIncludeRow = new String[argIncludeList.length];
                for (int i = 0; i < argIncludeList.length; i++) {
                    argIncludeRow[i] = c.getAsString(argIncludeList[i]);
                }
                t.updateRow(c, where, argIncludeRow);
            }
        }
    }

    public static void update( @NonNull Collection<? extends NixTableBean> beanCollection, @Nullable String where, String[]... argIncludeList ) {
        if (beanCollection.size() > 0) {
            // A missing or miscounted set of per-bean arrays is replaced by empty arrays, so each
            // update then runs with no arguments.
            if (argIncludeList == null || argIncludeList.length != beanCollection.size()) {
                argIncludeList = new String[beanCollection.size()][0];
            }
            final ContentValues[] cv = new ContentValues[beanCollection.size()];
            final NixTable t = fillContentValues(beanCollection, cv);

            for (int i = 0; i < cv.length; i++) {
                t.updateRow(cv[i], where, argIncludeList[i]);
            }
        }
    }

    public static void update( @NonNull Collection<? extends NixTableBean> beanCollection, @NonNull String[] whereArray, String[]... argIncludeList ) {
        if (beanCollection.size() > 0) {
            // Fewer where clauses than beans would fail part way, after some rows are written.
            if (whereArray.length < beanCollection.size()) {
                throw new NixException(whereArray.length + " where clauses for " + beanCollection.size() + " beans");
            }
            // The arguments are kept only when both the argument arrays and the where array match
            // the bean count exactly.
            if (argIncludeList == null || argIncludeList.length != beanCollection.size() || whereArray.length != beanCollection.size()) {
                argIncludeList = new String[beanCollection.size()][0];
            }
            final ContentValues[] cv = new ContentValues[beanCollection.size()];
            final NixTable t = fillContentValues(beanCollection, cv);
            for (int i = 0; i < cv.length; i++) {
                t.updateRow(cv[i], whereArray[i], argIncludeList[i]);
            }
        }
    }

    public void update() {
        // The cast picks the String-and-varargs overload, giving a null where and no arguments.
        update((String) null);
    }

    public void update( String where, String... argInclude ) {
        getTableOrView().updateRow(fillContentValues(), where, argInclude);
    }

    @NonNull
    private static NixTable fillContentValues( Collection<? extends NixTableBean> beanCollection, ContentValues[] cv ) {
        int i = 0;
        Iterator<? extends NixTableBean> it = beanCollection.iterator();
        while (it.hasNext()) {
            cv[i] = it.next().fillContentValues();
            i++;
        }
        it = beanCollection.iterator();
        return it.hasNext() ? it.next().getTableOrView() : null;
    }

    /**
     * Produces the same values as convertToContentValues, walking the same column map.
     */
    public ContentValues fillContentValues() {
        final ContentValues cv = new ContentValues();
        for (Map.Entry<String, NixColumnType> c : getColumnMap().entrySet()) {
            c.getValue().fillContentValues(cv);
        }
        return cv;
    }

//********************************************************************************************** Insert

    public static <Bean extends NixTableBean> int insert( @Nullable Bean... beanArray ) {
        int numberOf = 0;
        if (beanArray != null && beanArray.length > 0) {
            final ContentValues[] cvArray = new ContentValues[beanArray.length];
            for (int i = 0; i < cvArray.length; i++) {
                cvArray[i] = beanArray[i].convertToContentValues();
            }
            // All rows go in one bulkInsert to the first bean's table. The count returned is what
            // the resolver reports, and it is 0 for a null or empty array.
            numberOf = NixProvider.getContentResolver().bulkInsert(beanArray[0].getTableOrView().getUri(), cvArray);
        }
        return numberOf;
    }

    public static <Bean extends NixTableBean> int insert( @NonNull List<Bean> beanCollection ) {
        // The array is created with the first element's runtime class so the varargs overload
        // receives a typed array. Every element must be assignable to that class, or toArray
        // throws ArrayStoreException.
        return beanCollection.isEmpty()
                ? 0
                : insert(beanCollection.toArray((Bean[]) Array.newInstance(beanCollection.get(0).getClass(), beanCollection.size())));
    }

    public ContentValues convertToContentValues() {
        final ContentValues cv = new ContentValues();
        for (final NixColumnType c : columnMap.values()) {
            c.fillContentValues(cv);
        }
        return cv;
    }

//********************************************************************************************** Abstract

    @NonNull
    @Override
    public abstract NixTable getTableOrView();

}
