/*
 * Settings a list page supplies: extra parameters for the request URL, page type, data class,
 * table name and the adapter.
 */
package cc.kind.child.ui;

import android.widget.BaseAdapter;

import cc.kind.child.application.ListPageType;

import java.util.Map;

public interface ListPageConfig<T> {

	/**连接的URL后面追加的参数*/
	Map<String, String> getNetParams();
	public ListPageType getFragmentType();
	public Class<T> getDataClass();
	public String getTableName();
	public BaseAdapter getAdapter();
}
