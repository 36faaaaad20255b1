/*
 * Drives the search page and DetailFragment of NativeActivity against the test server. It covers
 * search results, blank, empty and failed searches, the detail fields and sharing, and how a
 * coupon link is opened depending on its scheme. openDetail() pushes a new DetailFragment on each
 * call but launches the activity only once, so one test can try several links.
 */
package tv.obrotro.test190629.view.fragment;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import tv.obrotro.test190629.AppTestBase;
import tv.obrotro.test190629.R;
import tv.obrotro.test190629.model.BigCoupon;
import tv.obrotro.test190629.view.activity.NativeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchDetailTest extends AppTestBase {

    private NativeActivity activity;

    private View openSearch() {
        activity = launch(NativeActivity.class);
        activity.findViewById(R.id.ll_search_container).performClick();
        // Tapping the search bar pushes SearchFragment, and its root view is returned for lookups.
        return activity.getTopFragment().getView();
    }

    private static void search(View page, String keyword) {
        ((EditText) page.findViewById(R.id.et_search)).setText(keyword);
        page.findViewById(R.id.btn_search).performClick();
    }

    private static int results(View page) {
        RecyclerView list = page.findViewById(R.id.rc_searchlist);
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    @Test
    public void searchListsMatchesAndOpensTheirDetail() {
        View page = openSearch();
        assertTrue(activity.getTopFragment() instanceof SearchFragment);
        search(page, "纸巾");
        await(() -> results(page) == 6);
        RecyclerView list = page.findViewById(R.id.rc_searchlist);
        await(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        DetailFragment detail = (DetailFragment) activity.getTopFragment();
        // A result opened from search reaches DetailFragment with type 2.
        assertEquals(2, detail.getArguments().getInt(DetailFragment.KEY_TYPE));
    }

    @Test
    public void blankNoMatchAndServerErrorEachShowTheirView() {
        View page = openSearch();
        search(page, "   ");
        assertTrue(toasted(string(R.string.search_text_null)));

        search(page, "xyz");
        await(() -> find(page, string(R.string.empty_data)) != null);

        server.set("fail", "api/query.php");
        search(page, "纸巾");
        await(() -> find(page, string(R.string.error_tip_unkown)) != null);
        server.set("fail", "");
        // The retry button repeats the last search, which brings back the 6 results.
        page.findViewById(R.id.btn_reload).performClick();
        await(() -> results(page) == 6);
        // There are three requests: the no-match search, the failed search and its reload; the
        // blank keyword never made a request.
        assertEquals(3, requests("api/query.php"));
    }

    private View openDetail(String link) {
        // The activity is launched only once, so later calls in the same test reuse it.
        if (activity == null) {
            activity = launch(NativeActivity.class);
        }
        BigCoupon coupon = new BigCoupon("610001", 1, "19.90", "14.90", "//img.example/c1.png", "清风抽纸纸巾",
                link, "5.00", "1", Arrays.asList("//img.example/a.png", "//img.example/b.png"), 12034);
        activity.start(DetailFragment.newInstance(coupon, 1));
        return activity.getTopFragment().getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTheCouponAndSharesIt() {
        View page = openDetail("https://s.click.example/c1");
        assertEquals("清风抽纸纸巾", text(page, R.id.tv_title));
        assertEquals("月销 12034", text(page, R.id.tv_sale));
        // The prices come from "19.90" and "14.90" with the trailing zeros dropped, and the coupon
        // value "5.00" shows as 5元.
        assertEquals("原价 ¥19.9", text(page, R.id.tv_originprice));
        assertEquals("券后价 ¥14.9", text(page, R.id.tv_discountprice));
        assertEquals("5元优惠券", text(page, R.id.tv_coupon));
        assertEquals(3, ((RecyclerView) page.findViewById(R.id.rc_product_list)).getAdapter().getItemCount());

        page.findViewById(R.id.detail_share_text).performClick();
        await(() -> dialogText("分享链接已复制") != null);
        // Sharing copies a share link to the clipboard and confirms it in a dialog.
        assertTrue(clipboard().startsWith("https://s.example/share?u="));
    }

    private String topUrl() {
        return activity.getTopFragment().getArguments().getString(WebViewFragment.KEY_URL);
    }

    /**
     * Intent.parseUri can throw the checked URISyntaxException.
     */
    @Test
    public void couponLinksOpenByScheme() throws Exception {
        openDetail("https://s.click.example/c1").findViewById(R.id.ll_coupon).performClick();
        // An https link opens in WebViewFragment unchanged.
        assertEquals("https://s.click.example/c1", topUrl());

        openDetail("tbopen://item.example/c4").findViewById(R.id.ll_coupon).performClick();
        // The second link has its scheme replaced by http, keeping the same host and path, before
        // WebViewFragment loads it.
        assertEquals("http://item.example/c4", topUrl());

        String app = "shopapp://item/7";
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.shop";
        info.activityInfo.name = "com.example.shop.Main";
        // Registers the parsed intent, with the BROWSABLE category, as resolvable by a made-up
        // app, so the page sees an installed handler and starts it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(Intent.parseUri(app, Intent.URI_INTENT_SCHEME).addCategory(Intent.CATEGORY_BROWSABLE), info);
        openDetail(app).findViewById(R.id.ll_coupon).performClick();
        assertEquals(app, nextStarted().getDataString());

        openDetail("taobao://item.example/c2").findViewById(R.id.ll_coupon).performClick();
        // The fourth link is not opened; instead one api/tpwd.php request fetches a code starting
        // with ￥, which is copied to the clipboard.
        await(() -> dialog() != null && clipboard() != null && clipboard().startsWith("￥"));
        assertEquals(1, requests("api/tpwd.php"));
        // The dialog shows the title, then "。", then the copied code.
        assertNotNull(dialogText("清风抽纸纸巾。" + clipboard()));
    }
}
