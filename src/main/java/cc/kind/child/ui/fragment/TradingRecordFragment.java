/*
 * Lists wallet trading records with pull-to-update paging, stored under the trading_record table
 * and parsed from the server reply by parseData.
 */
package cc.kind.child.ui.fragment;

import cc.kind.child.adapter.AutoLoadingListAdapter;
import cc.kind.child.adapter.TradingRecordAdapter;
import cc.kind.child.application.ListPageType;
import cc.kind.child.bean.TradingRecord;
import cc.kind.child.ui.impl.CYPullToUpdateListFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @desc 交易记录
 */
public class TradingRecordFragment extends
		CYPullToUpdateListFragment<TradingRecord> {

	@Override
	public ListPageType getFragmentType() {
		return ListPageType.TYPE_MYWALLET_TRADING_RECORD;
	}

	@Override
	public AutoLoadingListAdapter<TradingRecord> newAdapter(
			List<TradingRecord> items) {
		return new TradingRecordAdapter(items);
	}

	@Override
	public String getTableName() {
		return "trading_record";
	}

	/**
	 * Adds no extra request parameters.
	 */
	@Override
	public void putExtraNetParams(int requestCode, Map<String, String> netParams) {

	}

	@Override
	public void initPromptView() {
		// Sets up the prompt view with null.
		initPromptView(null);
	}

	@Override
	public List<TradingRecord> parseData(String data) {
		List<TradingRecord> list = null;
		try {
			// Expects data[0] to hold counts plus one record per key "0", "1" and so on; e.g.
			// counts 2 reads keys "0" and "1".
			JSONArray jsonArray = new JSONObject(data)
					.getJSONArray("data");
			JSONObject jsonObj = jsonArray.getJSONObject(0);
			int count = jsonObj.getInt("counts");

			// A count of 0 yields null rather than an empty list.
			if (count != 0) {
				list = new ArrayList<TradingRecord>();

				for (int i = 0; i < count; i++) {
					TradingRecord temp = com.alibaba.fastjson.JSON.parseObject(jsonObj
							.getString(i + ""), TradingRecord.class);

					// Each record's inputtime is copied from its ac_date.
					temp.setInputtime(temp.getAc_date());
					list.add(temp);
				}
				return list;
			} else {
				return null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// 解析出错时返回已解析的部分
		return list;
	}

}
