package com.teltatra.gui.menus;

/**
 * Static coordinator for the menu screens. At most one screen is active at a time. A switch runs
 * in two phases: first the active screen closes, then the pending screen opens. Visited screens
 * are kept on the transition stack for back navigation.
 */
public class MenuScreens {

    /**
     * These values are assigned only in initConstants. Until then all three are 0, so every state
     * check matches and openScreen returns at once.
     */
    public static int STATE_IDLE;
    public static int STATE_OPENING;
    public static int STATE_CLOSING;

    /**
     * Set to -1 by initialize, meaning no screen. It changes only in update, once an animation
     * finishes.
     */
    public static int activeIndex;
    public static int pendingIndex;
    public static int state;

    /**
     * Screen ids are indexes into both screens and the constructs array given to initialize.
     * SCREEN_COUNT sets the array size. No screen is created for SLOT_BUTTON_INDEX (7), so
     * screens[7] stays null, and every loop over screens skips nulls.
     */
    public static int SCREEN_MAIN;
    public static int SCREEN_SETTINGS;
    public static int SCREEN_LOAD_GAME;
    public static int SCREEN_LANGUAGE;
    public static int SCREEN_PAUSE;
    public static int SCREEN_AUDIO;
    public static int SCREEN_NEW_GAME;
    public static int SLOT_BUTTON_INDEX;
    public static int SCREEN_CHAPTERS;
    public static int SCREEN_CONFIRM_EXIT;
    public static int SCREEN_HELP;
    public static int SCREEN_HELP_INVENTOR;
    public static int SCREEN_HELP_SNAIL;
    public static int SCREEN_BUY_PART_II;
    public static int SCREEN_COUNT;

    /**
     * Null until initialize. openScreen, update and refreshScreens check for null before using it.
     */
    public static MenuPage[] screens;
    /**
     * Created in initialize. back uses it without a null check, so back requires initialize to
     * have run.
     */
    public static IntStack transition;

    /**
     * Set to the same value in both initConstants and initialize.
     */
    public static int integrityCode;

    public static void refreshScreens() {
        // Before initialize this does nothing. Afterwards it skips the empty slot at index 7.
        if (screens != null) {
            for (int i = 0; i < screens.length; i++) {
                if (screens[i] != null) {
                    // Call the relayout method for each screen
                    screens[i].relayout();
                }
            }
        }
    }

    public static void initConstants()
    {
        STATE_IDLE = 0;
        STATE_OPENING = 1;
        STATE_CLOSING = 2;

        // These zeros are replaced by -1 ("no screen") in initialize.
        state = STATE_IDLE;
        activeIndex = 0;
        pendingIndex = 0;

        //menu order
        SCREEN_MAIN = 0;
        SCREEN_SETTINGS = 1;
        SCREEN_LOAD_GAME = 2;
        SCREEN_LANGUAGE = 3;
        SCREEN_PAUSE = 4;
        SCREEN_AUDIO = 5;
        SCREEN_NEW_GAME = 6;
        SLOT_BUTTON_INDEX = 7;
        SCREEN_CHAPTERS = 8;
        SCREEN_CONFIRM_EXIT = 9;
        SCREEN_HELP = 10;
        SCREEN_HELP_INVENTOR = 11;
        SCREEN_HELP_SNAIL = 12;
        SCREEN_BUY_PART_II = 13;
        SCREEN_COUNT = 14;

        integrityCode = -446722232;
    }

    public static boolean hasSelection() {
        // Only the top entry counts. back treats -1 from pop/peek as an empty history.
        return transition != null && transition != null && transition.peek() >= 0;
    }

    public static boolean isPauseScreenActive() {
        // Uses first() rather than peek(), so the result depends on the entry the history holds
        // there, not on the screen opened last.
        return transition != null && transition.first() == SCREEN_PAUSE;
    }

    /**
     * Back navigation, ignored while a transition runs. It pops the current screen and reopens the
     * one beneath with recurring=false, so that screen is not pushed a second time. If the popped
     * entry was the last, nothing opens.
     */
    public static void back() {
        // Check if currently opening or closing
        if (state == STATE_OPENING || state == STATE_CLOSING) return;

        // Go back to the previous screen on the stack, if there is one
        if (transition.pop() != -1)
        {
            // After the pop, the top of the stack is the screen to return to. If the stack is
            // empty, the current screen stays open.
            if (transition.peek() != -1)
            {
                openScreen(transition.peek(),false);
            }
        }
    }

    /**
     * constructs needs at least SCREEN_COUNT layers, indexed by screen id. Index 7 is never read.
     * Must run after initConstants: before that SCREEN_COUNT is 0, so the array is empty and
     * screens[SCREEN_MAIN] throws.
     */
    public static void initialize(com.teltatra.game.entity.widget.EffectLayer[] constructs){


        integrityCode=-446722232;

        // Sized by SCREEN_COUNT, so a new screen id must stay below it.
        screens=new MenuPage[ SCREEN_COUNT];
        screens[SCREEN_MAIN]=MainMenu.create(constructs[SCREEN_MAIN]);
        screens[SCREEN_SETTINGS]=SettingsScreen.create(constructs[SCREEN_SETTINGS]);
        screens[SCREEN_LOAD_GAME]=SlotMenu.create(constructs[SCREEN_LOAD_GAME]);
        screens[SCREEN_LANGUAGE]=LanguageMenu.create(constructs[SCREEN_LANGUAGE]);
        screens[SCREEN_PAUSE]=PauseMenuScreen.create(constructs[SCREEN_PAUSE]);
        screens[SCREEN_AUDIO]=OptionsScreen.create(constructs[SCREEN_AUDIO]);
        screens[SCREEN_NEW_GAME]=SaveSlotsScreen.create(constructs[SCREEN_NEW_GAME]);
        screens[SCREEN_CHAPTERS]=ChapterSelectScreen.create(constructs[SCREEN_CHAPTERS]);
        screens[SCREEN_CONFIRM_EXIT] = TitleScreen.create(constructs[SCREEN_CONFIRM_EXIT]);
        screens[SCREEN_HELP] = CharacterScreen.create(constructs[SCREEN_HELP]);
        screens[SCREEN_HELP_INVENTOR] = BackOnlyScreen.create(constructs[SCREEN_HELP_INVENTOR]);
        screens[SCREEN_HELP_SNAIL] = HelpScreen.create(constructs[SCREEN_HELP_SNAIL]);
        screens[SCREEN_BUY_PART_II] = BuyScreen.create(constructs[SCREEN_BUY_PART_II]);

        // Every screen starts hidden and unselected. The first openScreen makes one visible.
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] != null)
            {
                screens[i].setRootFlags(false, true);
                screens[i].setRootSelected(false);
            }
        }
        transition = IntStack.create(6);

        state = STATE_IDLE;
        // -1 here means the first switch has nothing to close and takes the no-active-screen path
        // in update.
        pendingIndex = -1;
        activeIndex = -1;
    }

    /**
     * Requests a switch to index; -1 closes the current screen. A request made mid-transition is
     * dropped, not queued. recurring=true records the index in the history.
     */
    public static void openScreen(int index, boolean recurring) {

        // If already in the process of opening or closing, don't interrupt
        if (state == STATE_OPENING || state == STATE_CLOSING) return;

        // Set the pending index to the provided index
        pendingIndex = index;

        // If screens array is null or pending index is same as active index, do nothing
        if (screens == null || activeIndex == pendingIndex) return;

        // If there is a valid active screen, set its state to closing
        if (activeIndex != -1) {
            // Both screens get their animation states before the manager state changes, so the
            // next update already sees them animating.
            screens[activeIndex].setState(MenuPage.stateClosing);
        }

        // If there is a valid pending screen, set its state to opening
        if (pendingIndex != -1) {
            // The pending screen starts animating but stays hidden until update swaps visibility.
            screens[pendingIndex].setState(MenuPage.stateOpening);
        }

        // Update the state to indicate that an opening process is happening
        state = STATE_OPENING;

        // If requested and there is a valid pending screen, push its index to the transition stack
        if (recurring && pendingIndex != -1) {
            // Reopening a screen with recurring=true pushes it again, so A, B, A leaves three
            // entries.
            transition.push(pendingIndex);
        }

        // If the pending index is -1, clear the transition stack
        if (pendingIndex == -1) {
            // Selecting -1 empties the history, so a later back finds nothing to return
            // to.
            transition.clear();
        }
    }


    /**
     * When idle, every screen ticks. During a switch only the animating screen ticks. OPENING
     * waits for the old screen's animation to finish; CLOSING waits for the new screen's.
     */
    public static void update(float deltaTime) {
        // If the state is idle and the screens array is not null
        if (state == MenuPage.stateIdle && screens != null) {
            // Update all screens in the array
            for (int i = 0; i < screens.length; i++) {
                if (screens[i] != null) {
                    // Only runs while idle. During a switch, only the screen that is animating is
                    // updated.
                    screens[i].update(deltaTime);
                }
            }
        }

        // Check for state STATE_OPENING
        if (state == STATE_OPENING) {
            // If there is neither an active nor a pending screen, set state to STATE_IDLE and return
            if (activeIndex == -1 && pendingIndex == -1) {
                // The return keeps the CLOSING block below from also running in this frame.
                state = STATE_IDLE;
                return;
            }

            // If there is an active screen and its state is not idle
            if (activeIndex != -1 && screens[activeIndex].getState() != MenuPage.stateIdle) {
                // Update the active screen
                screens[activeIndex].update(deltaTime);

                // Check if active screen state is now idle
                if (screens[activeIndex].getState() == MenuPage.stateIdle) {
                    // Set state to STATE_CLOSING
                    state = STATE_CLOSING;

                    // Hide and deselect the active screen
                    screens[activeIndex].setRootFlags(false, true);
                    // Visibility swaps in the same frame the old screen finishes, so both screens
                    // are never shown together.
                    screens[activeIndex].setRootSelected(false);

                    // If there is a pending screen, show and select it
                    if (pendingIndex != -1) {
                        // state is now CLOSING, so the CLOSING block below runs in this same call
                        // and gives the pending screen its first update.
                        screens[pendingIndex].setRootFlags(true, true);
                        screens[pendingIndex].setRootSelected(true);
                    }
                }
            } else if (activeIndex == -1) {
                // If there is no active screen
                state = STATE_CLOSING;

                // If there is a pending screen, show and select it
                if (pendingIndex != -1) {
                    // With nothing to close, the pending screen is shown at once.
                    screens[pendingIndex].setRootFlags(true, true);
                    // The CLOSING block below also runs in this call, so the opening animation
                    // starts in the same frame.
                    screens[pendingIndex].setRootSelected(true);
                }
            }
        }

        // Check for state STATE_CLOSING
        if (state == STATE_CLOSING) {
            // If there is neither an active nor a pending screen, set state to STATE_IDLE
            if (activeIndex == -1 && pendingIndex == -1) {
                // With nothing to close or open, the manager returns to idle without touching
                // activeIndex.
                state = STATE_IDLE;
            } else if (pendingIndex != -1 && screens[pendingIndex].getState() != MenuPage.stateIdle) {
                // If there is a pending screen and its state is not idle
                // Update the pending screen
                screens[pendingIndex].update(deltaTime);

                // Check if pending screen state is now idle
                if (screens[pendingIndex].getState() == MenuPage.stateIdle) {
                    // Set state to STATE_IDLE and active to pending
                    state = STATE_IDLE;
                    // activeIndex moves only after the opening animation ends. Until then it still
                    // names the old screen.
                    activeIndex = pendingIndex;
                }
            } else if (pendingIndex == -1) {
                // If there is no pending screen
                state = STATE_IDLE;
                // Closing to no screen leaves activeIndex at -1.
                activeIndex = pendingIndex;
            }
        }
    }

}
