package com.teltatra.bootstrap;

/**
 * Tables of the screen profile the game starts with. TeltaTraGame.start calls initTables with the
 * chosen profile's key (11 for the head_11 asset set) before Bootstrap.initAll.
 */
public class LookupTables {

    public static int profileKey;

    /**
     * Only stores the key; a later call overwrites the earlier one.
     */
    public static void initTables(int profileKey) {
        LookupTables.profileKey = profileKey;
    }
}
