/*
 * A not-null string column whose default is the empty string.
 */
package com.lornetec.nixlibrary;

public class NixStrEmpty extends NixNotNullStr {
    public NixStrEmpty( NixTableOrViewBean bean, String nameColumn ) {
        super(bean, nameColumn, "");
    }
}
