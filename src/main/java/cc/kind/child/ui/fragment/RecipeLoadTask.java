/*
 * Loads the baby's recipes. In the background it first shows any cached copy through
 * RecipeDataRunnable, then asks the server with the baby id taken from params[0]. The success code
 * replaces the cache and returns the parsed list; IM_001 clears the cache and returns an empty
 * list; any other code stores the server message and returns null. onRecipesLoaded then hides the
 * dialog, passes the list and message to updateRecipes, and releases and clears the fragment's
 * loadTask.
 */
package cc.kind.child.ui.fragment;

import cc.kind.child.R;
import cc.kind.child.babynews.JsonUtil;
import cc.kind.child.bean.DayRecipe;
import cc.kind.child.bean.Meal;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class RecipeLoadTask implements AsyncTaskCallback {
    final BabyRecipeFragment fragment;
    private String errorMessage;

    RecipeLoadTask(BabyRecipeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object doInBackground(RequestType requestType, Object... params) {
        return loadRecipes(requestType, (String[]) params);
    }

    @Override
    public void onPostExecute(RequestType requestType, Object result) {
        onRecipesLoaded(requestType, (List) result);
    }

    @Override
    public void onPreExecute(RequestType requestType) {
        if (this.fragment.mLoadDialogManager != null)
            this.fragment.mLoadDialogManager.show();
    }

    public List<DayRecipe> loadRecipes(RequestType requestType, String... params) {
        List<DayRecipe> recipes;
        // Show cached recipes first while the request runs
        String cached = ComponentHolder.getComponent().getDbManager().getCurrentBabyJson("baby_recipe");
        if( !StringUtils.isEmpty(cached)){
            recipes = JsonUtil.parseDataList(cached, DayRecipe.class);
            if ((recipes != null) && (recipes.size() > 0)) {
                convertPics(recipes);
                // runOnUiThread is used because views may only be touched on the UI thread; this
                // lets the cached list show before the network answer arrives.
                this.fragment.activity.runOnUiThread(new RecipeDataRunnable(this, recipes));
            }
        }
        HashMap<String, String> netParams = new HashMap<String, String>();
        netParams.put("bid", params[0]);
        String[] response = NetUtils.postRequest(ComponentHolder.getComponent().getContext(), R.string.url_baby_recipe, netParams);
        if ("IM_000".equals(response[0])) {
            recipes = JsonUtil.parseDataList(response[1], DayRecipe.class);
            if ((recipes != null) && (recipes.size() > 0)) {
                // The raw JSON is cached before convertPics, so a later read sees meal_pics as
                // text again and converts it anew. A null or empty list is not cached but is still
                // returned.
                ComponentHolder.getComponent().getDbManager().saveCurrentBabyJson("baby_recipe", response[1]);
                convertPics(recipes);
            }
            return recipes;
        }
        if ("IM_001".equals(response[0])) {
            ComponentHolder.getComponent().getDbManager().deleteCurrentBabyJson("baby_recipe");
            // An empty list rather than null, so onRecipesLoaded treats it as a result: the
            // callback fires, and this path leaves errorMessage unset.
            return new ArrayList<DayRecipe>();
        }

        errorMessage = response[1];
        return null;
    }

    public void onRecipesLoaded(RequestType requestType, List<DayRecipe> recipes) {
        if (this.fragment.mLoadDialogManager != null)
            this.fragment.mLoadDialogManager.dismiss();
        // Code 1 is reported only for a non-null list, so a failed load does not trigger it.
        if ((this.fragment.fragmentCallbackListener != null) && (recipes != null))
            this.fragment.fragmentCallbackListener.onFragmentCallBack(1);
        this.fragment.updateRecipes(recipes, this.errorMessage);
        if (this.fragment.loadTask != null) {
            this.fragment.loadTask.release();
            this.fragment.loadTask = null;
        }
    }

    // Comma-separated names become an array, e.g. "a.jpg,b.jpg" gives {"a.jpg","b.jpg"}; a single
    // name gives a one-element array. The raw string is cleared once pics holds it. Meals with
    // empty meal_pics keep it and get no pics.
    private static void convertPics(List<DayRecipe> list) {
        for (DayRecipe recipe : list) {
            if (recipe.getMeals() == null)
                continue;
            // getMeals gives untyped elements, so each one is cast to Meal.
            for (Object item : recipe.getMeals()) {
                Meal meal = (Meal) item;
                if (StringUtils.isEmpty(meal.getMeal_pics()))
                    continue;
                meal.setPics(meal.getMeal_pics().split(","));
                meal.setMeal_pics(null);
            }
        }
    }
}
