// Stand-in for the renamed SLF4J marker factory type; the app creates no markers.
package org.b.c;

public interface c {
}
