/*
 * Defines the Note table bean: TABLE is built from a Note instance, and each instance's title and
 * body fields are bound to that instance.
 */
package com.lornetec.nixlibrary.example;

import android.support.annotation.NonNull;

import com.lornetec.nixlibrary.NixStr;
import com.lornetec.nixlibrary.NixStrEmpty;
import com.lornetec.nixlibrary.NixTable;
import com.lornetec.nixlibrary.NixTableBean;

/**
 * The example app's table: a note with an indexed title and a body that is '' unless set.
 */
public class Note extends NixTableBean<Note> {
    public static final NixTable<Note> TABLE = new NixTable<>(new Note());

    public final NixStr title = new NixStr(this, "title", false, true);
    public final NixStrEmpty body = new NixStrEmpty(this, "body");

    @NonNull
    @Override
    public NixTable getTableOrView() {
        // Returns the shared static TABLE, so every Note instance reads and writes the same table.
        return TABLE;
    }

    @NonNull
    @Override
    public Note newEmptyBean() {
        return new Note();
    }
}
