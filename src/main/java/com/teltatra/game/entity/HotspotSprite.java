/*
 * Marks a circular area that can fire up to three listeners and matches scene nodes by label and
 * distance. attachTo hands the scene to each of the four optional listeners, setActive shows or
 * hides them, and prefixName tags them, each time before calling the base Cycle. matchesLabel
 * combines the name, timeline and radius tests. triggerFirst, triggerSecond and triggerThird each
 * apply one listener with this hotspot as the source. Fields are serialized as tag-value pairs
 * only when they differ from the reset defaults.
 */
package com.teltatra.game.entity;

import com.teltatra.draw.Impulses;
import com.teltatra.group.Listener;
import com.teltatra.geom.Vec2;
import com.teltatra.game.scene.GameScene;
import com.teltatra.scene.actor.Camera;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.QuadRenderer;
import com.teltatra.rfnative.rflib.util.Strings;

public class HotspotSprite extends Cycle {
    public String label; 
    public Listener layerOne; 
    public Listener layerTwo; 
    public Listener layerThree; 
    /**
     * Trigger radius around the local position, default 32; it also sizes the bounds in disable
     * and the circle drawn in onAttach.
     */
    public float radius; 
    public Listener layerFour; 

    public static HotspotSprite create() {
        return new HotspotSprite()
        	.resetFields();
    }
    
    public final boolean isWithinRadius(Vec2 test) {
        // Compares squared lengths, so no square root is needed; the test is strict, so a point
        // exactly on the circle is outside. E.g. radius 32, delta (30, 10): 900 + 100 = 1000 <
        // 1024, inside.
        Vec2 delta = Vec2.minus(test, localTransform.getMatrix());
        return delta.lengthSquared() < (radius * radius);
    }

    @Override
    public boolean isSolid() {
        return true;
    }

    @Override
    public boolean isUpdatable() {
        return true;
    }

    public final HotspotSprite resetFields() {
        this.initCycle();
        this.label = "";
        this.layerOne = null;
        this.layerTwo = null;
        this.layerThree = null;
        this.radius = 32f;
        this.layerFour = null;
        return this;
    }

    @Override
    public void attachTo(GameScene scene, SceneNode root) {
        // Each listener is optional; every method that touches them skips the null ones.
        if (null != this.layerOne) {
            this.layerOne.visit(scene);
        }
        if (null != this.layerTwo) {
            this.layerTwo.visit(scene);
        }
        if (null != this.layerThree) {
            this.layerThree.visit(scene);
        }
        if (null != this.layerFour) {
            this.layerFour.visit(scene);
        }
        super.attachTo(scene, root);
    }

    @Override
    public void setActive(GameScene scene, boolean active) {
        if (null != this.layerOne) {
            this.layerOne.setVisible(active);
        }
        if (null != this.layerTwo) {
            this.layerTwo.setVisible(active);
        }
        if (null != this.layerThree) {
            this.layerThree.setVisible(active);
        }
        if (null != this.layerFour) {
            this.layerFour.setVisible(active);
        }
        super.setActive(scene, active);
    }

    @Override
    public void onAttach(Camera camera) {
        super.onAttach(camera);
        // Sets renderer alpha and color, then draws the radius outline at the camera-transformed
        // position, scaled by the camera's draw scale, after the base drawing.
        QuadRenderer.setAlpha(1.0f);
        QuadRenderer.setColor(0x00ffffff);
        Impulses.drawCircle(camera.transformed((localTransform.getMatrix())), radius * camera.getDrawScale());
    }

    @Override
    public void readField(Reader reader, short field) {
        switch (field) {
            case 1634: {
                this.label = reader.readString();
                break;
            }
            case -15616: {
                // Listener fields are read as objects and cast, so a stored object of another type
                // throws ClassCastException here.
                this.layerOne = (Listener)reader.readObject();
                break;
            }
            case 17733: {
                this.layerTwo = (Listener)reader.readObject();
                break;
            }
            case 550: {
                this.layerThree = (Listener)reader.readObject();
                break;
            }
            case 22460: {
                this.radius = reader.readFloat();
                break;
            }
            case 31288: {
                this.layerFour = (Listener)reader.readObject();
                break;
            }
            default: {
                super.readField(reader, field);
                break;
            }
        }
    }

    @Override
    public void writeHeader(Writer writer) {
        writer.writeInt(1017583998);
        writer.writeInt(this.fieldCount());
        this.writeFields(writer);
    }

    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);
        // The label is written only when it differs from its reset default, compared null-safely.
        if (!Strings.equalsNullSafe(this.label, "")) {
            writer.writeTag((short) 1634);
            writer.writeString(this.label);
        }
        if (null != this.layerOne) {
            writer.writeTag((short) -15616);
            writer.writeObject(this.layerOne);
        }
        if (null != this.layerTwo) {
            writer.writeTag((short) 17733);
            writer.writeObject(this.layerTwo);
        }
        if (null != this.layerThree) {
            writer.writeTag((short) 550);
            writer.writeObject(this.layerThree);
        }
        if (this.radius != 32f) {
            writer.writeTag((short) 22460);
            writer.writeFloat(this.radius);
        }
        if (null != this.layerFour) {
            writer.writeTag((short) 31288);
            writer.writeObject(this.layerFour);
        }
    }

    @Override
    public void prefixName(String prefix) {
        if (null != this.layerOne) {
            // Gives each listener the prefix as its tag, then calls the base prefixName.
            this.layerOne.setTag(prefix);
        }
        if (null != this.layerTwo) {
            this.layerTwo.setTag(prefix);
        }
        if (null != this.layerThree) {
            this.layerThree.setTag(prefix);
        }
        if (null != this.layerFour) {
            this.layerFour.setTag(prefix);
        }
        super.prefixName(prefix);
    }

    public final boolean matchesLabel(SceneNode i) {
        // True only if the node exists, both names are non-null, the hotspot's end mark is -1 or
        // active on the timeline, the names compare equal, and the node's position is inside the
        // radius; the checks short-circuit in that order, so the distance test runs last.
        return ( (null != i) && (!Strings.equalsNullSafe(this.label, null)) 
                && (!Strings.equalsNullSafe(i.nodeName, null)) 
                && ((getEndMark() == -1) || (getRoot().getScene().getTimeline().isActive(getEndMark())))
                && (Strings.compare(this.label, i.nodeName) == 0)
                && isWithinRadius(i.getLocalTransform().getMatrix())
                );
    }

    @Override
    public boolean isKindOf(int delayTag) {
        // Tag 31 matches the value getClassId returns; other tags go to the base class.
        if (delayTag == 31) {
            return true;
        }
        return super.isKindOf(delayTag);
    }

    public final void triggerFirst(SceneNode i) {
        if (null != this.layerOne) {
            // Applies layerOne with this hotspot as the source and null as the second argument.
            this.layerOne.apply(this, null);
        }
    }

    public final void triggerSecond(SceneNode i) {
        if (null != this.layerTwo) {
            this.layerTwo.apply(this, null);
        }
    }

    public final void triggerThird(SceneNode i) {
        if (null != this.layerThree) {
            this.layerThree.apply(this, null);
        }
    }

    @Override
    public int getClassId() {
        return 31;
    }

    @Override
    public void disable() {
        // Sets the bounds from radius around the local position, the same centre and radius that
        // isWithinRadius uses.
        this.getBounds().setAroundPoint(localTransform.getMatrix(), this.radius);
    }

    @Override
    public int fieldCount() {
        // Counts the same conditions writeFields tests, so the header count equals the tags
        // written.
        int fields = super.fieldCount();
        if (!Strings.equalsNullSafe(this.label, "")) {
            fields++;
        }
        if (null != this.layerOne) {
            fields++;
        }
        if (null != this.layerTwo) {
            fields++;
        }
        if (null != this.layerThree) {
            fields++;
        }
        if (this.radius != 32f) {
            fields++;
        }
        if (null != this.layerFour) {
            fields++;
        }
        return fields;
    }

}
