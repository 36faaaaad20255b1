package tv.obrotro.test190629.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import tv.obrotro.test190629.AppTestBase;
import tv.obrotro.test190629.R;
import tv.obrotro.test190629.util.UserUtils;
import tv.obrotro.test190629.view.fragment.ConsumerFragment;
import tv.obrotro.test190629.view.fragment.HomeFragment;
import tv.obrotro.test190629.view.fragment.MineFragment;
import tv.obrotro.test190629.view.fragment.WebViewFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class NativeActivityTest extends AppTestBase {

    private static final String APP = "https://x.appserver.example/app/";

    private static View tab(NativeActivity activity, int index) {
        // Tabs are found by position inside tab_main, so the order of its children is the order
        // these tests rely on.
        return ((ViewGroup) activity.findViewById(R.id.tab_main)).getChildAt(index);
    }

    private static String topUrl(NativeActivity activity) {
        // Assumes the top fragment carries KEY_URL among its arguments.
        return activity.getTopFragment().getArguments().getString(WebViewFragment.KEY_URL);
    }

    @Test
    public void tabsOpenTheirPagesAndBackReturnsHome() {
        NativeActivity activity = launch(NativeActivity.class);
        assertTrue(activity.getTopFragment() instanceof HomeFragment);
        tab(activity, 1).performClick();
        assertTrue(activity.getTopFragment() instanceof ConsumerFragment);
        tab(activity, 2).performClick();
        assertTrue(activity.getTopFragment() instanceof MineFragment);
        // The previous tab's fragment is not kept once another tab is chosen.
        assertNull(activity.findFragment(ConsumerFragment.class));
        tab(activity, 0).performClick();
        assertTrue(activity.getTopFragment() instanceof HomeFragment);

        tab(activity, 2).performClick();
        // The first back from a non-home tab returns home; back again on home finishes the
        // activity.
        activity.onBackPressed();
        assertTrue(activity.getTopFragment() instanceof HomeFragment);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deepLinksSwitchTabsOrOpenAPage() {
        NativeActivity consumer = controller(NativeActivity.class, "obrotro://app?command=switch&tab=1").get();
        assertTrue(consumer.getTopFragment() instanceof ConsumerFragment);
        // An out-of-range tab number is ignored and home stays on top.
        NativeActivity ignored = controller(NativeActivity.class, "obrotro://app?command=switch&tab=5").get();
        assertTrue(ignored.getTopFragment() instanceof HomeFragment);

        ActivityController<NativeActivity> controller = controller(NativeActivity.class, (String) null);
        // newIntent hands the link to the running activity. A URL outside APP opens nothing, while
        // one under APP is pushed as a page.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("obrotro://app?command=openweb&url=https%3A%2F%2Fshop.example%2Fd")));
        assertTrue(controller.get().getTopFragment() instanceof HomeFragment);
        // Uri.encode escapes the target so it survives as a single query value.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("obrotro://app?command=openweb&url=" + Uri.encode(APP + "d.php"))));
        assertEquals(APP + "d.php", topUrl(controller.get()));
    }

    @Test
    public void forcedLoginOpensLoginOnlyWhileLoggedOut() {
        // forceLogin opens LoginActivity while no mobile is saved. After a login, a second launch
        // sends no further request.
        server.set("forceLogin", "1");
        launch(NativeActivity.class);
        Intent[] next = new Intent[1];
        await(() -> (next[0] = nextStarted()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        UserUtils.setUserMobile("13800001234");
        launch(NativeActivity.class);
        settle();
        // Only the first, logged-out launch asked api/forceLogin.php.
        assertEquals(1, requests("api/forceLogin.php"));
    }

    @Test
    public void theAdvertOpensItsPage() {
        server.set("adv", "1");
        NativeActivity activity = launch(NativeActivity.class);
        // The advert shows as a dialog. Clicking the first child of its custom area closes it and
        // pushes the advert page.
        await(() -> dialog() != null);
        ((ViewGroup) dialog().findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0).performClick();
        assertNull(dialog());
        assertEquals("http://app.example/v1/adv/newyear", topUrl(activity));
    }

    @Test
    public void inAppWebPageLoadsRefreshesSharesAndGoesBack() {
        // A deep link puts a WebViewFragment on top, and its web view loads the decoded URL.
        NativeActivity activity = controller(NativeActivity.class, "obrotro://app?command=openweb&url=" + Uri.encode(APP + "w.php")).get();
        View page = activity.getTopFragment().getView();
        ShadowWebView web = web(page.findViewById(R.id.fl_webcontent));
        assertEquals(APP + "w.php", web.getLastLoadedUrl());

        page.findViewById(R.id.webview_more_icon).performClick();
        // In the more-menu dialog, the view tagged 2 reloads and the view tagged 3 copies a share
        // link and confirms in a dialog.
        dialog().getWindow().getDecorView().findViewWithTag(2).performClick();
        assertEquals(1, web.getReloadInvocations());

        page.findViewById(R.id.webview_more_icon).performClick();
        dialog().getWindow().getDecorView().findViewWithTag(3).performClick();
        await(() -> dialogText("分享链接已复制") != null);
        // The share link wraps the page address after a fixed prefix.
        assertTrue(clipboard().startsWith("https://s.example/share?u=https"));
        dialog().dismiss();

        ((ViewGroup) page.findViewById(R.id.bar)).getChildAt(0).performClick();
        // The title bar's first child acts as back: it pops the page and leaves home on top.
        assertTrue(activity.getTopFragment() instanceof HomeFragment);
    }
}
