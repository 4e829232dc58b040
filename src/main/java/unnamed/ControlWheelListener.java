/*
 * Refills the minute and second wheels of ControlFragment after a wheel selection, measured
 * against the fragment's limits. Hitting the hour limit pins both lower wheels to "00", hitting
 * the minute limit pins seconds, and anything else restores the lists from buildNumberList(59).
 */
package unnamed;

import com.pelralia.thesuns.R;
import com.pelralia.thesuns.common.wheel.WheelView;
import com.pelralia.thesuns.ui.fragment.ControlFragment;

import kotlin.collections.CollectionsKt;

public final class ControlWheelListener<T> implements WheelView.OnItemSelectedListener {
    public final Object fragment;
    public final Object host;
    /**
     * 0 compares the selected index with hourLimit(), 1 with minuteLimit(); any other value throws
     * NullPointerException on selection.
     */
    public final int kind;

    public ControlWheelListener(int i, Object obj, Object obj2) {
        this.kind = i;
        this.host = obj;
        this.fragment = obj2;
    }

    @Override
    public final void onItemSelected(WheelView wheelView, Object obj, int i) {
        int i2 = this.kind;
        if (i2 == 0) {
            ControlFragment controlFragment = (ControlFragment) this.fragment;
            // The index, not the item, is compared; e.g. with hourLimit() 2, selecting index 2
            // leaves seconds and minutes with the single item "00".
            if (i == controlFragment.hourLimit()) {
                WheelView wheelView2 = (WheelView) ((ControlFragment) this.fragment)._$_findCachedViewById(R.id.secondWv);
                wheelView2.setData(CollectionsKt.arrayListOf(new String[]{"00"}));
                WheelView wheelView3 = (WheelView) ((ControlFragment) this.fragment)._$_findCachedViewById(R.id.minuteWv);
                wheelView3.setData(CollectionsKt.arrayListOf(new String[]{"00"}));
                // Returning here keeps the reset below from overwriting the pinned lists.
                return;
            }
            WheelView wheelView4 = (WheelView) ((ControlFragment) this.fragment)._$_findCachedViewById(R.id.secondWv);
            wheelView4.setData(((ControlFragment) this.fragment).buildNumberList(59));
            WheelView wheelView5 = (WheelView) ((ControlFragment) this.fragment)._$_findCachedViewById(R.id.minuteWv);
            wheelView5.setData(((ControlFragment) this.fragment).buildNumberList(59));
        } else if (i2 == 1) {
            ControlFragment controlFragment2 = (ControlFragment) this.fragment;
            // A minute limit of 59 never pins seconds: limit 59 with index 59 keeps the full
            // second list, while limit 30 with index 30 shows only "00".
            if (i == controlFragment2.minuteLimit() && ((ControlFragment) this.fragment).minuteLimit() != 59) {
                WheelView wheelView6 = (WheelView) ((ControlFragment) this.fragment)._$_findCachedViewById(R.id.secondWv);
                wheelView6.setData(CollectionsKt.arrayListOf(new String[]{"00"}));
                return;
            }
            WheelView wheelView7 = (WheelView) ((ControlFragment) this.fragment)._$_findCachedViewById(R.id.secondWv);
            wheelView7.setData(((ControlFragment) this.fragment).buildNumberList(59));
        } else {
            throw null;
        }
    }
}
