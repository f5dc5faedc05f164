/*
 * Pairs a course id with its state in two public ints.
 */
package cc.kind.child.bean;

/**
 * type 1, 2 or 3 is the state of the course with this id.
 */
public class Courses2Type {
	public int id;
	public int type;
}
