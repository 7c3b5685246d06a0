/*
 * Tests account flows against the per-test backend: changing the password, logging in again
 * afterwards, and the notification service with its start at boot. Each test seeds the saved
 * session with loggedIn, then drives activities through Robolectric. Worker-thread replies are
 * awaited with until, so checks on toasts, started intents and backend fields run only after the
 * main looper has delivered the result.
 */
package com.meltalix.meltalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.example.mylib.utils.SharedPreferencesUtil;
import com.meltalix.meltalix.activity.ChangePasswordActivity;
import com.meltalix.meltalix.activity.LoginActivity;
import com.meltalix.meltalix.activity.MainActivity;
import com.meltalix.meltalix.brooadcast.BootReceiver;
import com.meltalix.meltalix.service.NotifyService;
import com.meltalix.meltalix.util.HttpRequestUtil;
import com.meltalix.stub.ShopBackend;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {

    /**
     * Replaces the text of the view with that id; the cast throws if the view is not an EditText.
     */
    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Asks the backend for the shop's prices with the given token and returns the code field of
     * the JSON reply, so the test can check directly whether a token is still accepted.
     */
    private String myPriceCode(String token) throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", ShopBackend.UID);
        params.put("token", token);
        HttpURLConnection conn = (HttpURLConnection) HttpRequestUtil.sendPostRequest("goods/myprice", params, null);
        return new JSONObject(HttpRequestUtil.read2String(conn.getInputStream())).getString("code");
    }

    @Test
    public void passwordChangeRenewsTokenAndLoginClearsTheMark() throws Exception {
        loggedIn();
        // The token is captured before the change so it can be shown refused once the change
        // renews backend.shopToken.
        String oldToken = backend.shopToken;
        ChangePasswordActivity change = Robolectric.setupActivity(ChangePasswordActivity.class);
        // This first click has every field empty, so validation toasts the empty-old-password
        // message synchronously and no until is needed.
        change.findViewById(R.id.bt_save).performClick();
        assertEquals("原始密码为空", ShadowToast.getTextOfLatestToast());
        type(change, R.id.oldpwd, "123456");
        type(change, R.id.newpwd, "654321");
        // The confirmation differs from the new password by one digit (654320 against 654321),
        // which hits the mismatch check before any request is sent.
        type(change, R.id.confirmpwd, "654320");
        change.findViewById(R.id.bt_save).performClick();
        assertEquals("新密码不一致", ShadowToast.getTextOfLatestToast());

        type(change, R.id.confirmpwd, "654321");
        change.findViewById(R.id.bt_save).performClick();
        // The save request answers on a worker thread; idling until the activity finishes itself
        // waits for that reply.
        until(change::isFinishing);
        assertEquals(LoginActivity.class.getName(), nextStarted(change).getComponent().getClassName());
        // The stored token equals the backend's renewed one, so the app saves the token from the
        // reply.
        assertEquals(backend.shopToken, SharedPreferencesUtil.getData(change, "token", "null"));
        // The old token is now refused with code 400 and the new one accepted with 200.
        assertEquals("400", myPriceCode(oldToken));
        assertEquals("200", myPriceCode(backend.shopToken));

        // the changed password holds the login screen until the next successful login
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        assertFalse(login.isFinishing());
        type(login, R.id.et_username, ShopBackend.PHONE);
        type(login, R.id.et_pwd, "654321");
        login.findViewById(R.id.bt_login).performClick();
        until(login::isFinishing);
        // After a login with the new password, a further LoginActivity finishes during setup,
        // which shows the mark was cleared.
        assertTrue(Robolectric.setupActivity(LoginActivity.class).isFinishing());
    }

    @Test
    public void serviceNotifiesNewOrdersAndStartsAtBoot() {
        loggedIn();
        // Creates the service and delivers one start command with flags 0 and start id 1; it then
        // fetches orders in the background.
        ServiceController<NotifyService> service = Robolectric.buildService(NotifyService.class).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected; its text, icon and tap intent are checked below.
        until(() -> shadowOf(manager).size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("您有2个新订单", shadowOf(notification).getContentText().toString());
        assertEquals(R.drawable.ic_notify, notification.getSmallIcon().getResId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        service.destroy();

        Application app = RuntimeEnvironment.getApplication();
        // onReceive is called directly with a boot-completed intent, and the shadow application
        // records the service start it makes.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(NotifyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
