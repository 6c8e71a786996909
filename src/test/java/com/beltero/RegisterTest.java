/*
 * Tests device and station registration against the local portal server. It covers the scanner
 * result, the three submit modes and what each leaves at the portal, the field checks, portal
 * refusals, a stopped portal, the area picker and the location service. setUp resets the portal to
 * its seed data, grants camera and location permissions, and sets the user, login name and station
 * in Constants, which the screens read. The helpers chain into submit: open builds the screen for
 * a mode, scan drives ScanerActivity and hands its result back, and submit fills the phone field
 * before clicking submit.
 */
package com.beltero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;

import com.beltero.service.LocationService;
import com.beltero.ui.activity.RegisterActivity;
import com.beltero.ui.activity.ScanerActivity;
import com.beltero.utils.Constants;
import com.beltero.utils.GoodweAPIs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** Registering a device or station: the scan, the area picker, the three modes, the location. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * The shared portal server, reset to its seed data by Harness.portal before each test.
     */
    private PortalServer portal;

    @Before
    public void setUp() throws Exception {
        portal = Harness.portal();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // One test clears userId, so every test sets these static session fields again here.
        Constants.userId = "1001";
        Constants.loginName = "demo";
        Constants.stationId = "2001";
    }

    private static RegisterActivity open(int mode) {
        // The mode extra picks which registration the submit performs.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("mode", mode);
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    /** Types the code into the scanner that RegisterActivity starts and hands its result back. */
    private static void scan(RegisterActivity register, String code) {
        // The scanner is built here directly, because under Robolectric the start that
        // RegisterActivity requests is only recorded.
        Intent scanIntent = new Intent(register, ScanerActivity.class);
        ScanerActivity scaner = Robolectric.buildActivity(ScanerActivity.class, scanIntent).setup().get();
        ((EditText) scaner.findViewById(R.id.et_scan_code)).setText(code);
        scaner.findViewById(R.id.button_scan_ok).performClick();
        // Confirming a code finishes the scanner, and its result code and intent are then
        // delivered to the register screen.
        assertTrue(scaner.isFinishing());
        shadowOf(register).receiveResult(scanIntent, shadowOf(scaner).getResultCode(), shadowOf(scaner).getResultIntent());
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    /**
     * Does not wait: the submit only starts the portal call, so callers wait for the screen to
     * finish or for a toast.
     */
    private static RegisterActivity submit(int mode, String code, String phone) {
        RegisterActivity register = open(mode);
        scan(register, code);
        ((EditText) register.findViewById(R.id.et_phone_number)).setText(phone);
        register.findViewById(R.id.button_register_submit).performClick();
        return register;
    }

    @Test
    public void scanFillsSnAndCheckCodeAndBackingOutCloses() {
        RegisterActivity register = open(Constants.MODE_QUICK_REGISTER);
        // Opening the screen requests the scanner for a result and starts the location service.
        assertEquals(ScanerActivity.class.getName(), shadowOf(register).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals(LocationService.class.getName(), shadowOf(register).getNextStartedService().getComponent().getClassName());
        // A 22-character code splits into the first 16 characters as SN and the last 6 as check
        // code.
        scan(register, "1010KDNU26000001123456");
        assertEquals("1010KDNU26000001", text(register, R.id.editText_register_sn));
        assertEquals("123456", text(register, R.id.editText_register_checkcode));
        // A ten-character code gains six trailing zeros and the check code 666666, and the
        // twelve-character code below gets three zeros in front and one behind.
        scan(register, "ABCDEFGHIJ");
        assertEquals("ABCDEFGHIJ000000", text(register, R.id.editText_register_sn));
        assertEquals("666666", text(register, R.id.editText_register_checkcode));
        scan(register, "ABCDEFGHIJKL");
        assertEquals("000ABCDEFGHIJKL0", text(register, R.id.editText_register_sn));

        // A cancelled scan closes the register screen.
        shadowOf(register).receiveResult(new Intent(register, ScanerActivity.class), Activity.RESULT_CANCELED, null);
        assertTrue(register.isFinishing());
    }

    @Test
    public void eachModeRegistersAtThePortal() throws Exception {
        // Quick registration returns the scanned code to its caller and creates a station for the
        // phone number, named with the serial digits 999901.
        RegisterActivity quick = submit(Constants.MODE_QUICK_REGISTER, "1010KDNU26999901123456", "13800000000");
        Harness.waitFor(quick::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(quick).getResultCode());
        assertEquals("1010KDNU26999901123456", shadowOf(quick).getResultIntent().getStringExtra("code"));
        assertTrue(Harness.fetch(l -> GoodweAPIs.getMyStationList("13800000000", l)).contains("Station 999901"));

        // Creating a station files it under the login name from Constants instead of the phone
        // number.
        RegisterActivity create = submit(Constants.MODE_CREATE_STATION, "05000DSU26999902654321", "13800000000");
        Harness.waitFor(create::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        assertTrue(Harness.fetch(l -> GoodweAPIs.getMyStationList("demo", l)).contains("Station 999902"));

        // Adding a device attaches it to Constants.stationId, and the station detail then reports
        // a capacity of 18.00kW.
        RegisterActivity add = submit(Constants.MODE_ADD_DEVICE, "1008KDNU26999903111111", "13800000000");
        Harness.waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertTrue(Harness.fetch(l -> GoodweAPIs.getDeviceList("2001", l)).contains("1008KDNU26999903"));
        assertTrue(Harness.fetch(l -> GoodweAPIs.getStationDetail("2001", l)).contains("\"capacity\":\"18.00kW\""));
    }

    @Test
    public void submitChecksTheFieldsBeforeSending() {
        // An empty phone number trips the empty-field toast, then a ten-digit number trips the
        // length toast; the single seed user shows nothing reached the portal.
        RegisterActivity register = submit(Constants.MODE_QUICK_REGISTER, "1010KDNU26999904123456", "");
        assertEquals("SN, check code and phone number must not be empty", ShadowToast.getTextOfLatestToast());
        ((EditText) register.findViewById(R.id.et_phone_number)).setText("1380000000");
        register.findViewById(R.id.button_register_submit).performClick();
        assertEquals("SN needs 16 characters, check code 6, phone number 11", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
        assertEquals(1, portal.data().getAsJsonArray("users").size());
    }

    @Test
    public void portalRefusalsCloseAndANetworkFailureKeepsTheScreen() throws Exception {
        // A serial already in the seed data is refused with the portal's message, and the screen
        // still closes.
        RegisterActivity existing = submit(Constants.MODE_ADD_DEVICE, "1010KDNU25400001483920", "13800000000");
        Harness.waitFor(existing::isFinishing);
        assertEquals("设备已存在!", ShadowToast.getTextOfLatestToast());

        // An empty user id makes station creation fail with Unknown user, and that screen also
        // closes.
        Constants.userId = "";
        RegisterActivity unknownUser = submit(Constants.MODE_CREATE_STATION, "05000DSU26999905654321", "13800000000");
        Harness.waitFor(unknownUser::isFinishing);
        assertEquals("Unknown user", ShadowToast.getTextOfLatestToast());

        // With the portal stopped the request fails at the network level: the error toast shows
        // and the screen stays open.
        Harness.portalDown();
        RegisterActivity offline = submit(Constants.MODE_QUICK_REGISTER, "05000DSU26999906654321", "13800000000");
        Harness.waitForToast("网络错误");
        assertFalse(offline.isFinishing());
    }

    @Test
    public void pickerChoiceSetsTheLocation() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class);
        // Only create runs at first, so the tap below comes before the area list has loaded.
        ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class, intent).create();
        RegisterActivity register = controller.get();
        // Before the area list has loaded, a tap opens no picker.
        register.findViewById(R.id.ll_location).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        controller.start().resume().visible();
        // Each round taps again, since an early tap opens nothing; the loop ends once a picker
        // with three provinces appears.
        Harness.waitFor(() -> {
            register.findViewById(R.id.ll_location).performClick();
            AlertDialog provinces = ShadowAlertDialog.getLatestAlertDialog();
            return provinces != null && provinces.getListView().getCount() == 3;
        });
        // The probe dialog is dismissed so the next tap starts a fresh picker chain.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        register.findViewById(R.id.ll_location).performClick();
        // The picks go province, city, district, each click opening the next level; they are
        // stored in Constants and joined with no separator into the location field.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("江苏省", Constants.currentProvince);
        assertEquals("苏州市", Constants.currentCity);
        assertEquals("姑苏区", Constants.currentDistrict);
        assertEquals("江苏省苏州市姑苏区", text(register, R.id.et_location));
    }

    @Test
    public void locationServiceTakesGpsFirstThenNetworkAndStopsOnDestroy() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadow = shadowOf(manager);
        // With GPS off, the network provider's last known fix is used.
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadow.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadow.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location(LocationManager.NETWORK_PROVIDER, 31.3, 120.6));
        // startCommand reads the last known location at once, so the latitude is set without
        // running the looper.
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        assertEquals(31.3, Constants.currentLatitude, 1e-9);
        service.destroy();

        // With both providers on, the GPS fix wins over the network one.
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadow.setLastKnownLocation(LocationManager.GPS_PROVIDER, location(LocationManager.GPS_PROVIDER, 30.2, 120.1));
        service = Robolectric.buildService(LocationService.class).create().startCommand(0, 2);
        assertEquals(120.1, Constants.currentLongitude, 1e-9);
        // While the service runs, live fixes reach Constants once the main looper delivers them.
        shadow.simulateLocation(location(LocationManager.GPS_PROVIDER, 30.5, 120.4));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30.5, Constants.currentLatitude, 1e-9);
        service.destroy();
        // After destroy the service no longer takes fixes, so this one leaves 30.5 in place.
        shadow.simulateLocation(location(LocationManager.GPS_PROVIDER, 29.0, 119.0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30.5, Constants.currentLatitude, 1e-9);
    }

    /**
     * Numbers the fixes so that each later fix has a later elapsed-realtime stamp, 10 s apart
     * (10_000_000_000 ns each).
     */
    private static long fixes;

    private static Location location(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setElapsedRealtimeNanos(++fixes * 10_000_000_000L);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
