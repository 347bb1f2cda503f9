/*
 * An alias starting with @ loses that character; any other becomes prefix.alias, so ("x", "p")
 * gives "p.x".
 */
package com.teltatra.animation;

import com.teltatra.rfnative.rflib.util.Strings;

public class QualifiedNames {

    public static String qualifyName(String alias, String prefix) {
        return Strings.startsWith(alias, "@") ? Strings.substringFrom(alias, 1) : (Strings.concatNullSafe(Strings.concatNullSafe(prefix, "."), alias));
    }
}
