/*
 * Tests LauncherActivity's routing. With the server's default state it shows the consent dialog,
 * while the privacy and type keys send it to NativeActivity or MainActivity. It also walks the
 * consent dialogs' agree and decline buttons and taps a link in the consent text to check that
 * WebViewActivity gets the link's URL.
 */
package tv.obrotro.test190629.view.activity;

import android.content.Intent;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import tv.obrotro.test190629.AppTestBase;
import tv.obrotro.test190629.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class LauncherActivityTest extends AppTestBase {

    /** Launches the router and returns the screen it opened, or null when the consent dialog shows. */
    private String route() {
        launch(LauncherActivity.class);
        return routed();
    }

    private String routed() {
        // A one-slot array keeps the intent the lambda took, since nextStarted removes it from the
        // queue.
        Intent[] next = new Intent[1];
        await(() -> dialog() != null || (next[0] = nextStarted()) != null);
        return next[0] == null ? null : next[0].getComponent().getClassName();
    }

    @Test
    public void routesByTheServersState() {
        // The default server state leads to the consent dialog instead of a screen.
        assertNull(route());
        assertNotNull(dialogText(string(R.string.warm_tip)));
        dialog().dismiss();

        server.set("privacy", "0");
        assertEquals(NativeActivity.class.getName(), route());

        server.set("type", "2");
        assertEquals(MainActivity.class.getName(), route());

        // the answer's body arrives late: it is read off the main thread, which stays free
        server.set("hold", "api/state.php");
        launch(LauncherActivity.class);
        // Four calls so far, one for each of the three earlier launches and this one, which the
        // server is now holding.
        await(() -> requests("api/state.php") == 4);
        // Idling must return while the answer is held; the route only appears after release.
        settle();
        server.release();
        assertEquals(MainActivity.class.getName(), routed());
    }

    @Test
    public void failedOrBadStateFallsBackToConsent() {
        server.set("privacy", "0");
        // Whether the state request fails or no server answers at all, the launcher falls back to
        // consent even though privacy is 0.
        server.set("fail", "api/state.php");
        assertNull(route());
        dialog().dismiss();

        server.stop();
        assertNull(route());
    }

    @Test
    public void agreeingSavesConsentAndOpensNativeHome() {
        assertNull(route());
        // Agreeing starts NativeActivity at once. The saved consent makes the next launch skip the
        // dialog.
        dialogText(string(R.string.agreen)).performClick();
        assertEquals(NativeActivity.class.getName(), nextStarted().getComponent().getClassName());

        assertEquals(NativeActivity.class.getName(), route());
    }

    @Test
    public void decliningWalksThroughTheThreeDialogs() {
        route();
        // The first decline opens a dialog titled agreen_privacy_title. A second decline opens a
        // third dialog with an exit option, where agreeing still opens NativeActivity.
        dialogText(string(R.string.disagreen)).performClick();
        assertNotNull(dialogText(string(R.string.agreen_privacy_title)));
        dialogText(string(R.string.disagreen)).performClick();
        assertNotNull(dialogText(string(R.string.agreen_privacy_title2)));
        assertNotNull(dialogText(string(R.string.exit_app)));
        dialogText(string(R.string.agreen)).performClick();
        assertEquals(NativeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLinkInTheConsentTextOpensWebViewActivity() {
        route();
        TextView message = dialogText("《用户协议》");
        // Positions can only be computed once the text has a layout, so the test waits for it.
        await(() -> message.getLayout() != null);
        Spannable text = (Spannable) message.getText();
        URLSpan link = text.getSpans(0, text.length(), URLSpan.class)[0];
        Layout layout = message.getLayout();
        // Aims one character inside the link and one pixel below its line top, then adds padding:
        // the reverse of the mapping the touch handler undoes.
        int offset = text.getSpanStart(link) + 1;
        int line = layout.getLineForOffset(offset);
        float x = layout.getPrimaryHorizontal(offset) + message.getTotalPaddingLeft();
        float y = layout.getLineTop(line) + 1 + message.getTotalPaddingTop();
        message.getMovementMethod().onTouchEvent(message, text, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));

        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(link.getURL(), web.getStringExtra(WebViewActivity.KEY_URL));
    }
}
