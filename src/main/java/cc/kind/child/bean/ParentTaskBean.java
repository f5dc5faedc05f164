package cc.kind.child.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A homework task; name is the publisher, num the count of submissions.
 */
public class ParentTaskBean extends CommonListBean {
	/**
	 * Holds a homework task's id, title, description, publisher, pictures, publisher avatar and
	 * submission count, all read-only. The paging cursor comes from CommonListBean.
	 */
	private String id;
	private String title;
	private String description;
	private String name;
	/**
	 * thumb is a list of picture urls, while teathumb is a single url.
	 */
	private ArrayList<String> thumb;
	private String teathumb;
	private int num;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getName() {
		return name;
	}

	public ArrayList<String> getThumb() {
		return thumb;
	}

	public String getTeathumb() {
		return teathumb;
	}

	public int getNum() {
		return num;
	}
}
