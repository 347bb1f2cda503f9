/*
 * Builds and draws a chain effect from a node's sprite and index children, with timed fades.
 * attachTo reads up to four sprite children into parallel arrays and collects the index children
 * as sprite ids. It then computes a drawing radius and hands everything to ChainData.build to
 * create the solver. onDetach advances elapsed time, turns timeline weight and fade state into an
 * intensity, and asks the solver to draw. bindListener starts and stops fades by setting elapsed,
 * fadeStart, fadeDuration, fadingIn and active, which onDetach reads back. readField, writeFields
 * and fieldCount serialize only settings that differ from the defaults set in initParticleChain.
 */
package com.teltatra.game.entity;

import com.teltatra.engine.chain.ChainData;
import com.teltatra.engine.chain.ChainEffect;
import com.teltatra.animation.core.Animation2;
import com.teltatra.group.Action;
import com.teltatra.draw.Impulses;
import com.teltatra.geom.Box;
import com.teltatra.geom.Vec2;
import com.teltatra.net.message.EnabledAmountRecord;
import com.teltatra.game.scene.ActorState;
import com.teltatra.game.scene.GameScene;
import com.teltatra.scene.actor.Camera;
import com.teltatra.pool.Reader;
import com.teltatra.pool.SpriteRenderer;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.Display2;
import com.teltatra.rfnative.rflib.MathUtil;
import com.teltatra.rfnative.rflib.QuadRenderer;

public class ParticleChain extends Cycle {

    /**
     * Returns an instance with defaults applied; the solver stays null until attachTo runs, so
     * nothing is drawn before then.
     */
    public static ParticleChain create() {
        return new ParticleChain().initParticleChain();
    }

    /**
     * Created in attachTo only when the node has children; while it is null onDetach draws
     * nothing.
     */
    public ChainEffect solver;
    /**
     * Reused every frame as the screen-position output of camera.transformInto, so no vector is
     * allocated per draw.
     */
    public Vec2 tempPosition = Vec2.zero();
    /**
     * Time accumulated by onDetach from the scene clock; passed to the solver as its animation
     * time and compared with fadeStart for fades.
     */
    public float elapsed;
    /**
     * Radius around the local position, computed in attachTo and used by disable to size the
     * bounds; it is 0 until attachTo computes it.
     */
    public float reach;
    public float fadeStart;
    /**
     * A value of 0 or less means no fade is running; onDetach sets it back to 0 once a fade has
     * run its full length.
     */
    public float fadeDuration;
    /**
     * True makes intensity rise from 0 to 1 over fadeDuration; false makes it fall from 1 to 0 and
     * then deactivates the chain.
     */
    public boolean fadingIn;
    public float strength;
    public int segmentCount;
    public float stiffness;
    public int colorCode;
    public boolean reverse;
    /**
     * When false onDetach skips drawing; it is cleared by a finished fade-out, by an immediate
     * stop in bindListener, or when the solver's draw returns true.
     */
    public boolean active;
    public boolean debugDraw;

    @Override
    public boolean isBlocking() {
        return this.visible;
    }

    @Override
    public boolean isSolid() {
        return true;
    }

    /**
     * These defaults must match the comparisons in writeFields and fieldCount, since only values
     * that differ from them are written.
     */
    public final ParticleChain initParticleChain() {
        initCycle();

        strength = 1.0f;
        segmentCount = 16;
        stiffness = 1.0f;
        colorCode = 0;
        reverse = false;
        active = true;
        debugDraw = false;

        return this;
    }

    @Override
    public void bindListener(Action action, Animation2 animation) {
        // Only actions reporting class 61 are handled here, and every action, handled or not, is
        // still passed on to super.
        if (action.isClass(61)) {
            EnabledAmountRecord packet = (EnabledAmountRecord) action;
            // Enabling restarts the clock only when the chain was inactive; enabling an already
            // active chain keeps elapsed and the fade timing but switches the direction to
            // fade-in.
            if (packet.enabled) {
                if (!this.active) {
                    this.fadeStart = this.elapsed = 0.0f;
                    this.fadeDuration = packet.amount;
                }
                this.active = true;
                this.fadingIn = true;
            } else if (packet.amount > 0.0f) {
                if (this.fadeDuration <= 0.0f) {
                    this.fadeStart = this.elapsed;
                    this.fadeDuration = packet.amount;
                }
                this.fadingIn = false;
            } else {
                this.fadeDuration = 0.0f;
                this.active = false;
            }
        }

        super.bindListener(action, animation);
    }

    @Override
    public void attachTo(GameScene scene, SceneNode parent) {
        // Retains the colorCode sprite before the solver is built from it.
        SpriteRenderer.retainById(this.colorCode);
        // Without children no solver is created, and both solver and reach keep their previous
        // values.
        if (this.children != null) {
            // The extents start at 0, so the measured box always includes the node origin even
            // when every sprite lies to one side.
            float minX = 0.0f;
            float maxX = 0.0f;
            float minY = 0.0f;
            float maxY = 0.0f;
            float[] x = new float[4];
            float[] y = new float[4];
            float[] rx = new float[4];
            float[] ry = new float[4];
            float[] cs = new float[4];
            float[] a = new float[4];
            float[] sf = new float[4];
            int[] parentIndex = new int[4];
            int numNode = 0;
            int numNodes = 0;
            // up to four sprite nodes; each may be placed relative to an earlier one
            for (int i = 0; i < this.children.length; ++i) {
                if (this.children[i].isKindOf(63) && numNode < 4) {
                    SpriteNode node = (SpriteNode) this.children[i];
                    // x and rx hold half the world position and half the size, so the doubled
                    // differences below give edges in full units: a 20-wide sprite at world x 100
                    // gives x 50, rx 10, left (50 - 10) times 2 = 80 and right 120.
                    x[numNode] = this.children[i].getWorldTransform().getMatrix().x * 0.5f;
                    y[numNode] = this.children[i].getWorldTransform().getMatrix().y * 0.5f;
                    rx[numNode] = node.width * 0.5f;
                    ry[numNode] = node.height * 0.5f;
                    cs[numNode] = node.scaleX;
                    a[numNode] = node.rotation;
                    sf[numNode] = node.scaleY;
                    // Only a frameId lower than the current slot becomes a parent index; any other
                    // value gives -1, so a node never refers to itself or to a later slot.
                    parentIndex[numNode] = node.frameId < numNode ? node.frameId : -1;
                    // A node with a parent is measured around the parent's centre, widened by both
                    // half sizes: a parent 20 wide at x 100 with a node 10 wide gives left (50 -
                    // 15) times 2 = 70.
                    float left = (parentIndex[numNode] == -1) ? ((x[numNode] - rx[numNode]) * 2.0f) : ((x[parentIndex[numNode]] - (rx[numNode] + rx[parentIndex[numNode]])) * 2.0f);
                    float right = (parentIndex[numNode] == -1) ? ((x[numNode] + rx[numNode]) * 2.0f) : ((x[parentIndex[numNode]] + (rx[numNode] + rx[parentIndex[numNode]])) * 2.0f);
                    float bot = (parentIndex[numNode] == -1) ? ((y[numNode] - ry[numNode]) * 2.0f) : ((y[parentIndex[numNode]] - (ry[numNode] + ry[parentIndex[numNode]])) * 2.0f);
                    float top = (parentIndex[numNode] == -1) ? ((y[numNode] + ry[numNode]) * 2.0f) : ((y[parentIndex[numNode]] + (ry[numNode] + ry[parentIndex[numNode]])) * 2.0f);
                    if (minX > left) {
                        minX = left;
                    }
                    if (maxX < right) {
                        maxX = right;
                    }
                    if (minY > bot) {
                        minY = bot;
                    }
                    if (maxY < top) {
                        maxY = top;
                    }
                    ++numNode;
                } else if (this.children[i].isKindOf(61)) {
                    ++numNodes;
                }
            }
            // pad the remaining slots with the last node
            if (numNode < 4 && numNode > 0) {
                for (int j = numNode; j < 4; ++j) {
                    x[j] = x[numNode - 1];
                    y[j] = y[numNode - 1];
                    rx[j] = rx[numNode - 1];
                    ry[j] = ry[numNode - 1];
                    cs[j] = cs[numNode - 1];
                    a[j] = a[numNode - 1];
                    sf[j] = sf[numNode - 1];
                    // Each padded slot copies the parent index of the slot before it, which chains
                    // back to the last real node's value.
                    parentIndex[j] = parentIndex[j - 1];
                }
            }
            // Slot 0 holds colorCode and slots 1 to numNodes hold the index children's ids in
            // child order.
            int[] colorInc = new int[numNodes + 1];
            colorInc[0] = this.colorCode;
            // maxWidth and maxHeight end as the largest sprite size among colorCode and all index
            // ids.
            int maxWidth = SpriteRenderer.getWidth(this.colorCode);
            int maxHeight = SpriteRenderer.getHeight(this.colorCode);
            if (numNodes > 0 && this.children != null) {
                int pos = 1;
                for (int k = 0; k < this.children.length; ++k) {
                    if (this.children[k].isKindOf(61)) {
                        IndexNode indexNode = (IndexNode) this.children[k];
                        colorInc[pos++] = indexNode.index;
                        int tempW = SpriteRenderer.getWidth(indexNode.index);
                        int tempH = SpriteRenderer.getHeight(indexNode.index);
                        if (tempW > maxWidth) {
                            maxWidth = tempW;
                        }
                        if (tempH > maxHeight) {
                            maxHeight = tempH;
                        }
                    }
                }
            }
            // reach is the diagonal of the larger absolute extent on each axis plus the largest
            // sprite size: minX -40, maxX 30 and maxWidth 16 give ax 56, maxY 30 and maxHeight 16
            // give ay 46, and reach is the square root of 3136 + 2116, about 72.5.
            float ax = MathUtil.absFloat(minX);
            if (ax <= MathUtil.absFloat(maxX)) {
                ax = MathUtil.absFloat(maxX);
            }
            float ay = MathUtil.absFloat(minY);
            if (ay <= MathUtil.absFloat(maxY)) {
                ay = MathUtil.absFloat(maxY);
            }
            ax += maxWidth;
            ay += maxHeight;
            this.reach = MathUtil.sqrtFloat(ax * ax + ay * ay);
            this.solver = ChainEffect.create(ChainData.build(colorInc, this.strength, this.segmentCount, this.stiffness, x, y, rx, ry, cs, a, sf, parentIndex, -1));
        }
        super.attachTo(scene, parent);
    }

    @Override
    public void setActive(GameScene scene, boolean active) {
        if (active) {
            SpriteRenderer.releaseById(this.colorCode);
        }
        super.setActive(scene,active);
    }

    @Override
    public void onAttach(Camera camera) {
        // Draws the node's bounds as an unrotated outline around their centre, scaled to the
        // screen by the camera draw scale.
        QuadRenderer.setAlpha(1.0f);
        QuadRenderer.setColor(0);
        Box bounds = this.getBounds();
        Impulses.drawRotatedRect(camera.transformed(Vec2.of(bounds.minX + (bounds.maxX - bounds.minX) * 0.5f, bounds.minY + (bounds.maxY - bounds.minY) * 0.5f)), bounds.width * camera.getDrawScale(), bounds.height * camera.getDrawScale(), 0.0f);
    }

    @Override
    public void readField(Reader reader, short i) {
        // Tags here are the same values writeFields emits; unknown tags go to super so that
        // inherited fields still load.
        switch (i) {
            case -10954: {
                reverse = reader.readBool();
                break;
            }
            case -455: {
                colorCode = reader.readInt();
                break;
            }
            case -309: {
                debugDraw = reader.readBool();
                break;
            }
            case 9995: {
                stiffness = reader.readFloat();
                break;
            }
            case 12158: {
                segmentCount = reader.readInt();
                break;
            }
            case 20591: {
                active = reader.readBool();
                break;
            }
            case 31153: {
                strength = reader.readFloat();
                break;
            }
            default: {
                super.readField(reader, i);
                break;
            }
        }
    }

    @Override
    public void writeHeader(Writer writer) {
        // Writes the class tag, then a count that must equal the number of fields writeFields
        // emits, then the fields themselves.
        writer.writeInt(-1983903485);
        writer.writeInt(this.fieldCount());
        this.writeFields(writer);
    }

    @Override
    public void onDetach(Camera camera) {
        // Nothing is drawn before attachTo builds the solver or while the chain is inactive;
        // super.onDetach still runs in those cases.
        if (this.solver != null && this.active) {
            ActorState timeline = this.getRoot().getScene().getTimeline();
            // An endMark of -1 draws always; otherwise the chain draws only when endMark is the
            // timeline's current index, or its previous index while the timeline is blending.
            if (this.endMark == -1 || this.endMark == timeline.getCurrentIndex() || (this.endMark == timeline.getPreviousIndex() && timeline.isBlending())){
                float intensity = 1.0f;
                // Intensity follows the blend weight: with weight 0.3, a chain on the current
                // index draws at 0.3 and one on the previous index at 0.7.
                if (this.endMark >= 0) {
                    if (this.endMark == timeline.getCurrentIndex()) {
                        intensity = timeline.getWeight();
                    } else if (this.endMark == timeline.getPreviousIndex()) {
                        intensity = 1.0f - timeline.getWeight();
                    }
                }
                // Reverse mode adds the raw clock elapsed, otherwise the effective elapsed; time
                // only advances on frames that pass the checks above.
                this.elapsed += (this.reverse ? this.getRoot().getScene().getClock().getElapsed() : this.getRoot().getScene().getClock().getEffectiveElapsed());
                // fade in or out over fadeDuration
                if (this.fadeDuration > 0.0f) {
                    // With fadeStart 1, fadeDuration 2 and elapsed 1.5, percent is 0.25, so
                    // intensity is multiplied by 0.25 when fading in or by 0.75 when fading out.
                    float fadeTime = this.elapsed - this.fadeStart;
                    if (fadeTime < this.fadeDuration) {
                        float percent = fadeTime / this.fadeDuration;
                        intensity *= this.fadingIn ? percent : (1.0f - percent);
                    } else {
                        // A finished fade-out deactivates the chain and returns before
                        // super.onDetach.
                        this.fadeDuration = 0.0f;
                        if (!this.fadingIn) {
                            this.active = false;
                            return;
                        }
                    }
                }
                // An intensity of 0, for example from a timeline weight of 0, skips the draw even
                // though elapsed has already advanced.
                if (intensity > 0.0f) {
                    camera.transformInto(this.localTransform.getMatrix(), this.tempPosition);
                    // The local transform's single scale times the draw scale is passed for both
                    // axes.
                    float scale = this.localTransform.scale * camera.getDrawScale();
                    if (this.debugDraw) {
                        // Debug drawing switches the destination factor to 2 for this draw and
                        // restores 6 afterwards.
                        Display2.setDstFactor(2);
                    }
                    // A true result from the solver ends the chain by clearing active.
                    if (this.solver.draw(this.elapsed, this.tempPosition.x, this.tempPosition.y, this.localTransform.rotation, scale, scale, intensity)) {
                        this.active = false;
                    }
                    if (this.debugDraw) {
                        Display2.setDstFactor(6);
                    }
                }
            }
        }
        super.onDetach(camera);
    }

    @Override
    public void writeFields(Writer writer) {
        // The superclass fields come first; each field here is written as a tag and a value only
        // when it differs from its initParticleChain default.
        super.writeFields(writer);
        if (strength != 1.0f) {
            writer.writeTag((short)31153);
            writer.writeFloat(strength);
        }
        if (segmentCount != 16) {
            writer.writeTag((short)12158);
            writer.writeInt(segmentCount);
        }
        if (stiffness != 1.0f) {
            writer.writeTag((short)9995);
            writer.writeFloat(stiffness);
        }
        if (colorCode != 0) {
            writer.writeTag((short)-455);
            writer.writeInt(colorCode);
        }
        if (reverse) {
            writer.writeTag((short)-10954);
            writer.writeBool(reverse);
        }
        if (!active) {
            writer.writeTag((short)20591);
            writer.writeBool(active);
        }
        if (debugDraw) {
            writer.writeTag((short)-309);
            writer.writeBool(debugDraw);
        }
    }

    @Override
    public boolean isKindOf(int byteCode) {
        // Matches its own class id 62 and every id its superclass accepts.
        return (byteCode == 62) || super.isKindOf(byteCode);
    }

    @Override
    public int getClassId() {
        return 62;
    }

    @Override
    public void disable() {
        // Centres the bounds on the local transform with reach as the radius, so the result
        // depends on attachTo having computed reach.
        this.getBounds().setAroundPoint(this.getLocalTransform().getMatrix(), this.reach);
    }

    @Override
    public int fieldCount() {
        // Each condition mirrors one in writeFields; a mismatch would make writeHeader announce a
        // wrong count.
        int count = super.fieldCount();

        if (strength != 1.0f) {
            ++count;
        }
        if (segmentCount != 16) {
            ++count;
        }
        if (stiffness != 1.0f) {
            ++count;
        }
        if (colorCode != 0) {
            ++count;
        }
        if (reverse) {
            ++count;
        }
        if (!active) {
            ++count;
        }
        if (debugDraw) {
            ++count;
        }
        return count;
    }
}
