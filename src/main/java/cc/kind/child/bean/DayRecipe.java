package cc.kind.child.bean;

import java.util.List;

/**
 * weekday is 1-based.
 */
public class DayRecipe {
	/**
	 * Because weekday is 1-based, subtract one to index a 0-based list: weekday 3 is index 2.
	 */
	private int weekday;
	private long timestamp;
	private List<Meal> meals;

	public int getWeekday() {
		return weekday;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public List<Meal> getMeals() {
		return meals;
	}
}
