/*
 * Builds a comma-separated SELECT list. Both appendAll overloads walk the keys of the bean's
 * column map in the map's order, write one expression for each key, and return the builder so that
 * calls can chain. toString() gives the list as built so far.
 */
package com.lornetec.nixlibrary.utils;

import android.support.annotation.NonNull;

import com.lornetec.nixlibrary.NixNameTableAs;
import com.lornetec.nixlibrary.NixTable;
import com.lornetec.nixlibrary.NixTableOrView;
import com.lornetec.nixlibrary.NixTableOrViewBean;
import com.lornetec.nixlibrary.NixView;

/**
 * A SELECT list; toString() joins its columns with commas.
 */
public class NixProjectionBuilder {
    private final StringBuilder builder = new StringBuilder();

    /**
     * Adds each column of the table's or view's bean qualified by its name, e.g. Note.title, so
     * that a view over it has a column named title.
     */
    public NixProjectionBuilder appendAll(@NonNull NixTableOrView tableOrView) {
        // Only NixTable and NixView expose getBean here; any other NixTableOrView is cast to
        // NixView.
        NixTableOrViewBean bean = tableOrView instanceof NixTable
                ? ((NixTable) tableOrView).getBean() : ((NixView) tableOrView).getBean();
        for (Object column : bean.getColumnMap().keySet()) {
            append(tableOrView.dot(column.toString()));
        }
        return this;
    }

    /**
     * Adds each column of the aliased table as alias.column, named alias + "as" + column so that
     * it can't clash with the plain table's column.
     */
    public NixProjectionBuilder appendAll(@NonNull NixNameTableAs asTable) {
        for (Object column : asTable.getTable().getBean().getColumnMap().keySet()) {
            // For the alias reply and the column title, this writes "reply.title as replyastitle".
            append(asTable + "." + column + " as " + asTable + "as" + column);
        }
        return this;
    }

    private void append(String column) {
        // A comma is written only when text is already present, so the columns a then b give "a,b"
        // with no leading comma.
        builder.append(builder.length() > 0 ? "," : "").append(column);
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
