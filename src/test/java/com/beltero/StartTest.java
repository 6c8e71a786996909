package com.beltero;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beltero.bean.StationItem;
import com.beltero.ui.activity.MainActivity;
import com.beltero.ui.activity.StationActivity;
import com.beltero.ui.fragment.HomeFragment;
import com.beltero.utils.Constants;
import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** The start: log in, the station list, a station's overview. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private PortalServer portal;

    @Before
    public void setUp() throws Exception {
        portal = Harness.portal();
        Constants.loginName = "";
        Constants.userId = "";
    }

    private static MainActivity logIn(String user, String password) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.et_username)).setText(user);
        ((EditText) main.findViewById(R.id.et_password)).setText(password);
        main.findViewById(R.id.button_login).performClick();
        return main;
    }

    private static void waitForToast(String text) throws InterruptedException {
        Harness.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static int stationCount(MainActivity main) {
        ListView list = (ListView) main.findViewById(R.id.listview);
        return list == null ? -1 : list.getAdapter().getCount();
    }

    @Test
    public void loginListsStationsAndTapOpensTheOverview() throws Exception {
        MainActivity main = logIn("demo", "demo123");
        Harness.waitFor(() -> stationCount(main) == 2);
        assertEquals("1001", Constants.userId);
        ListView list = (ListView) main.findViewById(R.id.listview);
        assertEquals("Rooftop East", ((StationItem) list.getAdapter().getItem(0)).getStationName());
        assertEquals("Farm Barn", ((StationItem) list.getAdapter().getItem(1)).getStationName());

        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(StationActivity.class.getName(), next.getComponent().getClassName());
        StationActivity station = Robolectric.buildActivity(StationActivity.class, next).setup().get();
        TextView power = (TextView) station.findViewById(R.id.textView_mystation_power);
        Harness.waitFor(() -> power.getText().toString().equals("Power: 3.60kW"));
        assertEquals("Rooftop East", station.getSupportActionBar().getTitle());
        assertEquals("Capacity: 10.00kW", ((TextView) station.findViewById(R.id.textView_mystation_capacity)).getText().toString());
        assertEquals("12.90kWh", ((TextView) station.findViewById(R.id.textView_mystation_eday)).getText().toString());
        assertEquals("36.0%", ((PieChart) station.findViewById(R.id.pie_chart)).getCenterText().toString());
    }

    @Test
    public void loginFailuresToastAndEmptyFieldsSendNothing() throws Exception {
        logIn("demo", "wrong");
        waitForToast("Wrong password");
        logIn("nobody", "demo123");
        waitForToast("This user does not exist");
        logIn("demo", "");
        assertEquals("Enter your user name and password", ShadowToast.getTextOfLatestToast());
        assertEquals("", Constants.loginName);
    }

    @Test
    public void stationListShowsNoneRefreshesAndReportsTheNetworkError() throws Exception {
        JsonElement stations = portal.data().remove("stations");
        portal.data().add("stations", new JsonArray());
        MainActivity main = logIn("demo", "demo123");
        waitForToast("You have no stations yet");
        assertEquals(0, stationCount(main));

        portal.data().add("stations", stations);
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        home.onRefresh();
        Harness.waitFor(() -> stationCount(main) == 2);

        Harness.portalDown();
        home.onRefresh();
        waitForToast("Network error");
        logIn("demo", "demo123");
        waitForToast("Network Error!");
    }
}
