/*
 * Adapts a list of Area entries into rows that show each city name, and backs a fast-scroll index
 * over the 27 sections '#' then A–Z. A section's position is found by comparing each city name's
 * first-letter string from GroupedStringUtil.String2AlphaFirst, computed with existMap, against
 * the section's letter.
 */
package cc.kind.child.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.adapter.base.CYBaseAdapter;
import cc.kind.child.bean.Area;
import cc.kind.child.util.GroupedStringUtil;
import cc.kind.child.view.indexablelistview.LetterMatcher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaListAdapter extends CYBaseAdapter<Area> implements
		SectionIndexer {

	private Map<Character, String> existMap;
	private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	public AreaListAdapter(List<Area> list) {
		super();
		existMap = new HashMap<>();
		this.list = list;
		// Supplies the '重' → "C" entry to String2AlphaFirst on every index lookup.
		existMap.put('重', "C");
	}

	private class ViewHolder {
		private TextView tv_title;
	}

	private ViewHolder holder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (null == convertView) {
			view = View.inflate(parent.getContext(),
					R.layout.fragment_area_list_item, null);

			holder = new ViewHolder();
			holder.tv_title = (TextView) view
					.findViewById(R.id.area_list_item_tv_title);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		holder.tv_title.setText(list.get(position).getCity_name());
		return view;
	}

	@Override
	public int getPositionForSection(int section) {
		// Scans from the requested section downward and returns the first list position whose city
		// matches. For example, asking for 'C' (3) with no C cities falls back to 'B', then 'A',
		// then section 0, which matches the digits 0–9. If nothing matches at all, the result is
		// 0.
		for (int i = section; i >= 0; i--) {
			for (int j = 0; j < getCount(); j++) {
				if (i == 0) {
					for (int k = 0; k <= 9; k++) {
						if (LetterMatcher.match(GroupedStringUtil
								.String2AlphaFirst(existMap, list.get(j)
										.getCity_name(), "b"), String.valueOf(k)))
							return j;
					}
				} else {
					if (LetterMatcher.match(GroupedStringUtil.String2AlphaFirst(
							existMap, list.get(j).getCity_name(), "b"), String
							.valueOf(mSections.charAt(i))))
						return j;
				}
			}
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int arg0) {
		// Always reports section 0, whatever the row.
		return 0;
	}

	@Override
	public Object[] getSections() {
		String[] sections = new String[mSections.length()];
		for (int i = 0; i < mSections.length(); i++)
			sections[i] = String.valueOf(mSections.charAt(i));
		return sections;
	}

}
