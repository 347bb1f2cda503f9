/*
 * Acts as a root layer sized from the values in Counters, turning each frame's touch input into
 * press, drag, cancel and move calls. It also keeps a static shared list of widgets, which a new
 * touch-down searches to reset those tied to the same pointer. initManager must run before
 * register, stopById or updateManager, since all three use the list it creates; updateManager
 * empties it. Layout scales the layer by pendingCount divided by baseScale, and setScale passes
 * that factor on to the children. Only baseScale is serialized, and only when it differs from
 * 1024.
 */
package com.teltatra.game.entity.widget;

import com.teltatra.scene.sprite.Widget;
import com.teltatra.game.scene.GameScene;
import com.teltatra.pool.Counters;
import com.teltatra.pool.WidgetList;
import com.teltatra.pool.Reader;
import com.teltatra.pool.TouchInput;
import com.teltatra.pool.Writer;

public class EffectLayer extends Widget {
    public static WidgetList sharedManager;
    public float baseScale;
    /**
     * Last position per pointer, written when that pointer moves; the arrays are indexed directly
     * by pointer id, so ids must stay below 16.
     */
    public float[] lastX = new float[16];
    public float[] lastY = new float[16];
    public boolean[] slotActive = new boolean[16];

    public static void initManager() {
        sharedManager = WidgetList.obtain();
    }

    public static void updateManager() {
        sharedManager.clear();
    }

    public static EffectLayer create() {
        return new EffectLayer().initLayer();
    }

    public static void register(Widget widget) {
        sharedManager.add(widget);
    }

    /**
     * Calls resetState(false) on every registered widget whose isHovered reports this pointer id,
     * so widgets held by that pointer are reset before it presses again.
     */
    public static void stopById(int i) {
        for (int i2 = 0; i2 < sharedManager.getSize(); i2++) {
            if (sharedManager.get(i2).isHovered(i)) {
                sharedManager.get(i2).resetState(false);
            }
        }
    }

    @Override
    public void draw() {
        super.draw();
    }

    @Override
    public void init() {
        super.init();
        // The layer takes its full size directly from the two counters and anchors to the top-left
        // corner.
        this.fullSize.x = Counters.pendingCount;
        this.fullSize.y = Counters.pendingLimit;
        this.anchor.anchorLeft = true;
        this.anchor.anchorTop = true;
    }

    public final void fitScale() {
        // Example: with pendingCount 2048 and the default baseScale 1024 the layer scales by 2.0;
        // layout applies the same factor.
        setScale(Counters.pendingCount / this.baseScale);
    }

    public final void clearChildren() {
        this.children = null;
    }

    public final EffectLayer initLayer() {
        reset();
        this.baseScale = 1024.0f;
        return this;
    }

    @Override
    public void update(float f, GameScene gameScene) {
        // A hidden or disabled layer skips both touch handling and the superclass update.
        if (this.enabled && this.visible) {
            for (int i = 0; i < TouchInput.activeCount; i++) {
                float x = TouchInput.getX(i);
                float y = TouchInput.getY(i);
                int pointerId = TouchInput.getPointerId(i);
                int state = TouchInput.getState(i);
                if (state == TouchInput.STATE_DOWN) {
                    // Widgets still tied to this pointer are reset before the new press is
                    // delivered.
                    stopById(pointerId);
                    press(pointerId, x, y, true);
                }
                if (state == TouchInput.STATE_HOLD) {
                    drag(pointerId, x, y);
                }
                if (state == TouchInput.STATE_UP) {
                    cancel(pointerId, x, y);
                }
                // Movement on either axis calls handleTouch, passing true only for the down and
                // hold states. It also marks the pointer's slot active and records its position.
                if (TouchInput.getDeltaX(i) != 0.0f || TouchInput.getDeltaY(i) != 0.0f) {
                    handleTouch(pointerId, x, y, state == TouchInput.STATE_DOWN || state == TouchInput.STATE_HOLD);
                    this.slotActive[pointerId] = true;
                    this.lastX[pointerId] = x;
                    this.lastY[pointerId] = y;
                }
            }
            super.update(f, gameScene);
        }
    }

    public final void addChildren(EffectLayer effectLayer) {
        if (effectLayer != null) {
            // When both layers have children, the arrays are joined with this layer's children
            // first. When only the other layer has children, this layer takes that same array
            // rather than a copy, so the two share it. If the other has none, nothing changes.
            if (this.children != null && effectLayer.children != null) {
                Widget[] widgetArr = new Widget[this.children.length + effectLayer.children.length];
                for (int i = 0; i < this.children.length; i++) {
                    widgetArr[i] = this.children[i];
                }
                for (int i2 = 0; i2 < effectLayer.children.length; i2++) {
                    widgetArr[this.children.length + i2] = effectLayer.children[i2];
                }
                this.children = widgetArr;
                return;
            }
            if (this.children == null && effectLayer.children != null) {
                this.children = effectLayer.children;
            }
        }
    }

    @Override
    public void layout(GameScene gameScene) {
        setScale(Counters.pendingCount / this.baseScale);
        super.layout(gameScene);
    }

    @Override
    public void readField(Reader reader, short s) {
        switch (s) {
            case 12305:
                this.baseScale = reader.readFloat();
                return;
            default:
                super.readField(reader, s);
                return;
        }
    }

    @Override
    public void writeHeader(Writer writer) {
        writer.writeInt(1465938136);
        writer.writeInt(countFields());
        writeFields(writer);
    }

    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);
        if (this.baseScale != 1024.0f) {
            writer.writeTag((short) 12305);
            writer.writeFloat(this.baseScale);
        }
    }

    @Override
    public boolean isKindOf(int i) {
        if (i == 4) {
            return true;
        }
        return super.isKindOf(i);
    }

    @Override
    public void setScale(float f) {
        // With absoluteSize, the width follows pendingCount but the height stays at fullSize.y;
        // otherwise the hit area is the full counter size. renderSize likewise scales on both
        // axes, or only on x.
        if (this.absoluteSize) {
            this.hitSize.x = Counters.pendingCount;
            this.hitSize.y = this.fullSize.y;
        } else {
            this.hitSize.set(Counters.pendingCount, Counters.pendingLimit);
        }
        if (this.baseSize != null) {
            if (this.absoluteSize) {
                this.renderSize.x = this.baseSize.x * f;
                this.renderSize.y = this.baseSize.y;
            } else {
                this.renderSize.copyFrom(this.baseSize).scale(f);
            }
        }
        // Layout is updated before the children are scaled by the same factor.
        updateLayout();
        scaleChildren(f);
    }

    @Override
    public int getTypeId() {
        return 4;
    }

    @Override
    public int countFields() {
        int countFields = super.countFields();
        // Must match the condition in writeFields so the written count equals the number of fields
        // that follow.
        if (this.baseScale != 1024.0f) {
            return countFields + 1;
        }
        return countFields;
    }
}
