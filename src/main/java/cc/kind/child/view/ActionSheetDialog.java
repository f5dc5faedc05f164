/*
 * Builds its whole layout in code: title, list and cancel text in one vertical column, placed in a
 * full-width window at the bottom of the screen. The items go into an ArrayAdapter, and the click
 * listener is attached to the list unchanged. setSelectedIndex marks a row after construction.
 */
package cc.kind.child.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.kind.child.R;

/**
 * A sheet of choices at the bottom of the screen: an optional title, the items and a cancel
 * button. A tap on an item goes to the listener given (position = the item's index); the listener
 * dismisses the sheet. When single-choice, the selected index is shown checked.
 */
public class ActionSheetDialog extends Dialog {

    private final ListView listView;

    public ActionSheetDialog(Activity activity, boolean singleChoice, String title, String cancel,
            String[] items, AdapterView.OnItemClickListener listener) {
        // The dialog_untran style supplies the dialog's window look.
        super(activity, R.style.dialog_untran);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);
        // A null title adds no title row, so the list starts at the top.
        if (title != null) {
            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(0, 24, 0, 24);
            root.addView(titleView);
        }
        listView = new ListView(activity);
        listView.setAdapter(new ArrayAdapter<String>(activity, singleChoice
                ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_1, items));
        listView.setChoiceMode(singleChoice ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
        // The sheet does not dismiss itself on an item tap; the listener must call dismiss().
        listView.setOnItemClickListener(listener);
        root.addView(listView);
        TextView cancelView = new TextView(activity);
        // A null cancel text falls back to the string resource c_general_ui_2.
        cancelView.setText(cancel != null ? cancel : activity.getString(R.string.c_general_ui_2));
        cancelView.setGravity(Gravity.CENTER);
        cancelView.setPadding(0, 30, 0, 30);
        // Cancel only dismisses; the item listener is not told.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancelView);
        setContentView(root);
        Window window = getWindow();
        // Set after setContentView so the window is pinned to the bottom and stretched to full
        // width.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setSelectedIndex(int index) {
        // A check mark only shows in single-choice mode; the index must be a valid item position.
        listView.setItemChecked(index, true);
    }

    public void setCheckedPosition(int position) {
        setSelectedIndex(position);
    }
}
