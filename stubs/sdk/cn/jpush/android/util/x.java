// Stand-in for JPush's internal logger; its calls carry no message, so there is nothing to write.
package cn.jpush.android.util;

public final class x {

    public static void c() {
    }

    public static void d() {
    }

    public static void f() {
    }

    public static void j() {
    }
}
