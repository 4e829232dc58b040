/*
 * Holds one snapshot of location quality: wifi and GPS availability, network type, satellite
 * count, a detail text, a time and the positioning mode. The fields are public and set directly by
 * callers. clone yields an independent snapshot so a copy can be handed out while the original
 * keeps changing.
 */
package app.location;

import com.amap.api.location.AMapLocationClientOption;

import android.util.Log;

public class LocationQualityReport implements Cloneable {

    public boolean wifiAvailable = false;
    public int networkType = 2;
    public int gpsSatellites = 0;
    public String locationDetail = "UNKNOWN";
    public long locationTime = 0;
    public boolean gpsAvailable = false;
    public AMapLocationClientOption.AMapLocationMode locationMode;

    public LocationQualityReport() {
        locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy;
    }


    @Override
    public LocationQualityReport clone() {
        // The result is this fresh instance, filled by the assignments below; the detail string
        // and mode enum are shared references, not duplicated.
        LocationQualityReport locationQualityReport = new LocationQualityReport();
        try {
            super.clone();
        }
        catch (Throwable e) {
        }

        try {
            locationQualityReport.networkType = this.networkType;
            locationQualityReport.gpsSatellites = this.gpsSatellites;
            locationQualityReport.wifiAvailable = this.wifiAvailable;
            locationQualityReport.locationTime = this.locationTime;
            locationQualityReport.locationDetail = this.locationDetail;
            locationQualityReport.locationMode = this.locationMode;
            locationQualityReport.gpsAvailable = this.gpsAvailable;
        } catch (Throwable e) {
            // A failure while copying is only logged, and the partly filled copy is still
            // returned.
            Log.e("AMapLocationQualityReport", "clone", e);
        }
        return locationQualityReport;
    }
}
