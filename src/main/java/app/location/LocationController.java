/*
 * Contract for a location client that takes client options and listener callbacks and starts
 * locating.
 */
package app.location;

import com.amap.api.location.AMapLocationClientOption;

public interface LocationController {

    void setOption(AMapLocationClientOption option);

    void startLocation();

    void addListener(LocationCallback listener);

}
