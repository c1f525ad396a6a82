package com.lornetec.nixlibrary.database;

/**
 * Base of the Where builders.
 */
public abstract class NixCoreWhere {

    /**
     * Base of the column names that the Where builders read results by.
     */
    public interface NixCoreCols {
    }
}
