/*
 * Serializable reply record with the sender, text, voice file and its length, an impact value and
 * a send time; most fields are read-only here, while content, name, avatar, impact and msgtype can
 * be changed after reading.
 */
package cc.kind.child.bean;

import java.io.Serializable;

/**
 * One reply under a teacher's daily report. sendertype 1 is a parent; times are epoch seconds.
 */
public class BabyDayCommentMsg implements Serializable {
	/**
	 * Fixed, so serialized copies stay readable after fields are added or removed, as long as the
	 * types of the fields that remain do not change.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String content;
	private String voice;
	private int voicetime;
	private String name;
	private String avatar;
	private int impact;
	private String senderid;
	private int sendertype;
	private int msgtype;
	private long inputtime;
	// true for the placeholder message shown when a report has no reply
	private boolean temp;

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getVoice() {
		return voice;
	}

	public int getVoicetime() {
		return voicetime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getImpact() {
		return impact;
	}

	public void setImpact(int impact) {
		this.impact = impact;
	}

	public String getSenderid() {
		return senderid;
	}

	public int getSendertype() {
		return sendertype;
	}

	public int getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(int msgtype) {
		this.msgtype = msgtype;
	}

	public long getInputtime() {
		return inputtime;
	}

	public void setTemp(boolean temp) {
		this.temp = temp;
	}
}
