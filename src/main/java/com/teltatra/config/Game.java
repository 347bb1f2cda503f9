/*
 * Runs a game session as a chain of loading jobs and draws either a loading fade or the live level
 * each frame. loadLevel queues secondaryLoader with the level and every menu persistable.
 * onChildLoaded then moves the chain on: secondaryLoader leads to setupLevel, which queues
 * tertiaryLoader; tertiaryLoader leads to setupMenus, which queues animationLoader;
 * animationLoader's completion lays out the controls and menus, wires input and takes the cutscene
 * snapshot. The initialized flag is set by loadLevel and cleared by updateGame once that cutscene
 * is done and no job is running. While it is set, update shows only the fade; once it is cleared,
 * updateGame drives level transitions through updateLevelState.
 */
package com.teltatra.config;

import com.teltatra.subtitles.Sound;
import com.teltatra.tables.TableEpsilon;
import com.teltatra.tables.KeptSprites;
import com.teltatra.a.b.d.component.SceneConfig;
import com.teltatra.gui.menus.MenuScreens;
import com.teltatra.a.b.d.b.action.ActionQueue;
import com.teltatra.stream.codec.GameState;
import com.teltatra.stream.codec.GameStorageInfo;
import com.teltatra.game.scene.GameScene;
import com.teltatra.game.entity.Scaled;
import com.teltatra.game.entity.SceneManager;
import com.teltatra.game.entity.SceneNode;
import com.teltatra.input.state.CompositeInputState;
import com.teltatra.input.state.ConfiguredInputState;
import com.teltatra.input.state.KeyboardInputState;
import com.teltatra.animation.Gfx;
import com.teltatra.animation.IdentityCurve;
import com.teltatra.animation.Job;
import com.teltatra.animation.JobRunner;
import com.teltatra.animation.NoiseTable;
import com.teltatra.loading.AnimationDataLoadingJob;
import com.teltatra.loading.PersistableLoadingJob;
import com.teltatra.scene.sprite.Widget;
import com.teltatra.game.entity.widget.EffectLayer;
import com.teltatra.game.entity.widget.EffectOverlay;
import com.teltatra.game.entity.widget.LinkElement;
import com.teltatra.animation.NoopStartup;
import com.teltatra.pool.Budget;
import com.teltatra.pool.Counters;
import com.teltatra.pool.FontRenderer;
import com.teltatra.pool.FrameTimer;
import com.teltatra.pool.InputState;
import com.teltatra.pool.LaggedFibonacciRandom;
import com.teltatra.pool.LocalizedStrings;
import com.teltatra.pool.Message;
import com.teltatra.animation.NoopShutdown;
import com.teltatra.pool.PumpRegistry;
import com.teltatra.pool.SpriteRenderer;
import com.teltatra.pool.TouchInput;
import com.teltatra.rfnative.rflib.Display2;
import com.teltatra.rfnative.rflib.MathUtil;
import com.teltatra.rfnative.rflib.QuadRenderer;

public class Game extends ConfigurationBase {

	/**
	 * Scene of the current level. updateLevelState sets it to null and setupLevel recreates it, so
	 * code that runs between the two must check it.
	 */
	public GameScene levelView;
	/**
	 * Scene id from the last loadLevel call. It is compared with fixed ids to start purchases, to
	 * build the roulette screen and to allow skipping.
	 */
	public int levelId;
	public float waveTime = 0.0F;
	public float lastWaveTime = 0.0F;
	/**
	 * Three values per entry of waveTextures (x offset, y offset, rotation speed), read from index
	 * i*3, so two textures use all six values.
	 */
	public float[] waveParams = { 340.0F, -20.0F, -0.23F, 50.0F, 40.0F, 0.13F };
	public int[] waveTextures = { -270719044, 1993635334 };
	/**
	 * Eight values per entry of spiralTextures, read from index i*8, so the second texture reads
	 * entries 8 to 15.
	 */
	public float[] spiralParams = { 120.0F, 0.0F, -0.23F, 10.0F, 0.1F, 0.15F, 0.2F, 0.23F, 0, 80.0F, 0.13F, 10.0F, 0.06F, 0.09F, 0.19F, 0.14F };
	public int[] spiralTextures = { -938433781, 1360655025 };
	/**
	 * Takes whatever the static timerDuration holds when the Game is constructed, which is 0
	 * unless resetTimerDuration ran first.
	 */
	public float countdownTimer = timerDuration;
	/**
	 * Pause dimming level. update steps it by 0.01 per frame toward darkenTarget, which is 0.8
	 * normally and 0.99 after dimLevel.
	 */
	public float darkenAmount = 0.0F;
	public float darkenTarget = 0.8F;
	public String[] actionNames = null;
	public EffectLayer controlsPanel;
	public Message controlsEntity = null;
	public Message uiEntity = null;
	public Message helpEntity = null;
	/**
	 * When set, completion of animationLoader only detaches the level and clears this flag,
	 * skipping the full setup.
	 */
	public boolean restoring;
	public PersistableLoadingJob unloadEntities;
	/**
	 * Indexed by the MenuScreens screen constants and sized to SCREEN_COUNT in init. update and
	 * updateChildren loop over it without a null check, so init must run first.
	 */
	public EffectLayer menuPages[];
	/**
	 * -1 means no level is queued. The skip input in updateGame sets it, and updateLevelState
	 * consumes it.
	 */
	public int pendingLevelId = -1;
	/**
	 * Id of the level that was active before the current setupLevel call. The roulette setup uses
	 * it to find the slot to resume from.
	 */
	public int lastLevelId = -1;
	public boolean isCountdown;
	/**
	 * Kept between 0 and 1. It rises at 2 per unit of smoothedDt while loading and falls
	 * otherwise; drawFade draws only while it is above 0.
	 */
	public float fadeAlpha;
	public Budget cutscene;
	public float smoothedAlpha;
	/**
	 * 0 selects the wave background and 1 the spiral background; init picks one at random.
	 */
	public int backgroundMode;
	/**
	 * Set by every loadLevel call and cleared when updateCountdown starts a countdown.
	 */
	public boolean awaitingPurchase;
	public static GameScene pendingLevel;
	public static boolean isSpecialLevel;
	public static float timerDuration;
	public BillingHandler billing;
	
	/**
	 * Value of InputState.extraFlags when the controls were last ordered; hasInputModeChanged
	 * compares against it.
	 */
	public int lastInputMode;

	public static void resetTimerDuration()
	{
		// updateCountdown reloads countdownTimer from this value whenever a countdown starts, and
		// the countdown counts down by the delta it is given.
		timerDuration = 3.0F;
	}

	public static Game create(AnimationDataLoadingJob job, boolean isRestoring) {
		return new Game().init(job, isRestoring);
	}

	@Override
	public void update() {
		// While a load is in flight, the screen is only cleared and the fade rises. For example,
		// with smoothedDt 0.1 fadeAlpha grows by 0.2 per frame and reaches 1 after 5 frames.
		if (this.initialized) {
			if (this.fadeAlpha < 1.0F) {
				this.fadeAlpha += FrameTimer.smoothedDt * 2.0F;
				if (this.fadeAlpha >= 1.0F) {
					this.fadeAlpha = 1.0F;
				}
			}
			this.clearScreen();
		} else {
			if (this.fadeAlpha > 0.0F) {
				this.fadeAlpha -= FrameTimer.smoothedDt * 2.0F;
				if (this.fadeAlpha <= 0.0F) {
					this.fadeAlpha = 0.0F;
				}
			}
	
			if (this.levelView != null) {
				this.levelView.render();
	
				if (this.controlsPanel != null) {
					this.controlsPanel.draw();
				}
	
				// Dimming moves 0.01 per frame, so reaching 0.8 from 0 takes 80 frames. The check
				// comes before the step, so the value can pass the target by less than one step.
				if (MenuScreens.isPauseScreenActive()) {
					if (this.darkenAmount < this.darkenTarget) {
						this.darkenAmount += 0.01F;
					}
				} else {
					this.darkenTarget = 0.8F;
					if (this.darkenAmount > 0.0F) {
						this.darkenAmount -= 0.01F;
					}
				}
	
				if (this.darkenAmount > 0.0F) {
					// The previous alpha is restored so later draws are not tinted. The rectangle
					// spans 0,0 to Counters.pendingCount by Counters.pendingLimit, the same extent
					// this class uses as the full-screen bounds for touch checks.
					float previousAlpha = QuadRenderer.getAlpha();
					QuadRenderer.setAlpha(this.darkenAmount);
					QuadRenderer.setColor(0);
					QuadRenderer.drawRect(0.0F, 0.0F, Counters.pendingCount, Counters.pendingLimit);
					QuadRenderer.setAlpha(previousAlpha);
				}
	
				// Menu pages are drawn after the dark overlay, so they stay undimmed.
				for (int i = 0; i < this.menuPages.length; ++i) {
					if (this.menuPages[i] != null) {
						this.menuPages[i].draw();
					}
				}
	
				this.levelView.renderEntities();
				if (!MenuScreens.hasSelection()) {
					Sound.draw();
				}
	
				if (MenuScreens.hasSelection()) {
				}
	
				this.levelView.renderDebugOverlay();
			}

			// Centered text appears only once the countdown timer has dropped below zero.
			// updateGame accepts the dismiss input from zero onward.
			if (this.isCountdown && this.countdownTimer < 0.0F) {
				FontRenderer.drawString(-1025337882, LocalizedStrings.lookupName(1018330455), 
					Counters.pendingCount / 2, Counters.pendingLimit / 2, 1.0F, 1.0F, 0.0F, 1.0F, 0, -1, 1, 2);
			}
		}

		// drawFade runs in both branches, after all other drawing, so the fade sits on top of the
		// frame.
		this.drawFade();
		super.update();
	}

	/**
	 * Raises the dim target to near black, fits the panel and every page to scale, and renders the
	 * level sprites. onChildLoaded calls it after MenuScreens.initialize has received the pages.
	 */
	public final void dimLevel() 
	{
		this.darkenTarget = 0.99F;

		if (this.controlsPanel != null) 
		{
			this.controlsPanel.fitScale();
		}

		for (int i = 0; i < this.menuPages.length; ++i) 
		{
			if (this.menuPages[i] != null) 
			{
				this.menuPages[i].fitScale();
			}
		}

		if (this.levelView != null) 
		{
			this.levelView.renderSprites();
		}
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onPause() {
		if (this.levelView != null) {
			// Only prepares a frame when a level exists; with no level, pausing does nothing.
			this.levelView.prepareFrame();
		}

	}

	public final void clearScreen() {
		Display2.clearScreen(0);
	}

	/**
	 * Scale follows pendingCount / 512. For example, 1024 gives scale 2, and with pendingLimit 768
	 * the margin offset is 768 * 0.01 * 2 = 15.36. The logo is anchored at the bottom right, inset
	 * by that margin and by its own scaled width.
	 */
	public final void drawFade() {
		if (this.fadeAlpha > 0.0F) {
			float scale = (float)Counters.pendingCount / 512.0F;
			float offset = (float)Counters.pendingLimit * 0.01F * scale;
			// Time advances by a fixed 0.033 per call rather than by frame time, so background
			// motion speed follows the frame rate.
			this.waveTime += 0.033F;
			this.drawBackground(scale, this.waveTime);
			// The overlay target is the cutscene's progress fraction, or 1 once loading has ended.
			// smoothedAlpha closes half the gap each call: 0 becomes 0.5, then 0.75, then 0.875
			// toward 1.
			float target = this.cutscene == null ? 0.0F : this.cutscene.fraction();
			if (!this.initialized) {
				target = 1.0F;
			}

			this.smoothedAlpha += (target - this.smoothedAlpha) * 0.5F;
			float x = IdentityCurve.identityIn((float)Counters.pendingCount - offset - (float)SpriteRenderer.getWidth(1078688270) * scale);
			float y = IdentityCurve.identityOut((float)Counters.pendingLimit - offset);
			SpriteRenderer.draw(1078688270, x, y, false, 0.0F, this.fadeAlpha, scale, scale);
			if (this.smoothedAlpha > 0.0F) {
				SpriteRenderer.draw(-732081666, x, y, 0.0F, 0.0F, this.smoothedAlpha, 1.0F, false, 0.0F, this.fadeAlpha, scale, scale);
			}
		}

	}

	/**
	 * init truncates randomFloat()*2 to choose backgroundMode. Only modes 0 and 1 have a case, so
	 * any other value draws nothing.
	 */
	public final void drawBackground(float scale, float time) {
		int i;
		int base;
		int textureId;
		float offsetX;
		float offsetY;
		float rotation;
		float a;
		float b;
		float c;
		float d;
		float scaleX;
		float scaleY;
		float radius;

		switch(this.backgroundMode) {
		// Example for the second wave texture with scale 1: base 3 gives offsets 50 * 0.5 = 25 and
		// 40 * 0.5 = 20, so it is drawn at (pendingCount - 25, pendingLimit - 20) with rotation
		// 0.13 * time.
		case 0:
			for(i = 0; i < this.waveTextures.length; ++i) {
				textureId = this.waveTextures[i];
				base = i * 3;
				offsetX = this.waveParams[base + 0] * (0.5F * scale);
				offsetY = this.waveParams[base + 1] * (0.5F * scale);
				rotation = this.waveParams[base + 2] * time;
				SpriteRenderer.draw(textureId, (float)Counters.pendingCount - offsetX, (float)Counters.pendingLimit - offsetY, false, rotation, this.fadeAlpha, scale, scale);
			}
			break;
			
		case 1:
			for(i = 0; i < this.spiralTextures.length; ++i) {
				textureId = this.spiralTextures[i];
				base = i * 8;
				a = this.spiralParams[base + 0];
				b = this.spiralParams[base + 1];
				c = this.spiralParams[base + 2];
				d = this.spiralParams[base + 3];
				radius = this.spiralParams[base + 4];
				rotation = this.spiralParams[base + 5];
				scaleX = this.spiralParams[base + 6];
				scaleY = this.spiralParams[base + 7];
				// Each spiral sprite scales on x by 1 + radius * (sinTurns(scaleX * time) + 1) and
				// on y likewise from its own pair of values. Its x position shifts by d *
				// (cosTurns(time * c) + 1), so it sways and pulses over time.
				float scaleXoffset = radius * (MathUtil.sinTurns(scaleX * time) + 1.0F) + 1.0F;
				float scaleYoffset = rotation * (MathUtil.cosTurns(scaleY * time) + 1.0F) + 1.0F;
				float offsetXoffset = d * (MathUtil.cosTurns(time * c) + 1.0F);
				SpriteRenderer.draw(textureId, (float)Counters.pendingCount - (a - offsetXoffset) * (0.5F * scale), (float)Counters.pendingLimit - b * (0.5F * scale), false, 0.0F, this.fadeAlpha, scaleXoffset * scale, scaleYoffset * scale);
			}
		}

	}

	/**
	 * Rebuilds the panel's child order for the current input mode. For extraFlags other than 0 or
	 * 1, the controls go before the UI and the action widgets fade in. For 0 or 1, the UI goes
	 * first and the actions fade out. Help is always added last.
	 */
	public final void refreshControls() {
		if (this.controlsPanel != null) {
			this.controlsPanel.clearChildren();
			if (InputState.extraFlags != 1 && InputState.extraFlags != 0) {
				this.controlsPanel.addChildren((EffectLayer)this.controlsEntity);
				this.controlsPanel.addChildren((EffectLayer)this.uiEntity);
				this.setActionEnabled(true);
			} else {
				this.controlsPanel.addChildren((EffectLayer)this.uiEntity);
				this.controlsPanel.addChildren((EffectLayer)this.controlsEntity);
				this.setActionEnabled(false);
			}

			this.controlsPanel.addChildren((EffectLayer)this.helpEntity);
			this.resetActionIcons();
		}

		// Recorded even when there is no panel, so hasInputModeChanged reports false until
		// extraFlags changes again.
		this.lastInputMode = InputState.extraFlags;
	}

	/**
	 * Reads from levelView.host, which bindControls sets to controlsPanel, so levelView must exist
	 * whenever the panel does. The getDepth checks pick the cast: depth 3 is treated as
	 * EffectOverlay and depth 9 as LinkElement.
	 */
	public final void resetActionIcons() {
		if (this.controlsPanel != null) {
			Widget effectOverlay = this.levelView.host.findChild("ActionIcon", 3);
			if (effectOverlay != null && effectOverlay.getDepth() == 3) {
				((EffectOverlay)effectOverlay).setPendingEffect(0);
			}

			Widget effectOverlay2 = this.levelView.host.findChild("ActionIcon", 9);
			if (effectOverlay2 != null && effectOverlay2.getDepth() == 9) {
				((LinkElement)effectOverlay2).setLinkFrame(0);
			}
		}

	}

	/**
	 * The array is allocated once and the nine names are rewritten on every call. setActionEnabled
	 * looks up panel children by exactly these names.
	 */
	public final void initActionNames() {
		if (this.actionNames == null) {
			this.actionNames = new String[9];
		}

		this.actionNames[0] = "Left";
		this.actionNames[1] = "Right";
		this.actionNames[2] = "Up";
		this.actionNames[3] = "Down";
		this.actionNames[4] = "Jump";
		this.actionNames[5] = "Interact";
		this.actionNames[6] = "Summon";
		this.actionNames[7] = "Switch";
		this.actionNames[8] = "SpecialAbility";
	}

	/**
	 * entityList must already be loaded, which happens when entitiesLoader completes. The level id
	 * comes from the SceneConfig frame.
	 */
	public final void startLevelFromConfig() {
		SceneConfig config = (SceneConfig)this.entityList.findEntry("SceneConfig");
		this.loadLevel(config.frame);
	}

	/**
	 * Runs when secondaryLoader completes: it creates the scene for levelId, optionally attaches
	 * the roulette screen, then queues tertiaryLoader and binds menus from the loaded
	 * persistables.
	 */
	public final void setupLevel() {
		int pageIndex = 0;
		this.levelView = GameScene.create(this.levelId);
		// Same two ids as in loadLevel, so entering these levels starts a purchase request again.
		if (this.levelId == -563540282 || this.levelId == -195935017) {
			PurchaseManager.instance.startPurchase();
		}

		// For this level a PathRouletteScreen is built, and its selected and visible slots are
		// derived from the cached save counts and the previous level.
		if (this.levelId == 719495726) {
			int totalSlots = PurchaseManager.instance.getSlotCount();
			GameStorageInfo storageInfo = GameState.getCache();
			int statsSlots;
			if (storageInfo != null && storageInfo.flags != null) {
				// Save progress counts are read from the cache only when flags are present; with
				// no cache the count is 0.
				statsSlots = storageInfo.counts[0];
			} else {
				statsSlots = 0;
			}

			// Levels whose position in this list is the slot the roulette resumes from
			int[] scenarioLevels = new int[]{ 2090507713, -443298693, -1835729683, 217082190, 1848586799, -148479083, -2145299709, 507889312 };
			int scenarioHit = -1;

			// Keeps the last index whose id matches lastLevelId, or -1 if none matches.
			// updateGame's skip mapping targets the first seven ids here.
			for(int ex = 0; ex < scenarioLevels.length; ++ex) {
				scenarioHit = scenarioLevels[ex] == this.lastLevelId ? ex : scenarioHit;
			}

			// True when the level just left is the last one the saved count reaches. For example,
			// statsSlots 3 with lastLevelId equal to index 2.
			boolean thisScenario = scenarioHit >= 0 && scenarioHit == statsSlots - 1;
			boolean restoring;
			// Without a matching previous level, pageIndex becomes 1 plus the position of the
			// stored index in the other list, or 0 when it is not listed or there is no cache.
			// restoring stays false on this path.
			if (scenarioHit < 0) {
				int[] other = new int[]{ -1840468683, 189136015, 2084752409, -500803142, -1250169373, 745716825, -852936911, 1411409547, 1533573488 };
				if (storageInfo != null && storageInfo.flags != null) {
					int storedIndex = storageInfo.indexes[0];
					pageIndex = 0;

					for(int k = 0; k < other.length; ++k) {
						if (other[k] == storedIndex) {
							pageIndex = k + 1;
						}
					}
					restoring = false;
				} else {
					restoring = false;
				}
			} else {
				pageIndex = scenarioHit;
				restoring = true;
			}

			// Example: totalSlots 3, statsSlots 5 and scenarioHit 4. thisScenario is true because
			// 4 == 5 - 1. slotLimit = min(5, 3) = 3, clampedIndex = min(4, 3) = 3, visibleSlots =
			// 2, and selectedIndex is 2 because clampedIndex equals totalSlots.
			int slotLimit = MathUtil.minInt(statsSlots, totalSlots);
			int clampedIndex = MathUtil.minInt(pageIndex, slotLimit);
			int visibleSlots = thisScenario ? slotLimit - 1 : slotLimit;
			int selectedIndex = clampedIndex == totalSlots ? clampedIndex - 1 : clampedIndex;

			this.levelView.subScene = PathRouletteScreen.create(this.levelView, selectedIndex, visibleSlots, totalSlots, thisScenario, restoring);
		}

		// Updated only after the roulette code has read the previous value.
		this.lastLevelId = this.levelId;
		this.levelView.setManager((SceneManager)this.secondaryLoader.findPersistable("Level"));
		// The level is given the new loader before it is queued, so it can add its requests. The
		// loader's completion then calls setupMenus.
		this.tertiaryLoader = PersistableLoadingJob.create(this);
		this.levelView.dispatchDraw(this.tertiaryLoader);
		JobRunner.enqueue(this.tertiaryLoader);
		JobRunner.startNext();
		// Menu persistables were registered on secondaryLoader by loadLevel, so they must be bound
		// before that loader is released.
		this.bindMenus(this.secondaryLoader);
		if (this.controlsPanel != null && this.menuPages != null) {
			this.secondaryLoader = null;
		}

	}

	/**
	 * Runs when tertiaryLoader completes. It hands the loader's results to the level, then reuses
	 * or creates animationLoader with this Game as listener; onChildLoaded finishes setup when
	 * that loader completes.
	 */
	public final void setupMenus() {
		this.levelView.dispatchEvent(this.tertiaryLoader);
		this.tertiaryLoader = null;
		this.levelView.addEvent(this.entityList);
		if (this.animationLoader == null) {
			this.animationLoader = AnimationDataLoadingJob.create(this);
		} else {
			this.animationLoader.setListener(this);
		}

		this.levelView.setListener(this.animationLoader);
		JobRunner.enqueue(this.animationLoader);
		JobRunner.startNext();
	}

	@Override
	public void updateChildren(float delta) {
		if (this.controlsPanel != null) {
			this.controlsPanel.update(delta, this.levelView);
		}

		for(int i = 0; i < this.menuPages.length; ++i) {
			if (this.menuPages[i] != null) {
				this.menuPages[i].update(delta, this.levelView);
			}
		}

		MenuScreens.update(delta);
		// Queued actions are drained before the clock advances, and only while the level has a
		// clock.
		if (this.levelView != null && this.levelView.getClock() != null) {
			ActionQueue.drain(this.levelView);
			this.levelView.getClock().advance(delta);
		}

	}

	@Override
	public void updateGame(float delta) {
		super.updateGame(delta);
		// While loading, nothing advances until the cutscene reports done and no job is running.
		// At that point the level switches to the "Inventor" character, becomes ready, and
		// initialized is cleared so update starts drawing the level.
		if (this.initialized) {
			if (this.cutscene != null && this.cutscene.isDone() && !JobRunner.isRunning()) {
				this.cutscene = null;
				this.levelView.onExit();
				this.levelView.switchCharacter("Inventor");
				this.setReady(true);
				this.initialized = false;
			}
		} else if (this.levelView != null) {
			// pendingReset hands control to updateLevelState. A finished countdown is dismissed by
			// a touch anywhere on screen or by releasing input -1 or 1.
			if (this.levelView.pendingReset) {
				this.updateLevelState(delta);
				if (this.isCountdown && this.countdownTimer <= 0.0F) {
					if (TouchInput.isTouchUpIn(0.0F, 0.0F, (float)Counters.pendingCount, (float)Counters.pendingLimit)) {
						this.isCountdown = false;
					}

					if (InputState.isReleased(-1) || InputState.isReleased(1)) {
						this.isCountdown = false;
					}
				}
			} else {
				this.levelView.update(delta);
			}

			// On seven specific levels, releasing input 1 or touching anywhere, with no level
			// queued, marks the level for reset and queues its follow-up. Each target is the
			// matching entry of scenarioLevels in setupLevel, so the roulette later resumes at
			// that slot.
			if ((InputState.isReleased(1) || TouchInput.isTouchUpIn(0.0F, 0.0F, (float)Counters.pendingCount, (float)Counters.pendingLimit)) && (this.levelId == 407199759 || this.levelId == -598890648 || this.levelId == 1162147538 || this.levelId == 843302468 || this.levelId == -1406708761 || this.levelId == -618634383 || this.levelId == 1109996235) && this.levelView != null && this.pendingLevelId == -1) {
				this.levelView.pendingReset = true;
				this.levelView.pendingPause = true;
				this.levelView.pendingResume = true;
				this.updateCountdown(delta);
				if (this.levelId == 407199759) {
					this.pendingLevelId = 2090507713;
				}

				if (this.levelId == -598890648) {
					this.pendingLevelId = -443298693;
				}

				if (this.levelId == 1162147538) {
					this.pendingLevelId = -1835729683;
				}

				if (this.levelId == 843302468) {
					this.pendingLevelId = 217082190;
				}

				if (this.levelId == -1406708761) {
					this.pendingLevelId = 1848586799;
				}

				if (this.levelId == -618634383) {
					this.pendingLevelId = -148479083;
				}

				if (this.levelId == 1109996235) {
					this.pendingLevelId = -2145299709;
				}
			}
		}

	}

	/**
	 * Sets up one-time state before any level loads: noise table, kept sprites, random background,
	 * and the billing handler, whose packet is built from TableEpsilon and started right away.
	 * menuPages is sized here, so bindMenus and the draw loops depend on this call.
	 */
	public final Game init(AnimationDataLoadingJob background, boolean restoring) {
		super.init();
		this.isCountdown = false;
		NoopStartup.start();
		this.animationLoader = background;
		NoiseTable.buildTable();
		this.smoothedAlpha = 0.0F;
		SpriteRenderer.retainAll(KeptSprites.values);
		this.backgroundMode = (int)(LaggedFibonacciRandom.randomFloat() * 2.0F);
		this.billing = BillingHandler.create();
		com.teltatra.bootstrap.store.PurchaseManager.buildPacket(this.billing, TableEpsilon.values).start();
		this.menuPages = new EffectLayer[MenuScreens.SCREEN_COUNT];
		this.lastInputMode = 2;
		return this;
	}

	/**
	 * Each name must match the lookups in bindControls and bindMenus. The controls layout id comes
	 * from the layout currently selected.
	 */
	public final void registerMenus(PersistableLoadingJob job) {
		job.addPersistable("IngameControls", ControlLayouts.currentLayoutId());
		job.addPersistable("IngameHelpUI", -1350125625);
		job.addPersistable("IngameUI", 1823119755);
		job.addPersistable("MainMenuPage", -824565201);
		job.addPersistable("SettingsMenuPage", -2140855193);
		job.addPersistable("LoadGameMenuPage", 1941021468);
		job.addPersistable("LanguageMenuPage", -1699980541);
		job.addPersistable("PauseMenuPage", -822879829);
		job.addPersistable("AudioSettingsMenuPage", 1315976380);
		job.addPersistable("NewGameMenuPage", 231325066);
		job.addPersistable("ConfirmMenuPage", 1145616256);
		job.addPersistable("SelectChapterMenuPage", -366551450);
		job.addPersistable("HelpMenuPage", 1686860826);
		job.addPersistable("HelpMenuInventorPage", 1880388810);
		job.addPersistable("HelpMenuSnailPage", -639659439);
		job.addPersistable("BuyPartIIPage", 85381379);
	}

	@Override
	public void onChildLoaded(Job job) {
		this.lastInputMode = 2;
		if (job == this.entitiesLoader) {
			this.entityList = (ConfigEntityList)this.entitiesLoader.findPersistable("ConfigurationEntities");
			Gfx.initialize(this.entityList.findEntry("SceneConfig"));
			this.startLevelFromConfig();
		} else if (job == this.secondaryLoader) {
			this.setupLevel();
		} else if (job == this.tertiaryLoader) {
			this.setupMenus();
		} else if (job == this.animationLoader) {
			// The level's input state is assumed to be a CompositeInputState. Keyboard input is
			// added first, then input configured from the controls panel.
			if (!this.restoring) {
				if (this.controlsPanel != null) {
					this.controlsPanel.layout(this.levelView);
				}

				((CompositeInputState)this.levelView.getInputState()).addChild(KeyboardInputState.createKeyboard());
				((CompositeInputState)this.levelView.getInputState()).addChild(ConfiguredInputState.create(this.controlsPanel));
				if (this.menuPages != null) {
					for(int sceneManager = 0; sceneManager < this.menuPages.length; ++sceneManager) {
						if (this.menuPages[sceneManager] != null) {
							this.menuPages[sceneManager].layout(this.levelView);
						}
					}

					MenuScreens.initialize(this.menuPages);
					// Runs after MenuScreens.initialize has been given the pages.
					this.dimLevel();
				}

				this.levelView.initialize();
				// The snapshot becomes cutscene. Its fraction drives the loading overlay in
				// drawFade, and its isDone ends loading in updateGame.
				this.cutscene = PumpRegistry.snapshot();
				SceneNode cameraNode = this.levelView.getManager().findByName("CameraTest");
				// The isKindOf(9) check guards the cast to Scaled; without a matching node, the
				// platform is left unchanged.
				if (cameraNode != null && cameraNode.isKindOf(9)) {
					this.levelView.setCurrentPlatform((Scaled)cameraNode);
				}

				// Dropping the listener stops later completions of this loader from re-running the
				// setup.
				this.animationLoader.setListener(null);
			} else {
				this.levelView.detach();
				this.restoring = false;
			}
		} else if (job == this.unloadEntities) {
			this.bindMenus(this.unloadEntities);
			if (this.controlsPanel != null) {
				this.controlsPanel.layout(this.levelView);
			}

			this.levelView.getInputState().bind(this.controlsPanel);
			if (this.menuPages != null) {
				for(int i = 0; i < this.menuPages.length; ++i) {
					if (this.menuPages[i] != null) {
						this.menuPages[i].layout(this.levelView);
					}

					MenuScreens.initialize(this.menuPages);
				}
			}

			this.unloadEntities = null;
		} else {
			super.onChildLoaded(job);
		}

	}

	/**
	 * Returns true while a countdown is active, even after the timer has reached zero, and true on
	 * the call that starts one. The start needs awaitingPurchase, one of two previous levels, and
	 * a slot count of 3 or less. A false result lets updateLevelState move on to the next level.
	 */
	public final boolean updateCountdown(float delta) {
		if (this.isCountdown) {
			if (this.countdownTimer > 0.0F) {
				this.countdownTimer -= delta;
			}

			return true;
		} else {
			if (!this.isCountdown && this.awaitingPurchase && (this.lastLevelId == -598890648 || this.lastLevelId == 1162147538)) {
				boolean purchased = PurchaseManager.instance.getSlotCount() <= 3;
				if (PurchaseManager.instance != null && purchased) {
					NoopShutdown.stop();
					this.awaitingPurchase = false;
					this.isCountdown = true;
					this.countdownTimer = timerDuration;
					return true;
				}
			}

			return false;
		}
	}

	/**
	 * With pendingSkip set, nothing happens until GameState has a pending entry, whose kind
	 * becomes the next level. Otherwise the level's sceneIndex is used, falling back to
	 * pendingLevelId when it is 0 or less. For example, a skip from 407199759 with sceneIndex 0
	 * loads 2090507713 and clears the queue.
	 */
	public final void updateLevelState(float delta) {
		if (!this.updateCountdown(delta)) {
			int selectedLevelId;
			if (this.levelView.pendingSkip) {
				if (GameState.hasPending()) {
					this.levelView.pendingSkip = false;
					this.levelView.finish(true);
					selectedLevelId = GameState.getPending().kind;
					GameState.clearPending();
					pendingLevel = null;
					this.levelView = null;
					this.animationLoader = null;
					this.loadLevel(selectedLevelId);
				}
			} else {
				this.levelView.finish(true);
				boolean willPause = this.levelView.pendingPause;
				selectedLevelId = this.levelView.sceneIndex;
				pendingLevel = null;
				this.levelView = null;
				this.animationLoader = null;
				if (selectedLevelId <= 0 && this.pendingLevelId != -1) {
					selectedLevelId = this.pendingLevelId;
					this.pendingLevelId = -1;
					Sound.reset();
					com.teltatra.pool.EffectManager.stopAll();
				}

				// The next level loads only if the finished level had pendingPause set; otherwise
				// levelView stays null.
				if (willPause) {
					this.loadLevel(selectedLevelId);
				}
			}

		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		// levelView must be non-null here, because finish is called on it before the superclass
		// sees the change.
		this.levelView.finish(enabled);
		super.setEnabled(enabled);
	}

	/**
	 * Each action widget is looked up by name at depth 0 in the panel; names that are not found
	 * are skipped.
	 */
	public final void setActionEnabled(boolean enabled) {
		if (this.controlsPanel != null) {
			this.initActionNames();

			for(int buttonLock = 0; buttonLock < this.actionNames.length; ++buttonLock) {
				Widget actionWidget = this.controlsPanel.findChild(this.actionNames[buttonLock], 0);
				if (actionWidget != null) {
					actionWidget.setFadeIn(enabled, false);
				}
			}
		}

	}

	/**
	 * Builds a new panel on every call. The entity fields are cleared first, so a persistable
	 * missing from job leaves its field null. The child order follows the same extraFlags rule as
	 * refreshControls, and the panel becomes the level's host, so levelView must exist.
	 */
	public final void bindControls(PersistableLoadingJob job) {
		this.controlsEntity = null;
		this.uiEntity = null;
		this.helpEntity = null;
		this.controlsPanel = EffectLayer.create();
		this.controlsPanel.init();
		this.controlsEntity = job.findPersistable("IngameControls");
		this.uiEntity = job.findPersistable("IngameUI");
		this.helpEntity = job.findPersistable("IngameHelpUI");
		if (InputState.extraFlags != 1 && InputState.extraFlags != 0) {
			this.controlsPanel.addChildren((EffectLayer)this.controlsEntity);
			this.controlsPanel.addChildren((EffectLayer)this.uiEntity);
		} else {
			this.controlsPanel.addChildren((EffectLayer)this.uiEntity);
			this.controlsPanel.addChildren((EffectLayer)this.controlsEntity);
		}

		this.controlsPanel.addChildren((EffectLayer)this.helpEntity);
		this.levelView.setHost(this.controlsPanel);
		this.lastInputMode = InputState.extraFlags;
	}

	/**
	 * The same ConfirmMenuPage persistable fills both SLOT_BUTTON_INDEX and SCREEN_CONFIRM_EXIT.
	 * Indexes not assigned here keep their previous entries, and the draw loops skip nulls.
	 */
	public final void bindMenus(PersistableLoadingJob job) {
		this.bindControls(job);
		this.menuPages[MenuScreens.SCREEN_MAIN] = (EffectLayer)job.findPersistable("MainMenuPage");
		this.menuPages[MenuScreens.SCREEN_SETTINGS] = (EffectLayer)job.findPersistable("SettingsMenuPage");
		this.menuPages[MenuScreens.SCREEN_LOAD_GAME] = (EffectLayer)job.findPersistable("LoadGameMenuPage");
		this.menuPages[MenuScreens.SCREEN_LANGUAGE] = (EffectLayer)job.findPersistable("LanguageMenuPage");
		this.menuPages[MenuScreens.SCREEN_PAUSE] = (EffectLayer)job.findPersistable("PauseMenuPage");
		this.menuPages[MenuScreens.SCREEN_AUDIO] = (EffectLayer)job.findPersistable("AudioSettingsMenuPage");
		this.menuPages[MenuScreens.SCREEN_NEW_GAME] = (EffectLayer)job.findPersistable("NewGameMenuPage");
		this.menuPages[MenuScreens.SLOT_BUTTON_INDEX] = (EffectLayer)job.findPersistable("ConfirmMenuPage");
		this.menuPages[MenuScreens.SCREEN_CHAPTERS] = (EffectLayer)job.findPersistable("SelectChapterMenuPage");
		this.menuPages[MenuScreens.SCREEN_CONFIRM_EXIT] = (EffectLayer)job.findPersistable("ConfirmMenuPage");
		this.menuPages[MenuScreens.SCREEN_HELP] = (EffectLayer)job.findPersistable("HelpMenuPage");
		this.menuPages[MenuScreens.SCREEN_HELP_INVENTOR] = (EffectLayer)job.findPersistable("HelpMenuInventorPage");
		this.menuPages[MenuScreens.SCREEN_HELP_SNAIL] = (EffectLayer)job.findPersistable("HelpMenuSnailPage");
		this.menuPages[MenuScreens.SCREEN_BUY_PART_II] = (EffectLayer)job.findPersistable("BuyPartIIPage");
	}

	public final boolean hasInputModeChanged(int i) {
		// Compares only the recorded mode with the current InputState.extraFlags.
		return this.lastInputMode != InputState.extraFlags;
	}

	/**
	 * Marks a purchase as awaited, builds secondaryLoader with the level and all menus, and queues
	 * it. Setting initialized switches update to the loading fade until updateGame sees the
	 * cutscene finish.
	 */
	public final void loadLevel(int sceneId) {
		this.awaitingPurchase = true;
		this.levelId = sceneId;
		this.secondaryLoader = PersistableLoadingJob.create(this);
		this.secondaryLoader.addPersistable("Level", sceneId);
		isSpecialLevel = false;
		if (sceneId == -563540282 || sceneId == -195935017) {
			isSpecialLevel = true;
			PurchaseManager.instance.startPurchase();
		}

		this.registerMenus(this.secondaryLoader);
		JobRunner.enqueue(this.secondaryLoader);
		JobRunner.startNext();
		this.initialized = true;
	}
}
