/*
 * Covers the login screen and how server refusals and network errors reach the user. A good login
 * must save the session and open MainActivity, after which a new LoginActivity forwards straight
 * to main. An empty field or a wrong password only toasts and saves no token. A token the backend
 * no longer accepts, or a backend that cannot be reached, also ends in a toast.
 */
package com.meltalix.meltalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.example.mylib.utils.SharedPreferencesUtil;
import com.meltalix.meltalix.activity.LoginActivity;
import com.meltalix.meltalix.activity.MainActivity;
import com.meltalix.meltalix.activity.MyPriceActivity;
import com.meltalix.stub.ShopBackend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    @Test
    public void goodLoginSavesSessionAndOpensMain() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_username)).setText(ShopBackend.PHONE);
        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        login.findViewById(R.id.bt_login).performClick();
        // The login reply arrives on a worker thread, so the test idles until the activity
        // finishes.
        until(login::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals(backend.shopToken, SharedPreferencesUtil.getData(login, "token", "null"));
        assertEquals(ShopBackend.UID, SharedPreferencesUtil.getData(login, "uid", "null"));
        assertEquals("天龙手机店", SharedPreferencesUtil.getData(login, "shopname", "null"));

        // With a token now saved, a new LoginActivity finishes during setup and starts
        // MainActivity.
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void emptyFieldAndWrongPasswordToast() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_username)).setText(ShopBackend.PHONE);
        // Only the user name is set, so validation fails before any request and the toast appears
        // at once.
        login.findViewById(R.id.bt_login).performClick();
        assertEquals("请输入用户名或密码", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.et_pwd)).setText("wrong");
        login.findViewById(R.id.bt_login).performClick();
        until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // "null" is the default given to getData, so this asserts that no token was saved.
        assertEquals("null", SharedPreferencesUtil.getData(login, "token", "null"));
    }

    @Test
    public void refusalsAndNetworkFailuresReachTheUser() {
        loggedIn();
        // Changing the token the backend expects makes the saved one stale, so MyPriceActivity's
        // first request is refused with the session-expired toast.
        backend.shopToken = "renewed elsewhere";
        Robolectric.setupActivity(MyPriceActivity.class);
        until(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));

        // With the backend stopped the request cannot connect; the token is reset to "null" so
        // LoginActivity stays open instead of forwarding.
        backend.stop();
        SharedPreferencesUtil.saveData(RuntimeEnvironment.getApplication(), "token", "null");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_username)).setText(ShopBackend.PHONE);
        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        login.findViewById(R.id.bt_login).performClick();
        // The toast starts with the exception's text, here a ConnectException, and the screen
        // stays open.
        until(() -> ShadowToast.getTextOfLatestToast().startsWith("java.net.ConnectException"));
        assertTrue(!login.isFinishing());
    }
}
