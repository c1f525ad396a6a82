/*
 * Wraps a plain SQL name, so SQL builders can take either a table name or an alias and write it by
 * calling toString().
 */
package com.lornetec.nixlibrary;

import android.support.annotation.NonNull;

/**
 * A name in SQL: toString() is the name as every SQL builder writes it.
 */
public class NixNameTable {
    @NonNull
    private final String name;

    public NixNameTable(@NonNull String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
