/*
 * Base class for the Robolectric tests. Before each test it starts an ApiServer, points HttpClient
 * at it through a system property, and clears the phone property and two preference files. After
 * each test it tears down every activity built through controller or launch, drops OkHttp calls
 * and pooled connections, then stops the server. Subclasses wait for network answers with await,
 * which keeps draining the main looper. The static helpers read started intents, toasts, dialogs,
 * the clipboard and views by their text.
 */
package tv.obrotro.test190629;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import tv.obrotro.test190629.http.HttpClient;
import tv.obrotro.test190629.server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh API server stand-in, with cleared preferences, and destroys the
 * activities it launched afterwards (so their event-bus observers go with them).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ApiServer server;
    /**
     * Every controller built in this test, in build order, so stopServer can destroy each one.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() {
        server = ApiServer.start();
        // HttpClient takes its base address from this property, so each test talks to its own new
        // server.
        System.setProperty(HttpClient.KEY_SERVER, server.getUrl());
        System.clearProperty("obrotro.auth.phone");
        // Both preference files are emptied so no profile or settings from an earlier test carry
        // over.
        SPUtils.getInstance("settings_profile").clear();
        SPUtils.getInstance("user_profile").clear();
    }

    @After
    public void stopServer() {
        // Running the rest of the lifecycle lets each activity release what it registered.
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished or destroyed by the test
            }
        }
        // calls still in flight must not hold the client's per-host slots in the next test
        HttpClient.provideClient().dispatcher().cancelAll();
        // Closes idle pooled connections so none outlives this test's server.
        HttpClient.provideClient().connectionPool().evictAll();
        server.stop();
        System.clearProperty(HttpClient.KEY_SERVER);
    }

    protected <T extends Activity> ActivityController<T> controller(Class<T> cls, String data) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (data != null) {
            intent.setData(Uri.parse(data));
        }
        return controller(cls, intent);
    }

    protected <T extends Activity> ActivityController<T> controller(Class<T> cls, Intent intent) {
        // setup() drives the activity through create, start and resume, so its views and first
        // requests exist when this returns.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        return controller;
    }

    protected <T extends Activity> T launch(Class<T> cls) {
        return controller(cls, (String) null).get();
    }

    /** Idles the main looper until the condition holds: answers arrive from OkHttp's threads. */
    protected void await(BooleanSupplier condition) {
        // Gives up after 20000 ms and polls every 20 ms. Each pass first runs queued main-thread
        // work, so callbacks posted from OkHttp threads run before the check.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // The failure lists every request the server recorded, to show which call never
                // came.
                throw new AssertionError("condition not met in time; requests: " + server.requests());
            }
            sleep(20);
        }
    }

    /** Lets calls in flight land, for checks that something did not happen. */
    protected static void settle() {
        // Ten rounds of idling and 30 ms sleeps, about 300 ms in all, give late callbacks a chance
        // to run before a test checks that nothing happened.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(30);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    protected long requests(String prefix) {
        // Recorded requests include their query text, so a prefix such as "api/login.php" matches
        // every call to that path.
        return server.requests().stream().filter(r -> r.startsWith(prefix)).count();
    }

    protected static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String clipboard() {
        ClipboardManager manager = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Null when nothing has been copied; otherwise the text of the first clip item.
        return manager.hasPrimaryClip() ? manager.getPrimaryClip().getItemAt(0).getText().toString() : null;
    }

    /** The web view that AgentWeb put into the given parent. */
    protected static ShadowWebView web(View parent) {
        // Assumes the WebView is the parent's first child; the casts fail otherwise.
        return shadowOf((WebView) ((ViewGroup) parent).getChildAt(0));
    }

    protected static boolean toasted(String text) {
        // Matches either a custom toast whose android.R.id.message view shows this text, or a
        // plain toast.
        return ShadowToast.showedCustomToast(text, android.R.id.message) || ShadowToast.showedToast(text);
    }

    /** The latest dialog if it is showing, else null. */
    protected static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed latest dialog counts as none, so tests can assert that nothing is on screen.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    protected static TextView dialogText(String text) {
        Dialog dialog = dialog();
        // Searches the dialog's whole window. Returns null when no dialog is showing or no view
        // matches.
        return dialog == null ? null : find(dialog.getWindow().getDecorView(), text);
    }

    /** The first view under root showing exactly this text (or containing it, for longer texts). */
    protected static TextView find(View root, String text) {
        if (root instanceof TextView && root.isShown()) {
            String shown = ((TextView) root).getText().toString();
            // Searches depth-first and only visible views. Texts of four or more characters also
            // match as substrings, so "《用户协议》" finds the longer consent message; shorter texts
            // must match exactly.
            if (shown.equals(text) || text.length() > 3 && shown.contains(text)) {
                return (TextView) root;
            }
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
