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

/**
 * Background callback that loads recipes for one baby, showing cached data first and refreshing
 * the cache from the server.
 */
class RecipeLoadTask implements AsyncTaskCallback {
    final BabyRecipeFragment fragment;
    private String errorMessage;

    RecipeLoadTask(BabyRecipeFragment paramBabyRecipeFragment) {
        this.fragment = paramBabyRecipeFragment;
    }

    @Override
    public Object doInBackground(RequestType paramRequestType, Object... paramArrayOfObject) {
        // The first string argument is the baby id sent as "bid".
        return loadRecipes(paramRequestType, (String[]) paramArrayOfObject);
    }

    @Override
    public void onPostExecute(RequestType paramRequestType, Object paramObject) {
        onRecipesLoaded(paramRequestType, (List) paramObject);
    }

    @Override
    public void onPreExecute(RequestType paramRequestType) {
        if (this.fragment.mLoadDialogManager != null)
            this.fragment.mLoadDialogManager.show();
    }

    /**
     * Returns the parsed list on "IM_000", an empty list on "IM_001", and null with errorMessage
     * set for any other code.
     */
    public List<DayRecipe> loadRecipes(RequestType paramRequestType, String... paramArrayOfString) {
        Object localObject;
        // Show cached recipes first while the request runs
        String str1 = ComponentHolder.getComponent().getDbManager().loadString("baby_recipe");
        // Cached data goes to the UI thread only when it parses to a non-empty list.
        if( !StringUtils.isEmpty(str1)){
            localObject = JsonUtil.parseDataList(str1, DayRecipe.class);
            if ((localObject != null) && (((List) localObject).size() > 0)) {
                convertPics((List<DayRecipe>) localObject);
                this.fragment.activity.runOnUiThread(new RecipeDataRunnable(this, (List) localObject));
            }
        }
        HashMap localHashMap = new HashMap();
        // Only the first argument is used, so at least one must be given.
        localHashMap.put("bid", paramArrayOfString[0]);
        String[] arrayOfString = NetUtils.postRequest(ComponentHolder.getComponent().getContext(), R.string.url_baby_recipe, localHashMap);
        if ("IM_000".equals(arrayOfString[0])) {
            localObject = JsonUtil.parseDataList(arrayOfString[1], DayRecipe.class);
            if ((localObject != null) && (((List) localObject).size() > 0)) {
                // The cache is overwritten only with non-empty results, and stores the raw
                // response so the cached path parses the same format.
                ComponentHolder.getComponent().getDbManager().updateString("baby_recipe", arrayOfString[1]);
                convertPics((List<DayRecipe>) localObject);
            }
            return (List<DayRecipe>)localObject;
        }
        // "IM_001" drops the cache and returns an empty list, so the screen gets no data instead
        // of an error.
        if ("IM_001".equals(arrayOfString[0])) {
            ComponentHolder.getComponent().getDbManager().flushKey("baby_recipe");
            localObject = new ArrayList();
            return (List<DayRecipe>)localObject;
        }

        errorMessage = arrayOfString[1];
        return null;
    }

    /**
     * Callback 1 fires for any non-null list, empty included. updateRecipes gets errorMessage even
     * when it is null.
     */
    public void onRecipesLoaded(RequestType paramRequestType, List<DayRecipe> paramList) {
        if (this.fragment.mLoadDialogManager != null)
            this.fragment.mLoadDialogManager.dismiss();
        if ((this.fragment.fragmentCallbackListener != null) && (paramList != null))
            this.fragment.fragmentCallbackListener.onFragmentCallBack(1);
        this.fragment.updateRecipes(paramList, this.errorMessage);
        // The task is released and cleared after each result.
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
