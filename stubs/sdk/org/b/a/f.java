// Stand-in for the renamed SLF4J NOPLogger: b is the one logger that drops everything.
package org.b.a;

public final class f extends d {

    public static final f b = new f();

    private f() {
        c = "NOP";
    }
}
