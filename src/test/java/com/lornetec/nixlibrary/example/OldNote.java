/*
 * Defines a deprecated table bean with one title column; NoteProvider still passes its TABLE to
 * the initializer so that the table can be dropped.
 */
package com.lornetec.nixlibrary.example;

import android.support.annotation.NonNull;

import com.lornetec.nixlibrary.NixStr;
import com.lornetec.nixlibrary.NixTable;
import com.lornetec.nixlibrary.NixTableBean;

/**
 * A table the example app no longer uses: deprecated, so the provider drops it.
 */
public class OldNote extends NixTableBean<OldNote> {
    /**
     * Only this table passes true as a second argument, which sets it apart from Note's TABLE.
     */
    public static final NixTable<OldNote> TABLE = new NixTable<>(new OldNote(), true);

    public final NixStr title = new NixStr(this, "title");

    @NonNull
    @Override
    public NixTable getTableOrView() {
        return TABLE;
    }

    @NonNull
    @Override
    public OldNote newEmptyBean() {
        return new OldNote();
    }
}
