/*
 * Shows a list of Area items whose server query depends on a level and an address that the caller
 * sets before loading: level 5 asks for provinces, 6 for cities and 7 for areas under the given
 * address. It plugs into the indexed list base class by supplying the page type, the adapter, the
 * request parameters and the item class, and it hands row clicks to AreaItemClickListener.
 */
package cc.kind.child.ui.fragment;

import android.widget.BaseAdapter;

import cc.kind.child.R;
import cc.kind.child.adapter.AreaListAdapter;
import cc.kind.child.application.ListPageType;
import cc.kind.child.bean.Area;
import cc.kind.child.ui.impl.CYIndexListFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 地区列表Fragment
 */
public class AreaListFragment extends CYIndexListFragment<Area> {
	/**
	 * Picks the query in getNetParams; any value other than 5, 6 or 7 sends an empty parameter
	 * map.
	 */
	int level;
	private String addr;

	@Override
	public ListPageType getFragmentType() {
		// The enabled flag is set on the shared TYPE_AREA object itself each time, not on a copy.
		ListPageType type = ListPageType.TYPE_AREA;
		type.setEnabled(true);
		return type;
	}

	@Override
	protected void initView() {
		super.initView();
		getView().setBackgroundResource(R.color.color_setting_bkg);
		listView.setDivider(activity.getResources().getDrawable(
				R.color.color_list_item));
		listView.setDividerHeight(1);
	}

	@Override
	public BaseAdapter getAdapter() {
		return new AreaListAdapter(items);
	}

	@Override
	public String getTableName() {
		return null;
	}

	@Override
	public Map<String, String> getNetParams() {
		Map<String, String> map = new HashMap <String, String> ();

		// Example: level 6 with addr set gives type=city plus addr; level 5 sends only
		// type=province and ignores addr.
		switch (level) {
		case 5:
			map.put("type", "province");
			break;
		case 6:
			map.put("type", "city");
			map.put("addr", addr);
			break;
		case 7:
			map.put("type", "area");
			map.put("addr", addr);
			break;
		}

		return map;
	}

	@Override
	public Class<Area> getDataClass() {
		return Area.class;
	}
	
	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setLevel(int level) {
		this.level = level;
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		listView.setOnItemClickListener(new AreaItemClickListener(this));
	}

}
