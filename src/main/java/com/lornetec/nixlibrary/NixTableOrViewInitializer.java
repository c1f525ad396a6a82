/*
 * A no-op initializer: init ignores its argument and returns itself.
 */
package com.lornetec.nixlibrary;

public class NixTableOrViewInitializer {
    NixTableOrViewInitializer(){}

    public NixTableOrViewInitializer init(NixTableOrView tableOrView){
        return this;
    }
}
