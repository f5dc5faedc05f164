// Stand-in for AndroidViewAnimations' techniques: the one the app plays.
package com.daimajia.androidanimations.library;

public enum Techniques {
    /** A short shrink, grow and wobble that draws the eye. */
    Tada
}
