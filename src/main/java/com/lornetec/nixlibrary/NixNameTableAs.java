/*
 * Pairs a table with an alias so that the same table can appear twice in a join, as "Note as
 * reply". toString() gives the alias, and getOriginalName() gives the table's own name.
 */
package com.lornetec.nixlibrary;

import android.support.annotation.NonNull;

/**
 * A table under an alias, for a view's FROM and its joins: toString() is the alias.
 */
public class NixNameTableAs extends NixNameTable {
    @NonNull
    private final NixTable table;

    public NixNameTableAs(@NonNull NixTable table, @NonNull String alias) {
        super(alias);
        this.table = table;
    }

    /**
     * Here the wrapped table's name is returned, e.g. "Note", rather than the alias "reply".
     */
    public String getOriginalName() {
        return table.toString();
    }

    @NonNull
    public NixTable getTable() {
        return table;
    }
}
