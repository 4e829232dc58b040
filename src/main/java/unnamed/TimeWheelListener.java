/*
 * Narrows the minute and second wheels of the CustomControlFragment in $key when a higher wheel
 * changes, so no time past the fragment's limit can be picked. Id 0 reacts to the hour wheel and
 * compares the new index i with getHourLimit. Id 1 reacts to the minute wheel and compares i with
 * getMinuteLimit.
 */
package unnamed;

import com.pelralia.thesuns.R;
import com.pelralia.thesuns.common.wheel.WheelView;
import com.pelralia.thesuns.ui.fragment.CustomControlFragment;

import kotlin.collections.CollectionsKt;

public final class TimeWheelListener<T> implements WheelView.OnItemSelectedListener {
    public final int $id;
    public final Object $key;

    @Override
    public final void onItemSelected(WheelView wheelView, Object obj, int i) {
        WheelView wheelView2;
        switch (this.$id) {
            case 0:
                CustomControlFragment customControlFragment = (CustomControlFragment) this.$key;
                // For example, with an hour limit of 2, picking index 2 pins both the minute and
                // second wheels to the single entry "00". Picking index 1 gives both wheels the
                // hourList(59) list.
                if (i == customControlFragment.getHourLimit()) {
                    wheelView2 = (WheelView) ((CustomControlFragment) this.$key)._$_findCachedViewById(R.id.secondWv);
                    wheelView2.setData(CollectionsKt.arrayListOf(new String[]{"00"}));
                    wheelView2 = (WheelView) ((CustomControlFragment) this.$key)._$_findCachedViewById(R.id.minuteWv);
                    wheelView2.setData(CollectionsKt.arrayListOf(new String[]{"00"}));
                    return;
                }
                // Below the limit, both wheels get the full range from hourList(59) again.
                wheelView2 = (WheelView) ((CustomControlFragment) this.$key)._$_findCachedViewById(R.id.secondWv);
                wheelView2.setData(((CustomControlFragment) this.$key).hourList(59));
                wheelView2 = (WheelView) ((CustomControlFragment) this.$key)._$_findCachedViewById(R.id.minuteWv);
                wheelView2.setData(((CustomControlFragment) this.$key).hourList(59));
                return;
            case 1:
                CustomControlFragment customControlFragment2 = (CustomControlFragment) this.$key;
                // Seconds are pinned to "00" only when the minute index equals the limit and that
                // limit is not 59. For example, with a limit of 30, index 30 gives "00" and index
                // 29 gives hourList(59). With a limit of 59, every index gives hourList(59).
                if (i != customControlFragment2.getMinuteLimit() || ((CustomControlFragment) this.$key).getMinuteLimit() == 59) {
                    wheelView2 = (WheelView) ((CustomControlFragment) this.$key)._$_findCachedViewById(R.id.secondWv);
                    wheelView2.setData(((CustomControlFragment) this.$key).hourList(59));
                    return;
                }
                wheelView2 = (WheelView) ((CustomControlFragment) this.$key)._$_findCachedViewById(R.id.secondWv);
                wheelView2.setData(CollectionsKt.arrayListOf(new String[]{"00"}));
                return;
            default:
                throw null;
        }
    }

    public TimeWheelListener(int i, Object obj) {
        this.$id = i;
        this.$key = obj;
    }
}
