// Stand-in for the renamed SLF4J Logger interface that org.alvanex and MinaClient use.
// Each level writes nothing unless an implementation (org.alvanex.android.AndroidLogger) overrides it.
package org.b;

public interface c_2 {
    // trace: b() tells whether it is enabled, a(...) writes
    default boolean b() { return false; }
    default void a(String msg) {}
    default void a(String format, Object arg) {}
    default void a(String format, Object arg1, Object arg2) {}
    default void a(String format, Object[] argArray) {}
    default void a(String msg, Throwable t) {}

    // debug
    default boolean c() { return false; }
    default void b(String msg) {}
    default void b(String format, Object arg) {}
    default void b(String format, Object arg1, Object arg2) {}
    default void b(String format, Object[] argArray) {}
    default void b(String msg, Throwable t) {}

    // info
    default boolean d() { return false; }
    default void c(String msg) {}
    default void c(String format, Object arg) {}
    default void c(String format, Object arg1, Object arg2) {}
    default void c(String format, Object[] argArray) {}
    default void c(String msg, Throwable t) {}

    // warn
    default boolean e() { return false; }
    default void d(String msg) {}
    default void d(String format, Object arg) {}
    default void d(String format, Object arg1, Object arg2) {}
    default void d(String format, Object[] argArray) {}
    default void d(String msg, Throwable t) {}

    // error
    default boolean f() { return false; }
    default void e(String msg) {}
    default void e(String format, Object arg) {}
    default void e(String format, Object arg1, Object arg2) {}
    default void e(String format, Object[] argArray) {}
    default void e(String msg, Throwable t) {}
}
