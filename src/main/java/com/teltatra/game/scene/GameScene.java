package com.teltatra.game.scene;

import com.teltatra.engine.anim.Animator;
import com.teltatra.engine.debug.Profiler;
import com.teltatra.config.ConfigEntityList;
import com.teltatra.config.Game;
import com.teltatra.engine.game.app.config.SceneConfig;
import com.teltatra.gui.menus.EffectManager;
import com.teltatra.input.state.CompositeInputState;
import com.teltatra.engine.game.app.scene.input.InputState;
import com.teltatra.game.entity.ActorEntity;
import com.teltatra.game.entity.Character;
import com.teltatra.game.entity.Scaled;
import com.teltatra.game.entity.SceneManager;
import com.teltatra.game.entity.SceneNode;
import com.teltatra.engine.game.app.scene.trigger.Trigger;
import com.teltatra.engine.game.app.scene.view.Camera;
import com.teltatra.engine.game.app.scene.view.ResourceRef;
import com.teltatra.animation.core.Timing;
import com.teltatra.engine.game.core.fx.effect.Effect;
import com.teltatra.engine.game.core.fx.entity.Entity;
import com.teltatra.engine.game.core.fx.particle.Particle;
import com.teltatra.engine.game.core.fx.sprite.Sprite;
import com.teltatra.geom.Box;
import com.teltatra.geom.Vec2;
import com.teltatra.game.entity.query.EntityCollector;
import com.teltatra.game.entity.query.GridItemRegistry;
import com.teltatra.game.entity.query.SpatialGrid;
import com.teltatra.game.entity.widget.ClockEntity;
import com.teltatra.game.entity.widget.EffectLayer;
import com.teltatra.engine.game.core.util.DebugText;
import com.teltatra.engine.game.core.util.Easing;
import com.teltatra.engine.game.core.util.Easings;
import com.teltatra.engine.game.core.util.FpsCounter;
import com.teltatra.engine.game.core.util.Gfx;
import com.teltatra.engine.game.core.util.Registrar;
import com.teltatra.loading.AnimationDataLoadingJob;
import com.teltatra.loading.PersistableLoadingJob;
import com.teltatra.engine.game.core.world.hazard.Hazard;
import com.teltatra.engine.gfx.ActorEntryList;
import com.teltatra.pool.BitmapFont;
import com.teltatra.pool.Counters;
import com.teltatra.engine.gfx.EffectList;
import com.teltatra.engine.gfx.EntityList;
import com.teltatra.pool.FontRenderer;
import com.teltatra.pool.FrameTimer;
import com.teltatra.engine.gfx.Keys;
import com.teltatra.engine.gfx.NodeList;
import com.teltatra.engine.gfx.ObjectList;
import com.teltatra.engine.gfx.OverlayList;
import com.teltatra.engine.gfx.ParticleList;
import com.teltatra.engine.gfx.SpriteList;
import com.teltatra.pool.SpriteRenderer;
import com.teltatra.engine.gfx.TriggerList;
import com.teltatra.rfnative.rflib.Display2;
import com.teltatra.rfnative.rflib.FloatFormat;
import com.teltatra.rfnative.rflib.MathUtil;
import com.teltatra.rfnative.rflib.QuadRenderer;
import com.teltatra.rfnative.rflib.text.NumberFormat;
import com.teltatra.rfnative.rflib.text.Strings;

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
    public FpsCounter fpsCounter = FpsCounter.create(0.1f);
    public int renderedImages;
    public boolean tutorialEnabled;
    public boolean pendingReset;
    public boolean pendingPause;
    public boolean active;
    public boolean showTime;
    public boolean showFps;
    public Character character;
    public String characterName;
    public NodeList entityGroup;
    public ActorEntity layer;
    public AnimationDataLoadingJob listener;
    public EntityList entities;
    public SubScene subScene;
    public EffectLayer host;
    public OverlayList overlays;
    public ObjectList updatables;
    public ActorEntryList actorRegistry;
    public Camera cameraTo;
    public Camera cameraFrom;
    public boolean transitioning;
    public float transitionTime;
    public float transitionRate;
    public Easing easing = Easings.create(0f);
    public Scaled previousPlatform, currentPlatform;
    public Camera camera = Camera.create();
    public float fadeTimer, fadeAmount;
    public Lighting lighting = Lighting.create();
    public Vec2 cameraCenter = Vec2.zero();
    public Vec2 tempPosition = Vec2.zero(), tempOffset = Vec2.zero();
    public TriggerList listeners;
    public boolean paused;
    public Timing clock;
    public InputState controls;
    public SceneConfig sceneConfig;
    public SceneManager sceneManager;
    public ActorState timeline;
    public int variant;
    public SceneNode tooltip;

    public static GameScene create(int sceneID) {
        return new GameScene().configure(sceneID);
    }

    public final Vec2 getSceneBounds() {
        return sceneConfig.size;
    }

    public final void setListener(AnimationDataLoadingJob listener) {
        this.listener = listener;
        getManager().registerListener(this);
        if (host != null) {
            host.register(this);
        }
    }

    public final boolean isParticleVisible(int particleIndex) {
        return particles.get(particleIndex).isVisible();
    }

    public final void detach() {
        getManager().unregisterListener(this);
        if (host != null) {
            host.unregister(this);
        }
    }

    public final void scrubTimeline(int lightState) {
        if (timeline.hasChanged(lightState)) {
            setGridCell(timeline.getCellX(), timeline.getCellY());
        }
    }

    public final void renderSprites() {
        // The default scale maps the screen width to 512 units. For example, a width of 1024 gives
        // 0.5.
        Camera.setDefaultScale(512f / Counters.pendingCount);
        for (int i = 0; i < sprites.size(); i++) {
            sprites.get(i).draw();
        }
    }

    public final void onPaused() {
        getManager().pause();
    }

    public final void removeActor(String actorName) {
        // A null name or an unset registry does nothing. Only the first matching entry is removed.
        if (actorRegistry == null || Strings.isEqual(actorName, null))
            return;
        int index = -1;
        for (int i = 0; i < actorRegistry.size(); i++) {
            if (Strings.compare(actorRegistry.get(i).nodeName, actorName) == 0) {
                index = i;
                break;
            }
        }
        if (index >= 0)
            actorRegistry.removeAt(index);
    }

    public final Character getActor(String actorName) {
        if (actorRegistry != null) {
            for (int i = 0; i < actorRegistry.size(); i++) {
                if (Strings.compare(actorRegistry.get(i).nodeName, actorName) == 0) {
                    return actorRegistry.get(i).character;
                }
            }
        }
        return null;
    }

    public final SceneManager getManager() {
        return sceneManager;
    }

    /**
     * Hazards are repositioned every frame from the timeline cell and scale. The grid offset is
     * changed only when advance reports a cell change. Null hazard slots are skipped.
     */
    public final void updateHazards(Timing clock) {
        if (timeline.isValid()) {
            boolean gridChanged = timeline.advance(clock);
            if (gridChanged)
                setGridOffset(timeline.getCellX(), timeline.getCellY());
            Hazard[] list = getManager().hazards;
            if (list != null) {
                int i = 0;
                for (; i < list.length; i++) {
                    if (list[i] != null) {
                        list[i].place(timeline.getCellX(), timeline.getCellY(), timeline.getScale());
                        list[i].refresh(getManager().grid, false);
                    }
                }
            }
        }
    }

    public final void updateSprites(float delta) {
        // Iterates backwards so that removeAt does not shift sprites that have not been visited
        // yet. The same applies to the effect and particle loops.
        for (int i = sprites.size() - 1; i >= 0; i--) {
            Sprite sprite = sprites.get(i);
            sprite.update(delta, getCamera());
            if (sprite.isFinished()) {
                sprites.removeAt(i);
            }
        }
    }

    public final boolean isSpriteActive(String particleName) {
        int index = indexOfParticle(particleName);
        return index >= 0 ? particles.get(index).isActive() : false;
    }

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
     * Stops every live sprite with this name. The loop ends only when indexOfSprite finds no
     * match, and indexOfSprite skips sprites that report isRemoved(). So this terminates only if
     * stop() makes the sprite count as removed. Returns true if at least one sprite was stopped.
     */
    public final boolean stopSprites(String nodeName) {
        boolean stopped = false;
        while (true) {
            int index = indexOfSprite(nodeName);
            if (index < 0) {
                return stopped;
            }
            stopped = true;
            sprites.get(index).stop();
        }
    }

    public final int indexOfSprite(String nodeName) {
        for (int i = 0; i < sprites.size(); i++) {
            if (Strings.compare(sprites.get(i).nodeName, nodeName) == 0 && !sprites.get(i).isRemoved())
                return i;
        }
        return -1;
    }

    public final ObjectList getUpdatables() {
        return updatables;
    }

    public final Camera getCamera() {
        return camera;
    }

    public final Character getActiveCharacter() {
        return character;
    }

    public final void resetState() {
        getManager().validate();
    }

    public final void toggleCharacter(float delta) {
        controls.advance();
        // Button 3 swaps between the two named characters. Any other current character switches to
        // "Inventor".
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
            entities.get(i).render();
        }
    }

    /**
     * The counterpart of tryPause. Returns true only if the clock was paused and this call resumed
     * it.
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

    public final void updateEffects(float delta) {
        for (int i = effects.size() - 1; i >= 0; i--) {
            effects.get(i).update(delta);
            if (effects.get(i).finished)
                effects.removeAt(i);
        }
    }

    public final NodeList getEntityGroup() {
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

    public final void switchCharacter(String characterName) {
        if (sceneManager != null) {
            Character c = findCharacter(characterName);
            if (c != null)
                setCharacter(c, characterName);
        }
    }

    public final GameScene configure(int sceneID) {
        subScene = null;
        variant = sceneID;
        listeners = TriggerList.create();
        updatables = ObjectList.obtain();
        overlays = OverlayList.obtain();
        particles = ParticleList.obtain();
        effects = EffectList.obtain();
        sprites = SpriteList.obtain();
        camera = Camera.create();
        // The aspect ratio is height over width. Both blend cameras copy it and start equal to the
        // main camera, so the first lerp does not move the view.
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
        setManager(SceneManager.createDefault());
        controls = CompositeInputState.create();
        entities = EntityList.obtain();
        // This one scene ID turns the tutorial off. All others enable it.
        if (sceneID == -195935017) {
            tutorialEnabled = false;
        } else {
            tutorialEnabled = true;
        }
        // Sets the global instance last, so it only ever points to a fully configured scene.
        Game.instance = this;
        return this;
    }

    public final void onExit() {
        if (sceneManager != null && sceneManager.getType() == 7)
            sceneManager.exit(this, null);
    }

    /**
     * Order matters here. sceneConfig must be loaded before the clock and timeline that read it.
     * Resources are registered and the manager is attached before each resource's initialize()
     * runs.
     */
    public final void initialize() {
        Camera.setDefaultScale(512f / Counters.pendingCount);
        resetState();
        active = true;
        sceneConfig = (SceneConfig) getManager().getConfigs().findEntry("SceneConfig");
        clock = Timing.create(sceneConfig.duration);
        timeline = ActorState.create(sceneManager.startData, sceneConfig.timelineIndex);
        updatables.clear();
        int i = 0;
        for (; i < sceneManager.resources.length; i++) {
            updatables.add(sceneManager.resources[i]);
        }
        Registrar.register(updatables);
        if (sceneManager != null && sceneManager.getType() == 7) {
            sceneManager.attachTo(this, (SceneNode) null);
            sceneManager.updateTransform(true, true);
        }
        for (i = 0; i < updatables.size(); i++) {
            ((ResourceRef) updatables.get(i)).initialize();
        }
        // The cast is valid only if collect(11) returns Character nodes, the same type code
        // findCharacter checks. Every character starts on the current platform.
        entityGroup = sceneManager.collect(11, null);
        for (i = 0; i < entityGroup.size(); i++) {
            Character c = (Character) entityGroup.get(i);
            c.scaled = getCurrentPlatform();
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
     * A zero or negative duration switches blending off. The camera then snaps to the target on
     * the next updateCamera. The duration is returned unchanged.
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

    public final void updateCamera(float delta) {
        if (currentPlatform != null) {
            cameraTo.setScaleX(currentPlatform.getLastScaleX());
            cameraTo.setScaleY(currentPlatform.getLastScaleY());
            cameraTo.setPosition(currentPlatform.getLocalTransform().getPosition());
        } else {
            cameraTo.setPosition(Vec2.add(camera.getPosition(), Vec2.plus(controls.getDirection(), 10f)));
        }
        // transitionTime runs from 0 to 1 at transitionRate per second. For example,
        // startTransition(2f) gives a rate of 0.5, so the blend finishes after 2 seconds of
        // accumulated delta. Once it reaches 1, it is clamped and the camera follows cameraTo
        // directly.
        if (transitioning) {
            transitionTime += transitionRate * delta;
            if (transitionTime >= 1f) {
                transitionTime = 1f;
                transitioning = false;
            } else if (previousPlatform != null) {
                cameraFrom.setScaleX(previousPlatform.getLastScaleX());
                cameraFrom.setScaleY(previousPlatform.getLastScaleY());
                cameraFrom.setPosition(previousPlatform.getLocalTransform().getPosition());
            }
            camera.lerp(cameraFrom, cameraTo, easing.apply(transitionTime));
        } else {
            camera.copyFrom(cameraTo);
        }
    }

    /**
     * Input is detached from the old character before any early return. A null actor or missing
     * manager therefore leaves no character holding the controls, although the old reference stays
     * in character.
     */
    public final void setCharacter(Character actor, String characterName) {
        if (character != null)
            character.inputState = null;
        if (sceneManager == null || actor == null)
            return;
        character = actor;
        character.inputState = controls;
        this.characterName = characterName;
        character.attach();
        controls.applySettings(character);
        boolean showIndicator = false;
        // A change of platform starts a 2-second camera blend toward the new one.
        if (character.scaled != null && character.scaled != getCurrentPlatform()) {
            setCurrentPlatform(character.scaled);
            startTransition(2f);
        }
        if (Strings.compare(actor.nodeName, "Inventor") == 0) {
            sceneManager.selectInventor();
            showIndicator = true;
        } else
        if (Strings.compare(actor.nodeName, "Snail") == 0) {
            sceneManager.selectSnail();
            showIndicator = true;
        } else {
            sceneManager.selectDefault();
            showIndicator = false;
        }
        // The first selection never shows the indicator
        if (!sceneManager.initialized) {
            sceneManager.initialized = true;
            showIndicator = false;
        }
        // The indicator runs for 3 seconds and starts at the character's position. When it is not
        // shown, fadeTimer = 0 lets any current fade run out.
        if (character != null && showIndicator) {
            fadeTimer = 3f;
            cameraCenter.copyFrom(character.getLocalTransform().getPosition());
        } else {
            fadeTimer = 0f;
        }
    }

    public final void update(float delta) {
        boolean isPressed;
        if (!active)
            return;
        // When paused, the clock, hazards, particles, effects, sprites and camera all stay frozen.
        // Only input is advanced, and only triggers not yet done are updated, against the
        // unchanged clock.
        if (!paused) {
            clock.advance(delta);
            updateHazards(clock);
            toggleCharacter(delta);
            camera.setAngle(0f);
            Box bounds = camera.getBounds();
            int i = 0;
            for (; i < listeners.size(); i++) {
                listeners.get(i).update(clock, bounds);
            }
            getManager().updateTransform(false, true);
            updateParticles(delta);
            updateEffects(delta);
            updateSprites(delta);
            updateCamera(delta);
            Gfx.update(clock);
            if (subScene != null) {
                subScene.advance();
            }
            lighting.update(clock, timeline);
            Animator.update(delta);
            // Indicator fade: while fadeTimer is positive, fadeAmount climbs by delta up to 1.
            // After the timer runs out, it falls back to 0 at the same rate. For example,
            // fadeTimer = 3 gives about 1 second of fade-in, 2 seconds at full, then about 1
            // second of fade-out.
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
                Vec2 direction = Vec2.minus(character.getLocalTransform().getPosition(), cameraCenter);
                // The indicator center eases toward the character by a fraction 5 * delta of the
                // gap. For example, delta 0.1 closes half the gap. The fraction is capped at 1, so
                // any frame of 0.2 seconds or longer snaps straight onto the character instead of
                // overshooting.
                float lerpSpeed = 5f * delta;
                cameraCenter.addScaled(direction, lerpSpeed < 1f ? lerpSpeed : 1f);
            }
            // The tutorial opens only from the idle state, and progress is saved first. Either the
            // enabled button 6 or a release of key 4 (if button 6 is allowed) triggers it.
            if (tutorialEnabled && !EffectManager.isEnabled()) {
                isPressed = false;
                if (Keys.isReleased(4)) {
                    if (controls.isButtonAllowed(6))
                        isPressed = true;
                }
                if (controls.isJustPressedEnabled(6, null) || isPressed) {
                    if (EffectManager.state == EffectManager.idleState) {
                        if (getManager() != null)
                            getManager().saveProgress();
                        EffectManager.set(EffectManager.tutorialKey, true);
                    }
                }
            }
        } else {
            controls.advance();
            Box bounds = camera.getBounds();
            int i = 0;
            for (; i < listeners.size(); i++) {
                if (!listeners.get(i).isDone())
                    listeners.get(i).update(clock, bounds);
            }
        }
    }

    public final void updateParticles(float delta) {
        getCamera().setAngle(0f);
        for (int i = particles.size() - 1; i >= 0; i--) {
            Particle p = particles.get(i);
            p.update(delta, getCamera());
            if (p.isFinished())
                particles.removeAt(i);
        }
    }

    public final Lighting getLighting() {
        return lighting;
    }

    /**
     * clock.reversed serves as the pause flag here. Returns true only when this call did the
     * pausing. A second call while already paused returns false and does not call onPaused again.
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
     * If any entity reports finished, the whole world pass (background, resources, indicator,
     * particles, sprites) is skipped this frame. The intro fade, color overlay and letterbox below
     * are still drawn.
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
            Profiler.begin();
            if (getManager().clearBackground) {
                Display2.setClearColor(16777215);
            }
            if (subScene != null) {
                subScene.render();
            } else {
                for (int i = 0; i < updatables.size(); i++) {
                    ((ResourceRef) updatables.get(i)).render(getCamera(), this);
                    renderedImages += ((ResourceRef) updatables.get(i)).getImageCount();
                }
            }
            Profiler.end();
            Profiler.tick();
            if (subScene != null) {
                subScene.endFrame();
            }
            if (fadeAmount > 0f && character != null) {
                tempOffset.copyFrom(cameraCenter);
                // The indicator anchor sits 200 units below the eased center, plus 20 more per
                // whole second of clock time. For example, at 3.7 seconds it is 260 units below.
                tempOffset.subtract(0f, 200f + (float) MathUtil.floor(clock.getTotalTime()) * 20f);
                tempPosition.copyFrom(character.getLocalTransform().getPosition()).subtractInPlace(tempOffset);
                float angle = MathUtil.atan2(tempPosition.y, tempPosition.x) - 0.25f;
                camera.setAngle(0f);
                tempOffset = camera.transform(tempOffset);
                SpriteRenderer.draw(-807751070, tempOffset.x, tempOffset.y, false, angle, fadeAmount * 0.5f, 1f, 1f);
            }
            for (int i = 0; i < particles.size(); i++) {
                particles.get(i).render();
            }
            for (int i = 0; i < sprites.size(); i++) {
                sprites.get(i).render();
            }
        }
        // Intro fade over the full screen. Its alpha is 0.8 at progress 0 and 0.4 at progress 0.5,
        // and nothing is drawn once progress reaches 1.
        if (clock.getProgress() < 1f) {
            float alpha = (1f - clock.getProgress()) * 0.8f;
            float texWidth = SpriteRenderer.getWidth(868171281);
            float texHeight = SpriteRenderer.getHeight(868171281);
            SpriteRenderer.draw(868171281, 0f, 0f, false, 0f, alpha, Counters.pendingCount / texWidth, Counters.pendingLimit / texHeight);
        }
        if (overlayAlpha > 0f && overlayColor != 0) {
            float w = SpriteRenderer.getWidth(overlayColor);
            float h = SpriteRenderer.getHeight(overlayColor);
            SpriteRenderer.draw(overlayColor, Counters.pendingCount * 0.5f, Counters.pendingLimit * 0.5f, false, 0f, overlayAlpha, Counters.pendingCount / w, Counters.pendingLimit / h);
        }
        if (letterbox) {
            // Bar size scales with screen width relative to a 512-unit reference. The bars are
            // drawn only while barWidth is positive. The bottom bar is 1 unit taller to cover
            // rounding at the edge.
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

    public final void renderDebugOverlay() {
        int padding = 6;
        if (showTime) {
            camera.setAngle(0f);
            renderGrid(getCamera());
            int i = 0;
            for (; i < overlays.size(); i++) {
                overlays.get(i).draw(camera);
            }
            if (sceneManager != null && sceneManager.hazards != null)
                for (i = 0; i < sceneManager.hazards.length; i++) {
                    if (sceneManager.hazards[i] != null)
                        sceneManager.hazards[i].draw(camera);
                }
            String info = DebugText.getText();
            BitmapFont font = FontRenderer.getFont(-446722232);
            float h = font.extraSpacing * 2f;
            QuadRenderer.setColor(0);
            QuadRenderer.drawRect(0f, 0f, Counters.pendingCount, h + padding);
            FontRenderer.drawString(-446722232, info, 0f, 0f, 0.5f, 0.5f, 0f, 1f, 0, -1, 0, 0);
            // The label shows the number when getCellY() is above 1, "Past" when it is 0, and
            // "Future" for 1 or anything negative.
            String time = timeline.getCellY() > 1 ? Strings.concat("", NumberFormat.format(timeline.getCellY()))
                : timeline.getCellY() == 0 ? "Past"
                    : "Future";
            FontRenderer.drawString(-446722232, Strings.concat(Strings.concat("Time: ", time), Strings.concat(Strings.concat(Strings.concat(" - Interpolator: ", FloatFormat.format(timeline.getInterpolator())), " - Rendered images: "), NumberFormat.format(renderedImages))), 0f, font.extraSpacing + 0f, 0.5f, 0.5f, 0f, 1f, 0, -1, 0, 0);
            if (tooltip != null) {
                float top = h + padding;
                QuadRenderer.setColor(0);
                QuadRenderer.drawRect(0f, top, Counters.pendingCount, font.extraSpacing * 2f + padding);
                FontRenderer.drawString(-446722232, tooltip.getInfo(), 0f, top, 0.5f, 0.5f, 0f, 1f, 0, -1, 0, 0);
            }
        }
        if (showFps) {
            fpsCounter.update();
            float frameRate = 1f / FrameTimer.smoothedDt;
            FontRenderer.drawString(-446722232, Strings.concat(Strings.concat(Strings.concat("FPS: ", FloatFormat.format(fpsCounter.getFps())), " - "), FloatFormat.format(fpsCounter.getAverage())), 0f, Counters.pendingLimit, 0.5f, 0.5f, 0f, 1f, 0, -1, 0, 3);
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

    public final void renderGrid(Camera camera) {
        getCamera().setAngle(0f);
        int i;
        int j;
        if (getManager().grid != null) {
            SpatialGrid grid = getManager().grid;
            QuadRenderer.setAlpha(0.5f);
            float z = camera.getZoom() * 0.5f;
            for (i = 0; i < grid.rows; i++) {
                for (j = 0; j < grid.columns; j++) {
                    // Cells are stored row-major, so the index is columns * row + column.
                    EntityCollector cell = grid.getCell(grid.columns * i + j);
                    int cellX = (int) (grid.cellWidth * j + grid.originX);
                    int cellY = (int) (grid.cellHeight * i + grid.originY);
                    // Empty cells and occupied cells are outlined in different colors.
                    QuadRenderer.setColor(cell.size() == 0 ? 16776960 : 65535);
                    QuadRenderer.drawOutline((cellX - camera.getCenter().x) * z, (cellY - camera.getCenter().y) * z, (grid.cellWidth - 1f) * z,
                        (grid.cellHeight - 1f) * z);
                }
            }
        }
    }

    /**
     * Fires end on the old platform before start on the new one. Setting the same platform again
     * does nothing.
     */
    public final Scaled setCurrentPlatform(Scaled action) {
        if (currentPlatform != action) {
            if (currentPlatform != null) {
                currentPlatform.fireEnd();
            }
            // If a transition is already running, the old platform is dropped as a source. The new
            // blend then starts from the camera snapshot taken below, not from a platform pose, so
            // it does not jump back to where the interrupted blend began.
            previousPlatform = transitioning ? null : currentPlatform;
            currentPlatform = action;
            if (character != null) {
                character.scaled = action;
            }
            // Snapshots the current camera as the blend start. The next transition begins exactly
            // where the view is now, even partway through another transition.
            cameraFrom.copyFrom(camera);
            if (currentPlatform != null) {
                currentPlatform.fireStart();
            }
        }
        return action;
    }

    public final void setHost(EffectLayer container) {
        host = container;
        ClockEntity device = (ClockEntity) host.find("TimeDevice", 0);
        if (device != null) {
            device.setTarget(this);
        }
    }

    /**
     * Debug overlays are rebuilt every frame, only when showTime is on, from the grid cells inside
     * the camera bounds.
     */
    public final void prepareFrame() {
        if (showTime) {
            overlays.clear();
        }
        if (camera != null) {
            for (int i = 0; i < updatables.size(); i++) {
                ((ResourceRef) updatables.get(i)).prepare(this);
            }
            if (showTime) {
                camera.setAngle(0f);
                getManager().grid.collect(overlays, camera.getBounds());
            }
        }
        if (showTime) {
            Registrar.unregister(overlays);
        }
    }

    /**
     * Order matters: the scene is deactivated first so update() stops, then the manager is
     * detached, then resources are closed before the list is emptied.
     */
    public final void finish(boolean dissolve) {
        active = false;
        if (sceneManager != null && sceneManager.getType() == 7)
            sceneManager.detach(this, dissolve);
        Gfx.reset();
        for (int i = 0; i < updatables.size(); i++) {
            ((ResourceRef) updatables.get(i)).close();
        }
        updatables.clear();
        GridItemRegistry.clear();
    }

    public final void onResumed() {
        sceneManager.resume();
    }

    public final void addEffect(Effect effect) {
        effects.add(effect);
    }

    public final void setGridCell(int col, int row) {
        getManager().setGridCell(col, row);
    }

    public final void setGridOffset(int col, int row) {
        getManager().setGridOffset(col, row);
    }

    public final Scaled getCurrentPlatform() {
        return currentPlatform;
    }

    /**
     * Registered actors take precedence over scene nodes with the same name. A node is accepted
     * only if it has type 11.
     */
    public final Character findCharacter(String name) {
        Character c = getActor(name);
        if (c == null) {
            SceneNode node = getManager().findByName(name);
            if (node != null && node.isType(11)) {
                c = (Character) node;
            }
        }
        return c;
    }

    /**
     * An existing entry with this name has its character replaced in place. Otherwise a new entry
     * is appended.
     */
    public final void registerActor(String name, Character actor) {
        if (actor == null)
            removeActor(name);
        if (actorRegistry == null)
            actorRegistry = ActorEntryList.create();
        if (actorRegistry != null) {
            int i = 0;
            for (; i < actorRegistry.size(); i++) {
                if (Strings.compare(actorRegistry.get(i).nodeName, name) == 0) {
                    actorRegistry.get(i).character = actor;
                    return;
                }
            }
        }
        actorRegistry.add(ActorEntry.create(name, actor));
    }

    public final void dispatchDraw(PersistableLoadingJob loader) {
        getManager().load(this, loader);
    }

    public final void dispatchEvent(PersistableLoadingJob conf) {
        getManager().load(this, null, conf);
    }

    public final Entity registerObject(Entity actor) {
        entities.add(actor);
        return actor;
    }

    public final void addEvent(ConfigEntityList val) {
        getManager().addEvent(val);
    }

    /**
     * The manager is prepared as soon as it is set. Callers must pass a non-null manager.
     */
    public final void setManager(SceneManager manager) {
        this.sceneManager = manager;
        this.sceneManager.prepare();
    }

    public final void setLayer(ActorEntity actor) {
        if (actor != layer) {
            if (layer != null) {
                layer.fireExit();
            }
            layer = actor;
            actor.attach();
        }
    }

}
