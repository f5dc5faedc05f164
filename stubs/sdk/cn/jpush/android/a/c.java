// Stand-in for a JPush internal phone-state listener: keeps the signal strength in the cell
// reader's field a.
package cn.jpush.android.a;

import android.telephony.PhoneStateListener;

final class c extends PhoneStateListener {

    private final b reader;

    c(b reader) {
        this.reader = reader;
    }

    @Override
    public void onSignalStrengthChanged(int asu) {
        reader.a = asu;
    }
}
