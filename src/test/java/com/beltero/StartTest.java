/*
 * Drives the login screen, the station list and the station overview under Robolectric against the
 * PortalServer that Harness.portal() hands to setUp, and uses the Harness helpers to wait for
 * replies that show up some time after a click or refresh. Tests edit the portal's JSON through
 * data(), stop the portal, or bind their own server on its port. The static Constants fields carry
 * the logged-in user and the chosen station between screens, so they outlive each test's
 * activities. logIn builds a fresh MainActivity and clicks login, and stationCount and shownRows
 * then read the list that the home fragment fills.
 */
package com.beltero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beltero.bean.StationItem;
import com.beltero.ezlink.APLinkActivity;
import com.beltero.ui.activity.AboutActivity;
import com.beltero.ui.activity.ContactActivity;
import com.beltero.ui.activity.MainActivity;
import com.beltero.ui.activity.RegisterActivity;
import com.beltero.ui.activity.StationActivity;
import com.beltero.ui.fragment.HomeFragment;
import com.beltero.utils.Constants;
import com.beltero.utils.GoodweAPIs;
import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.time.Duration;

import portal.PortalServer;

/** The start: log in, the station list, a station's overview. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Assigned anew in setUp, so each test can edit the served data before the app asks for it.
     */
    private PortalServer portal;

    @Before
    public void setUp() throws Exception {
        portal = Harness.portal();
        // Both fields are static and survive earlier tests, so a leftover login would let the
        // waits on userId and the check that loginName stays empty pass too early.
        Constants.loginName = "";
        Constants.userId = "";
    }

    private static MainActivity logIn(String user, String password) {
        // A new MainActivity on each call, and the click's outcome may come later, so callers wait
        // for it; only the empty-field toast is read at once.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.et_username)).setText(user);
        ((EditText) main.findViewById(R.id.et_password)).setText(password);
        main.findViewById(R.id.button_login).performClick();
        return main;
    }

    private static int stationCount(MainActivity main) {
        ListView list = (ListView) main.findViewById(R.id.listview);
        // -1 tells a list that is not there apart from an empty one, which gives 0.
        return list == null ? -1 : list.getAdapter().getCount();
    }

    /** The rows that the station list shows, once it has drawn its latest frame. */
    private static int shownRows(MainActivity main) {
        // Runs the main looper's queued work over 100 ms of virtual time so the list lays out rows
        // for its latest adapter data; getChildCount counts laid-out views, not adapter items.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((ListView) main.findViewById(R.id.listview)).getChildCount();
    }

    @Test
    public void loginListsStationsAndTapOpensTheOverview() throws Exception {
        MainActivity main = logIn("demo", "demo123");
        Harness.waitFor(() -> stationCount(main) == 2);
        assertEquals("1001", Constants.userId);
        ListView list = (ListView) main.findViewById(R.id.listview);
        assertEquals("Rooftop East", ((StationItem) list.getAdapter().getItem(0)).getStationName());
        assertEquals("Farm Barn", ((StationItem) list.getAdapter().getItem(1)).getStationName());

        // A null view and id 0 still run the item click listener for position 0; the shadow
        // records the started intent instead of launching it, so the test builds StationActivity
        // from that intent itself.
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(StationActivity.class.getName(), next.getComponent().getClassName());
        StationActivity station = Robolectric.buildActivity(StationActivity.class, next).setup().get();
        TextView power = (TextView) station.findViewById(R.id.textView_mystation_power);
        // Only the power text is waited for, so the assertions below expect the other fields to be
        // filled no later than it.
        Harness.waitFor(() -> power.getText().toString().equals("Power: 3.60kW"));
        assertEquals("Rooftop East", station.getSupportActionBar().getTitle());
        assertEquals("Capacity: 10.00kW", ((TextView) station.findViewById(R.id.textView_mystation_capacity)).getText().toString());
        assertEquals("12.90kWh", ((TextView) station.findViewById(R.id.textView_mystation_eday)).getText().toString());
        // 36.0% matches 3.60kW over the 10.00kW capacity.
        assertEquals("36.0%", ((PieChart) station.findViewById(R.id.pie_chart)).getCenterText().toString());

        // Leaving the overview before its reply comes is no crash.
        Robolectric.buildActivity(StationActivity.class, next).create().start().stop().destroy();
        // The reply for the destroyed screen may arrive during the sleep, and idling the main
        // looper afterwards runs whatever it posted, so a crash in that late callback shows up in
        // this test.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginTakesThePasswordAsTypedFailuresToastAndEmptyFieldsSendNothing() throws Exception {
        // Each failed login waits for its own toast before the next one is sent, so the two
        // failure texts cannot be confused.
        logIn("demo", "wrong");
        Harness.waitForToast("Wrong password");
        logIn("nobody", "demo123");
        Harness.waitForToast("This user does not exist");
        // An empty password is turned down on the screen with no request, so the toast is read
        // without waiting and loginName keeps the empty value from setUp.
        logIn("demo", "");
        assertEquals("Enter your user name and password", ShadowToast.getTextOfLatestToast());
        assertEquals("", Constants.loginName);

        // Sets the password to one holding &, a space and +, which a form or query string must
        // encode, then logs in with it to show it reaches the portal unchanged.
        Harness.fetch(l -> GoodweAPIs.setUserInfo("1001", "demo", "a&b c+d", "demo@example.com", l));
        logIn("demo", "a&b c+d");
        Harness.waitFor(() -> "1001".equals(Constants.userId));
    }

    @Test
    public void stationListShowsNoneRefreshesAndReportsTheNetworkError() throws Exception {
        // The same element is put back later, which restores the two stations for the refresh.
        JsonElement stations = portal.data().remove("stations");
        portal.data().add("stations", new JsonArray());
        MainActivity main = logIn("demo", "demo123");
        Harness.waitForToast("You have no stations yet");
        assertEquals(0, stationCount(main));

        portal.data().add("stations", stations);
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        home.onRefresh();
        Harness.waitFor(() -> stationCount(main) == 2);

        // With the portal stopped, a refresh and a login show different texts, so each error path
        // is checked by its own toast.
        Harness.portalDown();
        home.onRefresh();
        Harness.waitForToast("Network error");
        logIn("demo", "demo123");
        Harness.waitForToast("Network Error!");

        // A reply whose second station lacks its keys shows the first.
        HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), URI.create(GoodweAPIs.HOST).getPort()), 0);
        broken.createContext("/", exchange -> {
            byte[] body = ("[{\"stationId\":\"9\",\"stationName\":\"Shed\",\"station_pic\":\"\",\"capacity\":\"1.00kW\",\"currentPower\":\"0.50kW\","
                    + "\"value_dayIncome\":\"1\",\"value_totalIncome\":\"2\",\"value_eDayTotal\":\"3kWh\",\"value_eTotal\":\"4kWh\"},{\"stationId\":\"10\"}]").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        broken.start();
        try {
            home.onRefresh();
            // One adapter item shows that only the incomplete entry was dropped, not the whole
            // reply.
            Harness.waitFor(() -> stationCount(main) == 1);
            assertEquals(1, shownRows(main));
        } finally {
            // stop(0) frees the port at once, even when an assertion above has failed.
            broken.stop(0);
        }
    }

    @Test
    public void menusStartTheOtherScreensAndARegistrationReloads() throws Exception {
        MainActivity main = logIn("demo", "demo123");
        Harness.waitFor(() -> stationCount(main) == 2);
        // Parallel arrays: both register items open RegisterActivity and differ only in the mode
        // extra.
        int[] items = {R.id.menu_quick_register, R.id.menu_create_station, R.id.menu_module_setup, R.id.menu_about, R.id.menu_contact};
        Class<?>[] screens = {RegisterActivity.class, RegisterActivity.class, APLinkActivity.class, AboutActivity.class, ContactActivity.class};
        Intent create = null;
        for (int i = 0; i < items.length; i++) {
            shadowOf(main).clickMenuItem(items[i]);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            if (i < 2) {
                assertEquals(i == 0 ? Constants.MODE_QUICK_REGISTER : Constants.MODE_CREATE_STATION, next.getIntExtra("mode", -1));
                // Ends as the create-station intent, because the quick-register intent is
                // overwritten at i == 1.
                create = next;
            }
        }
        // Adds a third station on the portal first, so the reload that the OK result triggers
        // finds three.
        Harness.fetch(l -> GoodweAPIs.createPowerStation("1001", "13800000000", "05000DSU26999907654321", l));
        shadowOf(main).receiveResult(create, Activity.RESULT_OK, new Intent());
        Harness.waitFor(() -> stationCount(main) == 3);

        // Set before the screen is built, since here it gets no intent naming a station.
        Constants.stationId = "2001";
        StationActivity station = Robolectric.buildActivity(StationActivity.class).setup().get();
        TextView capacity = (TextView) station.findViewById(R.id.textView_mystation_capacity);
        Harness.waitFor(() -> capacity.getText().toString().equals("Capacity: 10.00kW"));
        shadowOf(station).clickMenuItem(R.id.menu_add_device);
        Intent add = shadowOf(station).getNextStartedActivity();
        assertEquals(Constants.MODE_ADD_DEVICE, add.getIntExtra("mode", -1));
        // After the device is added, the reload that the OK result triggers is expected to show
        // 13.00kW instead of 10.00kW.
        Harness.fetch(l -> GoodweAPIs.addDevice("1001", "2001", "03000DSU26999908654321", l));
        shadowOf(station).receiveResult(add, Activity.RESULT_OK, new Intent());
        Harness.waitFor(() -> capacity.getText().toString().equals("Capacity: 13.00kW"));
        // android.R.id.home is the action bar's up button, and selecting it finishes the screen.
        shadowOf(station).clickMenuItem(android.R.id.home);
        assertTrue(station.isFinishing());
    }
}
