/*
 * Factory creating plain Handle objects through create and init.
 */
package com.teltatra.pool;

public class Handle {

    public final Handle init(int id) {
        return this;
    }

    public static Handle create(int id) {
        return new Handle().init(id);
    }

}
