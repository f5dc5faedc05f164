/*
 * Holds a meal's id, its names, the raw picture list text and the split picture array.
 */
package cc.kind.child.bean;

/**
 * meal_pics is a comma-separated list; the loader splits it into pics.
 */
public class Meal {
	private int id;
	private String meal_names;
	private String meal_pics;
	/**
	 * pics stays null until setPics is called; setMeal_pics does not split the new text into it,
	 * so the two can disagree.
	 */
	private String[] pics;

	public int getId() {
		return id;
	}

	public String getMeal_names() {
		return meal_names;
	}

	public String getMeal_pics() {
		return meal_pics;
	}

	public void setMeal_pics(String meal_pics) {
		this.meal_pics = meal_pics;
	}

	public String[] getPics() {
		return pics;
	}

	public void setPics(String[] pics) {
		this.pics = pics;
	}
}
