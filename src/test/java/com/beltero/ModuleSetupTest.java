/*
 * Tests Wi-Fi module setup against a local module server, covering three parts. The first is the
 * access-point screen, which lists networks, sends the chosen network and key, resets the module
 * and reports errors. The second is the smart-link manager, which sends the key and waits for the
 * module's reply, and the third is the LAN discovery scan. setUp gives each test a fresh module
 * server and a completed Wi-Fi connection, and tearDown stops the server. The app finds the server
 * through the system properties written here, and replies that arrive on other threads are awaited
 * with Harness.waitFor, which runs the main looper between checks.
 */
package com.beltero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beltero.bean.WiFiModuleItem;
import com.beltero.ezlink.APLinkActivity;
import com.beltero.ezlink.EzLinkManager;
import com.beltero.ezlink.RAK415_Scan_Config;
import com.beltero.ezlink.RAKInfo;
import com.beltero.listener.EzLinkListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import module.ModuleServer;

/** Setting up a device's Wi-Fi module: on its access point, by smart link, and LAN discovery. */
@RunWith(RobolectricTestRunner.class)
public class ModuleSetupTest {
    /**
     * A new server for each test; tearDown stops it.
     */
    private ModuleServer module;

    @Before
    public void setUp() throws Exception {
        module = new ModuleServer(0, 0);
        // Written before any activity is built, so each screen in this test talks to this test's
        // server.
        System.setProperty("beltero.module", "127.0.0.1:" + module.getHttpPort());
        connectWifi(SupplicantState.COMPLETED);
    }

    @After
    public void tearDown() {
        module.stop();
    }

    /**
     * Reports Wi-Fi joined to the module's access point in the given supplicant state; the
     * screen's status text and start button follow that state.
     */
    private static void connectWifi(SupplicantState state) {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("MODULE-AP");
        shadowOf(wifi).setSupplicantState(state);
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
    }

    private static EditText field(APLinkActivity activity, int id) {
        return (EditText) activity.findViewById(id);
    }

    @Test
    public void listsNetworksConfiguresTheModuleAndListsItAfterwards() throws Exception {
        // With Wi-Fi complete, the status reads as connected and the start button is enabled.
        APLinkActivity activity = Robolectric.buildActivity(APLinkActivity.class).setup().get();
        assertEquals("Connected to MODULE-AP", ((TextView) activity.findViewById(R.id.textView_ap_connect_status)).getText().toString());
        assertTrue(activity.findViewById(R.id.button_ezlink_start).isEnabled());

        activity.findViewById(R.id.et_wifiSSIDInputLayout).performClick();
        // Tapping the network field loads the module's network list off the main thread and shows
        // it in a dialog, so the test waits for that dialog.
        Harness.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ListView networks = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(3, networks.getCount());
        // Position 1 of the three entries is the second network; choosing it copies its name into
        // the field.
        networks.performItemClick(null, 1, 1);
        assertEquals("Office-2G", field(activity, R.id.et_wifiSSIDInputLayout).getText().toString());

        ((android.support.design.widget.TextInputLayout) activity.findViewById(R.id.wifiPasswordInputLayout)).getEditText().setText("secret key");
        activity.findViewById(R.id.button_ezlink_start).performClick();
        // The module list changes on the main thread only, after the scan.
        ListView modules = (ListView) activity.findViewById(R.id.listView_wifimodeul);
        // Three seconds of real time pass without running the looper, and the empty adapter after
        // it shows that work on other threads has not touched the list.
        Thread.sleep(3000);
        assertEquals(0, modules.getAdapter().getCount());
        // The success toast comes first, then the server's stored network and key are checked, and
        // only then is the follow-up scan awaited until one module is listed.
        Harness.waitForToast("The module is configured");
        assertEquals("Office-2G", module.getSsid());
        assertEquals("secret key", module.getKey());
        Harness.waitFor(() -> modules.getAdapter().getCount() == 1);
        WiFiModuleItem found = (WiFiModuleItem) modules.getAdapter().getItem(0);
        // The listed module carries the server's serial number as its id and the loopback address
        // it answered from.
        assertEquals(ModuleServer.SN, found.getId());
        assertEquals("127.0.0.1", found.getIp());
    }

    @Test
    public void resetClearsTheModule() throws Exception {
        APLinkActivity activity = Robolectric.buildActivity(APLinkActivity.class).setup().get();
        // The AP account and password keep the values the screen starts with, so naming the
        // network is enough for start to pass its empty-field check.
        field(activity, R.id.et_wifiSSIDInputLayout).setText("HomeNet");
        activity.findViewById(R.id.button_ezlink_start).performClick();
        Harness.waitForToast("The module is configured");
        ListView modules = (ListView) activity.findViewById(R.id.listView_wifimodeul);
        Harness.waitFor(() -> modules.getAdapter().getCount() == 1);
        activity.findViewById(R.id.button_ezlink_reset).performClick();
        Harness.waitForToast("The module is reset");
        // After reset the server no longer holds a network name.
        assertNull(module.getSsid());
    }

    @Test
    public void wrongLoginEmptySsidAndNoWifiAreReported() throws Exception {
        APLinkActivity activity = Robolectric.buildActivity(APLinkActivity.class).setup().get();
        activity.findViewById(R.id.button_ezlink_start).performClick();
        // The empty-field check runs on the main thread, so its toast is there without waiting.
        assertEquals("AP account, AP password and Wi-Fi network must not be empty", ShadowToast.getTextOfLatestToast());

        ((android.support.design.widget.TextInputLayout) activity.findViewById(R.id.apPasswordInputLayout)).getEditText().setText("wrong");
        // A wrong AP password makes the module answer HTTP 401 to the network list request, and
        // the screen shows that as a toast.
        activity.findViewById(R.id.et_wifiSSIDInputLayout).performClick();
        Harness.waitForToast("Module request failed: HTTP 401");
        activity.findViewById(R.id.button_ezlink_reset).performClick();
        // Three toasts in all: the empty-field one, then one 401 each from listing networks and
        // from reset.
        Harness.waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("Module request failed: HTTP 401", ShadowToast.getTextOfLatestToast());
        assertNull(module.getSsid());

        // A disconnected supplicant state makes a new screen show the offline status and disable
        // start.
        connectWifi(SupplicantState.DISCONNECTED);
        APLinkActivity offline = Robolectric.buildActivity(APLinkActivity.class).setup().get();
        assertEquals("Wi-Fi is not connected", ((TextView) offline.findViewById(R.id.textView_ap_connect_status)).getText().toString());
        assertFalse(offline.findViewById(R.id.button_ezlink_start).isEnabled());
    }

    @Test
    public void smartLinkReportsTheModuleOnceAndTimesOutWithoutOne() throws Exception {
        // Points the smart-link sender at the module server's smart-link port on loopback.
        System.setProperty("easysdk.target", "127.0.0.1:" + module.getSmartLinkPort());
        List<WiFiModuleItem> found = new ArrayList<>();
        // done[0] counts onComplete and done[1] counts onTimeOut, so each callback can be checked
        // to fire exactly once.
        int[] done = new int[2];
        EzLinkListener listener = new EzLinkListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(WiFiModuleItem item) {
                found.add(item);
            }

            @Override
            public void onComplete(List<WiFiModuleItem> list) {
                done[0]++;
            }

            @Override
            public void onTimeOut() {
                done[1]++;
            }
        };
        EzLinkManager manager = new EzLinkManager(RuntimeEnvironment.getApplication());
        manager.setListener(listener);
        manager.start("HomeNet", "secret key");
        Harness.waitFor(() -> done[0] > 0);
        // One module is reported with the id shown, and the server holds the key that start sent.
        assertEquals(1, found.size());
        assertEquals("MAC=ac:cf:23:12:34:56", found.get(0).getId());
        assertEquals("secret key", module.getSmartLinkKey());
        assertEquals(1, done[0]);
        assertEquals(0, done[1]);

        // A reply of no MAC's length is skipped, and polling goes on to the timeout.
        try (DatagramSocket junk = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            // A bare socket now receives the manager's packets, so no real module answers.
            System.setProperty("easysdk.target", "127.0.0.1:" + junk.getLocalPort());
            done[0] = 0;
            manager.start("HomeNet", "secret key");
            // The 64-byte buffer takes the first packet the manager sends, and the five-byte reply
            // goes back to its sender.
            DatagramPacket key = new DatagramPacket(new byte[64], 64);
            junk.receive(key);
            junk.send(new DatagramPacket(new byte[5], 5, key.getSocketAddress()));
            Thread.sleep(300);
            // The timeout runs on the main looper, so moving its clock on by 61 seconds fires it
            // without a real wait; the sleep before gives the reply time to arrive.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            assertEquals(1, done[1]);
            assertEquals(0, done[0]);
            // found still holds only the first run's module, so the five-byte reply added nothing.
            assertEquals(1, found.size());
        }
    }

    @Test
    public void scanReadsEachBeaconWholeAndReportsABusyPort() throws Exception {
        // Scan returns each answering device's reply as one byte array; the server's first reply
        // parses into address, MAC and serial.
        byte[][] beacons = RAK415_Scan_Config.Scan("127.0.0.1");
        RAKInfo info = new RAKInfo(beacons[0]);
        assertEquals("127.0.0.1", info.Ip);
        assertEquals("ACCF23123456", info.Mac);
        assertEquals(ModuleServer.SN, info.SN);
        // The server's second reply and a hand-made short reply both parse with no address.
        assertNull(new RAKInfo(beacons[1]).Ip);
        assertNull(new RAKInfo("127.0.0.1,ACCF23123456,SN".getBytes()).Ip);

        // A device whose second reply is the shorter.
        try (DatagramSocket device = new DatagramSocket(new InetSocketAddress("127.0.0.2", ModuleServer.DISCOVERY_PORT))) {
            new Thread(() -> {
                DatagramPacket request = new DatagramPacket(new byte[64], 64);
                try {
                    while (true) {
                        device.receive(request);
                        for (String reply : new String[]{"127.0.0.2,ACCF23000001,SERIAL-1", "127.0.0.2,ACCF23000002,S2"}) {
                            device.send(new DatagramPacket(reply.getBytes(), reply.length(), request.getSocketAddress()));
                        }
                    }
                } catch (IOException closed) {
                    // the test is over
                }
            }).start();
            // The shorter second reply parses to S2 alone, with none of the first reply's bytes
            // after it.
            byte[][] rows = RAK415_Scan_Config.Scan("127.0.0.2");
            assertEquals("SERIAL-1", new RAKInfo(rows[0]).SN);
            assertEquals("S2", new RAKInfo(rows[1]).SN);
        }

        // While this socket holds port 55556, Scan throws IllegalStateException instead of
        // returning.
        try (DatagramSocket busy = new DatagramSocket(55556)) {
            assertThrows(IllegalStateException.class, () -> RAK415_Scan_Config.Scan("127.0.0.1"));
        }
    }
}
