/*
 * Runs one playable scene: configure() allocates the per-scene lists, cameras and input,
 * initialize() reads the scene config from the manager's owner and builds the clock, timeline and
 * sorted updatable list, then update(delta) and render() drive each frame until finish() releases
 * batches. Each update advances the clock, the timeline blend and hazards, triggers, particles,
 * effects and sprites, then eases the camera toward the current platform. Switching character can
 * change the current platform, which starts a timed camera blend from cameraFrom to cameraTo, and
 * can start a fade timer that draws a pointer toward the selected character. Most other methods
 * forward to the shared SceneManager.
 */
package com.teltatra.game.scene;

import com.teltatra.subtitles.Sound;
import com.teltatra.bootstrap.profiling.Bloom;
import com.teltatra.config.ConfigEntityList;
import com.teltatra.config.Game;
import com.teltatra.a.b.d.component.SceneConfig;
import com.teltatra.gui.menus.MenuScreens;
import com.teltatra.input.state.CompositeInputState;
import com.teltatra.input.state.InputState;
import com.teltatra.game.entity.ActorEntity;
import com.teltatra.game.entity.Character;
import com.teltatra.game.entity.Scaled;
import com.teltatra.game.entity.SceneManager;
import com.teltatra.game.entity.SceneNode;
import com.teltatra.stream.gate.Trigger;
import com.teltatra.scene.actor.Camera;
import com.teltatra.scene.actor.ResourceRef;
import com.teltatra.animation.core.Timing;
import com.teltatra.fade.Effect;
import com.teltatra.effect2.Entity;
import com.teltatra.ui.text.wave.Particle;
import com.teltatra.ui.text.label.Sprite;
import com.teltatra.geom.Box;
import com.teltatra.geom.Vec2;
import com.teltatra.game.entity.query.EntityCollector;
import com.teltatra.game.entity.query.GridItemRegistry;
import com.teltatra.game.entity.query.SpatialGrid;
import com.teltatra.game.entity.widget.ClockEntity;
import com.teltatra.game.entity.widget.EffectLayer;
import com.teltatra.animation.DebugText;
import com.teltatra.animation.Easing;
import com.teltatra.animation.Easings;
import com.teltatra.animation.FpsCounter;
import com.teltatra.animation.Gfx;
import com.teltatra.animation.Registrar;
import com.teltatra.loading.AnimationDataLoadingJob;
import com.teltatra.loading.PersistableLoadingJob;
import com.teltatra.ragdoll.Hazard;
import com.teltatra.pool.ActorEntryArrayPool;
import com.teltatra.pool.BitmapFont;
import com.teltatra.pool.Counters;
import com.teltatra.engine.gfx.EffectList;
import com.teltatra.engine.gfx.EntityList;
import com.teltatra.pool.FontRenderer;
import com.teltatra.pool.FrameTimer;
import com.teltatra.pool.SceneNodeArrayPool;
import com.teltatra.pool.AnimationList;
import com.teltatra.pool.GridItemList;
import com.teltatra.engine.gfx.ParticleList;
import com.teltatra.engine.gfx.SpriteList;
import com.teltatra.pool.SpriteRenderer;
import com.teltatra.pool.TriggerArrayPool;
import com.teltatra.rfnative.rflib.Display2;
import com.teltatra.rfnative.rflib.FloatFormat;
import com.teltatra.rfnative.rflib.MathUtil;
import com.teltatra.rfnative.rflib.QuadRenderer;
import com.teltatra.rfnative.rflib.util.NumberFormat;
import com.teltatra.rfnative.rflib.util.Strings;

public class GameScene {
    public boolean pendingSkip;
    public boolean pendingResume;
    public int sceneIndex;
    public boolean letterbox;
    public float letterboxAmount;
    public int overlayColor;
    public float overlayAlpha;
    public ParticleList particles;
    public EffectList effects;
    public SpriteList sprites;
    /**
     * Built with an interval of 0.1, so the FPS readout is measured over tenth-of-a-second
     * windows; ticked only while showFps is set.
     */
    public FpsCounter fpsCounter = FpsCounter.createWithInterval(0.1f);
    public int renderedImages;
    public boolean tutorialEnabled;
    public boolean pendingReset;
    public boolean pendingPause;
    public boolean active;
    public boolean showTime;
    public boolean showFps;
    public Character character;
    public String characterName;
    public SceneNodeArrayPool entityGroup;
    public ActorEntity layer;
    public AnimationDataLoadingJob listener;
    public EntityList entities;
    public SubScene subScene;
    public EffectLayer host;
    public GridItemList overlays;
    public AnimationList updatables;
    public ActorEntryArrayPool actorRegistry;
    public Camera cameraTo;
    public Camera cameraFrom;
    /**
     * While true, updateCamera blends camera between cameraFrom and cameraTo; cleared when
     * transitionTime reaches 1 or when startTransition gets a non-positive duration.
     */
    public boolean transitioning;
    /**
     * Blend progress in the range 0 to 1, advanced by transitionRate times delta; transitionRate
     * is 1 / duration, so a duration of 2 gives 0.5 per second.
     */
    public float transitionTime;
    public float transitionRate;
    /**
     * Shapes transitionTime before it is passed to camera.interpolate.
     */
    public Easing easing = Easings.createCubic(0f);
    public Scaled previousPlatform, currentPlatform;
    public Camera camera = Camera.create();
    /**
     * fadeTimer counts down seconds of pointer display set by setCharacter; fadeAmount ramps
     * between 0 and 1 at one unit per second and drives the pointer's alpha.
     */
    public float fadeTimer, fadeAmount;
    public Lighting lighting = Lighting.create();
    /**
     * Point the pointer is measured from; set to the character's position on selection and then
     * pulled toward it in update.
     */
    public Vec2 cameraCenter = Vec2.zero();
    /**
     * Scratch vectors reused by render each frame; tempOffset is replaced by the
     * camera-transformed copy there.
     */
    public Vec2 tempPosition = Vec2.zero(), tempOffset = Vec2.zero();
    public TriggerArrayPool listeners;
    public boolean paused;
    public Timing clock;
    public InputState controls;
    public SceneConfig sceneConfig;
    public SceneManager sceneManager;
    public ActorState timeline;
    /**
     * Holds the ID passed to configure.
     */
    public int variant;
    public SceneNode tooltip;

    /**
     * Allocates and configures in one step; initialize() must still be called once the manager has
     * an owner holding a SceneConfig.
     */
    public static GameScene create(int sceneID) {
        return new GameScene().configure(sceneID);
    }

    public final Vec2 getSceneBounds() {
        return sceneConfig.sprite;
    }

    /**
     * Stores the job, then notifies the manager and, only when one is set, the host; detach()
     * performs the matching notifications.
     */
    public final void setListener(AnimationDataLoadingJob listener) {
        this.listener = listener;
        getManager().onCreate(this);
        if (host != null) {
            host.onAttach(this);
        }
    }

    public final boolean isParticleVisible(int particleIndex) {
        return particles.get(particleIndex).beginHide();
    }

    public final void detach() {
        getManager().onDestroy(this);
        if (host != null) {
            host.onDetach(this);
        }
    }

    /**
     * Only a successful timeline switch forwards its previous and current indices to the manager
     * through setGridCell.
     */
    public final void scrubTimeline(int lightState) {
        if (timeline.switchTo(lightState)) {
            setGridCell(timeline.getPreviousIndex(), timeline.getCurrentIndex());
        }
    }

    public final void renderSprites() {
        // Time scale is 512 divided by the screen width counter, so a width of 1024 gives 0.5 and
        // 256 gives 2.
        Camera.setTimeScale(512f / Counters.pendingCount);
        for (int i = 0; i < sprites.size(); i++) {
            sprites.get(i).draw();
        }
    }

    public final void onPaused() {
        getManager().onStop();
    }

    /**
     * Returns without change when no registry exists or the name compares equal to null under
     * equalsNullSafe; otherwise removes just the first entry whose name compares equal.
     */
    public final void removeActor(String actorName) {
        if (actorRegistry == null || Strings.equalsNullSafe(actorName, null))
            return;
        int index = -1;
        for (int i = 0; i < actorRegistry.size(); i++) {
            if (Strings.compare(actorRegistry.get(i).name, actorName) == 0) {
                index = i;
                break;
            }
        }
        if (index >= 0)
            actorRegistry.removeAt(index);
    }

    /**
     * Linear search over the registry that returns the region of the first entry with a matching
     * name, or null when the registry is absent or nothing matches.
     */
    public final Character getActor(String actorName) {
        if (actorRegistry != null) {
            for (int i = 0; i < actorRegistry.size(); i++) {
                if (Strings.compare(actorRegistry.get(i).name, actorName) == 0) {
                    return actorRegistry.get(i).region;
                }
            }
        }
        return null;
    }

    public final SceneManager getManager() {
        return sceneManager;
    }

    /**
     * Does work only while the timeline is blending; the hazards are stepped with the timeline's
     * previous index, current index and weight, then their sticks are updated against the
     * manager's start-marker grid.
     */
    public final void updateHazards(Timing clock) {
        if (timeline.isBlending()) {
            boolean gridChanged = timeline.advance(clock);
            // advance() reports whether the indices changed, and only then is the manager told
            // through setGridOffset.
            if (gridChanged)
                setGridOffset(timeline.getPreviousIndex(), timeline.getCurrentIndex());
            Hazard[] list = getManager().tracks;
            if (list != null) {
                int i = 0;
                for (; i < list.length; i++) {
                    if (list[i] != null) {
                        list[i].stepBetween(timeline.getPreviousIndex(), timeline.getCurrentIndex(), timeline.getWeight());
                        list[i].updateSticks(getManager().startMarker, false);
                    }
                }
            }
        }
    }

    /**
     * Walks backward so removeAt(i) cannot skip an element: removing index 3 shifts index 4 into
     * 3, which has already been visited.
     */
    public final void updateSprites(float delta) {
        for (int i = sprites.size() - 1; i >= 0; i--) {
            Sprite sprite = sprites.get(i);
            sprite.update(delta, getCamera());
            if (sprite.isGone()) {
                sprites.removeAt(i);
            }
        }
    }

    /**
     * Looks the name up in the particle list and returns that particle's stopHiding() result, or
     * false when no particle has the name.
     */
    public final boolean isSpriteActive(String particleName) {
        int index = indexOfParticle(particleName);
        return index >= 0 ? particles.get(index).stopHiding() : false;
    }

    /**
     * Returns the index of the first particle whose name compares equal, or -1.
     */
    public final int indexOfParticle(String particleName) {
        int i = 0;
        for (; i < particles.size(); i++) {
            Particle p = particles.get(i);
            if (Strings.compare(p.getName(), particleName) == 0)
                return i;
        }
        return -1;
    }

    /**
     * Repeatedly takes the first sprite with this tag that is not showing and calls stopHiding on
     * it; returns true if at least one was found. The loop ends once indexOfSprite finds no such
     * sprite.
     */
    public final boolean stopSprites(String nodeName) {
        boolean stopped = false;
        while (true) {
            int index = indexOfSprite(nodeName);
            if (index < 0) {
                return stopped;
            }
            stopped = true;
            sprites.get(index).stopHiding();
        }
    }

    /**
     * A sprite matches only when its tag compares equal and isShowing() is false.
     */
    public final int indexOfSprite(String nodeName) {
        for (int i = 0; i < sprites.size(); i++) {
            if (Strings.compare(sprites.get(i).tag, nodeName) == 0 && !sprites.get(i).isShowing())
                return i;
        }
        return -1;
    }

    public final AnimationList getUpdatables() {
        return updatables;
    }

    public final Camera getCamera() {
        return camera;
    }

    public final Character getActiveCharacter() {
        return character;
    }

    public final void resetState() {
        getManager().validatePlacement();
    }

    /**
     * Controls are advanced every frame before the button check; button 3 flips between the two
     * named characters, and any other current name switches to "Inventor".
     */
    public final void toggleCharacter(float delta) {
        controls.advance();
        if (getCharacter() != null && controls.isJustPressedEnabled(3, null)) {
            if (Strings.compare(getCharacterName(), "Inventor") == 0)
                switchCharacter("Snail");
            else
                switchCharacter("Inventor");
        }
    }

    public final void removeTrigger(Trigger t) {
        listeners.remove(t);
    }

    public final void renderEntities() {
        int i = 0;
        for (; i < entities.size(); i++) {
            entities.get(i).draw();
        }
    }

    /**
     * Returns true only when the clock was reversed; it is then cleared and the manager is told to
     * start through onResumed.
     */
    public final boolean resumeClock() {
        boolean result = false;
        if (clock.reversed) {
            clock.reversed = false;
            onResumed();
            result = true;
        }
        return result;
    }

    public final ActorState getTimeline() {
        return timeline;
    }

    /**
     * Backward loop so finished effects can be removed in place right after their update.
     */
    public final void updateEffects(float delta) {
        for (int i = effects.size() - 1; i >= 0; i--) {
            effects.get(i).update(delta);
            if (effects.get(i).finished)
                effects.removeAt(i);
        }
    }

    public final SceneNodeArrayPool getEntityGroup() {
        return entityGroup;
    }

    public final Timing getClock() {
        return clock;
    }

    public final InputState getInputState() {
        return controls;
    }

    public final ActorEntity getLayer() {
        return layer;
    }

    /**
     * Does nothing without a manager or when no character by that name is found in the registry or
     * the manager's tree.
     */
    public final void switchCharacter(String characterName) {
        if (sceneManager != null) {
            Character c = findCharacter(characterName);
            if (c != null)
                setCharacter(c, characterName);
        }
    }

    /**
     * Rebuilds all per-scene state; the main camera must be set up before cameraFrom and cameraTo
     * copy it so all three start with the same pose and aspect.
     */
    public final GameScene configure(int sceneID) {
        subScene = null;
        variant = sceneID;
        listeners = TriggerArrayPool.create();
        updatables = AnimationList.obtain();
        overlays = GridItemList.obtain();
        particles = ParticleList.obtain();
        effects = EffectList.obtain();
        sprites = SpriteList.obtain();
        camera = Camera.create();
        // Aspect is height counter over width counter, e.g. 768 / 1024 = 0.75.
        camera.aspectRatio = (float) Counters.pendingLimit / Counters.pendingCount;
        camera.setWidth(Counters.pendingCount);
        camera.setPosition(Vec2.of(0f, 0f));
        camera.setZoom(1f);
        cameraFrom = Camera.create();
        cameraFrom.aspectRatio = camera.aspectRatio;
        cameraFrom.copyFrom(camera);
        cameraTo = Camera.create();
        cameraTo.aspectRatio = camera.aspectRatio;
        cameraTo.copyFrom(camera);
        // setManager also makes the new manager the root node.
        setManager(SceneManager.create());
        controls = CompositeInputState.createComposite();
        entities = EntityList.obtain();
        // Only this one scene ID turns the tutorial flag off, which disables the pause-button
        // handling in update.
        if (sceneID == -195935017) {
            tutorialEnabled = false;
        } else {
            tutorialEnabled = true;
        }
        // Publishes this scene as the game's pending level.
        Game.pendingLevel = this;
        return this;
    }

    /**
     * Only a manager whose class ID is 7 is detached.
     */
    public final void onExit() {
        if (sceneManager != null && sceneManager.getClassId() == 7)
            sceneManager.detach(this, null);
    }

    /**
     * Expects the manager's owner to hold a "SceneConfig" entry; its alpha sets up the clock and
     * its offsetX, with the manager's order, the timeline.
     */
    public final void initialize() {
        Camera.setTimeScale(512f / Counters.pendingCount);
        resetState();
        active = true;
        sceneConfig = (SceneConfig) getManager().getOwner().findEntry("SceneConfig");
        clock = Timing.create(sceneConfig.alpha);
        timeline = ActorState.create(sceneManager.order, sceneConfig.offsetX);
        // The updatable list is refilled from the manager's particle sets and sorted before
        // initBatches runs, so batches are initialised in sorted order.
        updatables.clear();
        int i = 0;
        for (; i < sceneManager.particleSets.length; i++) {
            updatables.add(sceneManager.particleSets[i]);
        }
        Registrar.sort(updatables);
        if (sceneManager != null && sceneManager.getClassId() == 7) {
            sceneManager.attachTo(this, (SceneNode) null);
            sceneManager.updateTransform(true, true);
        }
        for (i = 0; i < updatables.getSize(); i++) {
            ((ResourceRef) updatables.get(i)).initBatches();
        }
        // Collects nodes of kind 11, the same kind findCharacter accepts, casts each to Character
        // and assigns it the current platform as its faction.
        entityGroup = sceneManager.collectInto(11, null);
        for (i = 0; i < entityGroup.size(); i++) {
            Character c = (Character) entityGroup.get(i);
            c.faction = getCurrentPlatform();
        }
    }

    public final void addTrigger(Trigger t) {
        listeners.add(t);
    }

    public final void addParticle(Particle particle) {
        particles.add(particle);
    }

    public final void addSprite(Sprite sprite) {
        sprites.add(sprite);
    }

    /**
     * A duration of 0.5 gives a rate of 2, ending the blend after half a second of delta; zero or
     * negative turns blending off so updateCamera copies the target directly. The duration is
     * returned unchanged.
     */
    public final float startTransition(float duration) {
        if (duration > 0f) {
            transitioning = true;
            transitionTime = 0f;
            transitionRate = 1f / duration;
        } else {
            transitioning = false;
        }
        return duration;
    }

    /**
     * The target camera follows the current platform's last scale and transform; with no platform
     * it is moved from the current camera position along the input direction scaled by 10.
     */
    public final void updateCamera(float delta) {
        if (currentPlatform != null) {
            cameraTo.setWidthByTime(currentPlatform.getLastScaleX());
            cameraTo.setBaseZoom(currentPlatform.getLastScaleY());
            cameraTo.setPosition(currentPlatform.getLocalTransform().getMatrix());
        } else {
            cameraTo.setPosition(Vec2.plus(camera.getPosition(), Vec2.scaled(controls.getDirection(), 10f)));
        }
        if (transitioning) {
            transitionTime += transitionRate * delta;
            // Reaching 1 clamps progress and ends the blend, but this frame still interpolates
            // with the eased value of 1.
            if (transitionTime >= 1f) {
                transitionTime = 1f;
                transitioning = false;
            } else if (previousPlatform != null) {
                cameraFrom.setWidthByTime(previousPlatform.getLastScaleX());
                cameraFrom.setBaseZoom(previousPlatform.getLastScaleY());
                cameraFrom.setPosition(previousPlatform.getLocalTransform().getMatrix());
            }
            camera.interpolate(cameraFrom, cameraTo, easing.apply(transitionTime));
        } else {
            camera.copyFrom(cameraTo);
        }
    }

    /**
     * The previous character loses the input state before the null checks run.
     */
    public final void setCharacter(Character actor, String characterName) {
        if (character != null)
            character.canvas = null;
        if (sceneManager == null || actor == null)
            return;
        character = actor;
        character.canvas = controls;
        this.characterName = characterName;
        character.notifyStart();
        controls.applySettings(character);
        boolean showIndicator = false;
        // A character whose faction differs from the current platform moves the camera to that
        // faction over a 2-second transition.
        if (character.faction != null && character.faction != getCurrentPlatform()) {
            setCurrentPlatform(character.faction);
            startTransition(2f);
        }
        // The node name picks the manager callback: onHit for "Inventor", onDrop for "Snail",
        // onExit for anything else, which also suppresses the indicator.
        if (Strings.compare(actor.nodeName, "Inventor") == 0) {
            sceneManager.onHit();
            showIndicator = true;
        } else
        if (Strings.compare(actor.nodeName, "Snail") == 0) {
            sceneManager.onDrop();
            showIndicator = true;
        } else {
            sceneManager.onExit();
            showIndicator = false;
        }
        // The first selection never shows the indicator
        if (!sceneManager.initialized) {
            sceneManager.initialized = true;
            showIndicator = false;
        }
        // Showing the indicator arms a 3-second fade timer and starts the pointer origin at the
        // character's position.
        if (character != null && showIndicator) {
            fadeTimer = 3f;
            cameraCenter.copyFrom(character.getLocalTransform().getMatrix());
        } else {
            fadeTimer = 0f;
        }
    }

    /**
     * Does nothing until initialize sets active; the order of steps matters because the clock is
     * advanced before hazards and triggers read it, and camera rotation is zeroed before its
     * bounds are handed to the triggers.
     */
    public final void update(float delta) {
        boolean isPressed;
        if (!active)
            return;
        if (!paused) {
            clock.advance(delta);
            updateHazards(clock);
            toggleCharacter(delta);
            camera.setRotation(0f);
            Box bounds = camera.getBounds();
            int i = 0;
            for (; i < listeners.size(); i++) {
                listeners.get(i).dispatch(clock, bounds);
            }
            getManager().updateTransform(false, true);
            updateParticles(delta);
            updateEffects(delta);
            updateSprites(delta);
            updateCamera(delta);
            Gfx.update(clock);
            if (subScene != null) {
                subScene.onStop();
            }
            lighting.apply(clock, timeline);
            Sound.update(delta);
            // The fade ramps up at one unit per second while the timer runs and back down
            // afterwards, clamped to 0 to 1; at 60 frames per second it takes about 60 frames to
            // go from 0 to 1.
            if (fadeTimer > 0f) {
                fadeTimer -= delta;
                if (fadeAmount < 1f) {
                    fadeAmount += delta;
                    if (fadeAmount > 1f) {
                        fadeAmount = 1f;
                    }
                }
            } else {
                if (fadeAmount > 0f) {
                    fadeAmount -= delta;
                    if (fadeAmount < 0f) {
                        fadeAmount = 0f;
                    }
                }
            }
            if (fadeAmount > 0f && character != null) {
                Vec2 direction = Vec2.minus(character.getLocalTransform().getMatrix(), cameraCenter);
                float lerpSpeed = 5f * delta;
                // The pull factor is 5 times delta capped at 1, so at delta 0.016 the origin moves
                // 8% of the remaining distance toward the character.
                cameraCenter.addScaled(direction, lerpSpeed < 1f ? lerpSpeed : 1f);
            }
            // Pause opens when the tutorial flag is set and no menu item is selected, from either
            // a just-pressed button 6 or a release of input 4 while button 6 is allowed, and only
            // if the menu is idle.
            if (tutorialEnabled && !MenuScreens.hasSelection()) {
                isPressed = false;
                if (com.teltatra.pool.InputState.isReleased(4)) {
                    if (controls.isButtonAllowed(6))
                        isPressed = true;
                }
                if (controls.isJustPressedEnabled(6, null) || isPressed) {
                    if (MenuScreens.state == MenuScreens.STATE_IDLE) {
                        if (getManager() != null)
                            getManager().onComplete();
                        MenuScreens.openScreen(MenuScreens.SCREEN_PAUSE, true);
                    }
                }
            }
        } else {
            // While paused the clock is not advanced and only triggers that are not ready are
            // dispatched.
            controls.advance();
            Box bounds = camera.getBounds();
            int i = 0;
            for (; i < listeners.size(); i++) {
                if (!listeners.get(i).isReady())
                    listeners.get(i).dispatch(clock, bounds);
            }
        }
    }

    /**
     * Rotation is zeroed before particles use the camera; the backward loop allows in-place
     * removal of particles that are gone.
     */
    public final void updateParticles(float delta) {
        getCamera().setRotation(0f);
        for (int i = particles.size() - 1; i >= 0; i--) {
            Particle p = particles.get(i);
            p.update(delta, getCamera());
            if (p.isGone())
                particles.removeAt(i);
        }
    }

    public final Lighting getLighting() {
        return lighting;
    }

    /**
     * Returns true when it switched the clock to reversed and told the manager to stop; returns
     * false when the clock was already reversed.
     */
    public final boolean tryPause() {
        boolean wasPaused = true;
        if (!clock.reversed) {
            clock.reversed = true;
            onPaused();
        } else {
            wasPaused = false;
        }
        return wasPaused;
    }

    /**
     * If any entity reports finished, the whole scene pass is skipped for this frame, but the
     * progress fade, colour overlay and letterbox are still drawn.
     */
    public final void render() {
        renderedImages = 0;
        boolean waitForActor = false;
        for (int i = 0; i < entities.size(); i++) {
            if (entities.get(i) != null && entities.get(i).isFinished()) {
                waitForActor = true;
                break;
            }
        }
        if (!waitForActor) {
            Bloom.bindFullBuffer();
            if (getManager().clearToWhite) {
                Display2.clearScreen(16777215);
            }
            // A sub-scene replaces the updatable drawing; otherwise each updatable draws and adds
            // its item count to renderedImages for the debug overlay.
            if (subScene != null) {
                subScene.onStart();
            } else {
                for (int i = 0; i < updatables.getSize(); i++) {
                    ((ResourceRef) updatables.get(i)).draw(getCamera(), this);
                    renderedImages += ((ResourceRef) updatables.get(i)).getItemCount();
                }
            }
            Bloom.unbindFramebuffer();
            Bloom.renderBloom();
            if (subScene != null) {
                subScene.onUpdate();
            }
            if (fadeAmount > 0f && character != null) {
                tempOffset.copyFrom(cameraCenter);
                // The pointer's anchor sits above cameraCenter by 200 plus 20 per whole second of
                // total time, e.g. 2.7 seconds gives 240.
                tempOffset.subtract(0f, 200f + (float) MathUtil.floorToInt((float) clock.getTotalTime()) * 20f);
                tempPosition.copyFrom(character.getLocalTransform().getMatrix()).subtractInPlace(tempOffset);
                // Angle is measured in turns and shifted back by a quarter turn; the pointer is
                // drawn at half of fadeAmount's alpha.
                float angle = MathUtil.atan2Turns(tempPosition.y, tempPosition.x) - 0.25f;
                camera.setRotation(0f);
                tempOffset = camera.transformed(tempOffset);
                SpriteRenderer.draw(-807751070, tempOffset.x, tempOffset.y, false, angle, fadeAmount * 0.5f, 1f, 1f);
            }
            for (int i = 0; i < particles.size(); i++) {
                particles.get(i).draw();
            }
            for (int i = 0; i < sprites.size(); i++) {
                sprites.get(i).draw();
            }
        }
        // While clock progress is below 1 a full-screen sprite fades out, with alpha (1 -
        // progress) * 0.8, e.g. progress 0.5 gives 0.4; it is scaled so its texture covers the
        // screen.
        if (clock.getProgress() < 1f) {
            float alpha = (1f - clock.getProgress()) * 0.8f;
            float texWidth = SpriteRenderer.getWidth(868171281);
            float texHeight = SpriteRenderer.getHeight(868171281);
            SpriteRenderer.draw(868171281, 0f, 0f, false, 0f, alpha, Counters.pendingCount / texWidth, Counters.pendingLimit / texHeight);
        }
        // The overlay is drawn only when both its alpha and its sprite ID are non-zero, centred
        // and stretched to the screen.
        if (overlayAlpha > 0f && overlayColor != 0) {
            float w = SpriteRenderer.getWidth(overlayColor);
            float h = SpriteRenderer.getHeight(overlayColor);
            SpriteRenderer.draw(overlayColor, Counters.pendingCount * 0.5f, Counters.pendingLimit * 0.5f, false, 0f, overlayAlpha, Counters.pendingCount / w, Counters.pendingLimit / h);
        }
        if (letterbox) {
            // With width counter 1024 and letterboxAmount 200, barHeight is 2 * 100 = 200; with
            // height counter 768, barWidth is (768 - 200) / 2 = 284, the height of each black band
            // at the top and bottom.
            float barHeight = Counters.pendingCount / 512f * (letterboxAmount * 0.5f);
            float barWidth = (Counters.pendingLimit - barHeight) * 0.5f;
            if (barWidth > 0f) {
                QuadRenderer.setColor(0);
                QuadRenderer.setAlpha(1f);
                QuadRenderer.drawRect(0f, 0f, Counters.pendingCount, barWidth);
                QuadRenderer.drawRect(0f, Counters.pendingLimit - barWidth, Counters.pendingCount, barWidth + 1f);
            }
        }
    }

    /**
     * The time view draws the grid, overlay items and hazard debug, then two text lines on a black
     * band 2 * font spacing + 6 high, and an optional tooltip band below it.
     */
    public final void renderDebugOverlay() {
        int padding = 6;
        if (showTime) {
            camera.setRotation(0f);
            renderGrid(getCamera());
            int i = 0;
            for (; i < overlays.getSize(); i++) {
                overlays.get(i).onAttach(camera);
            }
            if (sceneManager != null && sceneManager.tracks != null)
                for (i = 0; i < sceneManager.tracks.length; i++) {
                    if (sceneManager.tracks[i] != null)
                        sceneManager.tracks[i].drawDebug(camera);
                }
            String info = DebugText.getSummary();
            BitmapFont font = FontRenderer.getFont(-446722232);
            float h = font.extraSpacing * 2f;
            QuadRenderer.setColor(0);
            QuadRenderer.drawRect(0f, 0f, Counters.pendingCount, h + padding);
            FontRenderer.drawString(-446722232, info, 0f, 0f, 0.5f, 0.5f, 0f, 1f, 0, -1, 0, 0);
            // Indices above 1 show as numbers, 0 as "Past", and 1 or any negative index as
            // "Future".
            String time = timeline.getCurrentIndex() > 1 ? Strings.concatNullSafe("", NumberFormat.format(timeline.getCurrentIndex()))
                : timeline.getCurrentIndex() == 0 ? "Past"
                    : "Future";
            FontRenderer.drawString(-446722232, Strings.concatNullSafe(Strings.concatNullSafe("Time: ", time), Strings.concatNullSafe(Strings.concatNullSafe(Strings.concatNullSafe(" - Interpolator: ", FloatFormat.floatToString(timeline.getWeight())), " - Rendered images: "), NumberFormat.format(renderedImages))), 0f, font.extraSpacing + 0f, 0.5f, 0.5f, 0f, 1f, 0, -1, 0, 0);
            if (tooltip != null) {
                float top = h + padding;
                QuadRenderer.setColor(0);
                QuadRenderer.drawRect(0f, top, Counters.pendingCount, font.extraSpacing * 2f + padding);
                FontRenderer.drawString(-446722232, tooltip.getInfo(), 0f, top, 0.5f, 0.5f, 0f, 1f, 0, -1, 0, 0);
            }
        }
        // The FPS text is drawn at the bottom edge of the screen, using the counter's FPS and
        // frame duration.
        if (showFps) {
            fpsCounter.tick();
            float frameRate = 1f / FrameTimer.smoothedDt;
            FontRenderer.drawString(-446722232, Strings.concatNullSafe(Strings.concatNullSafe(Strings.concatNullSafe("FPS: ", FloatFormat.floatToString(fpsCounter.getFps())), " - "), FloatFormat.floatToString(fpsCounter.getFrameDuration())), 0f, Counters.pendingLimit, 0.5f, 0.5f, 0f, 1f, 0, -1, 0, 3);
        }
    }

    public final Character getCharacter() {
        return character;
    }

    public final String getCharacterName() {
        return characterName;
    }

    public final AnimationDataLoadingJob getListener() {
        return listener;
    }

    /**
     * Draws one outline per grid cell, coloured by whether the cell's collector is empty, offset
     * from the camera origin and scaled by half the draw scale.
     */
    public final void renderGrid(Camera camera) {
        getCamera().setRotation(0f);
        int i;
        int j;
        if (getManager().startMarker != null) {
            SpatialGrid grid = getManager().startMarker;
            QuadRenderer.setAlpha(0.5f);
            float z = camera.getDrawScale() * 0.5f;
            for (i = 0; i < grid.rows; i++) {
                for (j = 0; j < grid.columns; j++) {
                    // Cells are stored row-major, so with 4 columns, row 2, column 1 is cell 9.
                    EntityCollector cell = grid.getCell(grid.columns * i + j);
                    int cellX = (int) (grid.cellWidth * j + grid.originX);
                    int cellY = (int) (grid.cellHeight * i + grid.originY);
                    QuadRenderer.setColor(cell.size() == 0 ? 16776960 : 65535);
                    QuadRenderer.drawOutline((cellX - camera.getOrigin().x) * z, (cellY - camera.getOrigin().y) * z, (grid.cellWidth - 1f) * z,
                        (grid.cellHeight - 1f) * z);
                }
            }
        }
    }

    /**
     * Setting the same platform is a no-op; otherwise the old platform ends, the new one starts,
     * and the character's faction follows it.
     */
    public final Scaled setCurrentPlatform(Scaled action) {
        if (currentPlatform != action) {
            if (currentPlatform != null) {
                currentPlatform.fireEnd();
            }
            // During a running transition previousPlatform is left null, so cameraFrom stays at
            // the pose copied from the camera below instead of tracking a platform.
            previousPlatform = transitioning ? null : currentPlatform;
            currentPlatform = action;
            if (character != null) {
                character.faction = action;
            }
            cameraFrom.copyFrom(camera);
            if (currentPlatform != null) {
                currentPlatform.fireStart();
            }
        }
        return action;
    }

    /**
     * Expects a non-null container; a child named "TimeDevice", if present, is pointed at this
     * scene.
     */
    public final void setHost(EffectLayer container) {
        host = container;
        ClockEntity device = (ClockEntity) host.findChild("TimeDevice", 0);
        if (device != null) {
            device.setTarget(this);
        }
    }

    /**
     * In the time view the overlay list is rebuilt each frame from grid items inside the camera
     * bounds and then sorted.
     */
    public final void prepareFrame() {
        if (showTime) {
            overlays.clear();
        }
        if (camera != null) {
            for (int i = 0; i < updatables.getSize(); i++) {
                ((ResourceRef) updatables.get(i)).render(this);
            }
            if (showTime) {
                camera.setRotation(0f);
                getManager().startMarker.addAll(overlays, camera.getBounds());
            }
        }
        if (showTime) {
            Registrar.sort(overlays);
        }
    }

    /**
     * Marks the scene inactive first, then stops graphics jobs and releases every updatable's
     * batches before the list and the global grid registry are cleared.
     */
    public final void finish(boolean dissolve) {
        active = false;
        if (sceneManager != null && sceneManager.getClassId() == 7)
            sceneManager.setActive(this, dissolve);
        Gfx.stopAllJobs();
        for (int i = 0; i < updatables.getSize(); i++) {
            ((ResourceRef) updatables.get(i)).releaseBatches();
        }
        updatables.clear();
        GridItemRegistry.clear();
    }

    public final void onResumed() {
        sceneManager.onStart();
    }

    public final void addEffect(Effect effect) {
        effects.add(effect);
    }

    /**
     * Both grid methods forward the two indices to the manager: this one to onResize,
     * setGridOffset to onLayout.
     */
    public final void setGridCell(int col, int row) {
        getManager().onResize(col, row);
    }

    public final void setGridOffset(int col, int row) {
        getManager().onLayout(col, row);
    }

    public final Scaled getCurrentPlatform() {
        return currentPlatform;
    }

    /**
     * The registry takes priority; otherwise a node found by name in the manager is accepted only
     * if it is of kind 11.
     */
    public final Character findCharacter(String name) {
        Character c = getActor(name);
        if (c == null) {
            SceneNode node = getManager().findByName(name);
            if (node != null && node.isKindOf(11)) {
                c = (Character) node;
            }
        }
        return c;
    }

    /**
     * The registry is created lazily; an entry with the same name has its region replaced in
     * place, otherwise a new entry is appended.
     */
    public final void registerActor(String name, Character actor) {
        if (actor == null)
            removeActor(name);
        if (actorRegistry == null)
            actorRegistry = ActorEntryArrayPool.create();
        if (actorRegistry != null) {
            int i = 0;
            for (; i < actorRegistry.size(); i++) {
                if (Strings.compare(actorRegistry.get(i).name, name) == 0) {
                    actorRegistry.get(i).region = actor;
                    return;
                }
            }
        }
        actorRegistry.add(ActorEntry.create(name, actor));
    }

    public final void dispatchDraw(PersistableLoadingJob loader) {
        getManager().renderChildren(this, loader);
    }

    public final void dispatchEvent(PersistableLoadingJob conf) {
        getManager().renderChildrenWith(this, null, conf);
    }

    public final Entity registerObject(Entity actor) {
        entities.add(actor);
        return actor;
    }

    public final void addEvent(ConfigEntityList val) {
        getManager().setOwner(val);
    }

    /**
     * The manager must be non-null since it is made root immediately.
     */
    public final void setManager(SceneManager manager) {
        this.sceneManager = manager;
        this.sceneManager.makeRoot();
    }

    /**
     * A different layer fires exit on the old one and enter on the new one; the new layer must be
     * non-null.
     */
    public final void setLayer(ActorEntity actor) {
        if (actor != layer) {
            if (layer != null) {
                layer.fireExit();
            }
            layer = actor;
            actor.fireEnter();
        }
    }

}
