/*
 * Ties a node's content arrays (tracks, grid markers, particle effects, particle types and
 * resource sets) and a set of optional Listener callbacks to a GameScene. attachTo stores the
 * scene, prepares the markers, registers and attaches each array, collects index triggers and lets
 * every listener visit the scene before the base attach; setActive and onDestroy pass later state
 * changes on to the same content. bindTiming also drives a wandering point: every interval it
 * draws a random point from a base angle and radius plus jitter, and draw reports a position
 * interpolated between the previous and latest points. Fields left at the resetManager defaults
 * are skipped by writeFields, and readField restores tagged fields one by one.
 */
package com.teltatra.game.entity;

import com.teltatra.animation.core.Timing;
import com.teltatra.group.Listener;
import com.teltatra.geom.Vec2;
import com.teltatra.game.entity.query.GridItemRegistry;
import com.teltatra.game.entity.query.SpatialGrid;
import com.teltatra.ragdoll.Hazard;
import com.teltatra.config.ConfigEntityList;
import com.teltatra.game.scene.GameScene;
import com.teltatra.stream.gate.Binder;
import com.teltatra.effect.AnimatedSprite;
import com.teltatra.scene.actor.ResourceRef;
import com.teltatra.engine.view.sprite.IndexTrigger;
import com.teltatra.engine.view.sprite.TriggerBase;
import com.teltatra.pool.IndexTriggerArrayPool;
import com.teltatra.pool.LaggedFibonacciRandom;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.MathUtil;
import com.teltatra.rfnative.rflib.util.Strings;

public class SceneManager extends SceneNode {

    /**
     * Going through resetManager means a new instance starts from the same defaults the serializer
     * assumes for unwritten fields.
     */
    public static SceneManager create() { return new SceneManager().resetManager(); }

    public Listener landscapeListener;
    public Listener portraitListener;
    public Listener resizeListener;
    /**
     * resizeListener fires before the base resize and one orientation listener after it; equal
     * width and height take the else branch and run portraitListener.
     */
    @Override public void onResize(int width, int height) {
        if (resizeListener != null) resizeListener.apply(this, null);
        super.onResize(width, height);
        if (width < height) {
            if (landscapeListener != null) landscapeListener.apply(this, null);
        }
        else {
            if (portraitListener != null) portraitListener.apply(this, null);
        }
    }
    public Listener layoutListener;
    public IndexTriggerArrayPool indexTriggers;  // index triggers, allocated on attach if any are present

    /**
     * Index triggers are notified before layoutListener and before the base layout runs. indexTriggers
     * stays null when attach found none.
     */
    @Override public void onLayout(int w, int h) {
        // process indexed entities
        if (indexTriggers != null) {
            for (int i = 0; i < indexTriggers.size(); i++) {
                indexTriggers.get(i).onIndexChange(w, h);
            }
        }
        if (layoutListener != null) layoutListener.apply(this, null);
        super.onLayout(w, h);
    }

    public final GameScene getScene() { return scene; }
    public GameScene scene;

    public final ConfigEntityList getOwner() { return owner; }
    public final void setOwner(ConfigEntityList owner) { this.owner = owner; }
    public ConfigEntityList owner;

    // makes this node its own root
    public final void makeRoot() {
        root = this;
    }

    public Listener attachListener;
    public Listener emitListener;
    /**
     * Each on... method here forwards to its listener with this node and a null argument, and does
     * nothing when that listener is null.
     */
    public final void onEmit()        { if (emitListener != null)        emitListener.apply(this, null); }
    public Listener releaseListener;
    public final void onRelease()     { if (releaseListener != null)     releaseListener.apply(this, null); }

    /**
     * Counts down in bindTiming and is refilled by interval each time a new point is drawn.
     */
    public float timeRemaining;
    // time until next point processed
    public final void onTick()        {/* empty */}
    public Listener spawnListener;
    public final void onSpawn()       { if (spawnListener != null)       spawnListener.apply(this, null); }
    public Listener hitListener;
    public final void onHit()         { if (hitListener != null)         hitListener.apply(this, null); }
    public Listener dropListener;
    public final void onDrop()        { if (dropListener != null)        dropListener.apply(this, null); }
    public Listener exitListener;
    public final void onExit()        { if (exitListener != null)        exitListener.apply(this, null); }
    public Listener startListener;
    public final void onStart()       { if (startListener != null)       startListener.apply(this, null); }
    public Listener stopListener;
    public final void onStop()        { if (stopListener != null)        stopListener.apply(this, null); }
    public Listener completeListener;
    public final void onComplete()    { if (completeListener != null)    completeListener.apply(this, null); }

    public int blendMode;
    /**
     * Passed to each track's init during attachTo.
     */
    public int order;

    /**
     * These defaults must stay equal to the values that writeFields and getFieldCount skip. A
     * field left at its default is never written, so reading it back relies on this method setting
     * it first. scene, owner, indexTriggers, timeRemaining and the point positions are not touched
     * here.
     */
    public final SceneManager resetManager() {
        clearNode();
        startMarker = null;
        tracks = null;
        resizeListener = null;
        layoutListener = null;
        particleEffects = null;
        particleTypes = null;
        particleSets = null;
        attachListener = null;
        endMarker = null;
        looping = false;
        damping = 0.5f;
        order = 0;
        emitListener = null;
        releaseListener = null;
        baseAngle = 0.0f;
        angleJitter = 0.1f;
        baseRadius = 1.0f;
        radiusJitter = 1.0f;
        interval = 0.2f;
        spawnListener = null;
        hitListener = null;
        dropListener = null;
        exitListener = null;
        blendMode = 0;
        completeListener = null;
        startListener = null;
        stopListener = null;
        clearToWhite = false;
        landscapeListener = null;
        portraitListener = null;
        enabled = true;
        return this;
    }

    @Override public void bindTiming(Timing t) {
        // Subtracting the effective delta makes timeRemaining count down towards the next point.
        timeRemaining -= t.getEffectiveDelta();
        // A frame longer than interval runs the loop several times and only the last two points
        // remain; the loop ends only when interval is positive.
        while (timeRemaining <= 0) {
            timeRemaining += interval;
            // The current target becomes the start of the next interpolation segment.
            prevX = pointX;
            prevY = pointY;
            // For a random value in 0..1, r*2-1 lies in -1..1, so with the defaults the angle
            // falls within 0.1 turns either side of baseAngle.
            final float turns = baseAngle + ((LaggedFibonacciRandom.randomFloat() * 2.0f) - 1) * angleJitter;
            // With the defaults the distance is 1.0 plus up to 1.0 more, so between 1 and 2 units
            // from the local origin.
            final float range = baseRadius + (LaggedFibonacciRandom.randomFloat() * radiusJitter);
            pointX = MathUtil.cosTurns(turns) * range;
            pointY = MathUtil.sinTurns(turns) * range;
        }
        // Example: interval 0.2 and timeRemaining 0.05 give elapsed 0.75, so drawX = prevX + 0.75
        // * (pointX - prevX); just after a new point timeRemaining is close to interval and
        // elapsed close to 0.
        float elapsed = 1.0f - (timeRemaining / interval);
        drawX = prevX + (elapsed * (pointX - prevX));
        drawY = prevY + (elapsed * (pointY - prevY));

        // The base timing runs only after drawX and drawY hold this frame's position.
        super.bindTiming(t);
    }

    @Override public void attachTo(GameScene s, SceneNode parent) {
        // scene is set before any content is attached, so getScene already returns it during the
        // calls below.
        this.scene = s;

        // When only startMarker is set, endMarker becomes a copy taken after startMarker's cells
        // are allocated and is then allocated itself; an endMarker set without a start is still
        // allocated.
        if (startMarker != null) {
            startMarker.allocateCells();
            if (endMarker == null) endMarker = SpatialGrid.copyOf(startMarker);
        }
        if (endMarker != null) endMarker.allocateCells();
        if (particleEffects != null) {
            for (int i = 0; i < particleEffects.length; i++) {
                // Each effect is registered with GridItemRegistry before its bounds are computed
                // against the scene.
                GridItemRegistry.register(particleEffects[i]);
                particleEffects[i].updateBounds(s);
            }
        }
        if (particleTypes != null) {
            for (int i = 0; i < particleTypes.length; i++) {
                // onAttach runs for every type before the kind check, so index triggers are
                // attached like any other type and then also collected.
                particleTypes[i].onAttach(s);
                // add any index triggers to indexTriggers for index-driven calls
                if (particleTypes[i].isKindOf(101)) {
                    // The pool is created on the first type reporting kind 101, so onLayout finds
                    // indexTriggers non-null only when at least one was found.
                    if (indexTriggers == null) indexTriggers = IndexTriggerArrayPool.create();
                    indexTriggers.add((IndexTrigger)particleTypes[i]);
                }
            }
        }
        if (tracks != null) {
            for (int i = 0; i < tracks.length; i++) {
                // Null entries in tracks are skipped here, in setActive and in refreshSurface.
                if (tracks[i] != null) {
                    // Each track is initialized with order, then its sticks are registered, placed
                    // on startMarker with the true flag and rendered into the scene;
                    // refreshSurface repeats only the placement, with false.
                    tracks[i].init(order);
                    for (int j = 0; j < tracks[i].sticks.length; j++) {
                        GridItemRegistry.register(tracks[i].sticks[j]);
                    }
                    tracks[i].updateSticks(startMarker, true);
                    tracks[i].render(s);
                }
            }
        }
        // Every non-null listener visits the scene before the base attach; the same fourteen
        // listeners are shown or hidden in setActive.
        if (resizeListener != null) resizeListener.visit(s);
        if (landscapeListener != null) landscapeListener.visit(s);
        if (portraitListener != null) portraitListener.visit(s);
        if (layoutListener != null) layoutListener.visit(s);
        if (attachListener != null) attachListener.visit(s);
        if (emitListener != null) emitListener.visit(s);
        if (releaseListener != null) releaseListener.visit(s);
        if (spawnListener != null) spawnListener.visit(s);
        if (hitListener != null) hitListener.visit(s);
        if (dropListener != null) dropListener.visit(s);
        if (exitListener != null) exitListener.visit(s);
        if (startListener != null) startListener.visit(s);
        if (stopListener != null) stopListener.visit(s);
        if (completeListener != null) completeListener.visit(s);
        // A new Binder for this node is assigned to animator on each attach.
        animator = Binder.create(this);

        super.attachTo(s, parent);
        // attachListener is applied only after super.attachTo returns, so it sees the node after
        // the base attach has run.
        if (attachListener != null) attachListener.apply(this, null);
    }

    @Override public void setActive(GameScene s, boolean active) {
        // One active flag drives listener visibility, effect mirroring, each type's onDetach and
        // each track's constraint, and the base class gets it last.
        if (resizeListener != null) resizeListener.setVisible(active);
        if (landscapeListener != null) landscapeListener.setVisible(active);
        if (portraitListener != null) portraitListener.setVisible(active);
        if (layoutListener != null) layoutListener.setVisible(active);
        if (attachListener != null) attachListener.setVisible(active);
        if (emitListener != null) emitListener.setVisible(active);
        if (releaseListener != null) releaseListener.setVisible(active);
        if (spawnListener != null) spawnListener.setVisible(active);
        if (hitListener != null) hitListener.setVisible(active);
        if (dropListener != null) dropListener.setVisible(active);
        if (exitListener != null) exitListener.setVisible(active);
        if (startListener != null) startListener.setVisible(active);
        if (stopListener != null) stopListener.setVisible(active);
        if (completeListener != null) completeListener.setVisible(active);

        if (particleEffects != null) {
            for (int i = 0; i < particleEffects.length; i++) {
                particleEffects[i].setMirrored(active);
            }
        }

        if (particleTypes != null) {
            for (int i = 0; i < particleTypes.length; i++) {
                particleTypes[i].onDetach(s, active);
            }
        }

        if (tracks != null) {
            for (int i = 0; i < tracks.length; i++) {
                if (tracks[i] != null) {
                    tracks[i].setConstraintActive(active);
                }
            }
        }

        super.setActive(s, active);
    }

    @Override public void onDestroy(GameScene s) {
        if (particleEffects != null) {
            for (int i = 0; i < particleEffects.length; i++) {
                // Each effect gets applyFilter with the scene before the base destroy; types,
                // tracks and listeners are not touched here.
                particleEffects[i].applyFilter(s);
            }
        }
        super.onDestroy(s);
    }

    @Override public void prefixName(String prefix) {
        super.prefixName(prefix);
    }

    public boolean clearToWhite;
    public boolean enabled;

    public float baseRadius;        // (1.0) base distance of each new point
    public float radiusJitter;      // (1.0) random extra distance
    public float baseAngle;         // (0.0) base direction of each new point
    public float angleJitter;       // (0.1) random direction spread
    public float interval;          // (0.2) time between new points

    // copied into endMarker on attach when no end is set
    public SpatialGrid startMarker;
    /**
     * Filled from startMarker during attachTo when left null; written only when non-null.
     */
    public SpatialGrid endMarker;
    /**
     * Each content array is rebuilt by readField from a length prefix followed by that many
     * objects.
     */
    public Hazard[] tracks;
    public ResourceRef[] particleSets;
    public TriggerBase[] particleTypes;
    public AnimatedSprite[] particleEffects;
    public float drawX;            // interpolated position between prevX and pointX
    public float drawY;            // interpolated position between prevY and pointY
    public float prevX;
    public float prevY;
    public float pointX;            // latest random point in local space
    public float pointY;
    public float damping;           // (0.5)

    public boolean looping;
    // set by GameScene on the first character selection, so the first one shows no indicator
    public boolean initialized;

    /**
     * Places the sticks of every track in startMarker again, after a body standing on them has
     * moved them.
     */
    public final void refreshSurface() {
        if (tracks != null) {
            for (int i = 0; i < tracks.length; i++) {
                // Passes false, unlike the true used during attachTo, and repeats neither stick
                // registration nor rendering.
                if (tracks[i] != null) tracks[i].updateSticks(startMarker, false);
            }
        }
    }

    public final void draw(Vec2 out, float jitter) {
        out.set(drawX, drawY);

        // A positive jitter draws a fresh random point from the same angle and radius formula as
        // bindTiming, independent of pointX and pointY, and hands it with jitter as the weight to
        // setLerpCoords; each such call consumes two more random values.
        if (jitter > 0) {
            final float turns = baseAngle + ((LaggedFibonacciRandom.randomFloat() * 2.0f) - 1) * angleJitter;
            final float range = baseRadius + (LaggedFibonacciRandom.randomFloat() * radiusJitter);
            final float dx = MathUtil.cosTurns(turns) * range;
            final float dy = MathUtil.sinTurns(turns) * range;
            out.setLerpCoords(drawX, drawY, dx, dy, jitter);
        }
        else {
            out.set(drawX, drawY);
        }
    }

    /**
     * Must match the id accepted in isKindOf.
     */
    @Override public int getClassId() { return 0x07; }

    /**
     * Linear scan that returns the first entry whose layer equals id, or null when particleSets is
     * null or no entry matches.
     */
    public final ResourceRef findParticleSet(int id) {
        if (particleSets == null) return null;
        for (int i = 0; i < particleSets.length; i++) {
            if (particleSets[i].layer == id) return particleSets[i];
        }
        return null;
    }

    public final TriggerBase findTypeByName(String name) {
        // equalsNullSafe against null works as the null test here: a null name returns null at
        // once and types with a null label are skipped, so compare sees two non-null strings and
        // the first exact match is returned.
        if (Strings.equalsNullSafe(name, null)) return null;

        if (particleTypes != null) {
            for (int i = 0; i < particleTypes.length; i++) {
                if (!Strings.equalsNullSafe(particleTypes[i].label, null) &&
                        Strings.compare(particleTypes[i].label, name) == 0)
                    return particleTypes[i];
            }
        }
        return null;
    }

    @Override public boolean isKindOf(int id) {
        return (id == 0x07) ? true : super.isKindOf(id);
    }

    /**
     * Writes the class marker, then fieldCount, then the fields; a reader relies on the count
     * equalling the number of tags that follow.
     */
    @Override public void writeHeader(Writer w) { w.writeInt(1739546931); w.writeInt(fieldCount()); writeFields(w); }
    @Override public void writeFields(Writer w) {
        super.writeFields(w);
        // Each field is written as its tag then its value, only when it differs from the
        // resetManager default; arrays write their length and then each element in order.
        if (startMarker != null) { w.writeTag( (short) -20803 );      w.writeObject(startMarker); }
        if (tracks != null) {
            w.writeTag( (short) -28534 ); w.writeInt(tracks.length);
            for (int i = 0; i < tracks.length; i++) w.writeObject(tracks[i]);
        }
        if (resizeListener != null) { w.writeTag( (short) -13225 );
            w.writeObject(resizeListener);
        }
        if (layoutListener != null) { w.writeTag( (short) -6351 );      w.writeObject(layoutListener); }
        if (particleEffects != null) {
            w.writeTag( (short) 30315 ); w.writeInt(particleEffects.length);
            for (int i = 0; i < particleEffects.length; i++) w.writeObject(particleEffects[i]);
        }
        if (particleTypes != null) {
            w.writeTag( (short) -16102 ); w.writeInt(particleTypes.length);
            for (int i = 0; i < particleTypes.length; i++) w.writeObject(particleTypes[i]);
        }
        if (particleSets != null) {
            w.writeTag( (short) 2370 ); w.writeInt(particleSets.length);
            for (int i = 0; i < particleSets.length; i++) w.writeObject(particleSets[i]);
        }
        if (attachListener != null) { w.writeTag( (short) -20676 );      w.writeObject(attachListener); }
        if (endMarker != null) { w.writeTag( (short) -24986 );      w.writeObject(endMarker); }
        if (looping != false) { w.writeTag( (short) -12882 );      w.writeBool(looping); }
        if (damping != 0.5f) { w.writeTag( (short) 18396 );      w.writeFloat(damping); }
        if (order != 0) { w.writeTag( (short) 1195 );      w.writeInt(order); }
        if (emitListener != null) { w.writeTag( (short) 29522 );      w.writeObject(emitListener); }
        if (releaseListener != null) { w.writeTag( (short) -15766 );      w.writeObject(releaseListener); }
        if (baseAngle != 0.0f) { w.writeTag( (short) 12754 );      w.writeFloat(baseAngle); }
        if (angleJitter != 0.1f) { w.writeTag( (short) -7067 );      w.writeFloat(angleJitter); }
        if (baseRadius != 1.0f) { w.writeTag( (short) 17853 );      w.writeFloat(baseRadius); }
        if (radiusJitter != 1.0f) { w.writeTag( (short) -15325 );      w.writeFloat(radiusJitter); }
        if (interval != 0.2f) { w.writeTag( (short) 11520 );      w.writeFloat(interval); }
        if (spawnListener != null) { w.writeTag( (short) -4594 );      w.writeObject(spawnListener); }
        if (hitListener != null) { w.writeTag( (short) 10923 );      w.writeObject(hitListener); }
        if (dropListener != null) { w.writeTag( (short) -32382 );      w.writeObject(dropListener); }
        if (exitListener != null) { w.writeTag( (short) 27769 );      w.writeObject(exitListener); }
        if (blendMode != 0) { w.writeTag( (short) 10938 );      w.writeInt(blendMode); }
        if (completeListener != null) { w.writeTag( (short) -30149 );      w.writeObject(completeListener); }
        if (startListener != null) { w.writeTag( (short) -24780 );      w.writeObject(startListener); }
        if (stopListener != null) { w.writeTag( (short) 27749 );      w.writeObject(stopListener); }
        if (clearToWhite != false) { w.writeTag( (short) 31017 );      w.writeBool(clearToWhite); }
        if (landscapeListener != null) { w.writeTag( (short) -1811 );      w.writeObject(landscapeListener); }
        if (portraitListener != null) { w.writeTag( (short) -26623 );      w.writeObject(portraitListener); }
        if (enabled != true) { w.writeTag( (short) 12786 );      w.writeBool(enabled); }
    }
    /**
     * Must stay in step with writeFields: one count per written tag, so an array adds one however
     * many elements it holds.
     */
    @Override public int fieldCount() {  int c = super.fieldCount();
        if (startMarker != null) c++;
        if (tracks != null) c++;
        if (resizeListener != null) c++;
        if (layoutListener != null) c++;
        if (particleEffects != null) c++;
        if (particleTypes != null) c++;
        if (particleSets != null) c++;
        if (attachListener != null) c++;
        if (endMarker != null) c++;
        if (looping != false) c++;
        if (damping != 0.5f) c++;
        if (order != 0) c++;
        if (emitListener != null) c++;
        if (releaseListener != null) c++;
        if (baseAngle != 0.0f) c++;
        if (angleJitter != 0.1f) c++;
        if (baseRadius != 1.0f) c++;
        if (radiusJitter != 1.0f) c++;
        if (interval != 0.2f) c++;
        if (spawnListener != null) c++;
        if (hitListener != null) c++;
        if (dropListener != null) c++;
        if (exitListener != null) c++;
        if (blendMode != 0) c++;
        if (completeListener != null) c++;
        if (startListener != null) c++;
        if (stopListener != null) c++;
        if (clearToWhite != false) c++;
        if (landscapeListener != null) c++;
        if (portraitListener != null) c++;
        if (enabled != true) c++;
        return c;
    }
    /**
     * Tags may arrive in any order and each sets only its own field; any tag not listed here goes
     * to SceneNode.
     */
    @Override public void readField(Reader r, short tag) {
        switch (tag) {
            case -32382: dropListener = (Listener)r.readObject();
                break;
            case 27769: exitListener = (Listener)r.readObject();
                break;
            // In all four array cases a length of -1 reads back as a null array, and any other
            // length replaces the old array with a new one filled by that many readObject calls.
            case -28534: { final int sz =  r.readInt();
                if (sz == -1) tracks = null;
                else {
                    tracks = new Hazard[sz];
                    for (int i = 0; i < sz; i++) tracks[i] = (Hazard)r.readObject();
                }
            } break;
            case 27749: stopListener = (Listener)r.readObject();
                break;
            case -24986: endMarker = (SpatialGrid)r.readObject();
                break;
            case -20803: startMarker = (SpatialGrid)r.readObject();
                break;
            case -20676: attachListener = (Listener)r.readObject();
                break;
            case -12882: looping = r.readBool();
                break;
            case -24780: startListener = (Listener)r.readObject();
                break;
            case -16102: { final int sz =  r.readInt();
                if (sz == -1) particleTypes = null;
                else {
                    particleTypes = new TriggerBase[sz];
                    for (int i = 0; i < sz; i++) particleTypes[i] = (TriggerBase)r.readObject();
                }
            } break;
            case -15766: releaseListener = (Listener)r.readObject();
                break;
            case 18396: damping = r.readFloat();
                break;
            case -15325: radiusJitter = r.readFloat();
                break;
            case -7067: angleJitter = r.readFloat();
                break;
            case -6351: layoutListener = (Listener)r.readObject();
                break;
            case -30149: completeListener = (Listener)r.readObject();
                break;
            case -4594: spawnListener = (Listener)r.readObject();
                break;
            case -1811: landscapeListener = (Listener)r.readObject();
                break;
            case 1195: order = r.readInt();
                break;
            case 2370: { final int sz =  r.readInt();
                if (sz == -1) particleSets = null;
                else {
                    particleSets = new ResourceRef[sz];
                    for (int i = 0; i < sz; i++) particleSets[i] = (ResourceRef)r.readObject();
                }
            } break;
            case 10923: hitListener = (Listener)r.readObject();
                break;
            case 10938: blendMode = r.readInt();
                break;
            case 11520: interval = r.readFloat();
                break;
            case 12754: baseAngle = r.readFloat();
                break;
            case 31017: clearToWhite = r.readBool();
                break;
            case 29522: emitListener = (Listener)r.readObject();
                break;
            case 12786: enabled = r.readBool();
                break;
            case 17853: baseRadius = r.readFloat();
                break;
            case -26623: portraitListener = (Listener)r.readObject();
                break;
            case -13225: resizeListener = (Listener)r.readObject();
                break;
            case 30315: { final int sz =  r.readInt();
                if (sz == -1) particleEffects = null;
                else {
                    particleEffects = new AnimatedSprite[sz];
                    for (int i = 0; i < sz; i++) particleEffects[i] = (AnimatedSprite)r.readObject();
                }
            } break;
            default:
                super.readField(r, tag);
                break;
        }
    }

}
