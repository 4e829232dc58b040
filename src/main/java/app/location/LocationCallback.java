/*
 * Callback that receives each location update as an AMapLocation.
 */
package app.location;

import com.amap.api.location.AMapLocation;

public interface LocationCallback {

    void onLocationChanged(AMapLocation aMapLocation);

}
