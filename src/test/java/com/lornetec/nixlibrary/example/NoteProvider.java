/*
 * Registers the example tables and views with the library through a chained initializer.
 */
package com.lornetec.nixlibrary.example;

import android.support.annotation.NonNull;

import com.lornetec.nixlibrary.NixProvider;
import com.lornetec.nixlibrary.NixTableOrViewInitializer;

/**
 * The example app's provider, declared in its manifest as
 * {@code <provider android:name=".NoteProvider" android:authorities="com.lornetec.nixlibrary.example"/>}.
 */
public class NoteProvider extends NixProvider {
    /**
     * Must equal the manifest's authorities; NixViewTest registers the provider under this string.
     */
    public static final String AUTHORITY = "com.lornetec.nixlibrary.example";

    @Override
    protected void initTablesAndViews(@NonNull NixTableOrViewInitializer initializer) {
        // Both views are built over Note, and the deprecated OldNote table goes through the same
        // chain.
        initializer.init(Note.TABLE).init(NoteView.VIEW).init(NoteWithReply.VIEW).init(OldNote.TABLE);
    }
}
