/*
 * Plain data holder for one home-assignment entry: public fields with no logic, plus int codes for
 * a row's display type. Nothing here restricts dataType to those codes or checks any field.
 */
package cc.kind.child.business.homework;

/**
 * 家园互动-家庭功课
 */
public class Homework {
    /**
     * Display-type codes for the dataType field: 0 is media, 1 head, 2 tail, 3 tail without
     * comments, 4 all, 5 all without comments, 6 hidden.
     */
    public static final int DATATYPE_HEAD = 1;
    public static final int DATATYPE_TAIL = 2;
    public static final int DATATYPE_MEDIA = 0;
    public static final int DATATYPE_TAIL_NOCOMMENT = 3;
    public static final int DATATYPE_ALL_NOCOMMENT = 5;
    public static final int DATATYPE_HIDE = 6;
    public static final int DATATYPE_ALL = 4;
    /**
     * 家庭功课ID
     **/
    public String id;
    /**
     * 家庭功课的结果
     **/
    public String img;
    /**
     * 宝宝ID
     **/
    public String babyid;
    public String babyThumb;
    /**
     * 发布人ID
     **/
    public String homeid;
    /**
     * 标题
     **/
    public String title;
    /**
     * 发布人的关系
     **/
    public int impact;
    /**
     * 功课点赞
     **/
    public int remind;
    /**
     * 功课点赞数量
     **/
    public int remindsum;
    /**
     * 功课的评分
     **/
    public int score;
    public int flower;
    /**
     * 音频文件的路径
     **/
    public String music;
    /**
     * 活动时间
     */
    public long inputtime;
    /**
     *魔法表情名字
     */
    public String move;
    /**
     *魔法表情
     */
    public String move_img;
    /**
     *魔法表情次数
     */
    public int timecount;
    /**
     *摇一摇次数
     */
    public int shakeCount;
    /**
     *父母头像
     */
    public String parent_thumb;

    public int flowersum;
    /**
     * 权限标识
     */
    public int allowpar;

    public String remark;

    /**
     * Holds one of the DATATYPE_ codes above. It defaults to 0, which equals DATATYPE_MEDIA, if
     * never set.
     */
    public int dataType;
    public boolean isDetail;
    public boolean isSelfSend;
}
