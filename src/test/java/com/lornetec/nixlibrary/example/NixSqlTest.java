/*
 * Robolectric tests that fix the exact SQL text written by the NixWhere helpers and by the
 * projection, join, union and view builders, spacing included, so a change to any helper's spacing
 * breaks them. Two reads also run such text against the Note table, and the provider is started
 * before each test so that tables and URIs exist.
 */
package com.lornetec.nixlibrary.example;

import com.lornetec.nixlibrary.NixWhere;
import com.lornetec.nixlibrary.utils.NixException;
import com.lornetec.nixlibrary.utils.NixProjectionBuilder;
import com.lornetec.nixlibrary.utils.NixUnionBuilder;
import com.lornetec.nixlibrary.utils.NixViewCreatorBuilder;
import com.lornetec.nixlibrary.utils.NixViewFromBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class NixSqlTest {

    @Before
    public void start() {
        Robolectric.setupContentProvider(NoteProvider.class, NoteProvider.AUTHORITY);
    }

    @Test
    public void whereHelpersWriteTheirText() {
        // equalValue writes a literal, while orEqual appends a placeholder with a space on each
        // side.
        assertEquals("a = 1 OR b =  ? ", NixWhere.orEqual(NixWhere.equalValue("a", 1), "b"));
        assertEquals("(x AND y) AND c !=  ? ", NixWhere.andNotEqual(NixWhere.wrap(NixWhere.and("x", "y")), "c"));
        // A single quote is doubled inside the literal, so a'b becomes 'a''b'.
        assertEquals("t = 'a''b'", NixWhere.equalValue("t", "a'b"));
        assertEquals("done = 1", NixWhere.equalsTrue("done"));
        // The empty string is dropped from the list, so {a, "", b} gives ('a','b').
        assertEquals(" c IN ('a','b') ", NixWhere.in("c", new String[]{"a", "", "b"}));
        // Numbers are written unquoted.
        assertEquals(" c NOT IN (1,2) ", NixWhere.notIn("c", 1, 2));
        assertEquals(" c IN ('x') ", NixWhere.in("c", Collections.singletonList("x")));
        assertEquals("title LIKE ? ", NixWhere.likeCol("title"));
        // The argument gets % on both sides, so it matches anywhere in the text.
        assertEquals("%ab%", NixWhere.likeArgAny("ab"));
        // The sum gets the alias sumRow.
        assertEquals(" SUM(price)  as sumRow", NixWhere.sum("price"));
        assertEquals(" _id IN (SELECT title FROM Note) ", NixWhere.inSubquery("_id", NixWhere.subquery(new Note().title)));
        assertEquals("(SELECT title FROM Note WHERE body = '')", NixWhere.subqueryWhere(new Note().title, "body = ''"));

        // a value that is also a column's name is still compared as text
        NixProviderTest.note("body", "x").insert();
        // The value is quoted, so title is compared with the text 'body'; unquoted, it would be
        // compared with the body column, whose value is "x", and match nothing.
        assertEquals("body", new Note().title.getValue(NixWhere.equalValue("title", "body")));
        assertEquals("body", new Note().title.getValue(NixWhere.in("title", new String[]{"body"})));
    }

    @Test
    public void inWithNoValuesThrows() {
        // Each empty form, whether an array, a list or numbers, throws, and the message names the
        // column.
        for (Runnable in : Arrays.<Runnable>asList(
                () -> NixWhere.in("c", new String[0]),
                () -> NixWhere.notIn("c", Collections.<String>emptyList()),
                () -> NixWhere.in("c", new Number[0]))) {
            try {
                in.run();
                fail();
            } catch (NixException expected) {
                assertTrue(expected.getMessage(), expected.getMessage().contains("c"));
            }
        }
    }

    @Test
    public void buildersWriteProjectionJoinsUnionsAndViews() {
        String projection = new NixProjectionBuilder().appendAll(NoteWithReply.REPLY).toString();
        assertTrue(projection, projection.contains("reply.title as replyastitle"));
        // Note has three columns, so the aliased list has three entries.
        assertEquals(3, projection.split(",").length);
        assertTrue(Note.TABLE.getProjection().contains("Note.body"));
        assertEquals("Note.title", Note.TABLE.dot("title"));
        // as() joins the table name, "as" and the column name.
        assertEquals("Noteastitle", Note.TABLE.as(new Note().title));

        // innerJoin starts the ON clause, col and equal write the first condition, andStartWrap
        // opens an AND group that endWrap closes, and endJoin finishes the join.
        String from = new NixViewFromBuilder().tableOrView(Note.TABLE)
                .innerJoin(NoteWithReply.REPLY).col(NoteWithReply.REPLY, "title").equal(Note.TABLE, "body")
                .andStartWrap(Note.TABLE, "body").notEqualsEmpty().or(NoteWithReply.REPLY, "body").nullable().endWrap()
                .endJoin().toString();
        assertEquals("Note INNER JOIN Note as reply ON reply.title = Note.body AND (Note.body != '' OR reply.body IS NULL)", from);

        NixProjectionBuilder select = new NixProjectionBuilder().appendAll(Note.TABLE);
        NixViewFromBuilder fromNote = new NixViewFromBuilder().tableOrView(Note.TABLE);
        // Every part begins with " UNION ALL SELECT", the first one included, and where("a") goes
        // onto the part before the next union.
        assertEquals(" UNION ALL SELECT " + select + " FROM Note  WHERE a UNION ALL SELECT " + select + " FROM Note ",
                new NixUnionBuilder(select, fromNote).where("a").unionAll(select, fromNote).toString());
        assertEquals("CREATE VIEW IF NOT EXISTS NoteView as SELECT " + select + " FROM Note  WHERE a",
                new NixViewCreatorBuilder(NoteView.VIEW, select, fromNote).groupBy("b").where("a").toString());
        // Every view column is selected, qualified by the view's name.
        String union = NixWhere.simpleUnionAll(NoteView.VIEW);
        assertTrue(union, union.startsWith(" UNION ALL SELECT NoteView.") && union.endsWith(" FROM NoteView "));
        assertTrue(union, union.contains("NoteView.title") && union.contains("NoteView.body"));
    }

    @Test
    public void creationSqlOfTableAndJoinedView() {
        // IF NOT EXISTS is what lets onCreate run the creation text at every start.
        assertTrue(Note.TABLE.getQueryForCreation().startsWith("CREATE TABLE IF NOT EXISTS Note ("));
        // Only title is indexed.
        assertEquals(Collections.singleton("title"), Note.TABLE.getQueryForCreationIndex());
        String view = NoteWithReply.VIEW.getQueryForCreation();
        assertTrue(view, view.startsWith("CREATE VIEW IF NOT EXISTS NoteWithReply as SELECT "));
        assertTrue(view, view.contains("Note.title,") && view.contains("reply.body as replyasbody"));
        // NoteWithReply joins Note to itself under the alias reply with a LEFT JOIN.
        assertTrue(view, view.endsWith(" FROM Note LEFT JOIN Note as reply ON reply.title = Note.body "));
    }
}
