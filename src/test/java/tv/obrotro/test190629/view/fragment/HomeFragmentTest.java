/*
 * Exercises the home coupon list of NativeActivity against the AppTestBase test server. It checks
 * what the first page shows and where its rows lead, paging at the end of the list, an empty first
 * page, error and retry states, and the reload guard on the home tab. Every helper reads the
 * activity field, so each test calls open() or launch() first.
 */
package tv.obrotro.test190629.view.fragment;

import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.Collections;

import tv.obrotro.test190629.AppTestBase;
import tv.obrotro.test190629.R;
import tv.obrotro.test190629.model.BigCoupon;
import tv.obrotro.test190629.model.CouponType;
import tv.obrotro.test190629.view.activity.NativeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class HomeFragmentTest extends AppTestBase {

    private NativeActivity activity;

    private RecyclerView list() {
        return activity.findViewById(R.id.list_coupon);
    }

    private BaseQuickAdapter<?, ?> adapter() {
        return (BaseQuickAdapter<?, ?>) list().getAdapter();
    }

    private void open() {
        activity = launch(NativeActivity.class);
        // open() returns only once the first page has arrived.
        await(() -> adapter().getData().size() > 0);
    }

    /** The row at this adapter position (the header is position 0), laid out. */
    private View row(int position) {
        // RecyclerView gives no holder for a position that is not laid out, so the row is scrolled
        // in and waited for before its itemView is read.
        list().scrollToPosition(position);
        await(() -> list().findViewHolderForAdapterPosition(position) != null);
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private void scrollToEnd() {
        // The last position is the load-more footer; binding it while the adapter is idle posts
        // onLoadMoreRequested, which fetches the next page.
        list().scrollToPosition(adapter().getItemCount() - 1);
    }

    private String topUrl() {
        return ((WebViewFragment) activity.getTopFragment()).getArguments().getString(WebViewFragment.KEY_URL);
    }

    @Test
    public void firstPageShowsHeaderImageRowsAndProductCards() {
        open();
        // Page one holds 10 items; data index i sits at adapter position i + 1, after the header
        // row.
        assertEquals(10, adapter().getData().size());
        await(() -> find(list(), "限时活动：年货节 满200减30") != null);

        assertTrue(row(1) instanceof ImageView);
        View card = row(2);
        assertEquals("3元券", ((TextView) card.findViewById(R.id.tv_coupon)).getText().toString());
        assertEquals("已售 5320", ((TextView) card.findViewById(R.id.tv_sale)).getText().toString());
        assertEquals("券后 ¥6", ((TextView) card.findViewById(R.id.tv_quanhou)).getText().toString());
        TextView origin = card.findViewById(R.id.tv_originprice);
        assertEquals("¥9", origin.getText().toString());
        assertTrue((origin.getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        ((View) find(list(), "限时活动：年货节 满200减30").getParent()).performClick();
        assertEquals("https://x.appserver.example/app/activity.php", topUrl());
    }

    @Test
    public void scrollingToTheEndAsksForTheNextPages() {
        open();
        scrollToEnd();
        // Page two adds 2 items, taking the data from 10 to 12, in exactly one request.
        await(() -> adapter().getData().size() == 12);
        assertEquals(1, requests("api/index.php?page=2"));
        scrollToEnd();
        await(() -> requests("api/index.php?page=3") == 1);
        // This is the footer's END text, so page three ended the paging.
        await(() -> find(list(), "没有更多了") != null);
        settle();
        // A footer in END requests nothing when it is rebound, so after settling page 4 must still
        // be unrequested.
        assertEquals(0, requests("api/index.php?page=4"));
    }

    @Test
    public void anEmptyFirstPageMovesOnToPageTwo() {
        server.set("emptyPages", "1");
        open();
        // Integer.valueOf is needed because assertEquals(11, anInteger) would be ambiguous between
        // the long and Object overloads.
        assertEquals(Integer.valueOf(11), ((CouponType) adapter().getData().get(0)).getBigCoupon().getId());
        assertEquals(2, adapter().getData().size());
    }

    @Test
    public void errorsShowRetryOnPageOneAndKeepRowsLater() {
        server.set("fail", "api/index.php");
        // launch() is used rather than open(), because open() would wait for rows that the failing
        // request never brings.
        activity = launch(NativeActivity.class);
        await(() -> find(list(), string(R.string.error_tip_unkown)) != null);
        server.set("fail", "");
        list().findViewById(R.id.btn_reload).performClick();
        await(() -> adapter().getData().size() == 10);

        server.set("fail", "api/index.php");
        scrollToEnd();
        // A failure on a later page shows a toast and the footer's retry text, yet keeps the 10
        // rows already loaded.
        await(() -> toasted(string(R.string.error_tip_unkown)));
        assertEquals(10, adapter().getData().size());
        await(() -> find(list(), "加载失败，点击重试") != null);
    }

    @Test
    public void doubleTapOnHomeReloadsThenAsksToWait() {
        open();
        View home = ((ViewGroup) activity.findViewById(R.id.tab_main)).getChildAt(0);
        home.performClick();
        home.performClick();
        // Two quick taps reload page one, so its request count goes from 1 to 2.
        await(() -> requests("api/index.php?page=1") == 2 && adapter().getData().size() == 10);
        home.performClick();
        home.performClick();
        // A second double tap is refused with a toast; after settling, the page-one count must
        // still be 2.
        assertTrue(toasted(string(R.string.too_more_click)));
        settle();
        assertEquals(2, requests("api/index.php?page=1"));
    }

    @Test
    public void aCouponOpensItsDetailOrItsWebPage() {
        open();
        row(1).performClick();
        DetailFragment detail = (DetailFragment) activity.getTopFragment();
        BigCoupon first = detail.getArguments().getParcelable(DetailFragment.KEY_DETAILS);
        assertEquals(Integer.valueOf(1), first.getId());

        activity.onBackPressed();
        row(3).performClick();
        String url = topUrl();
        assertTrue(url.startsWith("http://app.example/v1/goods/detail?goods="));
        // Coupon id 3 opens as a web page that carries the whole coupon as JSON in the goods
        // parameter, which is parsed back here.
        BigCoupon third = new Gson().fromJson(Uri.parse(url).getQueryParameter("goods"), BigCoupon.class);
        assertEquals(Integer.valueOf(3), third.getId());
        assertNotNull(third.getTitle());

        activity.onBackPressed();
        HomeFragment home = (HomeFragment) activity.getTopFragment();
        // With 10 items loaded, the appended item becomes data index 10 and so adapter position
        // 11.
        home.showCoupon(Collections.singletonList(new CouponType(null, first, CouponType.REDIRECT_NATIVE)));
        assertNotNull(row(11).findViewById(R.id.tv_title));
        row(11).performClick();
        assertEquals(CouponType.TAOKE, activity.getTopFragment().getArguments().getInt(DetailFragment.KEY_TYPE));
    }
}
