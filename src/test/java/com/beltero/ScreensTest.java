/*
 * Creates each activity that the app's manifest declares under Robolectric and checks that each
 * lays out a toolbar view, then checks the texts of the contact screen's first list row. The two
 * tests share no state.
 */
package com.beltero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beltero.ui.activity.ContactActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The build: every screen of the manifest opens with its resources; the contact card. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void everyScreenInTheManifestOpens() throws Exception {
        Harness.portal();
        Application app = RuntimeEnvironment.getApplication();
        // GET_ACTIVITIES fills activities from the manifest that Robolectric loaded, so the count
        // of 7 has to change whenever a screen is added to or dropped from the manifest.
        ActivityInfo[] screens = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        assertEquals(7, screens.length);
        for (ActivityInfo screen : screens) {
            // asSubclass throws if a declared name is not an Activity, and setup() takes each
            // screen through create, start, postCreate, resume and visible.
            Activity activity = Robolectric.buildActivity(Class.forName(screen.name).asSubclass(Activity.class)).setup().get();
            // The screen name is the failure message, so a null toolbar points at the one screen
            // that lacks it.
            assertNotNull(screen.name, activity.findViewById(R.id.toolbar));
        }
    }

    @Test
    public void contactScreenShowsTheCard() {
        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
        // The card is row 0 of the rows the list has laid out, not an adapter item.
        View card = ((ListView) contact.findViewById(R.id.listView_contact)).getChildAt(0);
        assertEquals("Head office", text(card, R.id.textView_contact_title));
        assertEquals("1 Solar Avenue, Suzhou, Jiangsu, China", text(card, R.id.textView_contact_location));
        assertEquals("support@company.example", text(card, R.id.textView_contact_mail));
        assertEquals("555-010-0000", text(card, R.id.textView_contact_phone));
        assertEquals("http://www.company.example", text(card, R.id.textView_contact_web));
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }
}
