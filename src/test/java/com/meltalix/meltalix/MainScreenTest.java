/*
 * Drives MainActivity with a seeded session: tab switching, the back-press exit, scanning an order
 * code into the home tab and confirming it, and the me tab's links and logout. Scans are simulated
 * by handing a result back to MainActivity through its shadow, either from a real CaptureActivity
 * or from an intent built by hand. Started activities and services are read from the shadow's
 * queues after each click.
 */
package com.meltalix.meltalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.mylib.utils.SharedPreferencesUtil;
import com.meltalix.meltalix.activity.AboutUsActivity;
import com.meltalix.meltalix.activity.ChangePasswordActivity;
import com.meltalix.meltalix.activity.ConfirmActivity;
import com.meltalix.meltalix.activity.LoginActivity;
import com.meltalix.meltalix.activity.MainActivity;
import com.meltalix.meltalix.activity.MyStockActivity;
import com.meltalix.meltalix.service.NotifyService;
import com.zj.carowner.scanqrcode.CaptureActivity;
import java.security.Permission;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTestBase {

    /**
     * The session is seeded before setup; the home tab shows the saved shop name from it.
     */
    private MainActivity openMain() {
        loggedIn();
        return Robolectric.setupActivity(MainActivity.class);
    }

    private static boolean shown(Activity activity, int id) {
        // A missing view counts as not shown, and isShown also needs every ancestor visible, so
        // views of a hidden tab read false.
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    @Test
    public void tabsSwitchBackAsksAgainAndServiceStarts() throws InterruptedException {
        MainActivity main = openMain();
        assertEquals(NotifyService.class.getName(),
                shadowOf(main).getNextStartedService().getComponent().getClassName());
        ((EditText) main.findViewById(R.id.edit_code)).setText("kept");

        // The "kept" text typed on home must survive a switch to orders and me and back, so the
        // home content is not rebuilt.
        main.findViewById(R.id.radio_order).performClick();
        until(() -> shown(main, R.id.tv_notDeal));
        assertTrue(!shown(main, R.id.edit_code));
        main.findViewById(R.id.radio_user).performClick();
        until(() -> shown(main, R.id.bt_exitLogin));
        main.findViewById(R.id.radio_main).performClick();
        until(() -> shown(main, R.id.edit_code));
        assertEquals("kept", ((EditText) main.findViewById(R.id.edit_code)).getText().toString());

        // Keys other than back are not consumed, so onKeyDown returns false.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The first back press only toasts the press-again hint.
        assertEquals("再点击一次退出程序", ShadowToast.getTextOfLatestToast());
        // The test waits 2.1 seconds before the next press; the assertion below shows that press
        // counts as a first press again.
        Thread.sleep(2100);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(!main.isFinishing());
        // The next press exits; its System.exit is refused so that the test JVM goes on.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // The exception leaves onKeyDown instead of exiting; the catch below then checks
                // that main had been finished.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("System.exit was not called");
        } catch (SecurityException expected) {
            assertTrue(main.isFinishing());
        } finally {
            // Removed in finally so that later tests run without this manager.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void homeScanConfirmAndTiles() {
        MainActivity main = openMain();
        assertEquals("天龙手机店", ((TextView) main.findViewById(R.id.tv_shopName)).getText().toString());
        // Takes the NotifyService start off the shadow's service queue.
        shadowOf(main).getNextStartedService();

        // With an empty code field, confirm toasts and starts nothing.
        main.findViewById(R.id.iv_confirm).performClick();
        assertEquals("请数据有效的验证码", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(main));

        main.findViewById(R.id.iv_code).performClick();
        Intent scan = nextStarted(main);
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // The scanner's text field gets uid, token and a 12-digit order number separated by
        // commas.
        firstOf(capture.getWindow().getDecorView(), EditText.class).setText("101,tk101,123456789012");
        clickText(capture, "确定");
        // The capture result is delivered to main by hand; main shows the 12 digits in groups of
        // four, 123456789012 as 1234 5678 9012.
        shadowOf(main).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("1234 5678 9012", ((EditText) main.findViewById(R.id.edit_code)).getText().toString());

        // Confirm now passes the three scanned parts as separate extras to ConfirmActivity.
        main.findViewById(R.id.iv_confirm).performClick();
        Intent confirm = nextStarted(main);
        assertEquals(ConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("101", confirm.getStringExtra("uid"));
        assertEquals("tk101", confirm.getStringExtra("token"));
        assertEquals("123456789012", confirm.getStringExtra("order_sn"));

        main.findViewById(R.id.rl_mystock).performClick();
        assertEquals(MyStockActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void scanNotOfTheOrderFormIsIgnored() {
        MainActivity main = openMain();
        // A scan with only two parts and one whose order number has 11 digits are both ignored, so
        // the field stays empty and confirm still refuses.
        for (String scanned : new String[] {"101,tk101", "101,tk101,12345678901"}) {
            main.findViewById(R.id.iv_code).performClick();
            Intent scan = nextStarted(main);
            shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", scanned));
        }
        assertEquals("", ((EditText) main.findViewById(R.id.edit_code)).getText().toString());
        main.findViewById(R.id.iv_confirm).performClick();
        assertEquals("请数据有效的验证码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void meTabOpensScreensAndLogsOut() {
        MainActivity main = openMain();
        main.findViewById(R.id.radio_user).performClick();
        until(() -> shown(main, R.id.bt_exitLogin));
        shadowOf(main).getNextStartedService();
        // Each link starts its screen while main stays open.
        main.findViewById(R.id.rl_modifypsw).performClick();
        assertEquals(ChangePasswordActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.rl_aboutus).performClick();
        assertEquals(AboutUsActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // Logout stores "null" as the token, starts LoginActivity and finishes main; a new
        // LoginActivity then stays open.
        main.findViewById(R.id.bt_exitLogin).performClick();
        assertEquals("null", SharedPreferencesUtil.getData(main, "token", "null"));
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertTrue(!Robolectric.setupActivity(LoginActivity.class).isFinishing());
    }

}
