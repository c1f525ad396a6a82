/*
 * A ContentProvider backed by a single SQLite file. onCreate lets the subclass load its tables and
 * views, which register in the shared URI_MATCHER, then opens the database and creates or drops
 * each table and view. query, update and delete turn a URI into a table or view name; for a row
 * URI they also add an _id clause whose argument is the URI's last segment. Every write then
 * notifies the table and each view built on it. The authority and context are static, so they are
 * set per process by attachInfo and onCreate, and both must be set before tables register or
 * getContentResolver is called.
 */
package com.lornetec.nixlibrary;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.text.MessageFormat;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The ContentProvider that serves every {@link NixTable} and {@link NixView} of the app. The app
 * subclasses it, names its tables and views in {@link #initTablesAndViews} and declares the
 * subclass in its manifest.
 */
public abstract class NixProvider extends ContentProvider {
    private static final String DATABASE_NAME = "nixlibrary.db";
    /**
     * The clause has one placeholder; whereArgs fills it with the row URI's last segment.
     */
    private static final String WHERE_ID = NixWhere.equal(BaseColumns._ID);

    /**
     * Shared with the table and view classes, which register their URIs in it as they load;
     * onCreate and the URI helpers read it back.
     */
    static final NixUriMatcher URI_MATCHER = new NixUriMatcher();

    private static String authorities;
    /**
     * Stays null until onCreate runs, so getContentResolver throws NullPointerException if it is
     * called earlier.
     */
    private static Context context;

    private SQLiteDatabase database;

    /**
     * Names each table and view of the app through {@link NixTableOrViewInitializer#init}, which
     * loads its class and so registers it.
     */
    protected abstract void initTablesAndViews(@NonNull NixTableOrViewInitializer initializer);

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        // The authority is needed before the first table registers its URI.
        authorities = info.authority;
        // super.attachInfo calls onCreate, so the authority has to be stored above this call.
        super.attachInfo(context, info);
    }

    @Override
    public boolean onCreate() {
        context = getContext();
        // The tables and views have to register before the matcher is walked below; with the order
        // swapped, nothing would be created.
        initTablesAndViews(new NixTableOrViewInitializer());
        database = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        // A view can sit in more than one table's set, for example a join of Note to itself; the
        // set drops duplicates and keeps the order in which views were found.
        Set<NixTableOrView> views = new LinkedHashSet<>();
        for (Set<NixTableOrView> tableAndViews : URI_MATCHER.values()) {
            for (NixTableOrView tableOrView : tableAndViews) {
                if (tableOrView instanceof NixView) {
                    views.add(tableOrView);
                } else if (tableOrView.isDeprecated()) {
                    // A deprecated table is dropped at every start instead of being created.
                    database.execSQL(MessageFormat.format(NixTable.DROP_TABLE, tableOrView));
                } else {
                    NixTable<?> table = (NixTable<?>) tableOrView;
                    // The creation text uses IF NOT EXISTS, so running it at every start keeps
                    // existing rows.
                    database.execSQL(table.getQueryForCreation());
                    for (String column : table.getQueryForCreationIndex()) {
                        // Builds one index for each listed column; for the column title of Note,
                        // the index is named Notetitle.
                        database.execSQL(NixTable.createIndex(table, column));
                    }
                }
            }
        }
        // Views come after the tables they are built on.
        for (NixTableOrView view : views) {
            database.execSQL(view.isDeprecated()
                    ? MessageFormat.format(NixTable.DROP_VIEW, view) : view.getQueryForCreation());
        }
        return true;
    }

    public static String getAuthorities() {
        return authorities;
    }

    public static ContentResolver getContentResolver() {
        return context.getContentResolver();
    }

    /**
     * The table or view that the URI names; a URI that {@link #URI_MATCHER} doesn't know is
     * refused.
     */
    private static String getName(@NonNull Uri uri) {
        // A URI matching neither Name nor Name/# is refused, for example .../Note/x/y, even though
        // Note itself is known.
        if (URI_MATCHER.match(uri) == NixUriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return uri.getPathSegments().get(0);
    }

    /**
     * The even code of a table or view is its one-row URI (content://authority/Name/#).
     */
    private static boolean isRow(@NonNull Uri uri) {
        // Every caller runs getName first, so NO_MATCH never reaches this parity check.
        return URI_MATCHER.match(uri) % 2 == 0;
    }

    @Nullable
    private static String where(@NonNull Uri uri, @Nullable String selection) {
        // For .../Note/7 with selection "title = ?", the result is "(title = ?) AND (_id = ?)";
        // with no selection, only the _id clause is used.
        return isRow(uri) ? DatabaseUtils.concatenateWhere(selection, WHERE_ID) : selection;
    }

    @Nullable
    private static String[] whereArgs(@NonNull Uri uri, @Nullable String[] selectionArgs) {
        // The id is appended after the caller's arguments, so it lines up with the _id
        // placeholder, which comes last in the clause.
        return isRow(uri)
                ? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()})
                : selectionArgs;
    }

    /**
     * Tells the table and each view built on it of a write.
     */
    private void notifyChange(@NonNull String nameTable) {
        for (NixTableOrView tableOrView : URI_MATCHER.getTableUriSet(nameTable)) {
            getContext().getContentResolver().notifyChange(tableOrView.getUri(), null);
        }
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // Neither GROUP BY nor HAVING can be passed through the provider.
        return database.query(getName(uri), projection, where(uri, selection),
                whereArgs(uri, selectionArgs), null, null, sortOrder);
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        String name = getName(uri);
        // With no values set, the row gets every column's default.
        long id = database.insertOrThrow(name, BaseColumns._ID, values);
        notifyChange(name);
        // For the table URI, this gives the row URI of the new row, e.g. .../Note/5.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        String name = getName(uri);
        int count = database.update(name, values, where(uri, selection), whereArgs(uri, selectionArgs));
        // Observers are notified even when no row matched.
        notifyChange(name);
        return count;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        String name = getName(uri);
        int count = database.delete(name, where(uri, selection), whereArgs(uri, selectionArgs));
        notifyChange(name);
        return count;
    }
}
