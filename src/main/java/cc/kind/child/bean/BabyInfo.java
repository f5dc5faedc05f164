/*
 * Session state of the selected baby: identity and birth data, the kindergarten, class and grade
 * it belongs to, the parent's token and upload token, its parents and class groups, the module
 * flags, the report status, client version info and course settings. JPushUtil and
 * ModelBadgeManager read the baby, kindergarten and class ids from it.
 */
package cc.kind.child.bean;

import java.util.List;

/**
 * The chosen baby and its session (url_baby_info). baby_birth is "yyyy-MM-dd", module_status a
 * digit string with one flag per module, token the session token of the parent.
 */
public class BabyInfo {
	/**
	 * As with every field here, the name must equal the JSON key when JsonUtil fills the bean; an
	 * empty or null id makes JPushUtil.updateAliasAndTags return without calling JPush.
	 */
	private String baby_id;
	private String baby_name;
	private String baby_thumb;
	private String baby_birth;
	private String baby_birth_desc;
	/**
	 * When filled by JsonUtil, numbers are narrowed into this short with a cast.
	 */
	private short baby_gender;
	/**
	 * Empty means no school: MenuManager then offers only baby news and add school, and JPushUtil
	 * sends no school tag.
	 */
	private String kindergarten_id;
	private String kindergarten_name;
	private int kindergarten_edutype;
	private String kindergarten_startup_pic_url;
	private String class_id;
	private String grade_id;
	/**
	 * When read through JsonUtil, the element type ClassInfo is taken from the field's generic
	 * type, so each element becomes a ClassInfo bean.
	 */
	private List<ClassInfo> classGroup;
	private String token;
	private String upyun_token;
	private List<ParentBean> parents;
	/**
	 * Digit i switches module i on when it is '1'; a string shorter than 12 characters leaves the
	 * remaining modules off.
	 */
	private String module_status;
	private int dayReport_status;
	private VersionBean client_info;
	private CourseParams courseParams;
	/**
	 * The only public field; JsonUtil fills private and public fields alike, because it makes each
	 * field accessible before setting it.
	 */
	public HomeworkStatus homework;

	public String getBaby_id() {
		return baby_id;
	}

	public void setBaby_id(String baby_id) {
		this.baby_id = baby_id;
	}

	public String getBaby_name() {
		return baby_name;
	}

	public void setBaby_name(String baby_name) {
		this.baby_name = baby_name;
	}

	public String getBaby_thumb() {
		return baby_thumb;
	}

	public void setBaby_thumb(String baby_thumb) {
		this.baby_thumb = baby_thumb;
	}

	public String getBaby_birth() {
		return baby_birth;
	}

	public void setBaby_birth(String baby_birth) {
		this.baby_birth = baby_birth;
	}

	public String getBaby_birth_desc() {
		return baby_birth_desc;
	}

	public void setBaby_birth_desc(String baby_birth_desc) {
		this.baby_birth_desc = baby_birth_desc;
	}

	public short getBaby_gender() {
		return baby_gender;
	}

	public void setBaby_gender(short baby_gender) {
		this.baby_gender = baby_gender;
	}

	public String getKindergarten_id() {
		return kindergarten_id;
	}

	public String getKindergarten_name() {
		return kindergarten_name;
	}

	public int getKindergarten_edutype() {
		return kindergarten_edutype;
	}

	public String getKindergarten_startup_pic_url() {
		return kindergarten_startup_pic_url;
	}

	public String getClass_id() {
		return class_id;
	}

	public String getGrade_id() {
		return grade_id;
	}

	public List<ClassInfo> getClassGroup() {
		return classGroup;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUpyun_token() {
		return upyun_token;
	}

	public List<ParentBean> getParents() {
		return parents;
	}

	public void setParents(List<ParentBean> parents) {
		this.parents = parents;
	}

	public String getModule_status() {
		return module_status;
	}

	public void setModule_status(String module_status) {
		this.module_status = module_status;
	}

	public int getDayReport_status() {
		return dayReport_status;
	}

	public VersionBean getClient_info() {
		return client_info;
	}

	public void setClient_info(VersionBean client_info) {
		this.client_info = client_info;
	}

	public CourseParams getCourseParams() {
		return courseParams;
	}
}
