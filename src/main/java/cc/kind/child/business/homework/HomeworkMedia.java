/*
 * One homework media entry, shown as an image, a video (move with move_img) or audio (music with
 * timecount above 0).
 */
package cc.kind.child.business.homework;

public class HomeworkMedia {

	public String img;
	public String music;
	public int timecount; 
	public String move;
	public String move_img;
	public String homeid;
	public long inputtime;
	public String id;

}
