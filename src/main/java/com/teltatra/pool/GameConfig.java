/*
 * Chooses a string table from the device locale and connects scene loading to the engine.
 * detectVariant sets selectedIndex. getTemplate turns an index into a RequestTask. When that task
 * succeeds, flushAll passes the loaded scene's effects, sprites and named counts to their
 * subsystems.
 */
package com.teltatra.pool;

import com.teltatra.bootstrap.StringTables;
import com.teltatra.tasks.ChainTask;
import com.teltatra.tasks.Task;
import com.teltatra.rfnative.rflib.LocaleInfo;
import com.teltatra.rfnative.rflib.util.Strings;

public class GameConfig
{
 public static int lastStatus = 0;
 public static int selectedIndex = 0;
 /** The configuration a loaded locale is tagged with. */
 public static Object defaultConfig;

 public static void flushAll(SceneData c)
 {
  EffectManager.attachAll(c.effects);
  SpriteRenderer.applyAll(c.sprites);
  LocalizedStrings.setAll(c.namedCounts);
 }

 public static Task getTemplate(int i)
 {
  ChainTask r = ResourceRegistry.makeEntity(ViewState.config.ids[i]);
  return RequestTask.create(r, null, null, i);
 }

 // Picks the string table matching "language_country", then the language, then the first two letters.
 public static void detectVariant()
 {
  // Both values start at -1 so that each pass below can use selectedIndex < 0 to mean no match
  // yet.
  lastStatus = -1;
  selectedIndex = -1;

  if(StringTables.values.length > 1)
  {
   String s = LocaleInfo.getCountry2();
   String s2 = LocaleInfo.getLanguage2();
   String s3 = Strings.concatNullSafe(s2, "_");
   // For language "pt" and country "BR", this builds "pt_BR" for the exact first pass.
   String s2s = Strings.concatNullSafe(s3, s);

   for (int i = 0; i < StringTables.values.length && selectedIndex < 0; ++i)
   {
    if(Strings.equalsNullSafe(s2s, StringTables.values[i])) selectedIndex = i;
   }

   for (int i2 = 0; i2 < StringTables.values.length && selectedIndex < 0; ++i2)
   {
    if(Strings.equalsNullSafe(s2, StringTables.values[i2])) selectedIndex = i2;
   }

   // This pass accepts any table whose name starts with the two language letters, so "pt" still
   // finds "pt_PT" when neither "pt_BR" nor "pt" exists.
   for (int i3 = 0; i3 < StringTables.values.length && selectedIndex < 0; ++i3)
   {
    if(s2 != null && s2.length() >= 2 && s2.charAt(0) == StringTables.values[i3].charAt(0) && s2.charAt(1) == StringTables.values[i3].charAt(1)) selectedIndex = i3;
   }
  }

  // If there is only one table or nothing matched, table 0 is used.
  if(selectedIndex < 0) selectedIndex = 0;
 }
}
