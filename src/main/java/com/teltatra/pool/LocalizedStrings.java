/*
 * Holds a static IntStringLookupMap that initStore must create before lookupName or setAll are
 * used. setAll puts each entry's name and count, and a missing key looks up as null.
 */
package com.teltatra.pool;

public class LocalizedStrings {
    public static IntStringLookupMap store;

    public static void initStore() {
        store = IntStringLookupMap.create();
    }

    public static String lookupName(int index) {
        return store.getOrDefault(index, null);
    }

    public static void setAll(NamedCountMessage[] entries) {
        int i = 0;
        while (i < entries.length) {
            store.put(entries[i].name, entries[i].count);
            i++;
        }
    }
}
