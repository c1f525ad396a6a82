/*
 * One accessor for the content URI that identifies a table or view.
 */
package com.lornetec.nixlibrary.utils;

import android.net.Uri;

/**
 * Holds the content URI of a table or view.
 */
public interface NixWrapperUri {
    Uri getUri();
}
