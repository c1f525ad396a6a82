/*
 * A single-method contract for turning a cursor's current row into a bean object; the result may
 * be null.
 */
package com.lornetec.nixlibrary.database;

import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Makes a new bean filled from the cursor's current row.
 */
public interface ConvertCursorToBean {
    @Nullable
    Object convertCursorToBean(@NonNull Cursor cursor);
}
