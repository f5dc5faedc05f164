/*
 * Holds a public path string and an int duration, with no unit fixed here, in a Serializable
 * class.
 */
package cc.kind.child.bean;

import java.io.Serializable;

public class VideoInfo implements Serializable {
	public String path;
	public int duration;

}
