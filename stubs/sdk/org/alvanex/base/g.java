// Stand-in for the repackaged SLF4J basic marker factory that MarkerFactoryBinder hands out;
// the app creates no markers.
package org.alvanex.base;

public class g implements org.b.c.c {
}
