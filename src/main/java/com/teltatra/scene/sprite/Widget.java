/*
 * Models a tree of touchable screen elements. Per-button input state lives in bit masks, and
 * positions come from the parent's hit box or, for a root, from the Counters pair. Fade and hide
 * timers combine into an opacity. The input methods walk the child array recursively, each
 * filtering children by hover state, by hit box or by both, except handleTouch, which visits every
 * child. layout links each child to its parent before the child lays itself out; children without
 * that link place themselves as roots. setScale derives renderSize and hitSize from the serialized
 * sizes and cascades down the tree, and serialization writes a field only when it differs from
 * what reset sets.
 */
package com.teltatra.scene.sprite;

import com.teltatra.app.core.game.menus.script.ScriptStep;
import com.teltatra.game.scene.GameScene;
import com.teltatra.geom.Vec2;
import com.teltatra.pool.Counters;
import com.teltatra.pool.Message;
import com.teltatra.pool.ScriptStepList;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.MathUtil;
import com.teltatra.rfnative.rflib.util.Strings;

public class Widget extends Message {
    /**
     * Each button mask keeps one bit per button index, set with 1 << button, so button 2 is the
     * value 4 and indices 0 to 31 map to distinct bits.
     */
    public int pressedButtons;
    public int releasedButtons;
    public int hoveredButtons;
    public int clickedButtons;
    public float touchX;
    public float touchY;
    public float dragX;
    public float dragY;
    public boolean dragged;
    public boolean clicked;
    public void onPressed(int button) { this.markPressed(button); }
    public void onReleased(int button) { this.unmarkPressed(button); this.markReleased(button); }
    public final void markPressed(int button) { this.pressedButtons |= (1 << button); }
    public final void markReleased(int button) { this.releasedButtons |= (1 << button); }
    public final void unmarkPressed(int button) { this.pressedButtons &= ~(1 << button); }
    /**
     * Detects enter and leave: a point inside an unhovered widget presses it, a point outside a
     * hovered one releases it, and a point inside while hovered changes nothing. The flag goes to
     * press as fallbackToHandlers, so true records the touch. Every non-null child is then checked
     * regardless, and the result is always true.
     */
    public boolean handleTouch(int button, float x, float y,boolean nofallbackToHandlers) {
        if (!this.isHovered(button)) {
            if (this.containsPoint(x, y)) { Widget.this.press(button, x, y,nofallbackToHandlers); }
        } else if (!this.containsPoint(x, y)) {
            this.release(button, x, y);
        }
        if(children != null) {
            for(int i=0;i < children.length;i++){
                if(children[i] != null) {
                    children[i].handleTouch(button, x, y,nofallbackToHandlers);
                }
            }
        }
        return true;
    }
    /**
     * The offsets are tested as a point against each child's hit box, so only children containing
     * (dx, dy) receive the drag; this widget stores them only while the button hovers it.
     */
    public void updateDrag(int button, float dx, float dy) {
        if(this.isHovered(button)) { this.setDragOffset(button, dx, dy); }
        if(children != null){
            for(int i = 0;i < children.length;i++) {
                if(children[i] != null && children[i].containsPoint(dx, dy)) {
                    children[i].updateDrag(button, dx, dy);
                }
            }
        }
    }
    public final void setDragOffset(int button, float x, float y) {
        this.dragX = x;
        this.dragY = y;
    }
    /**
     * Reports whether any released bit was set, then clears them all, so a second call in a row
     * returns false.
     */
    public final boolean consumeReleased() {
        boolean wasReleased = this.releasedButtons > 0;
        this.clearReleased();
        return wasReleased;
    }
    public final void clearReleased() {
        this.releasedButtons = 0;
    }
    public boolean hasPressHandlers() {
        return pressHandlers.getSize() > 0;
    }
    public boolean hasReleaseHandlers() {
        return releaseHandlers.getSize() > 0;
    }
    /**
     * True throughout a fade-in, even while fade is still zero, and during a fade-out until fade
     * reaches zero; draw skips the children otherwise.
     */
    public final boolean isActive() {
        return this.fadeIn || this.fade > 0f;
    }
    public void notifyPress() {
        for(int i = 0;i < pressHandlers.getSize();i++){
            pressHandlers.get(i).apply(this);
        }
    }
    public void notifyRelease() {
        for(int i = 0;i < releaseHandlers.getSize();i++){
            releaseHandlers.get(i).apply(this);
        }
    }
    public final boolean isReleased(int button) { return (this.releasedButtons & (1 << button)) != 0; }
    public final boolean isButtonPressed(int button) { return (this.pressedButtons & (1 << button)) != 0; }
    public final boolean isPressed() { return this.pressedButtons > 0; }
    public final boolean isHovered(int button) { return (this.hoveredButtons & (1 << button)) != 0; }
    public final void markHovered(int button) { this.hoveredButtons |= (1 << button); this.dragged = false; }
    public final void unmarkReleased(int button) { this.releasedButtons &= ~(1 << button); }
    public final void unmarkHovered(int button) { this.hoveredButtons &= ~(1 << button); }
    public final boolean isClickedBit(int button) { return (this.clickedButtons & (1 << button)) != 0; }
    public final boolean isClicked() { return this.clickedButtons > 0; }
    public final void clearClicked(int button) { this.clickedButtons &= ~(1 << button); }
    public final void setDragged(boolean value) { this.dragged = value; }
    /**
     * The base type matches only feature 0, so isPrimaryButton(0) is true here and any other value
     * is false.
     */
    public boolean isKindOf(int feature) { return feature == 0; }
    /**
     * The type test under its other name; subclasses override isKindOf.
     */
    public final boolean isPrimaryButton(int feature) { return isKindOf(feature); }
    public void onUnpressed(int button) { this.unmarkPressed(button); }
    public void onUnreleased(int button) { this.unmarkReleased(button); }
    public Vec2 baseSize;
    public Vec2 fullSize;
    public Anchor anchor;
    public Widget[] children;
    public String name;
    public Anchor offsetAnchor;
    /**
     * A plain Widget reports 0, so findChild with a nonzero depth passes over it.
     */
    public int getTypeId() { return 0; }
    /**
     * The type id under its other name; subclasses override getTypeId.
     */
    public final int getDepth() { return getTypeId(); }
    public boolean locked;
    public boolean pinned;
    /**
     * absoluteSize makes setScale scale widths only, and fullHitTest doubles the horizontal reach
     * of containsPoint.
     */
    public boolean absoluteSize;
    public boolean fullHitTest;
    /**
     * Gives the left edge of the hit box: with a left anchor, position 100 and width 40,
     * getAnchoredX gives 120 and this gives back 100.
     */
    public final float getLeft() { return this.getAnchoredX() - this.hitSize.x * 0.5f; }
    public final float getTop() { return this.getAnchoredY() - this.hitSize.y * 0.5f; }
    /**
     * Treats position as the anchored edge and returns the horizontal center: a left anchor shifts
     * right by half the hit width, a right anchor shifts left, and neither or both leave it.
     * anchor must be non-null, which init, layout or readField provide.
     */
    public final float getAnchoredX() {
        float x = this.position.x;
        switch (this.anchor.getBits() & 3) {
            case 1:
                x += this.hitSize.x * 0.5f;
                break;
            case 2:
                x -= this.hitSize.x * 0.5f;
                break;
            default:
                break;
        }
        return x;
    }

    public final float getAnchoredY() {
        float y = this.position.y;
        // Masking with 12 keeps only the vertical code: top adds half the hit height and bottom
        // subtracts it.
        switch (this.anchor.getBits() & 12) {
            case 4:
                y += this.hitSize.y * 0.5f;
                break;
            case 8:
                y -= this.hitSize.y * 0.5f;
                break;
            default:
                break;
        }
        return y;
    }

    public void register(ScriptStep step) { this.pressHandlers.add(step); }

    public void addStep(ScriptStep step) { this.releaseHandlers.add(step); }
    public boolean fadeIn;
    /**
     * register adds to pressHandlers and addStep to releaseHandlers; both lists are obtained once
     * at construction, and reset does not clear them, so steps outlast a reset.
     */
    public ScriptStepList pressHandlers = ScriptStepList.obtain();
    public ScriptStepList releaseHandlers = ScriptStepList.obtain();
    public float fade;

    /**
     * With updateNow the fade jumps to its end value; otherwise update moves it toward that value
     * at one unit per second.
     */
    public void setFadeIn(boolean value,boolean updateNow) { this.fadeIn = value; if (updateNow) { fade = fadeIn ? 1f : 0f; } }

    public Vec2 renderSize = Vec2.zero();
    public Vec2 hitSize = Vec2.zero();

    public boolean hiding;
    public float hideProgress;
    /**
     * forceFade snaps hideProgress to 0 when hiding and to 1 when showing; otherwise update
     * animates it at five units per second.
     */
    public void setHiding(boolean value, boolean forceFade) { this.hiding = value; if(forceFade) { hideProgress = hiding ? 0f : 1f; } }
    public final boolean isHidden() { return hiding && hideProgress == 0f; }
    public boolean laidOut;
    public Vec2 position = Vec2.zero();
    public Widget parent;
    public Vec2 parentSize = Vec2.zero();
    public float delay = 0f;
    /**
     * Places the widget from its parent's top-left corner, or from the origin for a root, with
     * renderSize as the offset. Example: a parent 200 by 100 centered at (150, 80) has its corner
     * at (50, 30), and renderSize (10, 5) gives (60, 35). An offsetAnchor with only anchorRight
     * then adds 200 to make x 260, while left and right together would add 100.
     */
    public void updateLayout() {
        if (parent != null) {
            parentSize.x = parent.hitSize.x;
            parentSize.y = parent.hitSize.y;
        } else {
            parentSize.x = Counters.pendingCount;
            parentSize.y = Counters.pendingLimit;
        }
        if (parent != null) {
            position.set(
                    parent.getAnchoredX() - parent.hitSize.x * 0.5f,
                    parent.getAnchoredY() - parent.hitSize.y * 0.5f).addInPlace(renderSize);
        } else {
            position.copyFrom(renderSize);
        }

        // Only right or bottom flags move the position; left alone or top alone adds nothing, and
        // a null offsetAnchor leaves the corner offset as it is.
        if (offsetAnchor != null) {
            if (offsetAnchor.anchorRight) {
                if (offsetAnchor.anchorLeft) {
                    position.x += parentSize.x * 0.5f;
                } else {
                    position.x += parentSize.x;
                }
            }
            if (offsetAnchor.anchorBottom) {
                if (offsetAnchor.anchorTop) {
                    position.y += parentSize.y * 0.5f;
                } else {
                    position.y += parentSize.y;
                }
            }
        }
    }
    /**
     * Fills in missing sizes and the anchor so that layout and hit tests can dereference them,
     * clears both sizing modes, and resets only this widget's input state.
     */
    public void init() {
        if(baseSize == null) { baseSize = Vec2.zero(); }
        if(fullSize == null) { fullSize = Vec2.zero(); }
        if(anchor == null) { anchor = Anchor.create(); }
        absoluteSize = false;
        fullHitTest = false;
        resetState(false);
    }

    public void update(float deltaSeconds, GameScene gameScene) {
        // Layout and child updates run only while visible, but the fade and hide animations below
        // advance either way.
        if (visible) {
            this.updateLayout();
            if(children != null) {
                for(int i=0;i < children.length;i++){
                    if(children[i] != null) {
                        children[i].update(deltaSeconds, gameScene);
                    }
                }
            }
        }
        // fade moves one unit per second toward 1 or 0 and is clamped, so a full fade takes one
        // second at any frame rate.
        if (fadeIn) {
            if (fade < 1f) {
                fade += deltaSeconds;
                if (fade >= 1f) {
                    fade = 1f;
                }
            }
        } else if (fade > 0f) {
            fade -= deltaSeconds;
            if (fade <= 0f) {
                fade = 0f;
            }
        }

        // hideProgress moves five times faster: at deltaSeconds 0.05 it changes by 0.25, so a full
        // show or hide takes four such frames.
        if (hiding) {
            if (hideProgress > 0f) {
                hideProgress -= 5f * deltaSeconds;
                if (hideProgress <= 0f) {
                    hideProgress = 0f;
                }
            }
        } else if (hideProgress < 1f) {
            hideProgress += 5f * deltaSeconds;
            if (hideProgress >= 1f) {
                hideProgress = 1f;
            }
        }
        // The draw alpha follows the fade and the hide animation; children read their parent's.
        opacity = fade * hideProgress;
        // A parent computes its own opacity only after its children's updates have run, so a
        // child's parentOpacity holds the value from the parent's previous update.
        parentOpacity = parent != null ? parent.opacity : 1f;
    }

    /**
     * Lays out top-down, forcing the hide state to fully shown and clearing input state before
     * this widget's position is computed and the children follow.
     */
    public void layout(GameScene gameScene) {
        laidOut = true;
        hiding = false;
        hideProgress = 1f;
        if(baseSize == null) { baseSize = Vec2.zero(); }
        if(fullSize == null) { fullSize = Vec2.zero(); }
        if(anchor == null) { anchor = Anchor.create(); }
        this.resetState(false);
        this.updateLayout();
        if(children != null) {
            for(int i=0;i < children.length;i++){
                if(children[i] != null) {
                    Widget child = children[i];
                    // The parent link is set before the child's layout, because the child's
                    // updateLayout reads the parent's hit size and anchored position.
                    child.parent = Widget.this;
                    child.layout(gameScene);
                }
            }
        }
    }

    /**
     * Marks the button as hovered and records the touch only when fallbackToHandlers is true. The
     * press passes only to children that contain the point and are not yet hovered, so a child
     * already marked is not pressed again.
     */
    public void press(int button, float x, float y,boolean fallbackToHandlers) {
        this.markHovered(button);
        if (fallbackToHandlers) {
            this.recordTouch(button, x, y);
        }
        if(children != null) {
            for(int i=0;i < children.length;i++){
                if(children[i] != null) {
                    if(!children[i].isHovered(button) && children[i].containsPoint(x, y)) {
                        children[i].press(button, x, y,fallbackToHandlers);
                    }
                }
            }
        }
    }

    /**
     * Compares the distance from the anchored center with half the hit size on each axis, using
     * strict bounds so the edges miss. Example: a hit width of 40 accepts x within 20, or within
     * 40 with fullHitTest; a null or zero hit size never hits.
     */
    public boolean containsPoint(float x, float y) {
        return this.hitSize != null
                && (fullHitTest
                ? (MathUtil.absFloat(this.getAnchoredX() - x) < this.hitSize.x && MathUtil.absFloat(this.getAnchoredY() - y) < this.hitSize.y * 0.5f)
                : (MathUtil.absFloat(this.getAnchoredX() - x) < this.hitSize.x * 0.5f && MathUtil.absFloat(this.getAnchoredY() - y) < this.hitSize.y * 0.5f));
    }

    public final void recordTouch(int button, float x, float y) {
        this.clickedButtons |= (1 << button); this.touchX = x; this.touchY = y;
    }

    /**
     * Clears the hover and the clicked bit, then drops any pressed or released bit through the
     * overridable hooks. Only children this button hovers are released, whether or not they
     * contain the point.
     */
    public void release(int button, float x, float y) {
        this.unmarkHovered(button);
        this.clearClicked(button);
        if (this.isButtonPressed(button)) {
            this.onUnpressed(button);
        }
        if (this.isReleased(button)) {
            this.onUnreleased(button);
        }
        if(children != null) {
            for(int i=0;i < children.length;i++){
                if(children[i] != null) {
                    if(children[i].isHovered(button)) {
                        children[i].release(button, x, y);
                    }
                }
            }
        }
    }

    /**
     * Makes sure the widget is hovered, recording the touch in either branch, and that the button
     * counts as pressed. Children containing the point get the drag, and each one presses itself
     * on first contact.
     */
    public void drag(int button, float x, float y) {
        if(!this.isHovered(button)) { this.press(button, x, y,true); } else { this.recordTouch(button, x, y); }
        if(!this.isButtonPressed(button)) { this.onPressed(button); }
        if(children != null) {
            for(int i=0;i < children.length;i++){
                if(children[i] != null) {
                    if(children[i].containsPoint(x, y)) {
                        children[i].drag(button, x, y);
                    }
                }
            }
        }
    }

    /**
     * A button that was down moves to the released mask and its clicked bit is cleared, but the
     * hover stays set; only hovered children that still contain the point are cancelled.
     */
    public void cancel(int button, float x, float y) {
        if(this.isButtonPressed(button)) { this.onReleased(button); }
        this.clearClicked(button);
        if(children != null) {
            for(int i=0;i < children.length;i++){
                if(children[i] != null) {
                    if(children[i].isHovered(button) && children[i].containsPoint(x, y)) {
                        children[i].cancel(button, x, y);
                    }
                }
            }
        }
    }

    /**
     * A depth-first pre-order search that returns the first match or null. A depth of 0 matches
     * any widget with the name, while any other value also requires getDepth to equal it.
     */
    public final Widget findChild(String name, int depth) {
        if(Strings.compare(this.name, name) == 0 && (depth == 0 || getDepth() == depth)) {
            return Widget.this;
        } else {
            Widget found = null;
            if(children != null) {
                for(int i=0;i < children.length;i++){
                    if(children[i] != null) {
                        found = children[i].findChild(name, depth);
                        if(found != null) { return found; }
                    }
                }
            }
            return null;
        }
    }

    /**
     * Clears the four masks and the clicked and dragged flags, while touch and drag coordinates
     * and the handler lists stay; cascade repeats this through all descendants.
     */
    public void resetState(boolean cascade) {
        this.pressedButtons = 0;
        this.releasedButtons = 0;
        this.hoveredButtons = 0;
        this.clickedButtons = 0;
        this.clicked = false;
        this.dragged = false;
        if(cascade && children != null){
            for(int i = 0;i < children.length;i++) {
                if(children[i] != null) {
                    children[i].resetState(cascade);
                }
            }
        }
    }

    public void onAttach(GameScene gameScene) {
        if(children != null) {
            for(int i=0;i < children.length;i++){
                if(children[i] != null) {
                    children[i].onAttach(gameScene);
                }
            }
        }
    }

    /**
     * Each child's setScale scales its own children in turn, so the whole subtree takes on the
     * scale.
     */
    public void scaleChildren(float scale) {
        if(children != null){
            for(int i = 0;i < children.length;i++) {
                if(children[i] != null) {
                    children[i].setScale(scale);
                }
            }
        }
    }

    /**
     * Derives renderSize from baseSize and hitSize from fullSize; with absoluteSize, a baseSize of
     * (40, 20) at scale 2 becomes (80, 20). Layout reruns before the children are scaled, so their
     * layout reads this widget's new size and position.
     */
    public void setScale(float scale) {
        this.scale = scale;
        if (baseSize != null) {
            if (absoluteSize) {
                renderSize.x = baseSize.x * scale;
                renderSize.y = baseSize.y;
            } else {
                renderSize.copyFrom(baseSize).scale(scale);
            }
        }

        if (fullSize != null) {
            if (absoluteSize) {
                hitSize.x = fullSize.x * scale;
                hitSize.y = fullSize.y;
            } else {
                hitSize.copyFrom(fullSize).scale(scale);
            }
        }
        this.updateLayout();
        this.scaleChildren(scale);
    }
    public float scale;

    /**
     * Draws nothing itself, and children draw only while isActive holds, so a finished fade-out
     * hides the whole subtree.
     */
    public void draw() {
        if(isActive() && children != null) {
            for(int i=0;i < children.length;i++){
                if(children[i] != null) {
                    children[i].draw();
                }
            }
        }
    }

    public void onDetach(GameScene gameScene) {
        if(children != null) {
            for(int i=0;i < children.length;i++){
                if(children[i] != null) {
                    children[i].onDetach(gameScene);
                }
            }
        }
    }

    public static Widget create() {
        return new Widget().reset();
    }

    /**
     * Restores every serialized field to exactly the value writeFields omits, while fade, derived
     * sizes, masks and handler lists are left as they were.
     */
    public final Widget reset() {
        this.initBase();
        this.baseSize = null;
        this.fullSize = null;
        this.anchor = null;
        this.children = null;
        this.visible = true;
        this.name = "";
        this.offsetAnchor = null;
        this.fadeIn = true;
        this.locked = false;
        this.pinned = false;
        return this;
    }

    public boolean visible;

    // Draw and input state that the widget subclasses and menu pages read and write.
    public float opacity = 1f;
    public float parentOpacity = 1f;
    /** A layer takes touches only while enabled; elements draw their disabled look while cleared. */
    public boolean enabled = true;
    /** A menu screen that is current, or an item that can be selected. */
    public boolean selected;
    public boolean highlighted;
    public boolean focused;
    public boolean expanded;
    public boolean inMenu;
    public boolean skipLayout;
    public boolean decorated;
    public float scrollSpeed;

    public void setFocused(boolean value) { this.focused = value; }
    public final boolean isVisible() { return visible; }


    @Override
    public void readField(Reader reader, short tag) {
        // Each tag selects one field, so fields may arrive in any order; object fields are cast to
        // their expected type, and unknown tags go to the base reader.
        switch(tag) {
            case 32557 : {
                this.locked = reader.readBool();
            } break;
            
            case -24220 : {
                this.pinned = reader.readBool();
            } break;
            
            case 12073 : {
                this.name = reader.readString();
            } break;
            
            case 14841 : {
                this.baseSize = (Vec2)reader.readObject();
            } break;
            
            case -29939 : {
                // A count of -1 restores a null array; any other count reads exactly that many
                // widgets in order.
                int count = reader.readInt();
                if(count == -1) {
                    this.children = null;
                } else {
                    this.children = new Widget[count];
                    for(int i=0;i < count;i++){
                        this.children[i] = (Widget)reader.readObject();
                    }
                }
            } break;
            
            case 25800 : {
                this.fadeIn = reader.readBool();
            } break;
            
            case 29878 : {
                this.anchor = (Anchor)reader.readObject();
            } break;
            
            case -6517 : {
                this.offsetAnchor = (Anchor)reader.readObject();
            } break;
            
            case 7516 : {
                this.visible = reader.readBool();
            } break;
            
            case 9557 : {
                this.fullSize = (Vec2)reader.readObject();
            } break;
            
            default: super.readField(reader, tag);
        }
    }

    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);
        // Each field is written only when it differs from what reset sets, so a reader that starts
        // from reset rebuilds the same configuration.
        if(baseSize != null) {
            writer.writeTag((short)14841);
            writer.writeObject(this.baseSize);
        }
        if(fullSize != null) {
            writer.writeTag((short)9557);
            writer.writeObject(this.fullSize);
        }
        if(anchor != null) {
            writer.writeTag((short)29878);
            writer.writeObject(this.anchor);
        }
        if(children != null) {
            writer.writeTag((short)-29939);
            writer.writeInt(children.length);
            for(int i=0;i < children.length;i++){
                writer.writeObject(children[i]);
            }
        }
        if(!visible) {
            writer.writeTag((short)7516);
            writer.writeBool(this.visible);
        }
        if(!Strings.equalsNullSafe(name,"")) {
            writer.writeTag((short)12073);
            writer.writeString(this.name);
        }
        if(offsetAnchor != null) {
            writer.writeTag((short)-6517);
            writer.writeObject(this.offsetAnchor);
        }
        if(!fadeIn) {
            writer.writeTag((short)25800);
            writer.writeBool(this.fadeIn);
        }
        if(locked) {
            writer.writeTag((short)32557);
            writer.writeBool(this.locked);
        }
        if(pinned) {
            writer.writeTag((short)-24220);
            writer.writeBool(this.pinned);
        }
    }

    /**
     * The field count under the name the widget subclasses extend.
     */
    public int countFields() { return fieldCount(); }

    @Override
    public int fieldCount() {
        // Must count the tags writeFields emits under the same conditions, up to ten here, because
        // writeHeader writes this number before the fields.
        int count = super.fieldCount();
        if(this.baseSize != null) { count = count + 1; }
        if(this.fullSize != null) { count = count + 1; }
        if(this.anchor != null) { count = count + 1; }
        if(this.children != null) { count = count + 1; }
        if(!this.visible) { count = count + 1; }
        if(!Strings.equalsNullSafe(name, "")) { count = count + 1; }
        if(this.offsetAnchor != null) { count = count + 1; }
        if(!this.fadeIn) { count = count + 1; }
        if(this.locked) { count = count + 1; }
        if(this.pinned) { count = count + 1; }
        return count;
    }

    // type id, field count, then the fields
    @Override
    public void writeHeader(Writer writer) {
        writer.writeInt(-288654714);
        writer.writeInt(fieldCount());
        writeFields(writer);
    }

}
