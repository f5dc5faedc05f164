// Stand-in for the support library's gridlayout-v7: hands on to android.widget.GridLayout.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class GridLayout extends android.widget.GridLayout {

    public GridLayout(Context context) {
        super(context);
    }

    public GridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * gridlayout-v7 took a count of 0 before its auto-placed children were counted; here that is "undefined".
     * It also took new counts on a laid-out grid and placed the children again: the places the last layout
     * wrote into their (unspecified) specs are dropped first.
     */
    @Override
    public void setRowCount(int rowCount) {
        forgetPlaces();
        super.setRowCount(rowCount < 1 ? UNDEFINED : rowCount);
    }

    @Override
    public void setColumnCount(int columnCount) {
        forgetPlaces();
        super.setColumnCount(columnCount < 1 ? UNDEFINED : columnCount);
    }

    private void forgetPlaces() {
        for (int i = 0; i < getChildCount(); i++) {
            LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
            lp.rowSpec = lp.columnSpec = spec(UNDEFINED);
        }
        setRowOrderPreserved(isRowOrderPreserved()); // the grid counts its children's places again
    }
}
