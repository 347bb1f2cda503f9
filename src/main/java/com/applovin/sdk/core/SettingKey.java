package com.applovin.sdk.core;

/**
 * Instance of immutable key used to access settings data.
 */
public class SettingKey {
    /**
     * Counts every key created; the count is not synchronized, so keys built concurrently could
     * share an index.
     */
    private static int instanceCount = 0;

    private final String name;
    private final Object defaultValue;
    private final int index;

    /**
     * Creates a key with the given name and default value.
     *
     * @param keyName      Name of the key
     * @param defaultValue Default value associated with the key.
     */
    SettingKey(String keyName, Object defaultValue) {
        if (keyName == null)
            throw new IllegalArgumentException("No name specified");

        if (defaultValue == null)
            throw new IllegalArgumentException("No default value specified");

        name = keyName;
        this.defaultValue = defaultValue;
        // Indexes run 0, 1, 2 in creation order, so the first key gets 0 and the next gets 1.
        index = instanceCount;

        instanceCount += 1;
    }

    /**
     * Returns the sequential index assigned to this key when it was created.
     *
     * @return Sequential index of this key.
     */
    public int getIndex() {
        return index;
    }

    /**
     * Match value object type to own default value object type
     *
     * @param input valueObject
     * @return the same object casted to the same type as default value
     */
    Object castValue(Object input) {
        // Throws ClassCastException when the input is not an instance of the default value's
        // class; for example, an Integer default rejects a String input.
        return defaultValue.getClass().cast(input);
    }

    /**
     * @return Name associated with this key.
     */
    public String getName() {
        return name;
    }

    /**
     * @return Default value associated with this key.
     */
    public Object getDefaultValue() {
        return defaultValue;
    }
}
