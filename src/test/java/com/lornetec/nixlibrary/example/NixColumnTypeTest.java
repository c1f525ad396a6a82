/*
 * Robolectric tests of single-column reads, aggregates, string modifiers and what a bean writes,
 * run against the example NoteProvider and its Note table and views. Each test starts the provider
 * in start(), so tables, views and URIs exist before any call. The tests assume an empty Note
 * table at their start, which the empty checks in the aggregates test confirm. note() from
 * NixProviderTest builds the rows.
 */
package com.lornetec.nixlibrary.example;

import android.content.ContentValues;
import android.database.Cursor;

import com.lornetec.nixlibrary.NixTableBean;
import com.lornetec.nixlibrary.database.Sort;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.lornetec.nixlibrary.example.NixProviderTest.note;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NixColumnTypeTest {

    @Before
    public void start() {
        // Runs attachInfo and onCreate, so the authority is set and every table and view is
        // created.
        Robolectric.setupContentProvider(NoteProvider.class, NoteProvider.AUTHORITY);
    }

    @Test
    public void readsOneColumnFromTableViewAndCursor() throws JSONException {
        // Two notes have the body "1"; note c has an empty body, so the view leaves it out.
        NixTableBean.insert(note("b", "1"), note("a", "1"), note("c", ""));
        Note note = new Note();
        Sort desc = new Sort(note.title, false);
        assertArrayEquals(new String[]{"c", "b", "a"}, note.title.getArray(desc));
        // With no Sort, rows come back in the order SQLite returns them, which here is insertion
        // order: b, then a.
        assertArrayEquals(new String[]{"b", "a"}, note.title.getArray("body = ?", "1"));
        assertEquals(Arrays.asList("a", "b"), note.title.getList(new Sort(note.title, true), "body = ?", "1"));
        // An explicit projection naming only title, with an empty-string argument that matches
        // note c.
        assertEquals(Arrays.asList("c"), note.title.getList(new String[]{"title"}, "body = ?", ""));
        assertEquals("[\"c\",\"b\",\"a\"]", note.title.getJArray(desc).toString());
        assertEquals("c", note.title.getValue(desc));
        // When no row matches, getValue gives null, getNotNullValue gives the text default "", and
        // getNotNullCustomValue gives the fallback passed first.
        assertNull(note.title.getValue("title = ?", "none"));
        assertEquals("", note.title.getNotNullValue("title = ?", "none"));
        assertEquals("none", note.title.getNotNullCustomValue("none", "title = ?", "none"));

        // through the view, which holds only the notes with a body
        NoteView view = new NoteView();
        // The table's column is read through the view, which drops c, so the descending order
        // gives b, a.
        assertArrayEquals(new String[]{"b", "a"}, note.title.getArray(view, desc));
        assertEquals(Arrays.asList("b", "a"), note.title.getList(view));
        assertEquals("a", view.title.getValue(new Sort(view.title, true)));

        // a projection with a computed column reaches the result alongside a Sort
        String[] upper = {"upper(title) as title"};
        // The projection computes title under its own name, so the upper-cased value is what gets
        // read back.
        assertArrayEquals(new String[]{"C", "B", "A"}, note.title.getArray(upper, desc, null));
        assertEquals("C", note.title.getValue(upper, desc, null));
        assertArrayEquals(new String[]{"B", "A"}, note.title.getArray(view, upper, desc, null));
        assertEquals("B", note.title.getValue(view, upper, desc, null));

        Cursor cursor = note.title.getCursor(null, desc, "body = ?", "1");
        // The first read gives b; after moveToNext, the call with true reads a and closes the
        // cursor.
        assertEquals("b", note.title.getValue(cursor));
        cursor.moveToNext();
        assertEquals("a", note.title.getValue(cursor, true));
        assertTrue(cursor.isClosed());
        // The view's cursor is opened without the closing flag, so the test closes it itself.
        cursor = view.getTableOrView().getCursor(new Sort(view.title, true), null);
        assertEquals("a", note.title.getValue(view, cursor));
        cursor.close();
    }

    @Test
    public void aggregatesOverTableAndView() {
        // On an empty table, the maximum id reads as 0 rather than null, and the group concat
        // reads as "".
        assertTrue(Note.TABLE.isEmpty(null));
        assertEquals(0L, new Note().id.getMaxLong().longValue());
        assertEquals("", new Note().title.getGroupConcat());
        NixTableBean.insert(note("a", "1"), note("b", ""), note("c", "1"));
        Note note = new Note();
        // The checks below rely on the three inserts getting the consecutive ids first, first+1
        // and first+2.
        long first = note.id.getMinLong();
        assertEquals(3L, Note.TABLE.getCount().longValue());
        assertEquals(2L, Note.TABLE.getCount("body = ?", "1").longValue());
        // Only a and c have a body, so the view counts 2.
        assertEquals(2L, NoteView.VIEW.getCount().longValue());
        assertTrue(Note.TABLE.has("title = ?", "b"));
        assertFalse(NoteView.VIEW.has("title = ?", "b"));
        assertFalse(Note.TABLE.isEmpty(null));
        assertEquals(first + 2, note.id.getMaxLong().longValue());
        assertEquals(first, note.id.getMinDouble(), 0);
        assertEquals(first + 2, note.id.getMaxDouble("body = ?", "1"), 0);
        // The sum over all three rows is first + (first+1) + (first+2) = 3*first+3; over a and c
        // it is first + (first+2) = 2*first+2.
        assertEquals(3 * first + 3, note.id.getSumLong(null).longValue());
        assertEquals(2 * first + 2, note.id.getSumDouble("body = ?", "1"), 0);
        assertEquals("a,c", note.title.getGroupConcat("body = ?", "1"));
    }

    @Test
    public void strModifiersAndEmptiness() {
        Note note = new Note();
        // set returns the column, so the modifiers chain: " AbC " becomes " abc " and then "abc".
        assertEquals("abc", note.title.set(" AbC ").toLowerCase().trim().get());
        assertEquals("ABC", note.title.toUpperCase().get());
        note.title.set("   ");
        // A whitespace-only value counts as empty, not as having a value.
        assertTrue(note.title.isEmptyValue());
        assertFalse(note.title.hasValue());
        // The test expects a whitespace-only value to pass through toUpperCase and trim unchanged.
        assertEquals("   ", note.title.toUpperCase().trim().get());
        note.title.setNotEmpty("x");
        assertEquals("x", note.title.get());
        Note empty = new Note();
        // An empty argument leaves the value null, yet the column is still written as title with a
        // null value.
        empty.title.setNotEmpty("");
        assertNull(empty.title.get());
        assertTrue(empty.convertToContentValues().containsKey("title"));
    }

    @Test
    public void setDecidesWhatAWriteHolds() {
        Note note = new Note();
        // A fresh bean has no column set, so it writes nothing.
        assertEquals(0, note.convertToContentValues().size());
        note.title.set("t");
        // An explicit null still counts as set, so body is written with a null value.
        note.body.set((String) null);
        ContentValues cv = note.convertToContentValues();
        assertEquals("t", cv.getAsString("title"));
        assertTrue(cv.containsKey("body"));
        assertNull(cv.get("body"));
        // Passing false unmarks body, so it is left out of the write.
        note.body.setNullableValue(false);
        assertFalse(note.convertToContentValues().containsKey("body"));
        // Marking _id puts the key into the write even though no id was set.
        note.id.setNullableValue();
        assertTrue(note.convertToContentValues().containsKey("_id"));

        // the row id is the one SQLite gives
        Note inserted = note("r", null);
        // Body is left unset here, and the id read back by title equals the last segment of the
        // returned row URI.
        long id = Long.parseLong(inserted.insert().getLastPathSegment());
        assertEquals(Long.valueOf(id), new Note().get("title = ?", "r").id.get());
    }

    @Test
    public void notNullColumnsHaveDefaults() {
        String creation = Note.TABLE.getQueryForCreation();
        // The exact spacing, doubled spaces included, is what the creation text holds; title is
        // not NOT NULL.
        assertTrue(creation, creation.contains("body TEXT  NOT NULL  DEFAULT ''"));
        assertTrue(creation, creation.contains("_id INTEGER PRIMARY KEY "));
        assertFalse(creation, creation.contains("title TEXT  NOT NULL"));
    }
}
