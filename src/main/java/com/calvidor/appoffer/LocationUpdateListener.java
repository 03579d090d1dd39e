/*
 * Copies each location fix into DeviceInfo's static longitude and latitude fields as decimal
 * strings, replacing the previous fix.
 */
package com.calvidor.appoffer;

import android.location.Location;
import android.location.LocationListener;

final class LocationUpdateListener
  implements LocationListener
{
  LocationUpdateListener(DeviceInfo deviceInfo)
  {
  }

  public final void onLocationChanged(Location location)
  {
    DeviceInfo.longitude = String.valueOf(location.getLongitude());
    DeviceInfo.latitude = String.valueOf(location.getLatitude());
  }
}
