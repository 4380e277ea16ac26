/*
 * Receives location fixes from LocationHelper, passes the coordinates through CoordinateTransform
 * and hands them to DiagnosticsManager.commitEvent as two-decimal strings; errors are only logged.
 */
package com.jalnelix.android.lib.ut;

import com.tencent.map.geolocation.TencentLocation;
import com.jalnelix.android.lib.ut.util.CoordinateTransform;
import com.jalnelix.android.lib.ut.util.LocationHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

class LocationCallback implements LocationHelper.LocationCallback {

    final DiagnosticsManager owner;

    LocationCallback(DiagnosticsManager owner) {
        this.owner = owner;
    }

    @Override
    public void onLocationChanged(TencentLocation location) {
        if (location != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            // Locale.US fixes '.' as the decimal separator whatever the device locale; '#.00'
            // always prints exactly two decimals and can omit the integer digit, so 0.5 becomes
            // '.50'.
            DecimalFormat format = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
            // The returned array is read as latitude at index 0 and longitude at index 1.
            double[] outputs = CoordinateTransform.transform(latitude, longitude);
            String latValue = format.format(outputs[0]);
            String lngValue = format.format(outputs[1]);
            owner.commitEvent(latValue, lngValue);
        }
    }

    @Override
    public void onError(String message) {
        WDUT.logger.info("gps error:" + message);
    }
}
