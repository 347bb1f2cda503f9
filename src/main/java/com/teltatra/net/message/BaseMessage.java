/*
 * Adds a serialized name to Action and, during visit, resolves that name to a SceneNode in the
 * scene's manager, keeping it as trigger. apply then binds this message as a listener on the
 * trigger for the calling animation, so visit must run first or apply does nothing. setVisible
 * clears the link again. Subclasses chain their readField, writeFields and fieldCount through
 * these versions, and each writes only the fields that differ from the defaults set in its init
 * method.
 */
package com.teltatra.net.message;

import com.teltatra.animation.core.Animation2;
import com.teltatra.group.Action;
import com.teltatra.animation.QualifiedNames;
import com.teltatra.game.scene.GameScene;
import com.teltatra.game.entity.SceneNode;
import com.teltatra.rfnative.rflib.util.Strings;

public class BaseMessage
  extends Action
{
  // Serialized members.
  public String name;
  // Links.
  public SceneNode trigger;

  public static BaseMessage createNamed()
  {
    return new BaseMessage().initNamed();
  } 

  public final BaseMessage initNamed()
  {
    // reset runs first so Action's state is restored before the name default is set; every
    // subclass init method in these files calls this one before setting its own fields.
    reset();
    name = "";
    return this;
  } 

  @Override
  public void apply(Animation2 source, Object param)
  {
    if (trigger != null)
        trigger.bindListener(this, source);
  } 

  @Override
  public void visit(GameScene root)
  {
    super.visit(root);
    // An empty name skips the lookup and leaves trigger as it was, so apply binds nothing unless a
    // link was already resolved.
    if (!Strings.equalsNullSafe(name, null) && name.length() > 0)
        trigger = root.getManager().findByName(name);
  } 


  @Override
  public void readField(com.teltatra.pool.Reader src, short name)
  {
    switch (name)
    {
      case (short)0xDAD0: this.name = src.readString(); break;
      default:
        super.readField(src, name);
        break;
    }
  } 

  @Override
  public void writeHeader(com.teltatra.pool.Writer dst)
  {
    dst.writeInt(0xAA9F7694); // UID
    dst.writeInt(fieldCount()); // Number of fields
    writeFields(dst);
  } 

  @Override
  public void setVisible(boolean state)
  {
    super.setVisible(state);
  
    // Drop the resolved link.
    trigger = null;
  } 


  @Override
  public void writeFields(com.teltatra.pool.Writer dst)
  {
    super.writeFields(dst);
    // The empty default is never written, which matches the test in fieldCount.
    if (!Strings.equalsNullSafe(name, ""))
    {
      dst.writeTag((short)0xDAD0);
      dst.writeString(name);
    } 
  } 

  // Qualify the name with the given tag.
  @Override
  public void setTag(String label)
  {
    // The stored name changes here, so a later visit looks up the qualified name rather than the
    // one originally read.
    name = QualifiedNames.qualifyName(name, label);
    super.setTag(label);
  } 

  @Override
  public boolean isClass(int dataField)
  {
    switch (dataField)
    {
      case 1: return true;
      default: return false;
    }
  } 

  @Override
  public boolean isKindOf(int dataField)
  {
    switch (dataField)
    {
      // Accepts 1 plus whatever Action accepts, so every subclass that defers to super here also
      // answers true for 1.
      case 1: return true;
      default: return super.isKindOf(dataField);
    }
  } 

  @Override
  public int fieldCount()
  {
    int fieldCount;
    fieldCount = super.fieldCount();
    if (!Strings.equalsNullSafe(name, "")) { fieldCount++; }
    return fieldCount;
  } 
 
}
