/*
 * A message that carries five optional arrays (sprites, effects, named counts, containers and
 * animations) alongside its base fields. writeFields writes each non-null array as a tag, its
 * length and then its elements. readField dispatches on the tag, so field order in the stream does
 * not matter. fieldCount must count exactly the arrays that writeFields emits, because writeHeader
 * writes that count ahead of the fields.
 */
package com.teltatra.pool;

public class SceneData extends Message
{
 public SpriteData[] sprites;
 public EffectRecord[] effects;
 public NamedCountMessage[] namedCounts;
 public ContainerRecord[] containers;
 public Animation[] animations;

 public static SceneData create()
 {
  return new SceneData().reset();
 }

 public final SceneData reset()
 {
  // The base state is reset first, and then every array is cleared, so a reset instance writes
  // none of its own fields.
  initBase();
  this.sprites = null;
  this.effects = null;
  this.namedCounts = null;
  this.containers = null;
  this.animations = null;
  return this;
 }

 @Override
 public void readField(Reader r, short fieldTag)
 {
  int i;
  switch(fieldTag)
  {
   case 10318:
   {
     i = r.readInt();
     // A length of -1 means the array was absent, so the field stays null. A length of 0 yields an
     // empty array, which is written back out as its tag and length 0 rather than omitted.
     if(i == -1)
     {
      this.namedCounts = null;
      break;
     }
     else
     {
      this.namedCounts = new NamedCountMessage[i];

      for (int j = 0; j < i; ++j)
      {
       int slot = j;
       // Each element is read with readObject and cast, so it must have been written as the
       // matching type. Otherwise the cast throws a ClassCastException.
       NamedCountMessage arrayRef = (NamedCountMessage)r.readObject();
       this.namedCounts[slot] = arrayRef;
      }

      break;
     }
   }
   case 23791:
   {
    i = r.readInt();

    if(i == -1)
    {
     this.sprites = null;
     break;
    }
    else
    {
     this.sprites = new SpriteData[i];

     for (int j = 0; j < i; ++j)
     {
      int slot = j;
      SpriteData arrayRef = (SpriteData)r.readObject();
      this.sprites[slot] = arrayRef;
     }

     break;
    }
   }

   case -16339:
   {
     i = r.readInt();

     if(i == -1)
     {
      this.effects = null;
      break;
     }
     else
     {
      this.effects = new EffectRecord[i];

      for (int j = 0; j < i; ++j)
      {
       int slot = j;
       EffectRecord arrayRef = (EffectRecord)r.readObject();
       this.effects[slot] = arrayRef;
      }

      break;
    }
   }

   case -9445:
   {
    i = r.readInt();
    if(i == -1)
    {
     this.animations = null;
     break;
    }
    else
    {
     this.animations = new Animation[i];

     for (int j = 0; j < i; ++j)
     {
      int slot = j;
      Animation arrayRef = (Animation)r.readObject();
      this.animations[slot] = arrayRef;
     }

     break;
    }
   }

   case -10683:
   {
    i = r.readInt();

    if(i == -1)
    {
     this.containers = null;
     break;
    }
    else
    {
     this.containers = new ContainerRecord[i];

     for (int j = 0; j < i; ++j)
     {
      int slot = j;
      ContainerRecord arrayRef = (ContainerRecord)r.readObject();
      this.containers[slot] = arrayRef;
     }

     break;
    }
   }

   // Tags not listed above, including those of base fields, are handled by Message.
   default:
   {
    super.readField(r, fieldTag);
    break;
   }
  }
 }

 @Override
 public void writeHeader(Writer w)
 {
  // A fixed int type constant is written before the field count and the fields.
  w.writeInt(-1992974588);
  w.writeInt(this.fieldCount());
  this.writeFields(w);
 }

 @Override
 public void writeFields(Writer w)
 {
  super.writeFields(w);

  // For two sprites, this writes tag 23791, then 2, then both objects, and fieldCount adds 1 for
  // them.
  if(this.sprites != null)
  {
   w.writeTag((short)23791);
   w.writeInt(this.sprites.length);

   for (int i = 0; i < this.sprites.length; ++i)
   {
    w.writeObject(this.sprites[i]);
   }
  }

  if(this.effects != null)
  {
   w.writeTag((short)-16339);
   w.writeInt(this.effects.length);

   for (int i0 = 0; i0 < this.effects.length; ++i0)
   {
    w.writeObject(this.effects[i0]);
   }
  }

  if(this.namedCounts != null)
  {
   w.writeTag((short)10318);
   w.writeInt(this.namedCounts.length);

   for (int i1 = 0; i1 < this.namedCounts.length; ++i1)
   {
    w.writeObject(this.namedCounts[i1]);
   }
  }

  if(this.containers != null)
  {
   w.writeTag((short)-10683);
   w.writeInt(this.containers.length);

   for (int i2 = 0; i2 < this.containers.length; ++i2)
   {
    w.writeObject(this.containers[i2]);
   }
  }

  if(this.animations != null)
  {
   w.writeTag((short)-9445);
   w.writeInt(this.animations.length);

   for (int i3 = 0; i3 < this.animations.length; ++i3)
   {
    w.writeObject(this.animations[i3]);
   }
  }

 }

 @Override
 public int fieldCount()
 {
  int i = super.fieldCount();
  if(this.sprites != null) ++i;
  if(this.effects != null) ++i;
  if(this.namedCounts != null) ++i;
  if(this.containers != null) ++i;
  if(this.animations != null) ++i;
  return i;
 }
}
