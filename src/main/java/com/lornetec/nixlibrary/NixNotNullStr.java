/*
 * Makes a text column NOT NULL by overriding isNotNull(). The default passed in goes to NixStr
 * unchanged and fills rows that leave the column out.
 */
package com.lornetec.nixlibrary;

/**
 * Text column declared NOT NULL, so it needs a default for rows that don't set it.
 */
public class NixNotNullStr extends NixStr {
    public NixNotNullStr( NixTableOrViewBean bean, String nameColumn, String defValue ) {
        super(bean, nameColumn, defValue);
    }

    @Override
    protected boolean isNotNull() {
        return true;
    }
}
