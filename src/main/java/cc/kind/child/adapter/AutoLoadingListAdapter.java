/*
 * Base adapter for paged lists that drives a footer view from three flags: netError, autoLoading
 * and loading. Each time the last position is bound, getView updates the footer. An error shows a
 * tap-to-refresh notice; auto-loading shows the spinner and asks onShowLast for more data once;
 * otherwise it shows the end-of-list notice. Subclasses supply the rows through getMyView, and
 * callers report results back through setLoading, setAutoLoading and setNetError.
 */
package cc.kind.child.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cc.kind.child.R;
import cc.kind.child.adapter.base.CYBaseAdapter;
import cc.kind.child.bean.CommonListBean;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.manager.Destroyable;
import cc.kind.child.view.FooterView;
import cc.kind.child.view.OnShowLastListener;

import java.util.List;

public abstract class AutoLoadingListAdapter<T extends CommonListBean>
		extends CYBaseAdapter<T> implements Destroyable {

	public final String REACH_END;
	public final String CLICK_TO_REFRESH;

	public long getFirstInputtime() {
		return (list != null && list.size() > 0) ? (list.get(0).getInputtime())
				: 0;
	}

	public long getLastInputtime() {
		return (list != null && list.size() > 0) ? (list
				.get(list.size() - 1).getInputtime()) : 0;
	}

	/**
	 * 获取新增数。
	 * 
	 * @param newList
	 *            同一对象返回0
	 */
	public int getNewCount(List<T> newList) {
		// Counts the leading items of newList that come before the current first item, found as
		// the index where that item's inputtime reappears. For example, a current first time of
		// 100 and new times [130, 120, 100] give 2. It returns 0 when the current list is empty,
		// when the first times are equal, or when no match is found.
		long first = getFirstInputtime();
		long newFirst = 0;
		int result = 0;
		if (newList != null && newList.size() > 0 && first > 0
				&& first != (newFirst = newList.get(0).getInputtime())) {
			for (int i = 0; i < newList.size(); i++) {
				if (first == newList.get(i).getInputtime()) {
					result = i;
					// inputtime一致，返回去掉该项，防止多返回一个
					if (result > 0 && newFirst == 0) {
						return result - 1;
					}
					return result;
				}
			}
		} else {// 首次，或者first一致
			result = 0;
		}
		// inputtime一致，返回去掉该项，防止多返回一个
		if (result > 0 && newFirst == 0) {
			return result - 1;
		}
		return result;
	}

	private Context context;
	boolean loading;

	public boolean getLoading() {
		return loading;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
		notifyDataSetChanged();
	}

	public void setLoading(boolean loading, boolean autoRefresh) {
		if (autoRefresh) {
			setLoading(loading);
		} else {
			this.loading = loading;
		}
	}

	boolean autoLoading;

	public boolean getAutoLoading() {
		return autoLoading;
	}

	public void setAutoLoading(boolean autoLoading, boolean autoRefresh) {
		this.autoLoading = autoLoading;
		// Switching modes discards any in-flight loading or error state.
		loading = false;
		netError = false;
		if (autoRefresh) {
			notifyDataSetChanged();
		}
	}

	public void setAutoLoading(boolean autoLoading) {
		setAutoLoading(autoLoading, true);
	}

	boolean netError;

	public void setNetError(boolean netError) {
		this.netError = netError;
		autoLoading = false;
		loading = false;
		notifyDataSetChanged();
	}

	OnShowLastListener onShowLast;

	public void setOnShowLast(OnShowLastListener onShowLast) {
		this.onShowLast = onShowLast;
	}

	/**
	 * Reads the two footer notices once, from the component's context.
	 */
	public AutoLoadingListAdapter() {
		context = ComponentHolder.getComponent().getContext();

		REACH_END = context.getString(R.string.c_general_ui_95);
		CLICK_TO_REFRESH = context.getString(R.string.c_general_ui_86a);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == getCount() - 1 && footer != null) {
			if (netError) {
				footer.loadingView.setVisibility(View.INVISIBLE);
				footer.noticeView.setVisibility(View.VISIBLE);
				footer.noticeTextView.setText(CLICK_TO_REFRESH);
			} else if (autoLoading) {
				if (loading) {
					footer.loadingView.setVisibility(View.VISIBLE);
					footer.noticeView.setVisibility(View.INVISIBLE);
				} else {
					// Set before calling onShowLast so that later binds of the footer while the
					// request runs don't start another load; a caller must clear it through
					// setLoading or setAutoLoading.
					loading = true;
					footer.loadingView.setVisibility(View.VISIBLE);
					footer.noticeView.setVisibility(View.INVISIBLE);
					onShowLast.onShowLast(0);
				}
			} else {
				footer.loadingView.setVisibility(View.INVISIBLE);
				footer.noticeView.setVisibility(View.VISIBLE);
				footer.noticeTextView.setText(REACH_END);
			}
		}
		return getMyView(position, convertView, parent);
	}

	public abstract View getMyView(int position, View convertView,
			ViewGroup parent);

	private FooterView footer;

	public FooterView getFooter() {
		return footer;
	}

	public void setFooter(FooterView footer) {
		this.footer = footer;
		if (footer != null) {
			// A tap only acts after a network error; it re-enters the loading state and redraws
			// before requesting more data.
			footer.rootView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (netError) {
						netError = false;
						autoLoading = true;
						loading = true;
						notifyDataSetChanged();
						onShowLast.onShowLast(0);
					}
				}
			});
		}
	}

}
