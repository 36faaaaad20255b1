/*
 * Drives one app launch under Robolectric: starts the local API server, sets its URL under
 * HttpClient.KEY_SERVER, builds LauncherActivity, then pumps the main looper in 50 ms steps (up to
 * 200) until another activity is started or a dialog appears. A started activity is built and
 * settled 20 more times. The final activity, plus any showing dialog's first non-empty text, is
 * printed and rendered to a 1080×1920 PNG. The finally block clears the property and stops the
 * server.
 */
package tv.obrotro.test190629.server;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import tv.obrotro.test190629.http.HttpClient;
import tv.obrotro.test190629.view.activity.LauncherActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host (README "Start"): plays Android's part under Robolectric. It starts the API
 * server stand-in, points the app at it, launches LauncherActivity, follows the activity it starts,
 * prints the screen reached and saves it as target/start-screen.png. Not a test: run it with -Dtest=AppHost.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start();
        System.setProperty(HttpClient.KEY_SERVER, server.getUrl());
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
            Intent next = null;
            for (int i = 0; i < 200 && next == null && ShadowDialog.getLatestDialog() == null; i++) {
                settle();
                next = shadowOf(app).getNextStartedActivity();
            }
            if (next != null) {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(cls, next).setup().get();
                for (int i = 0; i < 20; i++) {
                    settle();
                }
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            String screen = activity.getClass().getSimpleName();
            if (dialog != null && dialog.isShowing()) {
                TextView title = findText(dialog.getWindow().getDecorView());
                screen += " with dialog \"" + (title == null ? "" : title.getText()) + "\"";
            }
            File png = new File("target/start-screen.png");
            save(activity, dialog, png);
            System.out.println("Screen reached: " + screen);
            System.out.println("Picture saved: " + png.getAbsolutePath());
        } finally {
            System.clearProperty(HttpClient.KEY_SERVER);
            server.stop();
        }
    }

    private static void settle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView findText(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws the activity's window, then the dialog's window centred over it. */
    private static void save(Activity activity, Dialog dialog, File png) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int width = 1080;
        int height = 1920;
        layout(decor, width, height);
        // lets the rows laid out for this size finish their fade-in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        layout(decor, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xFF808080);
        decor.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View dialogDecor = dialog.getWindow().getDecorView();
            layout(dialogDecor, width * 9 / 10, View.MeasureSpec.UNSPECIFIED);
            canvas.translate((width - dialogDecor.getWidth()) / 2f, (height - dialogDecor.getHeight()) / 2f);
            dialogDecor.draw(canvas);
        }
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void layout(View view, int width, int height) {
        int heightSpec = height == View.MeasureSpec.UNSPECIFIED
                ? View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                : View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }
}
