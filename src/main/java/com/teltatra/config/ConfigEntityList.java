/*
 * Serializes an optional array of BaseConfig entries as one tagged field on top of the Message
 * base fields, and looks entries up by label. readField fills the array when the reader reaches
 * the entries tag. writeFields emits that tag only when the array is non-null, and fieldCount
 * counts it under the same condition, so the count written by writeHeader matches the fields that
 * follow it.
 */
package com.teltatra.config;

import com.teltatra.a.b.d.component.BaseConfig;
import com.teltatra.pool.Message;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.util.Strings;

public class ConfigEntityList extends Message
{
  private static final short ENTITIES = (short) -20695;

  public BaseConfig[] entries;


  public static ConfigEntityList create()
  {
    return new ConfigEntityList().init();
  }

  /**
   * Resets the base message state and clears entries, so create always starts from an empty list.
   */
  public final ConfigEntityList init()
  {
    initBase();
    entries = null;
    return this;
  }

  @Override
  public void readField(Reader reader, short field)
  {
    int length;

    switch (field) {
      case ENTITIES:
        // A count of -1 means the array was absent and becomes null again, which keeps a null
        // array distinct from an empty one.
        length = reader.readInt();
        if (length == -1) {
          entries = null;
        }
        else {
          entries = new BaseConfig[length];
          int i = 0;
          while (i < length) {
            // Each element is read as a generic object and cast, so any object that is not a
            // BaseConfig fails here with a ClassCastException.
            entries[i] = (BaseConfig) reader.readObject();
            i++;
          }
        }
        break;
      default:
        super.readField(reader, field);
        break;
    }
  }

  @Override
  public void writeHeader(Writer writer)
  {
    // A constant int is written before the field count, then the fields themselves.
    writer.writeInt(-1289669537);
    writer.writeInt(fieldCount());
    writeFields(writer);
  }

  @Override
  public void writeFields(Writer writer)
  {
    super.writeFields(writer);
    if (entries != null) {
      writer.writeTag(ENTITIES);
      writer.writeInt(entries.length);
      int i = 0;
      while (i < entries.length) {
        writer.writeObject(entries[i]);
        i++;
      }
    }
  }

  public final BaseConfig findEntry(String name)
  {
    if (entries != null) {
      int i = 0;
      while (i < entries.length) {
        // The first entry whose label compares equal is returned; a null array or no match gives
        // null.
        if (Strings.compare(entries[i].label, name) == 0) {
          return entries[i];
        }
        i++;
      }
    }
    return null;
  }

  @Override
  public int fieldCount()
  {
    int count;

    count = super.fieldCount();
    if (entries != null) {
      count++;
    }
    return count;
  }

}
