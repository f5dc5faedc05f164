// Stand-in for the renamed view-animation library's techniques: the one the app plays.
package com.c.a.a;

public enum c_2 {
    /** A short shrink, grow and wobble that draws the eye. */
    Tada
}
