/*
 * Reacts to range radio buttons on the air-fan chart screen by asking the activity's presenter to
 * reload chart data for the current device's MAC, with the metric chosen by kind and the period
 * chosen by the checked button.
 */
package unnamed;

import android.widget.RadioGroup;

import com.pelralia.thesuns.R;
import com.pelralia.thesuns.mvp.model.bean.UserInfo;
import com.pelralia.thesuns.ui.activity.AirFanMoreActivity;

public final class ChartRangeListener implements RadioGroup.OnCheckedChangeListener {
    /**
     * Selects the radio group: 0 for the hcho buttons, 1 for the tvoc buttons; any other value
     * makes every check change throw NullPointerException.
     */
    public final int kind;
    public final Object target;

    public ChartRangeListener(int i, Object object) {
        this.kind = i;
        this.target = object;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        String str;
        int i2 = this.kind;
        if (i2 == 0) {
            // Any checked id other than the month and year buttons falls back to "day", including
            // the day button and the -1 a cleared group reports.
            if (i != R.id.hchoMonthRb) {
                str = i != R.id.hchoYearRb ? "day" : "year";
            } else {
                str = "month";
            }
            AirFanMoreActivity airFanMoreActivity = (AirFanMoreActivity) this.target;
            airFanMoreActivity.getMPresenter().loadChartData(UserInfo.INSTANCE.getDevice().getMac(), "hcho", str);
        } else if (i2 == 1) {
            if (i != R.id.tvocMonthRb) {
                str = i != R.id.tvocYearRb ? "day" : "year";
            } else {
                str = "month";
            }
            AirFanMoreActivity airFanMoreActivity2 = (AirFanMoreActivity) this.target;
            airFanMoreActivity2.getMPresenter().loadChartData(UserInfo.INSTANCE.getDevice().getMac(), "tvco", str);
        } else {
            throw null;
        }
    }
}
