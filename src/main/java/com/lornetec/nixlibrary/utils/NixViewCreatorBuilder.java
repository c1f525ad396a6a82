/*
 * Turns the union builder into one CREATE VIEW IF NOT EXISTS statement. toString puts a view
 * header from the name, projection and FROM text where the parent puts its UNION ALL member, then
 * appends the text that unionAll and where calls gathered. groupBy and having append nothing here,
 * so those clauses never reach the view text.
 */
package com.lornetec.nixlibrary.utils;

import android.support.annotation.NonNull;

import com.lornetec.nixlibrary.NixView;

import java.text.MessageFormat;

public class NixViewCreatorBuilder extends NixUnionBuilder {
    private static final String CREATE_VIEW = "CREATE VIEW IF NOT EXISTS {0} as SELECT {1} FROM {2} ";

    @NonNull
    private final NixView nameView;

    public NixViewCreatorBuilder(@NonNull NixView nameView, @NonNull NixProjectionBuilder select, @NonNull NixViewFromBuilder from) {
        super(select, from);
        this.nameView = nameView;
    }

    @Override @Deprecated
    public NixUnionBuilder having(@NonNull String having) {
        return this;
    }

    @Override @Deprecated
    public NixUnionBuilder groupBy(@NonNull String groupBy) {
        return this;
    }

    @Override
    public String toString() {
        // The parent's getters supply its private projection, FROM builder and accumulated text.
        return
            MessageFormat.format(CREATE_VIEW, nameView, getSelect(), getFrom())
            + getBuilder()
        ;
    }
}
