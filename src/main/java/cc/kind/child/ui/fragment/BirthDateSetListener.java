/*
 * Takes the date picked in a date dialog and rejects a future date with a toast. Otherwise it
 * stores the date on the fragment in seconds, shows it formatted and marks the birth field filled.
 */
package cc.kind.child.ui.fragment;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import cc.kind.child.R;
import cc.kind.child.util.DateTimeUtil;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.ToastUtils;

import java.util.Calendar;

class BirthDateSetListener implements DatePickerDialog.OnDateSetListener {
    private boolean dateHandled;
    final BabyInfoEntryFragment fragment;

    BirthDateSetListener(BabyInfoEntryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // dateHandled is set on the first call and never cleared here, so every later call on this
        // instance returns at once, even if that first date was rejected.
        if (this.dateHandled)
            return;
        this.dateHandled = true;
        // Starts from the current time of day, so today's date gives a moment at or just before
        // now and passes the future check.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
            ToastUtils.showLongToast(R.string.c_msg_42);
            return;
        }
        // Milliseconds to seconds, e.g. 86,400,000 becomes 86,400.
        this.fragment.birthTime = (calendar.getTimeInMillis() / 1000L);
        if (LogUtils.DEBUG)
            LogUtils.d("<BabyInfoActivity>", "birth=====>" + this.fragment.birthTime);
        // A date at or before the epoch gives 0 or less, so the text is not updated, yet
        // birthFilled is still set below.
        if (this.fragment.birthTime > 0L)
            this.fragment.birthText.setText(DateTimeUtil.formatToDate2(this.fragment.birthTime));
        this.fragment.birthFilled = true;
        this.fragment.updateSubmitState();
    }
}
