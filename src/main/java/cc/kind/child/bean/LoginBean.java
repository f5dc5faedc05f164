/*
 * Holds the values of one login result as plain fields with getters and setters: identifiers,
 * names, phone numbers, a token, video account strings, flag-named strings, timestamps, an
 * activation code and a response status. No parsing, checking or conversion happens here, so every
 * value comes back exactly as it was set. The class overrides neither toString nor equals.
 * Printing or comparing two instances therefore uses Object's identity-based behaviour.
 */
package cc.kind.child.bean;

public class LoginBean {
    /**
     * A long, unlike userid and class_id, which are kept as strings. It defaults to 0 when never
     * set.
     */
    private long id;
    private String title;
    private String userid;
    private String class_id;
    private String company;
    private String babythumb;
    private String is_model;
    private String parname;
    private String p_tel;
    private String birth;
    private String charge;
    private String nx;
    /**
     * Defaults to 0 and is stored as given; nothing in this class interprets the value.
     */
    private int responseStatus;
    /**
     * Kept as a long, while birth and babybirthinfo are separate strings. Setting one never
     * updates the others, so a caller that changes the birth date must set each form it relies on.
     */
    private long babybirth;
    private String token;

    private String tel;
    private String logo;
    private String introduce;
    private String impact;
    private String grade;

    /**
     * is_story and all_model, like is_model, are strings rather than booleans. Callers therefore
     * compare text, and each stays null until set.
     */
    private String is_story;
    private String all_model;
    /**
     * Stored as raw text. This class never parses it into a time, so any comparison with the
     * current time has to convert it first.
     */
    private String outtime;//体验过期的时间

    /**
     * The video_id field is declared below this getter. Java resolves instance fields anywhere in
     * the class body, so this declaration order has no effect.
     */
    public String getVideo_id() {

        return video_id;
    }

    private String video_id;

    public String getVideo_user() {
        return video_user;
    }

    public void setVideo_user(String video_user) {
        this.video_user = video_user;
    }

    private String video_user;


    public String getVideo_pass() {
        return video_pass;
    }

    public void setVideo_pass(String video_pass) {
        this.video_pass = video_pass;
    }

    private String video_pass;

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getAll_model() {
        return all_model;
    }

    public void setAll_model(String all_model) {
        this.all_model = all_model;
    }

    public String getIs_story() {
        return is_story;
    }

    public void setIs_story(String is_story) {
        this.is_story = is_story;
    }

    public String getOuttime() {
        return outtime;
    }

    public void setOuttime(String outtime) {
        this.outtime = outtime;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public String getNx() {
        return nx;
    }

    public void setNx(String nx) {
        this.nx = nx;
    }

    public String getP_tel() {
        return p_tel;
    }

    public void setP_tel(String p_tel) {
        this.p_tel = p_tel;
    }

    public long getBabybirth() {
        return babybirth;
    }

    public void setBabybirth(long babybirth) {
        this.babybirth = babybirth;
    }

    public int getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(int responseStatus) {
        this.responseStatus = responseStatus;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getBabythumb() {
        return babythumb;
    }

    public void setBabythumb(String babythumb) {
        this.babythumb = babythumb;
    }

    public String getIs_model() {
        return is_model;
    }

    public void setIs_model(String is_model) {
        this.is_model = is_model;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getParname() {
        return parname;
    }

    public void setParname(String parname) {
        this.parname = parname;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getImpact() {
        return impact;
    }

    public void setImpact(String impact) {
        this.impact = impact;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getActivationCode() {
        return activationCode;
    }

    public void setActivationCode(String activationCode) {
        this.activationCode = activationCode;
    }

    /**
     * Declared after its accessors, like video_id, video_user, video_pass and babybirthinfo;
     * placement has no effect on behaviour.
     */
    private String activationCode;

    public String getBabybirthinfo() {
        return babybirthinfo;
    }

    public void setBabybirthinfo(String babybirthinfo) {
        this.babybirthinfo = babybirthinfo;
    }

    private String babybirthinfo;


}
