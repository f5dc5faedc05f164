/*
 * Holds a homework submission's inputs: local media paths and, once HomeworkModelNew.send uploads
 * them, the remote paths it submits.
 */
package cc.kind.child.business.homework;

import java.util.ArrayList;

public class SendHomework extends Homework {

    public String kindergarten_id;

    public String baby_id;

    public String content;

    public String translateid;

    public ArrayList<String> imageList;

    public ArrayList<String> image_upyunPathList;

    public String voice_upyunPath;

    public String video_upyunPath;

    public String video_img_upyunPath;

    public int video_duration;

    public String parent_id;
}
