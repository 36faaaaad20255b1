/*
 * Tests MainActivity's single web view shell, WebViewActivity, and WXPayEntryActivity's handling
 * of pay results. MainActivity loads index.php under APP, then reads its title banner from
 * api/activity.php and its bottom buttons from api/button.php. The tests hold or count those
 * requests to check ordering and reloads. The pay test observes the success event on LiveEventBus
 * and removes its observer afterwards, so it does not leak into other tests.
 */
package tv.obrotro.test190629.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import android.arch.lifecycle.Observer;
import tv.obrotro.test190629.AppTestBase;
import tv.obrotro.test190629.R;
import tv.obrotro.test190629.wxapi.WXPayEntryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebShellTest extends AppTestBase {

    private static final String APP = "https://x.appserver.example/app/";

    @Test
    public void mainActivityLoadsIndexThenTakesTitleAndButtonsFromTheServer() {
        // The banner request is held and the looper is idled before release, so the activity must
        // keep running while that answer is pending.
        server.set("hold", "api/activity.php");
        MainActivity activity = launch(MainActivity.class);
        await(() -> requests("api/activity.php") == 1);
        settle();
        server.release();
        ShadowWebView web = web(activity.findViewById(R.id.fl_webcontent));
        assertEquals(APP + "index.php", web.getLastLoadedUrl());
        // The web view's user agent must end with the app's own marker suffix.
        assertTrue(activity.mAgentWebView.getWebCreator().getWebView().getSettings().getUserAgentString().endsWith("#obrotro#1.0#1"));

        View bar = activity.findViewById(R.id.bar);
        // The banner text comes from the server, and clicking it loads activity.php.
        await(() -> find(bar, "年货节 满200减30") != null);
        find(bar, "年货节 满200减30").performClick();
        assertEquals(APP + "activity.php", web.getLastLoadedUrl());

        Button btn3 = activity.findViewById(R.id.btn3);
        // Button labels arrive from api/button.php, and btn3 opens vip.php.
        await(() -> "会员中心".contentEquals(btn3.getText()));
        assertEquals("在线客服", ((Button) activity.findViewById(R.id.btn2)).getText().toString());
        btn3.performClick();
        assertEquals(APP + "vip.php", web.getLastLoadedUrl());

        // A pay success posted on the event bus makes the page run stateWXPay().
        LiveEventBus.get(WXPayEntryActivity.EVENT_WXPAY_SUCCESS).post(WXPayEntryActivity.EVENT_WXPAY_SUCCESS);
        assertEquals("stateWXPay()", web.getLastEvaluatedJavascript());
    }

    private static ListView menu(MainActivity activity) {
        activity.findViewById(R.id.webview_more_icon).performClick();
        // The more icon opens a popup window whose content is either the ListView itself or a
        // group with the list as its first child.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        return content instanceof ListView ? (ListView) content : (ListView) ((ViewGroup) content).getChildAt(0);
    }

    @Test
    public void mainMenuRefreshesAndShares() {
        MainActivity activity = launch(MainActivity.class);
        ShadowWebView web = web(activity.findViewById(R.id.fl_webcontent));
        await(() -> requests("api/button.php") == 1);

        // Item 0 reloads the page and fetches the buttons and banner again, so each request count
        // goes from 1 to 2.
        menu(activity).performItemClick(null, 0, 0);
        assertEquals(1, web.getReloadInvocations());
        await(() -> requests("api/button.php") == 2 && requests("api/activity.php") == 2);

        // Item 1 copies a share link and shows it in a dialog.
        menu(activity).performItemClick(null, 1, 0);
        await(() -> dialog() != null);
        assertTrue(clipboard().startsWith("https://s.example/share?u=https"));
        assertNotNull(dialogText(clipboard()));

        String first = clipboard();
        dialog().dismiss();
        // Once btn3 has loaded another page, sharing again copies a different link, so the link
        // follows the current page.
        activity.findViewById(R.id.btn3).performClick();
        menu(activity).performItemClick(null, 1, 0);
        await(() -> dialog() != null && !first.equals(clipboard()));
        assertNotNull(dialogText(clipboard()));
    }

    @Test
    public void mainDeepLinksSwitchOrOpenAPage() {
        MainActivity kefu = controller(MainActivity.class, "obrotro://app?command=switch").get();
        // A switch link without a tab opens kefu.php. openweb loads pages under APP, and a page
        // outside APP falls back to index.php.
        assertEquals(APP + "kefu.php", web(kefu.findViewById(R.id.fl_webcontent)).getLastLoadedUrl());
        MainActivity page = controller(MainActivity.class, "obrotro://app?command=openweb&url=" + Uri.encode(APP + "a.php")).get();
        assertEquals(APP + "a.php", web(page.findViewById(R.id.fl_webcontent)).getLastLoadedUrl());
        MainActivity outside = controller(MainActivity.class, "obrotro://app?command=openweb&url=https%3A%2F%2Fshop.example%2Fa").get();
        assertEquals(APP + "index.php", web(outside.findViewById(R.id.fl_webcontent)).getLastLoadedUrl());
    }

    @Test
    public void webViewActivityLoadsRefreshesAndGoesBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.KEY_URL, "https://shop.example/p");
        WebViewActivity activity = controller(WebViewActivity.class, intent).get();
        ShadowWebView web = web(activity.findViewById(R.id.fl_webcontent));
        assertEquals("https://shop.example/p", web.getLastLoadedUrl());

        activity.findViewById(R.id.webview_more_icon).performClick();
        dialog().getWindow().getDecorView().findViewWithTag(2).performClick();
        assertEquals(1, web.getReloadInvocations());

        // Back steps through the web history while it can, and finishes the activity once it
        // cannot.
        web.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        web.setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void payResponsesPostSuccessToastCancelAndAlwaysClose() {
        List<Object> events = new ArrayList<>();
        Observer<Object> observer = events::add;
        LiveEventBus.get(WXPayEntryActivity.EVENT_WXPAY_SUCCESS).observeForever(observer);
        try {
            WXPayEntryActivity paid = launch(WXPayEntryActivity.class);
            PayResp resp = new PayResp();
            resp.errCode = WXPayEntryActivity.SUCCEED_CODE;
            paid.onResp(resp);
            // Success posts exactly one event and closes. Cancel shows a toast, posts nothing and
            // closes too.
            assertEquals(1, events.size());
            assertTrue(paid.isFinishing());

            WXPayEntryActivity cancelled = launch(WXPayEntryActivity.class);
            resp.errCode = WXPayEntryActivity.CANCEL_CODE;
            cancelled.onResp(resp);
            assertTrue(toasted(string(R.string.error_tip_cancelpay)));
            assertEquals(1, events.size());
            assertTrue(cancelled.isFinishing());
        } finally {
            // Removing the observer stops it from collecting events in later tests.
            LiveEventBus.get(WXPayEntryActivity.EVENT_WXPAY_SUCCESS).removeObserver(observer);
        }
    }
}
