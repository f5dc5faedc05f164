/*
 * Holds a single compile-time false flag, so code guarded by it is left out when compiled.
 */
package cc.kind.child;

public final class BuildFlags {
    public static final boolean debug = false;
}
