package com.teltatra.animation;

import com.teltatra.rfnative.rflib.util.Strings;

public class QualifiedNames {

    public static String qualifyName(String alias, String prefix) {
        return Strings.startsWith(alias, "@") ? Strings.substring(alias, 1) : (Strings.concat(Strings.concat(prefix, "."), alias));
    }
}
