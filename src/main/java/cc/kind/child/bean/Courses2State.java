/*
 * Groups two public lists, either of which may be null when not filled.
 */
package cc.kind.child.bean;

import java.util.List;

/**
 * Sign-in state of a day: the kindergarten's sign times and the state of each school course.
 */
public class Courses2State {
	public List<Courses2Time> kindergarten;
	public List<Courses2Type> school;
}
