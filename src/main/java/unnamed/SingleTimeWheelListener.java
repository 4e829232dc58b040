/*
 * Forwards a wheel selection to the SingleTimeConcolActivity in $key, together with bounds fixed
 * at construction, so the activity can narrow the lower wheels. Id 0 passes the selected index to
 * updateMinuteAndSecondWheels with every bound except minSecond. Id 1 passes it to
 * updateSecondWheel with every bound except maxSecond.
 */
package unnamed;

import com.pelralia.thesuns.common.wheel.WheelView;
import com.pelralia.thesuns.ui.activity.single.SingleTimeConcolActivity;

public final class SingleTimeWheelListener<T> implements WheelView.OnItemSelectedListener {
    public final int $id;
    public final int maxHour;
    public final int maxMinute;
    public final int maxSecond;
    public final int minHour;
    public final int minMinute;
    public final int minSecond;
    public final Object $key;

    @Override
    public final void onItemSelected(WheelView wheelView, Object obj, int i) {
        switch (this.$id) {
            case 0:
                ((SingleTimeConcolActivity) this.$key).updateMinuteAndSecondWheels(this.maxHour, this.maxMinute, this.maxSecond, this.minHour, this.minMinute, i);
                return;
            case 1:
                ((SingleTimeConcolActivity) this.$key).updateSecondWheel(this.maxHour, this.maxMinute, this.minHour, this.minMinute, this.minSecond, i);
                return;
            default:
                throw null;
        }
    }

    /**
     * After the id, the arguments are maxHour, maxMinute, maxSecond, minHour, minMinute and
     * minSecond, then the activity.
     */
    public SingleTimeWheelListener(int i, int i2, int i3, int i4, int i5, int i6, int i7, Object obj) {
        this.$id = i;
        this.maxHour = i2;
        this.maxMinute = i3;
        this.maxSecond = i4;
        this.minHour = i5;
        this.minMinute = i6;
        this.minSecond = i7;
        this.$key = obj;
    }
}
