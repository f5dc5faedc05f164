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

    BirthDateSetListener(BabyInfoEntryFragment paramBabyInfoEntryFragment) {
        this.fragment = paramBabyInfoEntryFragment;
    }

    @Override
    public void onDateSet(DatePicker paramDatePicker, int paramInt1, int paramInt2, int paramInt3) {
        // Only the first call on this instance is handled.
        if (this.dateHandled)
            return;
        this.dateHandled = true;
        // The calendar keeps the current time of day; only the date fields change.
        Calendar localCalendar = Calendar.getInstance();
        localCalendar.set(Calendar.YEAR, paramInt1);
        // Calendar months are zero-based, as the picker supplies them.
        localCalendar.set(Calendar.MONTH, paramInt2);
        localCalendar.set(Calendar.DAY_OF_MONTH, paramInt3);
        // Future dates get a toast, and birthFilled is left unchanged.
        if (localCalendar.getTimeInMillis() > System.currentTimeMillis()) {
            ToastUtils.showLongToast(R.string.c_msg_42);
            return;
        }
        // Stored in Unix seconds, e.g. 1,500,000,000,000 ms becomes 1,500,000,000.
        this.fragment.birthTime = (localCalendar.getTimeInMillis() / 1000L);
        if (LogUtils.DEBUG)
            LogUtils.d("<BabyInfoActivity>", "birth=====>" + this.fragment.birthTime);
        // A date before 1970 gives zero or negative seconds and leaves the label as it was, yet
        // still marks the field filled.
        if (this.fragment.birthTime > 0L)
            this.fragment.birthText.setText(DateTimeUtil.formatToDate2(this.fragment.birthTime));
        this.fragment.birthFilled = true;
        this.fragment.updateSubmitState();
    }
}
