/*
 * A scene entity that shows localized text wrapped inside a width by height box. attachTo looks up
 * the text for textKey, wraps it at unit zoom and derives the half-diagonal extent used for the
 * bounds. On each call, onDetach wraps the text again at the current zoom. It then draws the lines
 * stacked along the direction given by the rotation plus 0.25, with an alpha taken from the
 * timeline. onAttach draws the box outline. textKey, width and height are serialized only when
 * they differ from their defaults, and width and height use the same tags as in Attachment.
 */
package com.teltatra.game.entity;

import com.teltatra.draw.Impulses;
import com.teltatra.game.scene.ActorState;
import com.teltatra.game.scene.GameScene;
import com.teltatra.scene.actor.Camera;
import com.teltatra.geom.Vec2;
import com.teltatra.pool.BitmapFont;
import com.teltatra.pool.Counters;
import com.teltatra.pool.FontRenderer;
import com.teltatra.pool.LocalizedStrings;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.MathUtil;
import com.teltatra.rfnative.rflib.QuadRenderer;
import com.teltatra.rfnative.rflib.util.Strings;

public class TextLabel extends Cycle {

    public int textKey;
    public float width;
    public float height;
    public String[] lines;
    public float lineHeight;
    public float lineGap;
    public float textHeight;
    public Vec2 offset = Vec2.zero();
    public Vec2 stepVec = Vec2.zero();
    public Vec2 cursor = Vec2.zero();
    public float scale;
    public float extent;
    /**
     * The gap between lines as a share of line height: a line height of 20 gives a gap of 4.
     */
    public float lineGapRatio = 0.2f;

    public static TextLabel create() {
        return new TextLabel().initDefaults();
    }

    @Override
    public boolean isBlocking() {
        return visible;
    }

    @Override
    public boolean isSolid() {
        return true;
    }

    public final TextLabel initDefaults() {
        initCycle();
        textKey = 0;
        width = 500f;
        height = 200f;
        return this;
    }

    @Override
    public void attachTo(GameScene scene, SceneNode parent) {
        String text = LocalizedStrings.lookupName(textKey);
        // Wrapping and metrics are set only when Strings.equalsNullSafe does not match the lookup
        // result against null. Otherwise lines keeps its previous value.
        if (!Strings.equalsNullSafe(text, null)) {
            scale = Counters.pendingCount / 1024f * 1f;
            BitmapFont font = FontRenderer.getFont(-1025337882);
            lines = FontRenderer.wrapText(width, text,
                    -1025337882, 1f);
            lineHeight = font.getLineHeight();
            lineGap = font.getLineHeight() * lineGapRatio;
        }
        // extent is half the box diagonal. The default 500 by 200 gives sqrt(290000) * 0.5, about
        // 269.3.
        extent = MathUtil.sqrtFloat(width * width + height * height) * 0.5f;
        super.attachTo(scene, parent);
    }

    @Override
    public void setActive(GameScene scene, boolean active) {
        super.setActive(scene, active);
    }

    @Override
    public void onAttach(Camera camera) {
        QuadRenderer.setAlpha(1f);
        QuadRenderer.setColor(32512);
        Vec2 pos = camera.transformed(localTransform.getMatrix());
        // The outline uses width and height times the camera draw scale only, without the local
        // scale.
        Impulses.drawRotatedRect(pos, width * camera.getDrawScale(),
                height * camera.getDrawScale(), localTransform.rotation);
        super.onAttach(camera);
    }

    // Type tag, then the number of non-default fields, then the fields.
    @Override
    public void writeHeader(Writer w) {
        w.writeInt(1255161775);
        w.writeInt(fieldCount());
        writeFields(w);
    }

    @Override
    public void detach(GameScene scene, SceneNode parent) {
        super.detach(scene, parent);
    }

    @Override
    public void onDetach(Camera camera) {
        float a = 1f;
        ActorState timeline = getRoot().getScene().getTimeline();
        if (endMark == -1 || endMark == timeline.getCurrentIndex() ||
                endMark == timeline.getPreviousIndex() && timeline.isBlending()) {
            // Fade in or out while the timeline moves across this label's mark.
            if (endMark >= 0) {
                if (endMark == timeline.getCurrentIndex()) {
                    a *= timeline.getWeight();
                } else if (endMark == timeline.getPreviousIndex()) {
                    a *= (1f - timeline.getWeight());
                }
            }

            if (textKey != 0 && lines != null) {
                offset.copyFrom(localTransform.getMatrix());
                float textZoom = localTransform.scale * camera.getDrawScale() * 0.5f;
                BitmapFont font = FontRenderer.getFont(-1025337882);
                String text = LocalizedStrings.lookupName(textKey);
                // The text is wrapped again on every draw so that line breaks follow the current
                // zoom, replacing the lines computed in attachTo.
                lines = FontRenderer.wrapText(width * textZoom, text, -1025337882,
                        textZoom);
                lineHeight = font.getLineHeight() * textZoom;
                lineGap = font.getLineHeight() * lineGapRatio * textZoom;
                // Total height is n lines plus n - 1 gaps: 3 lines of height 20 with a gap of 4
                // give 68.
                textHeight = lineHeight * lines.length +
                        lineGap * (lines.length - 1);
                // The start point is moved back along the line direction by cv, which is
                // textHeight scaled by 1024 over Counters.pendingCount and by 1.02.
                float cv = 1024f / Counters.pendingCount * textHeight * 1.02f;
                // stepVec is a unit vector from cosTurns and sinTurns of the rotation plus 0.25,
                // and the lines advance along it.
                stepVec.set(MathUtil.cosTurns(localTransform.rotation + 0.25f),
                        MathUtil.sinTurns(localTransform.rotation + 0.25f));
                offset.subtractScaled(stepVec, cv);
                camera.transformInto(offset, cursor);
                float step = lineHeight + lineGap;
                for (int i = 0; i < lines.length; i++) {
                    FontRenderer.drawString(-1025337882, lines[i], cursor.x,
                            cursor.y, textZoom, textZoom, localTransform.rotation,
                            a, 0, -1, 1, 0);
                    // Each line starts lineHeight plus lineGap further along stepVec than the one
                    // before.
                    cursor.addScaled(stepVec, step);
                }
            }
        }
    }

    @Override
    public void writeFields(Writer w) {
        super.writeFields(w);
        if (textKey != 0) {
            w.writeTag((short) -4045);
            w.writeInt(textKey);
        }
        if (width != 500f) {
            w.writeTag((short)10224);
            w.writeFloat(width);
        }
        if (height != 200f) {
            w.writeTag((short)4824);
            w.writeFloat(height);
        }
    }

    @Override
    public void readField(Reader r, short fieldId) {
        switch (fieldId) {
            case -4045:
                textKey = r.readInt();
                break;
            case 10224:
                width = r.readFloat();
                break;
            case 4824:
                height = r.readFloat();
                break;
            default:
                super.readField(r, fieldId);
                break;
        }
    }

    @Override
    public boolean isKindOf(int fieldId) {
        if (fieldId == 90) {
            return true;
        }
        return super.isKindOf(fieldId);
    }

    @Override
    public int getClassId() {
        return 90;
    }

    @Override
    public void disable() {
        // Bounds are a circle of extent times the local scale around the local transform's
        // position.
        getBounds().setAroundPoint(localTransform.getMatrix(), extent *
                localTransform.scale);
    }

    @Override
    public int fieldCount() {
        int n = super.fieldCount();
        if (textKey != 0) {
            n++;
        }
        if (width != 500f) {
            n++;
        }
        if (height != 200f) {
            n++;
        }
        return n;
    }

}
