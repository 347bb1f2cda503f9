/*
 * Casts o to c, returning null when o is not an instance of c (including when o is null).
 */
package com.teltatra.rfnative;

public class TypeCaster
{
    public static <T> T castIfInstance(Class<T> c, Object o)
    {
        if(c.isInstance(o))
            return c.cast(o);
        else
            return null;
    }
}
