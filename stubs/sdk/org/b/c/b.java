// Stand-in for the renamed SLF4J LoggerFactoryBinder: b() is the factory, c() its class name.
package org.b.c;

import org.b.a_2;

public interface b {
    a_2 b();

    String c();
}
