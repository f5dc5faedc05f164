/*
 * Per-list settings for paged pull-to-refresh and load-more screens: each constant bundles a type
 * code, the string resource of its server URL, the page size sent to the server, the prompts for
 * new items and for no more items, and the id of the container view. All values are mutable
 * through setters, and since an enum constant exists once per process, a change made for one
 * screen is seen by every other user of that constant.
 */
package cc.kind.child.application;

import cc.kind.child.R;

/**
 * 本枚举类，自动处理上拉加载、下拉刷新服务器参数的相关信息及顶部提示信息等
 */
public enum ListPageType {
    /**
     * Arguments in order: type code, URL string resource, page size, new-item prompt, nothing-new
     * prompt, container view id; every constant uses a page size of 20.
     */
    TYPE_HOME_WORK(5, R.string.url_assignment, 20, R.string.c_prompt_new_3, R.string.c_prompt_null_3, R.id.main_fl), // 作业

    TYPE_NURSERY_NEWS(62, R.string.url_getSchoolNews, 20, R.string.c_prompt_new_4, R.string.c_prompt_null_4, R.id.nursery_dynamic_fl), // 新闻

    TYPE_NURSERY_NOTIFICATION(63, R.string.url_getSchoolNotices, 20, R.string.c_prompt_new_6, R.string.c_prompt_null_6, R.id.nursery_dynamic_fl), // 通知

    /**
     * Several constants share type code -1, so looking a constant up by type code cannot tell
     * these apart.
     */
    TYPE_MYWALLET_PRODUCT_LIST(-1, R.string.url_getproductlist, 20, R.string.c_prompt_new_8, R.string.c_prompt_null_8, R.id.list_fragment_root), // 产品

    TYPE_MYWALLET_TRADING_RECORD(-1, R.string.url_getbabyactxlist, 20, R.string.c_prompt_new_1, R.string.c_prompt_null_1, R.id.list_fragment_root), // 宝币历史交易记录

    TYPE_SHIPPING_ADDRESS(-1, R.string.url_addrList, 20, R.string.c_prompt_new_10, R.string.c_prompt_null_15, R.id.list_fragment_root), // 地址列表

    /**
     * Three constants pass 0 as the new-item prompt; 0 is never a generated Android resource id,
     * so it cannot be loaded as a string.
     */
    TYPE_AREA(-1, R.string.url_obtainAddr, 20, 0, R.string.c_prompt_null_16, R.id.list_fragment_root), // 区

    TYPE_COUPON_LIST(-1, R.string.url_couponList, 20, 0, R.string.c_prompt_null_17, R.id.list_fragment_root), // 优惠券

    TYPE_ORDER_LIST(-1, R.string.url_orderList, 20, 0, R.string.c_prompt_null_18, R.id.list_fragment_root), // 订单

    TYPE_FAMILY_ACTIVITIES(8, R.string.url_sportList, 20, R.string.c_prompt_new_7, R.string.c_prompt_null_7, R.id.main_fl), // 家庭活动

    TYPE_FAMILY_ACTIVITIES_JOINED(-1, R.string.url_haveSportList, 20, R.string.c_prompt_new_7, R.string.c_prompt_null_13, R.id.common_fragment_fl), // 家庭活动参与的

    TYPE_BABY_NEWS(0, R.string.url_getBabyDaynamic, 20, R.string.c_prompt_new_2, R.string.c_prompt_null_2, R.id.main_fl), // 日常记录

    TYPE_DAY_COMMENT(4, R.string.url_lookDayinfo_one, 20, R.string.c_prompt_new_5, R.string.c_prompt_null_5, R.id.main_fl), // 每日点评

    TYPE_CURRICULUM(10, R.string.url_setSyllabus, 20, R.string.c_prompt_new_11, R.string.c_prompt_null_20, R.id.fragment_curriculum_list), // 课程表

    TYPE_CALENDAR(2, R.string.url_baby_course_new_and_baby_course_getSign, 20, R.string.c_prompt_new_12, R.string.c_prompt_null_21, R.id.main_fl), // 日历考勤

    ;

    /** 类型编号 */
    private int typeCode;

    /** 服务器接口地址 */
    private int urlRes;

    /** 对应服务器接口的pageSize参数 */
    private int pageSize;

    /** 有新列表项时的顶部提示信息，注意与nullPromptRes区分 */
    private int newPromptRes;

    /** 上拉加载 “无最新列表项” 提示信息，注意与newPromptRes区分 */
    private int nullPromptRes;

    /** 本ListView所处的容器RootView，不一定是直接父类 */
    private int containerId;

    /**
     * Not set by the constructor, so every constant starts disabled until setEnabled is called.
     */
    private boolean enabled;

    ListPageType(int typeCode, int urlRes, int pageSize, int newPromptRes, int nullPromptRes, int containerId) {
        this.typeCode = typeCode;
        this.urlRes = urlRes;
        this.pageSize = pageSize;
        this.newPromptRes = newPromptRes;
        this.containerId = containerId;
        this.nullPromptRes = nullPromptRes;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getUrlRes() {
        return urlRes;
    }

    /**
     * Replacing the URL resource affects every later request made through this constant, on all
     * screens.
     */
    public void setUrlRes(int urlRes) {
        this.urlRes = urlRes;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getNewPromptRes() {
        return newPromptRes;
    }

    public void setNewPromptRes(int newPromptRes) {
        this.newPromptRes = newPromptRes;
    }

    public int getNullPromptRes() {
        return nullPromptRes;
    }

    public void setNullPromptRes(int nullPromptRes) {
        this.nullPromptRes = nullPromptRes;
    }

    public int getContainerId() {
        return containerId;
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public int getTypeCode() {
        return typeCode;
    }

    /**
     * A changed type code can collide with another constant's code.
     */
    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }
}
