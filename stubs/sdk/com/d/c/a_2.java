// Stand-in for the renamed animation library's ViewHelper: b sets the pivot x, c the pivot y.
package com.d.c;

import android.view.View;

public final class a_2 {

    public static void b(View view, float pivotX) {
        view.setPivotX(pivotX);
    }

    public static void c(View view, float pivotY) {
        view.setPivotY(pivotY);
    }
}
