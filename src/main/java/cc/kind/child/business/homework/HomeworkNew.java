/*
 * One homework entry of the feed as parsed by JsonUtil from the server reply, with its media
 * items, comments and counters; dataType is filled in on the client.
 */
package cc.kind.child.business.homework;

import java.util.List;

public class HomeworkNew {
    // 0：别人的数据 1：自己的数据 2：隐藏的数据 3：详情
    public static final int DATATYPE_OTHER = 0;
    public static final int DATATYPE_SELF = 1;
    public static final int DATATYPE_HIDE = 2;
    public static final int DATATYPE_DETAIL = 3;

    // 作业上传的媒体
    public List<HomeworkMedia> homework;

    public int impact;

    // 作业标题
    public String title;

    // 作业说明
    public String description;

    // 作业创建时间
    public long inputtime;

    // 家长id
    public String parid;

    // 宝贝id
    public String babyid;

    // 宝贝头像
    public String babyThumb;

    // 家长头像
    public String parent_thumb;

    // 是否有权限看此条作业，1：有，其他：没有
    public int allowpar;

    // 总花朵数
    public int flowersum;

    // 总催促数
    public int remindsum;

    // 是否已送花朵
    public int flower;

    // 是否已催促
    public int remind;

    // 评分
    public int score;

    public String homeid;

    /**
     * Set by HomeworkModelNew.query to SELF, OTHER or HIDE, the last for entries whose allowpar is
     * not 1; DETAIL is not assigned there.
     */
    public int dataType;

    public String remark;

    public List<HomeworkComment> comment;
}
