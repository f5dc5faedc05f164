// Stand-in for the renamed SLF4J MarkerIgnoringBase: a logger base holding its name in c.
package org.b.a;

import org.b.c_2;

public abstract class d implements c_2 {

    protected String c;
}
