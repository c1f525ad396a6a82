/*
 * Robolectric tests of the example NoteProvider end to end: creation of tables, an index and views
 * at start, inserts, reads, updates and deletes through beans, the table and single columns,
 * refusal of unknown URIs, and change notification. note() builds the beans used across this
 * package. count() looks in sqlite_master of the same file the provider opens, so it sees what
 * onCreate built. start() runs the provider before each test.
 */
package com.lornetec.nixlibrary.example;

import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.lornetec.nixlibrary.NixProvider;
import com.lornetec.nixlibrary.NixTable;
import com.lornetec.nixlibrary.NixTableBean;
import com.lornetec.nixlibrary.database.Sort;
import com.lornetec.nixlibrary.utils.NixException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class NixProviderTest {

    @Before
    public void start() {
        Robolectric.setupContentProvider(NoteProvider.class, NoteProvider.AUTHORITY);
    }

    /**
     * Body is set only when given, so a null body leaves the column out and the row takes its
     * default, "".
     */
    static Note note(String title, String body) {
        Note note = new Note();
        note.title.set(title);
        if (body != null) {
            note.body.set(body);
        }
        return note;
    }

    /**
     * Opens the provider's file by its name with mode 0, the private mode, and closes the handle
     * in finally even if the query throws.
     */
    private static long count(String type, String name) {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("nixlibrary.db", 0, null);
        try {
            // Returns 1 when an object of that type and name exists, and 0 when none does.
            return DatabaseUtils.longForQuery(db, "SELECT count(*) FROM sqlite_master WHERE type = ? AND name = ?",
                    new String[]{type, name});
        } finally {
            db.close();
        }
    }

    @Test
    public void startCreatesTablesIndexesAndViewsWithTheirUris() {
        assertEquals(1, count("table", "Note"));
        // The index name joins the table name and the column name.
        assertEquals(1, count("index", "Notetitle"));
        assertEquals(1, count("view", "NoteView"));
        assertEquals(1, count("view", "NoteWithReply"));
        assertEquals("content://" + NoteProvider.AUTHORITY + "/Note", Note.TABLE.getUri().toString());
        // addLastSegment turns the table URI into the row URI for id 7.
        assertEquals("content://" + NoteProvider.AUTHORITY + "/Note/7", Note.TABLE.addLastSegment(7).toString());
        assertEquals("content://" + NoteProvider.AUTHORITY + "/NoteView", NoteView.VIEW.getUri().toString());
    }

    @Test
    public void deprecatedTableIsDroppedAtStart() {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("nixlibrary.db", 0, null);
        // OldNote is created by hand; starting the provider again drops it as deprecated and keeps
        // Note.
        db.execSQL("CREATE TABLE OldNote (_id INTEGER PRIMARY KEY, title TEXT)");
        db.close();
        assertEquals(1, count("table", "OldNote"));
        Robolectric.setupContentProvider(NoteProvider.class, NoteProvider.AUTHORITY);
        assertEquals(0, count("table", "OldNote"));
        assertEquals(1, count("table", "Note"));
    }

    @Test
    public void insertReturnsRowUriOrCount() {
        Note note = note("a", null);
        Uri uri = note.insert();
        Note read = new Note().get("title = ?", "a");
        // insert returns the row URI carrying the id SQLite gave the new row.
        assertEquals(Note.TABLE.addLastSegment(read.id.get()), uri);
        // an unset NixStrEmpty takes its default ''
        assertEquals("", read.body.get());

        // The varargs, list and NixTable forms each return how many rows they inserted; an empty
        // list returns 0.
        assertEquals(2, NixTableBean.insert(note("b", "x"), note("c", "y")));
        assertEquals(2, NixTableBean.insert(Arrays.asList(note("d", "x"), note("e", "y"))));
        assertEquals(1, NixTable.insert(Arrays.asList(note("f", "z"))));
        assertEquals(0, NixTableBean.insert(new ArrayList<Note>()));
        // 1 + 2 + 2 + 1 = 6 rows.
        assertEquals(Long.valueOf(6), Note.TABLE.getCount());
    }

    @Test
    public void readsBeansByWhereSortProjectionAndCursor() {
        NixTableBean.insert(note("a", "2"), note("b", "1"), note("c", "1"));
        // With no Sort, b is the first row whose body is "1" in insertion order; the descending
        // sort below picks c instead.
        assertEquals("b", new Note().get("body = ?", "1").title.get());
        assertEquals("c", new Note().get(new Sort(new Note().title, false), "body = ?", "1").title.get());
        assertEquals("a", new Note().get(new String[]{"_id", "title", "body"}, "body = ?", "2").title.get());
        // When no row matches, the read returns null rather than an empty bean.
        assertNull(new Note().get("title = ?", "none"));

        List<Note> list = new Note().getList(new Sort(new Note().title, false), "body = ?", "1");
        assertEquals(2, list.size());
        assertEquals("c", list.get(0).title.get());
        assertEquals("b", list.get(1).title.get());
        assertEquals(3, new Note().getList().size());

        Cursor cursor = Note.TABLE.getCursor(new Sort(new Note().title, true), null);
        // getList(cursor) turns every row of the cursor into a bean.
        assertEquals(3, new Note().getList(cursor).size());
        cursor.moveToPosition(1);
        // Both calls read the current row, position 1, which is b, and leave the cursor open; only
        // the call with true closes it.
        assertEquals("b", new Note().convertCursorToBean(cursor).title.get());
        assertEquals("b", new Note().get(cursor).title.get());
        assertFalse(cursor.isClosed());
        new Note().get(cursor, true);
        assertTrue(cursor.isClosed());
    }

    private static String bodyOf(String title) {
        return new Note().body.getValue("title = ?", title);
    }

    private static ContentValues body(String body) {
        ContentValues cv = new ContentValues();
        cv.put("body", body);
        return cv;
    }

    @Test
    public void updatesBeansTableAndColumn() {
        NixTableBean.insert(note("a", "0"), note("b", "0"), note("c", "0"));
        // Sorted by title, so the list holds a, b and c at indexes 0, 1 and 2.
        List<Note> list = new Note().getList(new Sort(new Note().title, true), null);

        Note a = list.get(0);
        a.body.set("bean");
        a.update("_id = ?", String.valueOf(a.id.get()));
        assertEquals("bean", bodyOf("a"));

        for (Note note : list) {
            note.body.set("each " + note.title.get());
        }
        // selection args taken from each bean's own values
        NixTableBean.update(list, "_id = ?", "_id");
        assertEquals("each b", bodyOf("b"));

        list.get(0).body.set("arrays");
        // One argument array per bean: a matches "a" and is written, while b's argument "x"
        // matches no row, so b's row is left alone.
        NixTableBean.update(list.subList(0, 2), "title = ?", new String[]{"a"}, new String[]{"x"});
        assertEquals("arrays", bodyOf("a"));
        assertEquals("each b", bodyOf("b"));

        list.get(1).body.set("wheres");
        // One where clause per bean, each with its own arguments, so b is now written with
        // "wheres".
        NixTableBean.update(list.subList(0, 2), new String[]{"title = ?", "title = ?"}, new String[]{"a"}, new String[]{"b"});
        assertEquals("wheres", bodyOf("b"));
        // fewer where clauses than beans: refused before any row is written
        list.get(0).body.set("short");
        try {
            NixTableBean.update(list.subList(0, 2), new String[]{"title = 'a'"});
            fail();
        } catch (NixException expected) {
        }
        // The row for a still holds "arrays" although its bean now holds "short", so the refused
        // call wrote nothing.
        assertEquals("arrays", bodyOf("a"));

        assertEquals(1, Note.TABLE.updateRow(body("table"), "title = ?", "c"));
        assertEquals("table", bodyOf("c"));
        // Updating by id goes through the row URI for c, so only c changes and b keeps "wheres".
        assertEquals(1, Note.TABLE.updateRow(list.get(2).id.get(), body("row")));
        assertEquals("row", bodyOf("c"));
        assertEquals("wheres", bodyOf("b"));

        // Writes one column in the matching rows only.
        assertEquals(1, new Note().body.update("column", "title = ?", "a"));
        assertEquals("column", bodyOf("a"));
        assertEquals(3, Note.TABLE.updateAll(body("all")));
        // With no where clause, the column update writes all three rows.
        assertEquals(3, new Note().body.update("every"));
        assertEquals(3, Note.TABLE.getCount("body = ?", "every").intValue());
    }

    @Test
    public void deletesByWhereRowAndAll() {
        NixTableBean.insert(note("a", null), note("b", null), note("c", null));
        // The id is read before the delete so that the row URI can still be built afterwards.
        long idB = new Note().id.getValue("title = ?", "b");
        assertEquals(1, Note.TABLE.deleteRow("title = ?", "a"));
        // a row URI touches only its row
        assertEquals(1, Note.TABLE.deleteRow(idB));
        assertEquals(Arrays.asList("c"), new Note().title.getList());
        // The same row URI a second time matches nothing and returns 0.
        assertEquals(0, Note.TABLE.deleteRow(idB));
        // Only c is left, so deleteAll reports one row.
        assertEquals(1, Note.TABLE.deleteAll());
        assertTrue(Note.TABLE.isEmpty(null));
    }

    @Test
    public void unknownUriIsRefused() {
        // The name is unknown, so getName throws, and its message holds the URI.
        Uri unknown = Uri.parse("content://" + NoteProvider.AUTHORITY + "/Nothing");
        try {
            NixProvider.getContentResolver().query(unknown, null, null, null, null);
            fail();
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("Nothing"));
        }
        try {
            // Note is known, but Note/x/y has too many segments to match either pattern.
            NixProvider.getContentResolver().delete(Uri.withAppendedPath(Note.TABLE.getUri(), "x/y"), null, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    /**
     * Records the URI of every change it is told of.
     */
    private static class Heard extends ContentObserver {
        final List<Uri> uris = new ArrayList<>();

        Heard() {
            // With a null Handler, dispatchChange calls onChange directly instead of posting it.
            super(null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            uris.add(uri);
        }
    }

    @Test
    public void observersOfTableAndItsViewsHearEachWrite() {
        Heard table = new Heard();
        Heard view = new Heard();
        Heard joined = new Heard();
        // With descendants off, each observer hears only its exact URI.
        NixProvider.getContentResolver().registerContentObserver(Note.TABLE.getUri(), false, table);
        NixProvider.getContentResolver().registerContentObserver(NoteView.VIEW.getUri(), false, view);
        NixProvider.getContentResolver().registerContentObserver(NoteWithReply.VIEW.getUri(), false, joined);

        // Insert, update and delete are three writes; each one notifies the table and both views
        // built on it.
        note("a", null).insert();
        Note.TABLE.updateAll(body("x"));
        Note.TABLE.deleteAll();
        assertEquals(Arrays.asList(Note.TABLE.getUri(), Note.TABLE.getUri(), Note.TABLE.getUri()), table.uris);
        assertEquals(Arrays.asList(NoteView.VIEW.getUri(), NoteView.VIEW.getUri(), NoteView.VIEW.getUri()), view.uris);
        assertEquals(3, joined.uris.size());
    }
}
