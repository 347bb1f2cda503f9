/*
 * Keeps a static map of named intents and removes entries once their "id" extra is at or below the
 * current clock value.
 */
package com.teltatra.rfnative.rflib.android;

import android.content.Intent;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;

public class IntentCache
{

    private static Hashtable<String, Intent> pendingIntents = new Hashtable<String, Intent>();

    /**
     * Scans every key and drops each intent whose integer "id" extra is not greater than the
     * current time in milliseconds narrowed to int.
     */
    public static void purgeExpired()
    {

        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());

        Enumeration<String> key = pendingIntents.keys();

        while (key.hasMoreElements())
        {
            String name = key.nextElement();

            // Rechecks the key before reading it, so an entry removed after the enumeration was
            // taken is skipped.
            if (pendingIntents.containsKey(name) && pendingIntents.get(name) != null)
            {

                Intent intent = pendingIntents.get(name);

                // An intent with no "id" extra reads as 0 here.
                if (intent.getIntExtra("id", 0) <= (int) now.getTimeInMillis())
                {
                    pendingIntents.remove(name);
                }
            }
        }

    }


}
