/*
 * Shows one sprite effect at the widget's corner and cross-fades to a newly requested one.
 * setPendingEffect queues an id, and update fades the current effect out, swaps in the queued one
 * and fades it in, changing progress by speed per time unit. update also decides each frame
 * whether the effect may be drawn, from targetType and the active character's name. Only speed is
 * serialized, and only when it is not 1.
 */
package com.teltatra.game.entity.widget;

import com.teltatra.game.scene.ui.sprite.SpriteRenderer;
import com.teltatra.scene.sprite.Widget;
import com.teltatra.game.scene.GameScene;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;


public class EffectOverlay extends Widget {
    public boolean active;
    public int activeEffect;
    public float effectScale;
    public int pendingEffect;
    public float progress;
    public float speed;
    public int targetType;

    public static EffectOverlay create() {
        return new EffectOverlay().initOverlay();
    }

    @Override
    public void draw() {
        if (this.visible) {
            drawEffect();
        }
        super.draw();
    }

    /**
     * Drawn only with a nonzero effect, some progress and active set; alpha is progress × opacity.
     */
    public void drawEffect() {
        if (this.activeEffect != 0 && this.progress > 0.0f && this.active) {
            SpriteRenderer.drawEntry(this.activeEffect, getLeft(), getTop(), false, 0.0f, this.progress * this.opacity, this.effectScale, this.effectScale, false);
        }
    }

    public final EffectOverlay initOverlay() {
        reset();
        this.speed = 1.0f;
        return this;
    }

    @Override
    public void update(float f, GameScene gameScene) {
        // Fade the current effect out before switching to the pending one, then fade it in
        if (this.pendingEffect == this.activeEffect) {
            // Example: with speed 1 and steps of 0.25, an effect reaches full progress after four
            // updates and is clamped at 1.
            if (this.activeEffect != 0 && this.progress < 1.0f) {
                this.progress += this.speed * f;
                if (this.progress >= 1.0f) {
                    this.progress = 1.0f;
                }
            }
        } else {
            if (this.activeEffect != 0) {
                this.progress -= this.speed * f;
            }
            // The swap also happens at once when no effect is active, so a first request skips the
            // fade-out. The new effect starts at progress 0, and its hit size is recomputed from
            // its sprite offsets and the scale.
            if (this.progress <= 0.0f || this.activeEffect == 0) {
                this.progress = 0.0f;
                this.activeEffect = this.pendingEffect;
                if (this.activeEffect != 0) {
                    this.effectScale = SpriteRenderer.scaleForDevice(this.activeEffect, this.effectScale);
                    this.hitSize.x = this.effectScale * SpriteRenderer.getOffsetX(this.activeEffect);
                    this.hitSize.y = this.effectScale * SpriteRenderer.getOffsetY(this.activeEffect);
                }
            }
        }
        // targetType 0 is always active; 1 and 2 need the active character's name to contain the
        // given word. Any other value is inactive when a scene is given, and with no scene every
        // type counts as active.
        if (this.targetType == 0) {
            this.active = true;
        } else {
            this.active = true;
            if (gameScene != null) {
                this.active = false;
                if (this.targetType == 1) {
                    if (String.valueOf(gameScene.getActiveCharacter().nodeName).contains("Inventor")) {
                        this.active = true;
                    }
                } else if (this.targetType == 2 && String.valueOf(gameScene.getActiveCharacter().nodeName).contains("Snail")) {
                    this.active = true;
                }
            }
        }
        super.update(f, gameScene);
    }

    @Override
    public void readField(Reader reader, short s) {
        switch (s) {
            case 26163:
                this.speed = reader.readFloat();
                return;
            default:
                super.readField(reader, s);
                return;
        }
    }

    @Override
    public void writeHeader(Writer writer) {
        writer.writeInt(-810264011);
        writer.writeInt(countFields());
        writeFields(writer);
    }

    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);
        if (this.speed != 1.0f) {
            writer.writeTag((short) 26163);
            writer.writeFloat(this.speed);
        }
    }

    @Override
    public boolean isKindOf(int i) {
        if (i == 3) {
            return true;
        }
        return super.isKindOf(i);
    }

    public final int setPendingEffect(int i) {
        // Returns the id so the call can be used as an expression; the actual switch happens over
        // later updates.
        this.pendingEffect = i;
        return i;
    }

    @Override
    public void setScale(float f) {
        float scaleForDevice = SpriteRenderer.scaleForDevice(this.activeEffect, f);
        // effectScale is stored doubled. Clearing activeEffect makes the next update take the
        // pending effect at once and fade it in from zero.
        this.effectScale = scaleForDevice / 0.5f;
        this.activeEffect = 0;
        super.setScale(scaleForDevice);
    }

    @Override
    public int getTypeId() {
        return 3;
    }

    @Override
    public int countFields() {
        int countFields = super.countFields();
        if (this.speed != 1.0f) {
            return countFields + 1;
        }
        return countFields;
    }
}
