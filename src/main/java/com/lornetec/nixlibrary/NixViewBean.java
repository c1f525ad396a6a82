/*
 * The row bean of a view. It holds the table beans given at construction in a fixed-size list, in
 * the order passed, and each subclass returns its own NixView.
 */
package com.lornetec.nixlibrary;

import android.support.annotation.NonNull;

import java.util.Arrays;
import java.util.List;

/**
 * Row bean of a view. The table beans it is made from name the tables that the view is built on.
 */
public abstract class NixViewBean<Bean extends NixViewBean> extends NixTableOrViewBean<Bean> {
    /**
     * Package-private, so other classes of the library can read which tables the view is made
     * from.
     */
    final List<NixTableBean> tableList;

    protected NixViewBean(@NonNull NixTableBean... tableBeans) {
        tableList = Arrays.asList(tableBeans);
    }

    @NonNull
    @Override
    public abstract NixView getTableOrView();
}
