package com.teltatra.game.entity;

/**
 * The factory's name for an {@link Anchored} node: the type whose header is the Character id.
 * Characters (ControlNode, Lever, SnailActor) extend it, so collect(11) results cast to it.
 */
public class Character extends Anchored {

    /**
     * resetState runs before the character is returned, so a caller never sees the bare
     * constructor state.
     */
    public static Character create() {
        Character character = new Character();
        character.resetState();
        return character;
    }
}
