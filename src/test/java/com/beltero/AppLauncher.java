/*
 * Runs the app from its launcher entry under Robolectric and dumps every screen it reaches. A
 * local portal server and module server run alongside, and Wi-Fi is reported as connected. start
 * sets up the servers and system properties before any activity opens, then runs the login,
 * station and menu steps chosen by system properties. open builds each activity from the intent it
 * would receive, and show lets the main looper and other threads run before it prints the visible
 * texts through print and writes a PNG.
 */
package com.beltero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.FileOutputStream;
import java.time.Duration;

import module.ModuleServer;

/**
 * The start (not a test): runs the app under Robolectric, its host here, with the portal and
 * module stand-ins on loopback and Wi-Fi connected to the module's access point. It opens the
 * launcher activity as tapping the icon would, prints the texts each screen shows and saves it as
 * target/screen-N.png. -Dlogin=user:password logs in, -Dstation=N then taps the Nth station, and
 * -Dmenu=title opens that menu entry of the start screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    /**
     * Counts the screenshots taken so far; show increments it before naming the file, so the first
     * file is screen-1.png.
     */
    private int screens;

    @Test
    public void start() throws Exception {
        // The portal has to run before any app code reads its address, which Harness.portal
        // publishes as a system property.
        Harness.portal();
        ModuleServer module = new ModuleServer(0, 0);
        // The app is pointed at the ports the module server reports, so these properties are set
        // before the first activity is built.
        System.setProperty("beltero.module", "127.0.0.1:" + module.getHttpPort());
        System.setProperty("easysdk.target", "127.0.0.1:" + module.getSmartLinkPort());
        Context context = RuntimeEnvironment.getApplication();
        // A completed supplicant state makes the app see a live connection to the module's access
        // point.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("MODULE-AP");
        shadowOf(wifi).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        // The package manager resolves the activity marked as launcher entry in the manifest.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity main = open(launch);
        String login = System.getProperty("login");
        // The value splits at the first colon: the part before it is the user name and everything
        // after it, colons included, is the password; a value with no colon throws on the password
        // line.
        if (login != null) {
            ((EditText) main.findViewById(R.id.et_username)).setText(login.split(":")[0]);
            ((EditText) main.findViewById(R.id.et_password)).setText(login.split(":", 2)[1]);
            main.findViewById(R.id.button_login).performClick();
            // Stops waiting once a toast appears or the station list has at least one child view;
            // Harness.waitFor fails the run after about ten seconds.
            Harness.waitFor(() -> ShadowToast.getLatestToast() != null || main.findViewById(R.id.listview) != null
                    && ((ListView) main.findViewById(R.id.listview)).getChildCount() > 0);
            show(main);
            String station = System.getProperty("station");
            if (station != null) {
                ListView list = (ListView) main.findViewById(R.id.listview);
                // The property counts from 1 and list positions from 0, so -Dstation=1 clicks
                // position 0; getChildAt reaches only rows currently laid out.
                int position = Integer.parseInt(station) - 1;
                list.performItemClick(list.getChildAt(position), position, position);
                // Under Robolectric the click only records the started intent, so open builds that
                // activity here.
                open(shadowOf(main).getNextStartedActivity());
            }
        }
        String menu = System.getProperty("menu");
        if (menu != null) {
            Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
            // Titles are compared ignoring case, and every matching entry is triggered, not just
            // the first.
            for (int i = 0; i < toolbar.getMenu().size(); i++) {
                if (toolbar.getMenu().getItem(i).getTitle().toString().equalsIgnoreCase(menu)) {
                    toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(i).getItemId(), 0);
                }
            }
            open(shadowOf(main).getNextStartedActivity());
        }
        module.stop();
    }

    private Activity open(Intent intent) throws Exception {
        // The class is loaded by name from the intent's component, so the intent must name an
        // explicit component.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, which gives a laid-out window
        // that show can draw.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        show(activity);
        return activity;
    }

    private void show(Activity activity) throws Exception {
        // Twenty rounds of a 50 ms real sleep and 100 ms of looper clock give other threads about
        // one second of wall time and the main looper two seconds of its clock.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(decor);
        // The latest toast stays recorded, so the same toast text can print under later screens as
        // well.
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // A zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder has to exist for
        // the stream to open.
        String file = "target/screen-" + ++screens + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }

    private static void print(View view) {
        // isShown is false when this view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Text wins over hint, a hint is printed in brackets, and a view with neither prints
            // nothing.
            String shown = text.getText().length() > 0 ? text.getText().toString() : text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (!shown.isEmpty()) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
