package com.beltero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltero.bean.InverterItem;
import com.beltero.ui.activity.AboutActivity;
import com.beltero.ui.adapter.InverterListAdapter;
import com.beltero.utils.ChartUtils;
import com.beltero.utils.GoodweAPIs;
import com.beltero.utils.NumberUtils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import portal.PortalServer;

/** The about screen, the charts, the inverter rows and the other portal calls. */
@RunWith(RobolectricTestRunner.class)
public class AboutAndChartsTest {
    private PortalServer portal;
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        portal = Harness.portal();
    }

    @After
    public void tearDown() {
        Locale.setDefault(Locale.US);
    }

    private static AlertDialog checkForUpdate(AboutActivity about) throws InterruptedException {
        ShadowDialog.reset();
        about.findViewById(R.id.layout_about_checkupdate).performClick();
        Harness.waitFor(() -> ShadowDialog.getLatestDialog() != null || ShadowToast.getLatestToast() != null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void updateCheckOffersANewerVersionAndDownloadsIt() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("BelteRo v1.0", ((TextView) about.findViewById(R.id.textView_version)).getText().toString());
        about.findViewById(R.id.layout_about_rating).performClick();
        assertEquals("market://details?id=com.beltero", shadowOf(about).getNextStartedActivity().getDataString());
        // Without storage permission the check asks for it first, and a grant goes on to check.
        about.findViewById(R.id.layout_about_checkupdate).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(about).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        about.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Harness.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("v1.1\nFaster station list\nModule setup fixes\n",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DownloadManager downloads = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals(GoodweAPIs.HOST + "/files/BelteRo.apk", shadowOf(request).getUri().toString());

        // A finished download whose archive is not this app, signed alike, is not installed.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "BelteRo.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[]{'P', 'K', 5, 6});
        }
        shadowOf(context).clearNextStartedActivities();
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(context).getNextStartedActivity());
    }

    @Test
    public void updateCheckFollowsTheLanguageAndToastsWhenNothingIsNewer() throws Exception {
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        Locale.setDefault(Locale.CHINA);
        AlertDialog dialog = checkForUpdate(about);
        assertEquals("v1.1\n电站列表更快\n模块设置修复\n", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        portal.data().getAsJsonObject("version").addProperty("versionCode", 1);
        assertNull(checkForUpdate(about));
        assertEquals("You have the latest version", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chartsKeepWhatChartUtilsComputes() {
        LineChart line = ChartUtils.getNewLineChart(context, Arrays.asList(36f, 42f), Arrays.asList(2500f, 3000f), "kW", null, false);
        List<Entry> points = ((LineDataSet) line.getData().getDataSetByIndex(0)).getValues();
        assertEquals(6f, points.get(1 - 1).getX(), 1e-6);
        assertEquals(3f, points.get(1).getY(), 1e-6);
        assertEquals(7f, points.get(1).getX(), 1e-6);

        BarChart bars = ChartUtils.getNewBarChart(context, new int[]{14, 15, 16}, new float[]{0f, 4.5f, 12.9f}, "kWh", null, true);
        assertEquals(2f, ((BarDataSet) bars.getData().getDataSetByIndex(0)).getValues().get(2).getX(), 1e-6);
        assertEquals(12.9f, ((BarDataSet) bars.getData().getDataSetByIndex(0)).getValues().get(2).getY(), 1e-6);
        assertEquals("16", bars.getXAxis().getValueFormatter().getFormattedValue(2f, bars.getXAxis()));

        RelativeLayout layout = new RelativeLayout(context);
        PieChart pie = new PieChart(context);
        layout.addView(pie, new RelativeLayout.LayoutParams(100, 100));
        ChartUtils.getPieChart(context, layout, pie, 0.64f, false);
        assertEquals("64.0%", pie.getCenterText().toString());
        assertEquals(0.36f, pie.getData().getDataSetByIndex(0).getValues().get(1).getY(), 1e-6);
        assertEquals("3.14", NumberUtils.converterFloat(3.14159f));
    }

    @Test
    public void inverterRowsShowTheOfflineIconForAnyStatusButNormal() {
        InverterListAdapter adapter = new InverterListAdapter(context, Arrays.asList(
                new InverterItem("Inverter 400001", "1010KDNU25400001", "3.60kW", "Normal", "12.90kWh", "8633.40kWh", ""),
                new InverterItem("Inverter 100003", "03000DSU26100003", "0.00kW", "normal", "0.00kWh", "0.00kWh", "No data")));
        FrameLayout parent = new FrameLayout(context);
        View online = adapter.getView(0, null, parent);
        View offline = adapter.getView(1, null, parent);
        assertEquals(R.drawable.ic_online, shadowOf(((ImageView) online.findViewById(R.id.imageView_inverter_status)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_offline, shadowOf(((ImageView) offline.findViewById(R.id.imageView_inverter_status)).getDrawable()).getCreatedFromResId());
        assertEquals("2", ((TextView) offline.findViewById(R.id.textView_inverter_index)).getText().toString());
        assertEquals("No data", ((TextView) offline.findViewById(R.id.textView_inverter_error_msg)).getText().toString());
    }

    private static JsonObject object(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }

    private static JsonArray array(String json) {
        return JsonParser.parseString(json).getAsJsonArray();
    }

    @Test
    public void otherPortalCallsAnswerFromThePortalsState() throws Exception {
        assertEquals("amap", object(Harness.fetch(GoodweAPIs::getMapType)).get("mapType").getAsString());
        assertEquals(2, array(Harness.fetch(l -> GoodweAPIs.getMapData("demo", l))).size());
        assertEquals(31.3, object(Harness.fetch(l -> GoodweAPIs.getMapDataById("2001", l))).get("latitude").getAsDouble(), 1e-9);

        JsonArray day = array(Harness.fetch(l -> GoodweAPIs.getLineChart("2001", "2026-12-16", l)));
        assertEquals(7, day.size());
        assertEquals(3600, day.get(6).getAsJsonObject().get("y").getAsDouble(), 1e-9);
        assertEquals(0, array(Harness.fetch(l -> GoodweAPIs.getLineChart("2001", "2026-12-15", l))).size());
        JsonArray month = array(Harness.fetch(l -> GoodweAPIs.getBarChart("2001", "2026-12-01", 0, l)));
        assertEquals(31, month.size());
        assertEquals(12.9, month.get(15).getAsJsonObject().get("y").getAsDouble(), 1e-9);
        assertEquals(0, month.get(14).getAsJsonObject().get("y").getAsDouble(), 1e-9);
        JsonArray year = array(Harness.fetch(l -> GoodweAPIs.getBarChart("2001", "2026-06-30", 1, l)));
        assertEquals(12.9, year.get(11).getAsJsonObject().get("y").getAsDouble(), 1e-9);
        assertEquals("12.90", object(Harness.fetch(l -> GoodweAPIs.getEday("2001", "2026-12-16", l))).get("eday").getAsString());
        assertEquals("2031-03-02", object(Harness.fetch(l -> GoodweAPIs.getWarrantyMessage("05000DSU26100002", l))).get("warrantyEnd").getAsString());

        Harness.fetch(l -> GoodweAPIs.setUserInfo("1001", "demo", "demo123", "new@example.com", l));
        assertEquals("new@example.com", object(Harness.fetch(l -> GoodweAPIs.getUserInfo("1001", l))).get("Email").getAsString());
        assertEquals("1", object(Harness.fetch(l -> GoodweAPIs.setReceivePush("9999", "0", l))).get("Result").getAsString());
        Harness.fetch(l -> GoodweAPIs.setReceivePush("1001", "0", l));
        Harness.fetch(l -> GoodweAPIs.setReceiveException("1001", "0", l));
        Harness.fetch(l -> GoodweAPIs.setReceiveDailyReport("1001", "1", l));
        JsonObject push = object(Harness.fetch(l -> GoodweAPIs.getPushSettings("1001", l)));
        assertEquals("0", push.get("ReceivePushInfo").getAsString());
        assertEquals("0", push.get("ReceivePushExceptionInfo").getAsString());
        assertEquals("1", push.get("ReceivePushDailyReportInfo").getAsString());
        assertTrue(Harness.fetch(l -> GoodweAPIs.getStationDetail("2002", l)).contains("\"status\":\"Normal\""));
    }
}
