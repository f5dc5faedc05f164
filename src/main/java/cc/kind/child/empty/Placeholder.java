/*
 * Declares an empty public class with no members at all.
 */
package cc.kind.child.empty;

public class Placeholder {



}
