/*
 * Base for menu pages that slide a root widget vertically and route input to a list of item
 * widgets. initConstants must run before any page is built, because the constructor copies
 * stateIdle and baseSlideSpeed, which are 0 until then. enter binds the screen as rootItem,
 * computes open and closed offsets, parks the root at the closed offset, gets a fresh items list,
 * calls the subclass populate, then starts closing and lays out. Each update fires handlers of
 * selected items while idle. It eases the offset toward its target while moving, then handles
 * navigation keys, focus, and press/release forwarding.
 */
package com.teltatra.gui.menus;

import com.teltatra.pool.Counters;
import com.teltatra.pool.InputState;
import com.teltatra.pool.WidgetList;
import com.teltatra.animation.Gfx;
import com.teltatra.scene.sprite.Widget;
import com.teltatra.game.entity.widget.EffectLayer;
import com.teltatra.game.entity.widget.Gauge;
import com.teltatra.rfnative.rflib.MathUtil;
import com.teltatra.rfnative.rflib.util.Strings;

public class MenuPage {
	/**
	 * Fraction of the remaining gap covered per second; each frame moves gap × speed × deltaTime.
	 */
	public static float baseSlideSpeed;
	public static float maxSlideSpeed;
	
	/**
	 * Length of the closing speed ramp. setState restarts transitionTimer from this value.
	 */
	public static float transitionTime;
	
	public EffectLayer screen;
	
	public Widget rootItem;
	
	public int state;
	
	public static int stateIdle;
	
	public static int stateOpening;
	
	public static int stateClosing;
	
	/**
	 * Counts down to 0 in update. Closing speed grows as it falls.
	 */
	public float transitionTimer;
	
	public float targetOffset;
	
	public float currentOffset;
	
	public float slideSpeed;
	
	public WidgetList items;
	
	public int selectedIndex;
	
	/**
	 * When true, the next update moves focus to selectedIndex.
	 */
	public boolean selectionChanged;
	
	public static void initConstants() {
		stateIdle = 0;
		stateOpening = 1;
		stateClosing = 2;
		transitionTime = 0.6F;
		
		MenuPage.baseSlideSpeed = 10.0F;
		MenuPage.maxSlideSpeed = 15.0F;
	}
	
	public MenuPage() {
		state = stateIdle;
		startOffset = 0;
		originalOffset = 0;
		
		openOffset = 0;
		closedOffset = 0;
		slideSpeed = baseSlideSpeed;
	}
	
	public float startOffset = 0;
	
	public float originalOffset = 0;
	
	public float openOffset = 0;
	
	public float closedOffset = 0;
	
	/**
	 * fitScale and layoutItems are each run twice so that each second pass sees the sizes produced
	 * by the other.
	 */
	public final void relayout() {
		if (screen != null) {
			screen.fitScale();
		}
		layoutItems();
		if (screen != null) {
			screen.fitScale();
		}
		layoutItems();
	}
	
	/**
	 * Centres the root horizontally. Width runs from the first visible, laid-out child's x to the
	 * last visible child's right edge. For example, a first child at 10 and a last at 200 of width
	 * 50 give width 240. With a pendingLimit of 480, root x becomes (480 − 240) / 2 = 120.
	 */
	public final void layoutItems() {
		float rightEdge = 0;
		float scaleFactor = Counters.pendingCount / screen.baseScale;
		
		if (rootItem.children.length > 0) {
			float leftEdge = 0;
			// left edge of the first laid-out child, right edge of the last visible one
			for (int i = 0; i < rootItem.children.length; i++) {
				if (rootItem.children[i] != null && rootItem.children[i].isVisible() && !rootItem.children[i].isHidden()
						&& !rootItem.children[i].skipLayout) {
					leftEdge = rootItem.children[i].baseSize.x;
					break;
				}
			}
			
			// This backward scan checks only visibility, not skipLayout.
			for (int i = rootItem.children.length - 1; i >= 0; i--) {
				if (rootItem.children[i].isVisible() && !rootItem.children[i].isHidden()) {
					float rightEdgeCandidate = rootItem.children[i].baseSize.x + rootItem.children[i].fullSize.x;
					rightEdge = rightEdgeCandidate;
					break;
				}
			}
			
			float buffer = Counters.pendingLimit;
			
			float totalWidth = rightEdge - leftEdge;
			rootItem.baseSize.x = (buffer - totalWidth) / 2f;
			rootItem.fullSize.x = totalWidth;
		}
	}
	
	public final int getState() {
		return state;
	}
	
	public final boolean isRootSelected() {
		return rootItem != null ? rootItem.selected : false;
	}
	
	public void playClickSound() {
		Gfx.playSound(386954448, 0, 1f, 0f, 1f);
	}
	
	/**
	 * Resets the root and the index to 0. Focus moves to the first item on the next update only
	 * when InputState.extraFlags is not 2.
	 */
	public final void setRootSelected(boolean rootSelected) {
		if (rootItem != null) {
			rootItem.selected = rootSelected;
			rootItem.resetState(true);
			selectedIndex = 0;
			selectionChanged = false;
			if (InputState.extraFlags == 2)
				return;
			selectionChanged = true;
		}
	}
	
	public void populate(EffectLayer screen) {
		
	}
	
	public void setRootFlags(boolean collapsed, boolean enabled) {
		if (rootItem != null) {
			rootItem.setFadeIn(collapsed, enabled);
		}
	}
	
	/**
	 * Linear search that returns the first item with that name, or null. populate must add an item
	 * before chaining steps onto its lookup.
	 */
	public final Widget findItem(String name) {
		for (int i = 0; i < items.getSize(); i++) {
			if (Strings.equalsNullSafe(items.get(i).name, name)) {
				return items.get(i);
			}
		}
		return null;
	}
	
	/**
	 * Unlike enter, this also restarts the transition timer.
	 */
	public final void setState(int state) {
		this.state = state;
		transitionTimer = transitionTime;
	}
	
	public void update(float deltaTime) {
		if (Strings.equalsNullSafe(screen.name, "ConfirmMenuPage") && isRootSelected()) {
		}
		
		final boolean accepted = InputState.isReleased(4);
		
		// While idle with the root selected, key 4 activates the first selected Back, Exit,
		// Continue or No item that has release handlers, then stops.
		if (state == stateIdle && (isRootSelected())) {
			
			for (int i = 0; i < items.getSize(); i++) {
				if (items.get(i).selected && items.get(i).hasReleaseHandlers() && accepted) {
					if (Strings.equalsNullSafe(items.get(i).name, "Back") || Strings.equalsNullSafe(items.get(i).name, "Exit")
							|| Strings.equalsNullSafe(items.get(i).name, "Continue") || Strings.equalsNullSafe(items.get(i).name, "No")) {
						playClickSound();
						items.get(i).notifyRelease();
						break;
					}
				}
			}
		}
		
		if (state == stateIdle) {
			
			// Each selected item asks consumeReleased separately for its press and its release
			// handlers; each one that fires also plays the click sound.
			for (int i = 0; i < items.getSize(); i++) {
				if (items.get(i).selected) {
					if (items.get(i).hasPressHandlers()) {
						if (items.get(i).consumeReleased()) {
							playClickSound();
							items.get(i).notifyPress();
						}
					}
					
					if (items.get(i).hasReleaseHandlers()) {
						if (items.get(i).consumeReleased()) {
							playClickSound();
							items.get(i).notifyRelease();
						}
					}
				}
			}
		}
		
		if (state != stateIdle) {
			if (state == stateOpening) {
				targetOffset = openOffset;
				slideSpeed = baseSlideSpeed;
				// Exponential easing: at speed 10 and deltaTime 0.016, each frame covers 16% of
				// the remaining gap.
				currentOffset += (targetOffset - currentOffset) * (slideSpeed * deltaTime);
			} else if (state == stateClosing) {
				targetOffset = closedOffset;
				// Speed ramps from 0 up to 15 as the timer runs out; with half the time left it is
				// 7.5. enter sets closing without setState, so the timer is still 0 and closing
				// starts at the full 15.
				slideSpeed = maxSlideSpeed * (1.0f - (transitionTimer / transitionTime));
				currentOffset += (targetOffset - currentOffset) * (slideSpeed * deltaTime);
			}
			
			transitionTimer -= deltaTime;
			if (transitionTimer < 0) {
				transitionTimer = 0;
			}
			
			// Within 0.5 the page snaps to its target, becomes idle and lays out its items.
			if (MathUtil.absFloat(currentOffset - targetOffset) < 0.5f) {
				currentOffset = targetOffset;
				state = stateIdle;
				
				layoutItems();
			}
			
			rootItem.baseSize.y = currentOffset;
			// This divides by the remaining gap, so it only runs while the page has not snapped.
			if (state != stateIdle) {
				rootItem.scrollSpeed = (currentOffset / MathUtil.absFloat(currentOffset - targetOffset));
			}
			if (screen != null) {
				screen.fitScale();
			}
			
		}
		
		if (rootItem.selected) {
			if (state == stateIdle) {
				// Key 32 steps up past unselected items and wraps to the last item. Key 64 steps
				// down and wraps to 0. Keys 8 and 16 flag decrement or increment on a kind-10
				// Gauge.
				if (InputState.isReleased(32)) {
					selectedIndex--;
					while (selectedIndex >= 0 && !items.get(selectedIndex).selected) {
						selectedIndex--;
					}
					if (selectedIndex < 0) {
						selectedIndex = items.getSize() - 1;
					}
					selectionChanged = true;
				} else if (InputState.isReleased(64)) {
					selectedIndex++;
					while (selectedIndex < items.getSize() && !items.get(selectedIndex).selected) {
						selectedIndex++;
					}
					if (selectedIndex >= items.getSize()) {
						selectedIndex = 0;
					}
					selectionChanged = true;
				} else if (InputState.isReleased(8)) {
					if (items.get(selectedIndex).selected) {
						if (items.get(selectedIndex).isKindOf(10)) {
							((Gauge) items.get(selectedIndex)).decrementPending = true;
						}
					}
				} else if (InputState.isReleased(16)) {
					if (items.get(selectedIndex).selected) {
						if (items.get(selectedIndex).isKindOf(10)) {
							((Gauge) items.get(selectedIndex)).incrementPending = true;
						}
					}
				}
			}
			// Keeps the index in range even when it was not moved this frame.
			if (selectedIndex < 0) {
				selectedIndex = items.getSize() - 1;
			}
			if (selectedIndex >= items.getSize()) {
				selectedIndex = 0;
			}
			// All items lose focus first, then the current one regains it only if it is selected.
			if (selectionChanged) {
				for (int i = 0; i < items.getSize(); i++)
					items.get(i).setFocused(false);
				
				if (items.get(selectedIndex).selected) {
					items.get(selectedIndex).setFocused(true);
				}
				
				selectionChanged = false;
			}
			if (state == stateIdle) {
				if (InputState.isPressed(1)) {
					if (items.get(selectedIndex).selected) {
						items.get(selectedIndex).onPressed(0);
					}
				}
				if (InputState.isReleased(1)) {
					if (items.get(selectedIndex).selected) {
						items.get(selectedIndex).onReleased(0);
					}
				}
			}
			
			if (Strings.equalsNullSafe(screen.name, "ConfirmMenuPage")) {
			}
		}
	}
	
	/**
	 * The screen must be non-null. ConfirmMenuPage opens at a fixed 120, while other pages open at
	 * the root's current y. The closed offset reduces to −0.85 × pendingCount, so a count of 480
	 * gives −408.
	 */
	public final MenuPage enter(EffectLayer screen) {
		this.screen = screen;
		this.rootItem = this.screen;
		this.rootItem.inMenu = true;
		
		if (Strings.equalsNullSafe(rootItem.name, "ConfirmMenuPage")) {
			originalOffset = 120f;
		} else {
			originalOffset = rootItem.baseSize.y;
		}
		
		openOffset = originalOffset;
		closedOffset = -(screen.baseScale * 0.85f) * (Counters.pendingCount / screen.baseScale);
		rootItem.baseSize.y = closedOffset;
		items = WidgetList.obtain();
		this.selectedIndex = 0;
		this.selectionChanged = false;
		if (InputState.extraFlags != 2) {
			selectionChanged = true;
		}
		
		// Runs after items is obtained and the offsets are set, so subclasses can add items and
		// call findItem.
		populate(screen);
		
		// currentOffset starts at 0 and is eased toward closedOffset. Opening needs a later
		// setState(stateOpening).
		state = stateClosing;
		
		relayout();
		
		return this;
	}
	
}
