/*
 * Contract for a list page over beans of type T: it gives its page type and table name, turns a
 * raw data string into beans, builds the adapter and adds network parameters per action type.
 */
package cc.kind.child.ui;

import cc.kind.child.adapter.AutoLoadingListAdapter;
import cc.kind.child.application.ListPageType;
import cc.kind.child.bean.CommonListBean;

import java.util.List;
import java.util.Map;

public interface CommonListPage<T extends CommonListBean> {

	void initPromptView();

	void putExtraNetParams(int actionType, Map<String, String> netParams);

	public ListPageType getFragmentType();

	public String getTableName();

	public AutoLoadingListAdapter<T> newAdapter(List<T> beansList);

	public List<T> parseData(String _data);
}
