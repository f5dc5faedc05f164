/*
 * Holds unread counters for the app's modules, plus counts for parents and reservations. Each
 * counter is an int that is read and replaced whole through its own getter and setter. Nothing
 * here adds counters together, checks for negatives or resets them, so any total is computed by
 * the caller from these values. toString builds a single line of text for logging.
 */
package cc.kind.child.bean;

public class ModelBadge {
	/**
	 * Every counter starts at 0 when the object is created, so a module whose count was never set
	 * reads as having nothing unread.
	 */
	private int unreadDynamic; // 动态中的未读
	private int unreadRecipe;//食谱模块的未读
	private int unreadTimetable;//课程表模块的未读
	private int unreadAttendence;//出勤模块的未读
	private int unreadDaily;//老师点评模块的未读
	private int unreadHomework;//作业模块的未读
	private int unreadNews;//新闻模块的未读
	private int unreadNotice;//通知模块的未读
	private int unreadMessage;//未读消息的数量
	private int unreadActivity;//未读活动的数量
	private int unreadDiscover;//未读发现的数量


	/**
	 * These two counters behave like the ones above: 0 by default, and replaced whole by their
	 * setters.
	 */
	private int unreadParents;
	private int unreadReservation;

	public int getUnreadReservation() {
		return unreadReservation;
	}

	public void setUnreadReservation(int unreadReservation) {
		this.unreadReservation = unreadReservation;
	}

	public int getUnreadParents() {
		return unreadParents;
	}

	public void setUnreadParents(int unreadParents) {
		this.unreadParents = unreadParents;
	}

	public int getUnreadDynamic() {
		return unreadDynamic;
	}

	public void setUnreadDynamic(int unreadDynamic) {
		this.unreadDynamic = unreadDynamic;
	}

	public int getUnreadRecipe() {
		return unreadRecipe;
	}

	public void setUnreadRecipe(int unreadRecipe) {
		this.unreadRecipe = unreadRecipe;
	}

	public int getUnreadTimetable() {
		return unreadTimetable;
	}

	public void setUnreadTimetable(int unreadTimetable) {
		this.unreadTimetable = unreadTimetable;
	}

	public int getUnreadAttendence() {
		return unreadAttendence;
	}

	public void setUnreadAttendence(int unreadAttendence) {
		this.unreadAttendence = unreadAttendence;
	}

	public int getUnreadDaily() {
		return unreadDaily;
	}

	public void setUnreadDaily(int unreadDaily) {
		this.unreadDaily = unreadDaily;
	}

	public int getUnreadHomework() {
		return unreadHomework;
	}

	public void setUnreadHomework(int unreadHomework) {
		this.unreadHomework = unreadHomework;
	}

	public int getUnreadNews() {
		return unreadNews;
	}

	public void setUnreadNews(int unreadNews) {
		this.unreadNews = unreadNews;
	}

	public int getUnreadNotice() {
		return unreadNotice;
	}

	public void setUnreadNotice(int unreadNotice) {
		this.unreadNotice = unreadNotice;
	}

	public int getUnreadMessage() {
		return unreadMessage;
	}

	public void setUnreadMessage(int unreadMessage) {
		this.unreadMessage = unreadMessage;
	}

	public int getUnreadActivity() {
		return unreadActivity;
	}

	public void setUnreadActivity(int unreadActivity) {
		this.unreadActivity = unreadActivity;
	}

	public int getUnreadDiscover() {
		return unreadDiscover;
	}

	public void setUnreadDiscover(int unreadDiscover) {
		this.unreadDiscover = unreadDiscover;
	}

	/**
	 * Lists the counters in the order dynamic, recipe, timetable, attendence, daily, homework,
	 * news, notice, message, activity and discover, each as name=value.
	 */
	@Override
	public String toString() {
		return "ModelBadge [unreadDynamic=" + unreadDynamic + ", unreadRecipe="
				+ unreadRecipe + ", unreadTimetable=" + unreadTimetable
				+ ", unreadAttendence=" + unreadAttendence + ", unreadDaily="
				+ unreadDaily + ", unreadHomework=" + unreadHomework
				+ ", unreadNews=" + unreadNews + ", unreadNotice="
				+ unreadNotice + ", unreadMessage=" + unreadMessage
				+ ", unreadActivity=" + unreadActivity + ", unreadDiscover="
				+ unreadDiscover + "]";
	}

	

}
