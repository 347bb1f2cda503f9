package com.teltatra.game.entity.widget;

import com.teltatra.scene.sprite.Widget;
import com.teltatra.game.scene.GameScene;
import com.teltatra.pool.Counters;
import com.teltatra.pool.PooledListH;
import com.teltatra.pool.Reader;
import com.teltatra.pool.TouchInput;
import com.teltatra.pool.Writer;

/**
 * A full-screen layer that sends touch events to its children. A shared static list holds the
 * registered widgets.
 */
public class EffectLayer extends Widget {
    public static PooledListH sharedManager;
    public float baseScale;
    public float[] lastX = new float[16];
    public float[] lastY = new float[16];
    public boolean[] slotActive = new boolean[16];

    /**
     * This must run before register, stopById or updateManager, or sharedManager is null.
     */
    public static void initManager() {
        sharedManager = PooledListH.obtain();
    }

    /**
     * This empties the list, so widgets must be registered again after each call.
     */
    public static void updateManager() {
        sharedManager.clear();
    }

    public static EffectLayer create() {
        return new EffectLayer().reset();
    }

    public static void register(Widget widget) {
        sharedManager.add(widget);
    }

    /**
     * Deactivates every registered widget that matches this pointer id.
     */
    public static void stopById(int i) {
        for (int i2 = 0; i2 < sharedManager.size(); i2++) {
            if (sharedManager.get(i2).matchesId(i)) {
                sharedManager.get(i2).setActive(false);
            }
        }
    }

    @Override
    public void tick() {
        super.tick();
    }

    @Override
    public void attach() {
        super.attach();
        this.bounds.x = Counters.pendingCount;
        this.bounds.y = Counters.pendingLimit;
        this.layout.stretchX = true;
        this.layout.stretchY = true;
    }

    public final void fitScale() {
        setSize(Counters.pendingCount / this.baseScale);
    }

    public final void clearChildren() {
        this.children = null;
    }

    public final EffectLayer reset() {
        initWidget();
        this.baseScale = 1024.0f;
        return this;
    }

    @Override
    public void update(float f, GameScene gameScene) {
        if (this.inputEnabled && this.visible) {
            for (int i = 0; i < TouchInput.activeCount; i++) {
                float x = TouchInput.getX(i);
                float y = TouchInput.getY(i);
                int pointerId = TouchInput.getPointerId(i);
                int state = TouchInput.getState(i);
                if (state == 2) {
                    // A new press first stops anything still tied to the same pointer id.
                    stopById(pointerId);
                    onPress(pointerId, x, y);
                }
                if (state == 3) {
                    onMove(pointerId, x, y);
                }
                if (state == 4) {
                    onRelease(pointerId, x, y);
                }
                if (TouchInput.getDeltaX(i) != 0.0f || TouchInput.getDeltaY(i) != 0.0f) {
                    onTouch(pointerId, x, y, state == 2 || state == 3);
                    // Pointer ids index arrays of 16, so a pointer id of 16 or more would overflow
                    // them.
                    this.slotActive[pointerId] = true;
                    this.lastX[pointerId] = x;
                    this.lastY[pointerId] = y;
                }
            }
            super.update(f, gameScene);
        }
    }

    /**
     * Appends the other layer's children. If this layer has none, it shares the other layer's
     * array instead of copying it.
     */
    public final void addChildren(EffectLayer effectLayer) {
        if (effectLayer != null) {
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
    public void prepare(GameScene gameScene) {
        // The scale is the screen count divided by baseScale, for example 2048 / 1024 = 2.
        setSize(Counters.pendingCount / this.baseScale);
        super.prepare(gameScene);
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
    public void writeTo(Writer writer) {
        writer.writeInt(1465938136);
        writer.writeInt(countFields());
        writeFields(writer);
    }

    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);
        if (this.baseScale != 1024.0f) {
            writer.writeId((short) 12305);
            writer.writeFloat(this.baseScale);
        }
    }

    @Override
    public boolean hasFeature(int i) {
        if (i == 4) {
            return true;
        }
        return super.hasFeature(i);
    }

    /**
     * The size always comes from Counters, so the argument f affects only drawScale and layout.
     */
    @Override
    public void setSize(float f) {
        if (this.fullscreen) {
            this.size.x = Counters.pendingCount;
            this.size.y = this.bounds.y;
        } else {
            this.size.set(Counters.pendingCount, Counters.pendingLimit);
        }
        if (this.baseSize != null) {
            // In fullscreen only the horizontal axis is scaled.
            if (this.fullscreen) {
                this.drawScale.x = this.baseSize.x * f;
                this.drawScale.y = this.baseSize.y;
            } else {
                this.drawScale.copyFrom(this.baseSize).scale(f);
            }
        }
        updateBounds();
        layoutChildren(f);
    }

    @Override
    public int getTypeId() {
        return 4;
    }

    @Override
    public int countFields() {
        int countFields = super.countFields();
        if (this.baseScale != 1024.0f) {
            return countFields + 1;
        }
        return countFields;
    }
}
