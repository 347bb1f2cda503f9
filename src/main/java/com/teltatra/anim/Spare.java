/*
 * Declares an empty class with no fields or methods.
 */
package com.teltatra.anim;

public class Spare {

}
