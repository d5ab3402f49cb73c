/*
 * Holds the preference keys under which the goal card's saved flag, note and date are stored.
 */
package com.galratec.utils;

/**
 * Keys of the values that the goal card keeps in {@link com.galratec.storage.StorageData}.
 */
public final class Commons {

    /** True once a goal card has been saved. */
    public static final String HAS_DATA = "HAS_DATA";
    /** The goal note. */
    public static final String NOTES = "NOTES";
    /** The goal date in milliseconds. */
    public static final String DATE = "DATE";

    /**
     * The private constructor stops anyone creating an instance of this holder of constants.
     */
    private Commons() {
    }
}
