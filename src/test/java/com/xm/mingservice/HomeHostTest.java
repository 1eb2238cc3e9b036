/*
 * Robolectric tests of what MainHomeActivity does when it starts. With fine-location permission
 * granted and a GPS fix planted as the last known location, opening the activity must write the
 * latitude and the geocoded place into SPUtils. With the stub server stopped, it must instead
 * toast the network-failure text. The nested DeviceGeocoder shadow is registered through the
 * class-level @Config, so it replaces Geocoder in every test here.
 */
package com.xm.mingservice;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.unis.baselibs.utils.SPUtils;
import com.xm.mingservice.home.MainHomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's own work: it locates the device, and the base reports a server it cannot reach. */
@Config(shadows = HomeHostTest.DeviceGeocoder.class)
public class HomeHostTest extends AppTest {

    /** The device's geocoder: answers one address for any position. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Reporting the geocoder as present lets code that checks Geocoder.isPresent() go on to
         * call getFromLocation.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Latitude, longitude and max are ignored, so the lookup returns the same single address
         * whatever fix is planted.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address a = new Address(Locale.CHINA);
            a.setLocality("厦门市");
            a.setSubLocality("湖里区");
            a.setThoroughfare("长乐路");
            return Collections.singletonList(a);
        }
    }

    @Test
    public void locatesTheDeviceIntoSettings() {
        // The grant comes before open() because the activity reads the location while it starts
        // up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(24.5);
        fix.setLongitude(118.1);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        open(MainHomeActivity.class);
        SPUtils sp = SPUtils.getInstance();
        // The latitude is stored as text: the planted fix of 24.5 must be saved as the string
        // "24.5".
        assertEquals("24.5", sp.getString("latitude", null));
        assertEquals("厦门市", sp.getString("city", null));
        assertEquals("湖里区", sp.getString("AREA", null));
        assertEquals("350206", sp.getString("AREA_CODE", null));
    }

    @Test
    public void unreachableServerIsToasted() {
        // Stopping the server before open() makes the activity's startup request fail. await polls
        // until the failure toast appears.
        server.stop();
        open(MainHomeActivity.class);
        await(() -> "网络连接失败，请稍后重试".equals(toast()));
    }
}
