/*
 * Checks location tracking under Robolectric. With a last known network fix, opening home must
 * fill LocationModel, send the coordinates to the server's user record, store them in the local
 * friend record, show the city in the title and leave the client stopped. With no fix, the
 * defaults are kept. A shadowed Geocoder answers every reverse lookup with one fixed address.
 * Before each test, LocationModel is reset and the application's onCreate runs again, so no state
 * carries over from an earlier test.
 */
package com.baidu.exts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.melberia.dao.FriendDao;
import com.melberia.model.LoginSession;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ServerStandIn;
import com.melberia.vcaidan.SignedInCustomer;
import com.melberia.vcaidan.ui.common.MainActivity;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.server.StandInServer;

/** Location tracking: home starts the application's location client, which reports to MyLocationListenner. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationTrackingTest.ShenzhenGeocoder.class)
public class LocationTrackingTest {
    /**
     * The cast means the manifest's application class must be Location; its mLocationClient is
     * read directly below.
     */
    private final Location app = (Location) RuntimeEnvironment.getApplication();

    /** The device's geocoder names the city of every fix Shenzhen. */
    @Implements(Geocoder.class)
    public static class ShenzhenGeocoder {
        /**
         * Reports the geocoder as present, so Geocoder.isPresent checks pass under Robolectric.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Ignores the coordinates and the count: every lookup yields one address, whose locality
         * and first line become the expected LocationModel.city and addr.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("深圳市");
            address.setAddressLine(0, "深南大道1号");
            return Collections.singletonList(address);
        }
    }

    @Rule
    public final ServerStandIn standIn = new ServerStandIn();

    /**
     * Resets first, then grants both fine and coarse location permissions on the shadow
     * application.
     */
    @Before
    public void freshStart() {
        freshProcess(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void homeLocatesAndTheFixIsStoredPostedAndShown() throws Exception {
        LoginSession customer = SignedInCustomer.signUp(app, "13900000001");
        // Installed as the last known network location before home is built, so the fix is there
        // as soon as the client starts.
        android.location.Location fix = new android.location.Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(114.06);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls until the server's user record holds a longitude above 114, which the injected
        // 114.06 meets; only then do the checks run.
        SignedInCustomer.await(() -> StandInServer.store().users.get(customer.userId).optDouble("Longitude") > 114);

        assertEquals("深圳市", LocationModel.city);
        assertEquals(440300, LocationModel.cityCode);
        assertEquals("深南大道1号", LocationModel.addr);
        assertEquals(22.54, StandInServer.store().users.get(customer.userId).getDouble("Latitude"), 0.001);
        assertEquals(22.54, FriendDao.getFriendById(app, customer.userId).latitude, 0.001);
        assertEquals("深圳市", ((TextView) home.findViewById(R.id.bntTitle)).getText().toString());
        // The client must have stopped itself once the fix was reported.
        assertFalse(app.mLocationClient.isStarted());
    }

    @Test
    public void noFixLeavesTheDefaultCity() throws Exception {
        LoginSession customer = SignedInCustomer.signUp(app, "13900000001");

        // No last known location is installed here; starting the client directly and draining the
        // main looper takes the no-fix path.
        app.mLocationClient.start();
        shadowOf(Looper.getMainLooper()).idle();

        // LocationModel falls back to a latitude of 23.13, while the server record is expected to
        // get 23.1.
        assertEquals("广州市", LocationModel.city);
        assertEquals(440100, LocationModel.cityCode);
        assertEquals(23.13f, LocationModel.lat, 0.001f);
        assertEquals(23.1, StandInServer.store().users.get(customer.userId).getDouble("Latitude"), 0.001);
    }

    /** The app's process starts anew: no location fix yet, and the application sets itself up again. */
    public static void freshProcess(Location app) {
        // Zero coordinates, an empty city and code -1 are the state before any fix.
        LocationModel.lat = LocationModel.lng = 0f;
        LocationModel.city = "";
        LocationModel.cityCode = -1;
        // Location.onCreate sets up once per process (static flag); each Robolectric test has a new application.
        Location.isInit = false;
        // Called by hand on the same application instance, so it runs after the flag and the model
        // are reset.
        app.onCreate();
    }
}
