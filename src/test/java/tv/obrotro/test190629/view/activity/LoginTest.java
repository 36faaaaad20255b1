/*
 * Tests the login flow. LoginActivity's button opens AuthActivity, which signs in with the number
 * set in the obrotro.auth.phone property, posts to api/login.php and saves the number. A first
 * login asks for an invite code, which is rejected locally when blank and then checked by
 * api/invite.php. Without the property, one-tap login is reported as unavailable.
 */
package tv.obrotro.test190629.view.activity;

import android.widget.EditText;

import org.junit.Test;

import tv.obrotro.test190629.AppTestBase;
import tv.obrotro.test190629.R;
import tv.obrotro.test190629.http.impl.AuthModel;
import tv.obrotro.test190629.presenter.AuthPresenter;
import tv.obrotro.test190629.util.UserUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTestBase {

    private static final String PHONE = "13800001234";
    private static final String UNAVAILABLE = "本机号码一键登录不可用";

    @Test
    public void loginButtonOpensAuthAndBackDoesNothing() {
        LoginActivity login = launch(LoginActivity.class);
        find(login.getWindow().getDecorView(), string(R.string.login_one_tap)).performClick();
        assertEquals(AuthActivity.class.getName(), nextStarted().getComponent().getClassName());
        login.onBackPressed();
        // Back is swallowed, so the login screen stays open.
        assertFalse(login.isFinishing());
    }

    @Test
    public void oneTapLoginSavesThePhoneAndClosesLogin() {
        System.setProperty("obrotro.auth.phone", PHONE);
        LoginActivity login = launch(LoginActivity.class);
        AuthActivity auth = launch(AuthActivity.class);
        await(UserUtils::isLogin);
        assertEquals(PHONE, UserUtils.getUserMobile());
        // A successful sign-in also closes the login screen below AuthActivity.
        assertTrue(login.isFinishing());
        String sent = server.requests().stream().filter(r -> r.startsWith("api/login.php")).findFirst().get();
        // The login request carries the one-tap token built from the phone, plus phone_type and
        // regid fields.
        assertTrue(sent.contains("token=onetap-" + PHONE) && sent.contains("&phone_type=") && sent.contains("&regid="));

        // a first login is a registration: the invite dialog shows, and cancel closes the screen
        dialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(auth.isFinishing());

        // A second login with the same number is not a registration, so AuthActivity closes
        // without the invite dialog.
        AuthActivity again = launch(AuthActivity.class);
        await(again::isFinishing);
        assertNull(dialog());
    }

    @Test
    public void signInAndServerErrorsAreShown() {
        LoginActivity login = launch(LoginActivity.class);
        AuthActivity auth = launch(AuthActivity.class);
        // With no phone property set, AuthActivity reports the failure in a toast and a dialog and
        // closes, leaving LoginActivity open.
        await(auth::isFinishing);
        assertTrue(toasted(UNAVAILABLE));
        assertNotNull(dialogText(UNAVAILABLE));
        assertFalse(login.isFinishing());

        // A presenter built by hand sends an invalid credential, so the server's error text
        // reaches the toast and no login is saved.
        new AuthPresenter(new AuthModel(), auth).getUserInfo("bogus");
        await(() -> toasted("登录失败：无效的登录凭证"));
        assertFalse(UserUtils.isLogin());
    }

    @Test
    public void inviteCodeIsCheckedBeforeAndByTheServer() {
        System.setProperty("obrotro.auth.phone", PHONE);
        AuthActivity auth = launch(AuthActivity.class);
        await(() -> dialog() != null);
        EditText code = dialog().findViewById(R.id.et_invite);

        code.setText("  ");
        dialog().findViewById(R.id.btn_submit).performClick();
        assertTrue(toasted(string(R.string.invite_tip_null)));

        code.setText("0000");
        dialog().findViewById(R.id.btn_submit).performClick();
        await(() -> toasted("邀请码不存在，请重新输入"));
        assertFalse(auth.isFinishing());

        code.setText("8888");
        dialog().findViewById(R.id.btn_submit).performClick();
        await(auth::isFinishing);
        assertTrue(toasted(string(R.string.invite_succeed)));
        // The blank code never reaches the server, so there are two requests: one for 0000 and one
        // for 8888.
        assertEquals(2, requests("api/invite.php"));
    }
}
