package host;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.calveno_2d_demo.MainActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import server.StubServer;

/**
 * Stand-in for a device and the person at it, for README's start: runs the demo's MainActivity
 * under Robolectric, with the stub server (stubs/server) on 127.0.0.1 as every host the app talks
 * to, a validated network and a device id. It prints the stub server's demo account, then reads
 * steps from standard input, one a line, and after each prints what the screen shows (buttons in
 * [ ], fields in < >, each dialog showing after "-- dialog --"):
 *   tap TEXT           clicks the view showing TEXT
 *   type LABEL: TEXT   puts TEXT into the field labelled LABEL
 *   back               the back key (a dialog showing takes it)
 *   wait N             lets N seconds pass
 * It ends at the end of input, or when the activity finishes. main runs it; the tests do not.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    public static final String APP_KEY = "demo-app-key", ACCESS_TOKEN = "demo-access-token", ASSET_KEY = "demo-asset-key";

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        StubServer server = new StubServer();
        String origin = server.start();
        server.sessions.register(APP_KEY, ACCESS_TOKEN);
        server.models.publish(ASSET_KEY, "720x1280");
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "demo-device");
        System.out.println("Stub server on " + origin + ". Its demo account, to type into Param config:");
        System.out.println("  App key: " + APP_KEY + "\n  Access token: " + ACCESS_TOKEN);
        System.out.println("  Asset virtual-man key: " + ASSET_KEY + " (a 720x1280 model is published for it)");
        System.out.println("  App id, Secret key: any (the licence stand-in refuses every licence)");
        System.out.println("Steps: tap TEXT | type LABEL: TEXT | back | wait SECONDS");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Activity activity = controller.get();
        print(activity);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; !activity.isFinishing() && (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            System.out.println("> " + line.trim());
            String note = step(activity, line.trim());
            if (note != null) System.out.println("  (" + note + ")");
            pass(100);
            print(activity);
        }
        if (activity.isFinishing()) System.out.println("(MainActivity has finished)");
        controller.pause().stop().destroy();
        server.stop();
    }

    /** Carries out one step; returns why it could not, or null. */
    private static String step(Activity activity, String step) throws InterruptedException {
        String[] words = step.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        int colon = rest.indexOf(':');
        switch (words[0]) {
            case "tap":
                return tap(activity, rest) ? null : "nothing that takes a tap shows \"" + rest + "\"";
            case "type":
                return colon > 0 && type(activity, rest.substring(0, colon).trim(), rest.substring(colon + 1).trim())
                        ? null : "no field is labelled \"" + (colon > 0 ? rest.substring(0, colon).trim() : rest) + "\"";
            case "back":
                back(activity);
                return null;
            case "wait":
                try {
                    pass(Math.round(Double.parseDouble(rest) * 1000));
                    return null;
                } catch (NumberFormatException e) {
                    return "wait takes a number of seconds";
                }
            default:
                return "steps: tap TEXT, type LABEL: TEXT, back, wait SECONDS";
        }
    }

    /** Lets ms milliseconds pass, running what is due on the main thread as the clock moves. */
    public static void pass(long ms) throws InterruptedException {
        long last = System.currentTimeMillis();
        for (long end = last + ms; ; Thread.sleep(10)) {
            long now = System.currentTimeMillis();
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            if (now >= end) return;
        }
    }

    private static void print(Activity activity) {
        for (String text : shows(activity)) System.out.println("  " + text);
    }

    /** The texts of the visible views in order: the activity's, then each dialog showing. */
    public static List<String> shows(Activity activity) {
        List<View> views = new ArrayList<>();
        visible(activity.findViewById(android.R.id.content), views);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                views.add(null);
                visible(dialog.findViewById(android.R.id.content), views);
            }
        }
        List<String> texts = new ArrayList<>();
        for (View view : views) {
            if (view == null) {
                texts.add("-- dialog --");
            } else if (view instanceof TextView) {
                String text = ((TextView) view).getText().toString();
                texts.add(view instanceof Button ? "[" + text + "]" : view instanceof EditText ? "<" + text + ">" : text);
            }
        }
        return texts;
    }

    /** Clicks the first enabled view on top showing text that takes the click. */
    public static boolean tap(Activity activity, String text) {
        for (View view : top(activity)) {
            if (view instanceof TextView && ((TextView) view).getText().toString().equals(text) && view.isEnabled() && view.performClick()) return true;
        }
        return false;
    }

    /** Puts text into the field on top that follows the text label. */
    public static boolean type(Activity activity, String label, String text) {
        boolean labelled = false;
        for (View view : top(activity)) {
            if (labelled && view instanceof EditText) {
                ((EditText) view).setText(text);
                return true;
            }
            if (view instanceof TextView && !(view instanceof EditText)) labelled = ((TextView) view).getText().toString().equals(label);
        }
        return false;
    }

    /** The back key: the dialog on top takes it, else the activity. */
    public static void back(Activity activity) {
        Dialog dialog = top();
        if (dialog != null) dialog.onBackPressed();
        else activity.onBackPressed();
    }

    private static Dialog top() {
        Dialog top = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) top = dialog;
        }
        return top;
    }

    /** The visible views of the window on top: the last dialog showing, else the activity. */
    private static List<View> top(Activity activity) {
        List<View> views = new ArrayList<>();
        Dialog dialog = top();
        visible((dialog != null ? dialog.getWindow() : activity.getWindow()).findViewById(android.R.id.content), views);
        return views;
    }

    private static void visible(View view, List<View> views) {
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) visible(((ViewGroup) view).getChildAt(i), views);
        }
    }
}
