/*
 * Swipe-layout variant of the list adapter, with the same List-backed storage, null-means-empty
 * counting and add, remove and reset helpers, where only the reset and clear-and-notify methods
 * refresh the view. It differs in keeping the list protected and in bounding the child lookup by
 * the visible child count.
 */
package cc.kind.child.adapter.base;

import android.view.View;
import android.widget.AbsListView;

import cc.kind.child.manager.Destroyable;
import cc.kind.child.view.swipelayout.adapters.SwipeLayoutAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * swipe listView 的adapter 基类
 */
public abstract class CYBaseSwipeAdapter<T> extends SwipeLayoutAdapter implements Destroyable {
	protected List<T> list;

	/**
	 * Both bounds are checked: with row 10 first visible and 5 children, position 14 gives child 4
	 * and position 15 gives null.
	 */
	public View getItemViewAtPosition(AbsListView listView, int position) {
        return position >= 0 && position - listView.getFirstVisiblePosition() < listView.getChildCount() ?
                listView.getChildAt(position - listView.getFirstVisiblePosition()) : null;
    }

    public List<T> getListData(){
        return list;
    }

	@Override
	public int getCount() {
		return list!=null?  list.size(): 0;
	}

	@Override
	public Object getItem(int position) {
		// Only a null or empty list yields null; otherwise the position is passed straight to the
		// list.
		return (list!= null && list.size() > 0) ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Out-of-range positions are silently ignored, and nothing is redrawn until a notify.
	 */
	public void removeDataAtPosition(int position) {
	    if (null != list) {
	        if (position >= 0 && position < list.size()) {
	            list.remove(position);
	        }
        }
	}

	public void removeData(T data) {
	    if (null != list && list.size() > 0) {
            list.remove(data);
        }
	}

	public void addData(T data) {
		if (null != data) {
		    if (null == list) {
		        list = new ArrayList<T>();
		    }
			list.add(data);
		}
	}

	/**
	 * Position may equal the size to append; other out-of-range positions drop the item, yet a
	 * null list still becomes an empty one.
	 */
	public void addData(int position, T data) {
	    if (null != data) {
	        if (null == list) {
	            list = new ArrayList<T>();
	        }
	        if (position >= 0 && position <= list.size()) {
	            list.add(position, data);
	        }
	    }
	}

	public void addAllData(List<T> listData) {
		if (null != listData) {
		    if (null == list) {
		        list = listData;
		    } else {
		        list.addAll(listData);
		    }
		}
	}

	/**
	 * When the list is null the given list object is adopted by reference and the position is
	 * ignored.
	 */
	public void addAllData(int position, List<T> listData) {
	    if (null != listData) {
	        if (null == list) {
	            list = listData;
	        } else if (position >= 0 && position <= list.size()) {
	            list.addAll(position, listData);
	        }
	    }
	}

	public T getFirstData() {
	    return getDataAtPosition(0);
	}

	public T getLastData() {
		return (list != null && list.size() > 0) ? list.get(list.size() - 1) : null;
	}

	public T getDataAtPosition(int position) {
	    return (list != null && position >= 0 && position < list.size()) ? list.get(position) : null;
	}

	/**
	 * With removeAllOldData the old list, unless it is the given one, is cleared first, which also
	 * empties it for anyone still holding it; otherwise it is only replaced.
	 */
	public void resetData(List<T> listData, boolean removeAllOldData) {
	    if (removeAllOldData) {
	        resetData(listData);
	    } else {
	        list = listData;
	        notifyDataSetChanged();
	    }
	}

	/**
	 * A different list makes the old one be cleared, nulled and notified first, then the new list
	 * is set and notified again; passing the current list only notifies.
	 */
	public void resetData(List<T> listData) {
		if (listData != list) {
			clearAndNotifyDataSetChanged();
		}
		list = listData;
		notifyDataSetChanged();
	}

	/**
	 * Empties the current list object in place and does not notify.
	 */
	public void clearAllData() {
	    if (null != list) {
            list.clear();
        }
	}

	public void clearAndNotifyDataSetChanged() {
		if (null != list) {
			list.clear();
			list = null;
			notifyDataSetChanged();
		}
	}

	@Override
    public void onDestroy() {
        clearAndNotifyDataSetChanged();
    }
}
