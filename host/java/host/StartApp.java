/*
 * Launches one app screen inside Robolectric against a local stub server and records what it
 * shows. start() points the session's activation URL at the server and builds the screen named by
 * the screen property. It then idles the main looper for three seconds so posted work can run,
 * walks the view tree for text, and draws the decor view into a PNG. The two vehicle screens need
 * a logged-in session and granted permission keys, so those are set up before their activity is
 * built; the activation screen gets neither.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.taltator.flitrack.vts.StubHost;
import com.taltator.flitrack.vts.extra.AppHelper;
import com.taltator.flitrack.vts.extra.IntentKeys;
import com.taltator.flitrack.vts.main.Activation;
import com.taltator.flitrack.vts.main.PlayBackActivity;
import com.taltator.flitrack.vts.main.SingleVehicleActivity;
import com.taltator.flitrack.vts.models.LiveTrackingItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The host's part only: starts the stub server, launches a screen the way Android would (the
 * launcher, or with -Dscreen=live|playback a vehicle's screen with its callers' extras), prints
 * the visible texts and writes target/screen-NAME.png. Run through the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0);
        String screen = System.getProperty("screen", "activation");
        Context context = RuntimeEnvironment.getApplication();
        AppHelper helper = AppHelper.getInstance(context);
        // Set before any activity is built: ApiClient uses the activation URL while no server URL
        // is stored, so the first requests reach the stub server.
        helper.setActivationUrl(server.url());
        Activity activity;
        // Any value other than activation and live falls through to playback, so -Dscreen=foo
        // opens PlayBackActivity.
        if (screen.equals("activation")) {
            activity = Robolectric.buildActivity(Activation.class).setup().get();
        } else {
            StubHost.login(server).setPortInfo("IGNITION,AC,GPS,DOOR,POWER");
            // permissionKeys is a static list, so these keys stay for the rest of the JVM, and a
            // second run in the same JVM adds them again as duplicates.
            IntentKeys.permissionKeys.addAll(Arrays.asList("1212", "1217", "1449", "1611"));
            if (screen.equals("live")) {
                Intent intent = new Intent(context, SingleVehicleActivity.class)
                        .putExtra("openTooltipModel", new LiveTrackingItem(101, "GJ01AB1234", "Car", 23.0225, 72.5714));
                activity = Robolectric.buildActivity(SingleVehicleActivity.class, intent).setup().get();
            } else {
                Intent intent = new Intent(context, PlayBackActivity.class)
                        .putExtra("vehicleId", 101).putExtra("vehicletype", "Car").putExtra(" ", "km/h");
                activity = Robolectric.buildActivity(PlayBackActivity.class, intent).setup().get();
            }
        }
        // ApiClient posts call answers to the main looper. Idling it in a loop for 3000 ms, with
        // 10 ms sleeps between passes, also runs answers that arrive after the first pass.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen " + activity.getClass().getSimpleName() + " shows:");
        printTexts(root);
        // Ends drawable state transitions so the bitmap shows their final state rather than a
        // frame partway through.
        root.jumpDrawablesToCurrentState();
        // Sized from the decor view's last layout; createBitmap throws if either side is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Resolved against the working directory; FileOutputStream throws if there is no target
        // directory there.
        File file = new File("target/screen-" + screen + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
        server.stop();
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so a hidden group's
        // whole subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Prints the text if there is any, else an EditText's hint in brackets, else nothing.
            // An empty field hinted Password prints [Password], while an empty plain TextView with
            // a hint prints nothing.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : view instanceof EditText && text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (!shown.isEmpty()) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
