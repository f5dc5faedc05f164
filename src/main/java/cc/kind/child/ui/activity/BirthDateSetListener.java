/*
 * Turns the date picked in a DatePickerDialog into the baby's birth time on BabyInfoActivity. The
 * time is stored as epoch seconds in birthSeconds and shown in birthView, and future dates are
 * refused with a toast.
 */
package cc.kind.child.ui.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import cc.kind.child.R;
import cc.kind.child.util.DateTimeUtil;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.ToastUtils;

import java.util.Calendar;

class BirthDateSetListener implements DatePickerDialog.OnDateSetListener {
    final BabyInfoActivity activity;

    BirthDateSetListener(BabyInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * Set on the first onDateSet call and never reset, so each listener instance acts on one date
     * only and ignores any later callback.
     */
    private boolean dateHandled;

    @Override
    public void onDateSet(DatePicker dp, int year, int month, int day) {
        if (!dateHandled) {
            dateHandled = true;

            // The Calendar starts at the current moment and only year, month and day are replaced,
            // so the time of day is kept. Month is zero-based, as DatePicker reports it.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);

            if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
                ToastUtils.showLongToast(R.string.c_msg_42);
            } else {
                // stored in seconds
                activity.birthSeconds = calendar.getTimeInMillis() / 1000;
                if (LogUtils.DEBUG)
                    LogUtils.d("<BabyInfoActivity>", "birth=====>" + activity.birthSeconds);
                // A date at or before the 1970 epoch is still stored, but the text is not updated.
                if (activity.birthSeconds > 0) {
                    activity.birthView.setText(DateTimeUtil.formatToDate2(activity.birthSeconds));
                }
            }
        }
    }}
