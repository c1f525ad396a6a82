/*
 * Defines a view bean over Note whose VIEW adds a where clause; its title and body fields read the
 * view's matching columns, and getTableOrView ties every instance to VIEW.
 */
package com.lornetec.nixlibrary.example;

import android.support.annotation.NonNull;

import com.lornetec.nixlibrary.NixStr;
import com.lornetec.nixlibrary.NixView;
import com.lornetec.nixlibrary.NixViewBean;
import com.lornetec.nixlibrary.NixWhere;

/**
 * The example app's view: every column of Note, narrowed to the notes with a body.
 */
public class NoteView extends NixViewBean<NoteView> {
    public static final NixView<NoteView> VIEW = new NixView<NoteView>(new NoteView()) {
        @Override
        protected String getWhere() {
            // Qualifies body with Note's table name; in NixViewTest this filters out a note whose
            // body was never set.
            return NixWhere.notEqualsEmpty(Note.TABLE.dot("body"));
        }
    };

    public final NixStr title = new NixStr(this, "title");
    public final NixStr body = new NixStr(this, "body");

    public NoteView() {
        super(new Note());
    }

    @NonNull
    @Override
    public NixView getTableOrView() {
        return VIEW;
    }

    @NonNull
    @Override
    public NoteView newEmptyBean() {
        return new NoteView();
    }
}
