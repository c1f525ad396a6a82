/*
 * Checks, under Robolectric, that the example views read through their beans: one view narrowed by
 * its where clause, and one left-joined view whose reply column comes from an aliased second copy
 * of Note.
 */
package com.lornetec.nixlibrary.example;

import com.lornetec.nixlibrary.NixTableBean;
import com.lornetec.nixlibrary.database.Sort;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.lornetec.nixlibrary.example.NixProviderTest.note;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class NixViewTest {

    @Before
    public void start() {
        // Registers NoteProvider under its authority before each test, so the static inserts and
        // bean reads reach it.
        Robolectric.setupContentProvider(NoteProvider.class, NoteProvider.AUTHORITY);
    }

    @Test
    public void viewNarrowedByItsWhereIsReadThroughItsBean() {
        // Note b's body is left unset, so the view's non-empty filter keeps only a and c, and the
        // sort returns them ascending by title.
        NixTableBean.insert(note("a", "x"), note("b", null), note("c", "y"));
        List<NoteView> list = new NoteView().getList(new Sort(new NoteView().title, true));
        assertEquals(2, list.size());
        assertEquals("a", list.get(0).title.get());
        assertEquals("y", list.get(1).body.get());
        assertEquals("c", new NoteView().get("body = ?", "y").title.get());
        assertNull(new NoteView().get("title = ?", "b"));
    }

    @Test
    public void joinedViewReadsAliasedColumns() {
        NixTableBean.insert(note("question", "answer"), note("answer", "42"));
        NoteWithReply row = new NoteWithReply().get("title = ?", "question");
        assertEquals("42", row.replyBody.get());
        // Note answer has body 42 and no note is titled 42, so the left join still yields its row,
        // with a null reply.
        assertNull(new NoteWithReply().get("title = ?", "answer").replyBody.get());
        assertEquals("42", new NoteWithReply().replyBody.getValue("title = ?", "question"));
    }
}
