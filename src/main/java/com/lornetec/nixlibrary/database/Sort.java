/*
 * Builds ORDER BY text once from a column and a direction. The column's toString() supplies the
 * name, so title with ascending false gives "title DESC".
 */
package com.lornetec.nixlibrary.database;

import android.support.annotation.NonNull;

import com.lornetec.nixlibrary.NixColumnType;

/**
 * The order of a query: a column and its direction, handed to the provider as ORDER BY text.
 */
public class Sort {
    private static final String ASC = " ASC";
    private static final String DESC = " DESC";

    @NonNull
    private final String orderBy;

    public Sort(@NonNull NixColumnType column, boolean ascending) {
        orderBy = column + (ascending ? ASC : DESC);
    }

    @NonNull
    public String getOrderBy() {
        return orderBy;
    }
}
