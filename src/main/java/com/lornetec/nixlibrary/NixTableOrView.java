/*
 * A named table or view whose reads go through the provider's content resolver at the URI each
 * subclass supplies. Cursor queries pass the projection, where clause, arguments and an optional
 * sort straight to the resolver, and addLastSegment builds per-row URIs. Aggregate reads such as
 * counts run a query and take one column from its first row through an AggregateFunction subclass.
 * A missing result becomes zero or an empty string. A deprecation flag is stored for callers to
 * check.
 */
package com.lornetec.nixlibrary;

import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lornetec.nixlibrary.database.Sort;
import com.lornetec.nixlibrary.utils.NixProjectionBuilder;
import com.lornetec.nixlibrary.utils.NixWrapperUri;

public abstract class NixTableOrView extends NixNameTable implements NixWrapperUri {
    private final boolean deprecated;

    public NixTableOrView( @NonNull String nameEntity, boolean deprecated ) {
        super(nameEntity);
        this.deprecated = deprecated;
    }

    public abstract String getQueryForCreation();

    public String dot( String column ) {
        // Qualifies a column with this name, e.g. Book and title give Book.title.
        return this + "." + column;
    }

    public String as( String anyName ) {
        return this + "as" + anyName;
    }

    public String as( NixColumnType column ) {
        return this + "as" + column;
    }

    @Override
    public boolean equals( Object obj ) {
        // Equality is by string form, so any object whose toString matches this name is equal.
        return obj.toString().equals(toString());
    }

    public boolean isDeprecated() {
        return deprecated;
    }

    public boolean isNotDeprecated() {
        return !deprecated;
    }

//********************************************************************************************** Get cursor

    @NonNull
    public Cursor getCursor() {
        return getCursor(null);
    }

    @NonNull
    public Cursor getCursor( @Nullable String where, @Nullable String... selectionArgs ) {
        return getCursor(null, null, where, selectionArgs);
    }

    @NonNull
    public Cursor getCursor( @Nullable Sort sort, @Nullable String where, @Nullable String... selectionArgs ) {
        return getCursor(null, sort, where, selectionArgs);
    }

    @NonNull
    public Cursor getCursor( @Nullable String[] projection, @Nullable Sort sort, @Nullable String where, @Nullable String... selectionArgs ) {
        // A null sort leaves the order to the provider.
        return
                NixProvider.getContentResolver().query(getUri(), projection, where, selectionArgs, sort != null ? sort.getOrderBy() : null);
    }

    @NonNull
    public Uri addLastSegment( long idRow ) {
        // Appends the id as a new path segment, e.g. id 5 adds /5 to this URI.
        return Uri.withAppendedPath(getUri(), String.valueOf(idRow));
    }

//********************************************************************************************** Aggregate Functions

    abstract static class AggregateFunction<Value> {
        @Nullable
        Value valueResult;

        abstract Value getValue( Cursor cursor, int columnId );

        AggregateFunction queryValueAggregateFunction( @NonNull Uri uri, @NonNull String nameColumn, @NonNull String[] projection, @Nullable String where, @Nullable String... selectionArgs ) {
            try {
                Cursor cursor = NixProvider.getContentResolver().query(uri, projection, where, selectionArgs, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // The column is looked up by name in the query result, so nameColumn must
                        // match a column the projection produces.
                        valueResult = getValue(cursor, cursor.getColumnIndex(nameColumn));
                    }
                    // The cursor is closed whether or not a row was found.
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }
            } catch (NullPointerException e) {
                // A NullPointerException from the query or the read is rethrown, wrapped with a
                // message about group by clauses.
                throw new RuntimeException("Your query must not contain group by.", e);
            }
            // Returns itself so the caller can read valueResult straight after construction.
            return this;
        }
    }

    @Nullable
    Long getLongAggregateFunction( @NonNull String nameColumn, @NonNull String[] projection, @Nullable String where, @Nullable String... selectionArgs ) {
        AggregateFunction<Long> function = new AggregateFunction<Long>() {
            @Override
            Long getValue( Cursor cursor, int columnId ) {
                return cursor.getLong(columnId);
            }
        }.queryValueAggregateFunction(getUri(), nameColumn, projection, where, selectionArgs);
        // no row means zero
        return function.valueResult == null ? 0L : function.valueResult;
    }

    @Nullable
    Double getDoubleAggregateFunction( @NonNull String nameColumn, @NonNull String[] projection, @Nullable String where, @Nullable String... selectionArgs ) {
        AggregateFunction<Double> function = new AggregateFunction<Double>() {
            @Override
            Double getValue( Cursor cursor, int columnId ) {
                return cursor.getDouble(columnId);
            }
        }.queryValueAggregateFunction(getUri(), nameColumn, projection, where, selectionArgs);
        // A missing result becomes 0.0.
        return function.valueResult == null ? 0.0 : function.valueResult;
    }

    @Nullable
    String getStringAggregateFunction( @NonNull String nameColumn, @NonNull String[] projection, @Nullable String where, @Nullable String... selectionArgs ) {
        AggregateFunction<String> function = new AggregateFunction<String>() {
            @Override
            String getValue( Cursor cursor, int columnId ) {
                return cursor.getString(columnId);
            }
        }.queryValueAggregateFunction(getUri(), nameColumn, projection, where, selectionArgs);
        // A missing result becomes the empty string.
        return function.valueResult == null ? "" : function.valueResult;
    }

    @Nullable
    public Long getCount() {
        // Reads column COUNT_ROW from a query projected on NixWhere.COUNT, with no filter. An
        // empty result counts as 0.
        return getLongAggregateFunction(NixWhere.NixCols.COUNT_ROW, new String[]{NixWhere.COUNT}, null);
    }

    @Nullable
    public Long getCount( @Nullable String where, @Nullable String... selectionArgs ) {
        return getLongAggregateFunction(NixWhere.NixCols.COUNT_ROW, new String[]{NixWhere.COUNT}, where, selectionArgs);
    }

    public boolean isEmpty( @Nullable String selection, @Nullable String... selectionArgs ) {
        Long count = getCount(selection, selectionArgs);
        // A missing count is already mapped to 0, so a selection matching nothing makes isEmpty
        // true and has false.
        return count == null || count == 0;
    }

    public boolean has( @Nullable String selection, @Nullable String... selectionArgs ) {
        Long count = getCount(selection, selectionArgs);
        return count != null && count > 0;
    }

    public String getProjection() {
        return new NixProjectionBuilder().appendAll(this).toString();
    }

}
