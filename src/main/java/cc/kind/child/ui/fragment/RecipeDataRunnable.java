package cc.kind.child.ui.fragment;

import java.util.List;

/**
 * Carries a loaded list into the fragment's updateRecipes, with null as the second argument.
 */
class RecipeDataRunnable implements Runnable {
	final RecipeLoadTask outer;

	private final List dataList;

	RecipeDataRunnable(RecipeLoadTask recipeLoadTask, List dataList) {
		this.outer = recipeLoadTask;
		this.dataList = dataList;
	}

	@Override
	public void run() {
		this.outer.fragment.updateRecipes(dataList, null);
	}
}
