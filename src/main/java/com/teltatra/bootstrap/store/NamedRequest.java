/*
 * Request carrying a name and value pair; init calls self() and discards its result.
 */
package com.teltatra.bootstrap.store;

public class NamedRequest extends Request {
    public String name;
    public String value;

    public static NamedRequest create() {
        return new NamedRequest().init();
    }

    public final NamedRequest init() {
        self();
        return this;
    }
}
