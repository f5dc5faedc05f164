package cc.kind.child.bean;

/**
 * A chat message between the parents and the teachers; appType "teacher" marks a teacher's one.
 */
public class IM {
	/**
	 * Holds one chat message: text or voice with its length, the sender's avatar, name and impact,
	 * the sender's side, and the send state. Unlike the list rows it keeps its own inputtime and
	 * does not extend CommonListBean, so it is not Serializable.
	 */
	private String id;
	private String text;
	private String voice;
	/**
	 * voice_time is an int kept apart from voice, so a message may carry one without the other.
	 */
	private int voice_time;
	private String thumb;
	private String name;
	private int impact;
	private String appType;
	/**
	 * teacherid and parent_id have getters only, so they keep whatever was filled in.
	 */
	private String teacherid;
	private String parent_id;
	private long inputtime;
	/**
	 * msgStatus and msgStatusFlag are set separately; nothing here keeps them in agreement.
	 */
	private int msgStatus;
	private String msgStatusFlag;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public int getVoice_time() {
		return voice_time;
	}

	public void setVoice_time(int voice_time) {
		this.voice_time = voice_time;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getImpact() {
		return impact;
	}

	public void setImpact(int impact) {
		this.impact = impact;
	}

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public String getTeacherid() {
		return teacherid;
	}

	public String getParent_id() {
		return parent_id;
	}

	public long getInputtime() {
		return inputtime;
	}

	public void setInputtime(long inputtime) {
		this.inputtime = inputtime;
	}

	public int getMsgStatus() {
		return msgStatus;
	}

	public void setMsgStatus(int msgStatus) {
		this.msgStatus = msgStatus;
	}

	public String getMsgStatusFlag() {
		return msgStatusFlag;
	}

	public void setMsgStatusFlag(String msgStatusFlag) {
		this.msgStatusFlag = msgStatusFlag;
	}
}
