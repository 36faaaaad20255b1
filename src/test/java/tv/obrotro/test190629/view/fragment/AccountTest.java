/*
 * Tests NativeActivity's two account tabs. Tab 1 asks the user to sign in through the error page's
 * reload button, then loads the chat page once a login event is posted. Tab 2 shows the login
 * state and a menu from api/accountList.php, which is saved under MineFragment.KEY_SETTING. If
 * that menu is empty it shows a default menu, and if the request fails it shows the saved one. The
 * tab helper launches the activity lazily, so each test works with one instance.
 */
package tv.obrotro.test190629.view.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import tv.obrotro.test190629.AppTestBase;
import tv.obrotro.test190629.R;
import tv.obrotro.test190629.util.UserUtils;
import tv.obrotro.test190629.view.activity.AuthActivity;
import tv.obrotro.test190629.view.activity.NativeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class AccountTest extends AppTestBase {

    private static final String PHONE = "13800001234";
    /**
     * Created on the first call to tab and reused by the later calls in the same test.
     */
    private NativeActivity activity;

    private View tab(int index) {
        if (activity == null) {
            activity = launch(NativeActivity.class);
        }
        ((ViewGroup) activity.findViewById(R.id.tab_main)).getChildAt(index).performClick();
        // Returns the view of whichever fragment is on top after the click.
        return activity.getTopFragment().getView();
    }

    private static void assertStartedAuth() {
        assertEquals(AuthActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    private String topUrl() {
        return activity.getTopFragment().getArguments().getString(WebViewFragment.KEY_URL);
    }

    @Test
    public void customerServiceAsksToSignInThenLoadsTheChat() {
        View page = tab(1);
        // While logged out, the error layout's reload button is relabelled sign_in and opens
        // AuthActivity.
        TextView signIn = page.findViewById(R.id.btn_reload);
        assertTrue(signIn.isShown());
        assertEquals(string(R.string.sign_in), signIn.getText().toString());
        signIn.performClick();
        assertStartedAuth();

        UserUtils.setUserMobile(PHONE);
        // Posting the login event is enough to reload the tab, and the chat URL carries the saved
        // phone.
        LiveEventBus.get(AuthActivity.EVENT_LOGIN_SUCCEED).post(AuthActivity.EVENT_LOGIN_SUCCEED);
        ShadowWebView web = web(page.findViewById(R.id.fl_webcontent));
        assertEquals("https://shop.example/v1/kefu/chat?phone=" + PHONE, web.getLastLoadedUrl());

        // Back first steps back inside the chat web view and keeps the tab open.
        web.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertTrue(activity.getTopFragment() instanceof ConsumerFragment);

        tab(0);
        // Leaving the tab and returning rebuilds it, and the chat loads again for the logged-in
        // number.
        View again = tab(1);
        assertEquals("https://shop.example/v1/kefu/chat?phone=" + PHONE, web(again.findViewById(R.id.fl_webcontent)).getLastLoadedUrl());
    }

    @Test
    public void mineShowsLoginStateAndTheServersMenu() {
        View page = tab(2);
        TextView info = page.findViewById(R.id.tv_info);
        assertEquals(string(R.string.log_or_reg), info.getText().toString());
        page.findViewById(R.id.ll_info_container).performClick();
        assertStartedAuth();

        await(() -> find(page, "我的钱包") != null);
        // The fetched menu is stored as text in settings_profile under KEY_SETTING.
        assertTrue(SPUtils.getInstance("settings_profile").getString(MineFragment.KEY_SETTING).contains("我的钱包"));
        ((View) find(page, "我的订单").getParent()).performClick();
        // Tapping a menu row while logged out opens AuthActivity instead of the page.
        assertStartedAuth();

        UserUtils.setUserMobile(PHONE);
        LiveEventBus.get(AuthActivity.EVENT_LOGIN_SUCCEED).post(AuthActivity.EVENT_LOGIN_SUCCEED);
        // After the login event the label shows the masked number: 13800001234 becomes
        // 138****1234.
        assertEquals("用户：138****1234", info.getText().toString());
        ((View) find(page, "我的钱包").getParent()).performClick();
        // When logged in, the wallet entry gets the phone added as a query parameter, followed by
        // a trailing "&".
        assertEquals("http://app.example/v1/account/wallet?phone=" + PHONE + "&", topUrl());
    }

    @Test
    public void mineMenuFallsBackToTheSavedThenTheDefaultMenu() {
        // An empty list from the server yields the default menu with 用户协议, 隐私政策 and 使用教程.
        server.set("accountListEmpty", "true");
        View page = tab(2);
        await(() -> find(page, "用户协议") != null);
        assertNotNull(find(page, "隐私政策"));
        ((View) find(page, "使用教程").getParent()).performClick();
        assertEquals("http://app.example/v1/account/use", topUrl());

        // When the request fails, the saved menu is used. Going to tab 0 and back to tab 2
        // rebuilds the page so that it fetches again.
        SPUtils.getInstance("settings_profile").put(MineFragment.KEY_SETTING, "[{\"title\":\"已存菜单\",\"url\":\"http://app.example/saved\"}]");
        server.set("fail", "api/accountList.php");
        tab(0);
        View saved = tab(2);
        await(() -> find(saved, "已存菜单") != null);
        ((View) find(saved, "已存菜单").getParent()).performClick();
        assertEquals("http://app.example/saved", topUrl());
    }
}
