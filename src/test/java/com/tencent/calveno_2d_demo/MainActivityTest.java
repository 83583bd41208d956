/*
 * Uses MainActivity the way a person would, through host.Start helpers that list what the activity
 * shows, tap a text and type into a labelled field, idling the main looper after each action. In
 * the lists Start.shows returns, buttons appear in square brackets, field values in angle
 * brackets, and a shown dialog as "-- dialog --" followed by its texts. Tests cover getting from
 * HOME to each screen and back, saving the parameters to DemoSettings, and filling the fields from
 * a QR payload.
 */
package com.tencent.calveno_2d_demo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import host.Start;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** MainActivity as a person uses it: HOME, the screens it leads to, and PARAM_CONFIG's settings. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * setup() takes the activity through create, start and resume; tearDown takes it the rest of
     * the way.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final Activity activity = controller.get();

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void homeLeadsToEachScreenAndBack() throws InterruptedException {
        // HOME shows the title and three buttons, one per screen.
        List<String> home = List.of("Calveno 2D Demo", "[Param config]", "[Local render]", "[Cloud render]");
        assertEquals(home, Start.shows(activity));
        for (String screen : List.of("Param config", "Local render", "Cloud render")) {
            tap(screen);
            List<String> shown = Start.shows(activity);
            assertTrue(shown.toString(), shown.contains("[Back]") && shown.contains(screen));
            if (!screen.equals("Param config")) { // with no settings saved each render screen answers with an error dialog
                // Waits up to 100 passes of 50 for the error dialog, then closes it with OK before
                // going back.
                for (int i = 0; i < 100 && !Start.shows(activity).contains("-- dialog --"); i++) Start.pass(50);
                tap("OK");
            }
            tap("Back");
            assertEquals(home, Start.shows(activity));
        }
    }

    @Test
    public void savedSettingsAreWhatLocalRenderReadsAndShowAgain() {
        tap("Param config");
        List<String> typed = List.of("key-1", "token-1", "asset-1", "id-1", "secret-1");
        // The five labels are filled in order with the five typed values.
        for (int i = 0; i < 5; i++) type(ParamConfigScreenKt.labels[i], typed.get(i));
        tap("Save");
        // Save writes all five values; app_id and secret_key are read straight from the prefs,
        // since DemoSettings has no getter for them in this code.
        assertEquals(typed, List.of(DemoSettings.appKey(activity), DemoSettings.accessToken(activity), DemoSettings.assetVirtualmanKey(activity),
                DemoSettings.prefs(activity).getString("app_id", ""), DemoSettings.prefs(activity).getString("secret_key", "")));

        // An edit left unsaved is gone when the screen opens again.
        type("App key", "key-2");
        tap("Back");
        tap("Param config");
        // The sixth field is the QR payload, empty here; reopening the screen reloads the saved
        // values, so the unsaved "key-2" is gone.
        assertEquals(List.of("<key-1>", "<token-1>", "<asset-1>", "<id-1>", "<secret-1>", "<>"), fields());
    }

    @Test
    public void qrPayloadFillsTheFieldsItNamesAndAnUnreadableOneIsShown() {
        tap("Param config");
        type("Secret key", "kept");
        String payload = "{\"appKey\":\"k\",\"accessToken\":\"t\",\"assetVirtualmanKey\":\"a\",\"appId\":\"i\"}";
        type("QR payload", payload);
        tap("Fill from QR");
        // The payload names four fields, so the secret key keeps "kept" and the payload field
        // keeps the text typed into it.
        List<String> filled = List.of("<k>", "<t>", "<a>", "<i>", "<kept>", "<" + payload + ">");
        assertEquals(filled, fields());
        // Filling from QR does not save anything.
        assertEquals("", DemoSettings.appKey(activity));

        type("QR payload", "not json");
        tap("Fill from QR");
        List<String> shown = Start.shows(activity);
        // The last four texts shown are the dialog's marker, title, message and Close button.
        assertEquals(List.of("-- dialog --", "Error", "Unreadable QR payload", "[Close]"), shown.subList(shown.size() - 4, shown.size()));
        tap("Close");
        // Closing the error dialog leaves every field as it was, apart from the new payload text.
        assertEquals(List.of("<k>", "<t>", "<a>", "<i>", "<kept>", "<not json>"), fields());
        assertFalse(Start.shows(activity).contains("-- dialog --"));
    }

    private List<String> fields() {
        List<String> fields = new ArrayList<>();
        for (String text : Start.shows(activity)) if (text.startsWith("<")) fields.add(text);
        return fields;
    }

    private void tap(String text) {
        // The text is the assertion message, so a failed tap names what was not found.
        assertTrue(text, Start.tap(activity, text));
        shadowOf(getMainLooper()).idle();
    }

    private void type(String label, String text) {
        assertTrue(label, Start.type(activity, label, text));
        shadowOf(getMainLooper()).idle();
    }
}
