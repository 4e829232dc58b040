/*
 * Forwards a wheel selection in SingleTimeChooseActivity, along with time values captured at
 * construction, to the activity method that refills the lower wheels: kind 0 calls
 * updateMinuteSecondWheels, kind 1 calls updateSecondWheel.
 */
package unnamed;

import com.pelralia.thesuns.common.wheel.WheelView;
import com.pelralia.thesuns.ui.activity.single.SingleTimeChooseActivity;

public final class TimeChooseWheelListener<T> implements WheelView.OnItemSelectedListener {
    public final int kind;
    public final int startHour;
    public final int startMinute;

    public final int startSecond;
    public final Object target;
    public final int second;
    public final int minute;
    public final int hour;

    /**
     * The second to seventh arguments land in startSecond, startHour, startMinute, hour, minute
     * and second, in that order, so callers must pass them in that sequence.
     */
    public TimeChooseWheelListener(int i, int i2, int i3, int i4, int i5, int i6, int i7, Object obj) {
        this.kind = i;
        this.startSecond = i2;
        this.startHour = i3;
        this.startMinute = i4;
        this.target = obj;
        this.hour = i5;
        this.minute = i6;
        this.second = i7;
    }

    @Override
    public final void onItemSelected(WheelView wheelView, Object obj, int i) {
        int i2 = this.kind;
        if (i2 == 0) {
            SingleTimeChooseActivity singleTimeChooseActivity = (SingleTimeChooseActivity) this.target;
            int i3 = this.startSecond;
            int i4 = this.startHour;
            int i5 = this.startMinute;
            int i6 = this.hour;
            int i7 = this.minute;
            // Passes startSecond, startHour, startMinute, hour and minute, then the selected index
            // last; second is not passed.
            singleTimeChooseActivity.updateMinuteSecondWheels(i3, i4, i5, i6, i7, i);
        } else if (i2 == 1) {
            SingleTimeChooseActivity singleTimeChooseActivity2 = (SingleTimeChooseActivity) this.target;
            int i8 = this.startSecond;
            int i9 = this.startHour;
            int i11 = this.hour;
            int i12 = this.minute;
            int i13 = this.second;
            // Passes second where kind 0 passes startMinute, with the selected index still last.
            singleTimeChooseActivity2.updateSecondWheel(i8, i9, i11, i12, i13, i);
        } else {
            // Any kind other than 0 or 1 throws NullPointerException on selection.
            throw null;
        }
    }
}
