// Stand-in for the renamed SLF4J ILoggerFactory: hands out a logger by name.
package org.b;

public interface a_2 {
    c_2 a(String name);
}
