/*
 * Holds two static string arrays and an empty loader method.
 */
package com.teltatra.bootstrap;

/**
 * 문자열 테이블
 */
public class StringTables {

    public static String[] keys;

    /**
     * Nine entries; keys stays null.
     */
    public static String[] values = { "en", "de", "fr", "it", "ru", "es", "pt", "da", "ja" };

    public static void loadTables() {
    }
}
