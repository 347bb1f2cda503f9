package com.teltatra.rfnative;

public class TypeCaster
{
    /**
     * Returns null, not an exception, when o is null or of another type.
     */
    @SuppressWarnings("unchecked")
    public static <T> T castIfInstance(Class<T> c, Object o)
    {
        if(c.isInstance(o))
            return (T)c.cast(o);
        else
            return null;
    }
}
