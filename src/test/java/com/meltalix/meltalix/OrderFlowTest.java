/*
 * Follows orders through verification and through the order tab's three lists, checking both the
 * screen and the state field the backend keeps for each order. ConfirmActivity is started with the
 * uid, token and order-number extras a scan would give. MainActivity's order tab is driven by its
 * sub-tabs, the row buttons and a pull gesture on the list. Accepting moves an order from state 1
 * to 2 and the second confirm to 3.
 */
package com.meltalix.meltalix;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.mylib.pulltorefresh.PullToRefreshLayout;
import com.meltalix.meltalix.activity.ConfirmActivity;
import com.meltalix.meltalix.activity.MainActivity;
import com.meltalix.stub.ShopBackend;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class OrderFlowTest extends AppTestBase {

    /**
     * Seeds the session and passes the scanned uid, token and order number as extras, as
     * MainActivity does after a scan.
     */
    private ConfirmActivity openConfirm(String uid, String token, String orderSn) {
        loggedIn();
        Intent intent = new Intent().putExtra("uid", uid).putExtra("token", token).putExtra("order_sn", orderSn);
        return Robolectric.buildActivity(ConfirmActivity.class, intent).setup().get();
    }

    /**
     * Returns the backend's live map for the order, so reads see changes the app made and puts
     * change what the app loads next.
     */
    private Map<String, Object> order(String sn) {
        return ShopBackend.find(backend.orders, "order_sn", sn);
    }

    @Test
    public void verifiedOrderShowsAndShips() {
        // uid 101 with token tk101 verifies order 201612010001, so the success panel appears with
        // its details.
        ConfirmActivity confirm = openConfirm("101", "tk101", "201612010001");
        until(() -> confirm.findViewById(R.id.ll_success).getVisibility() == View.VISIBLE);
        assertEquals("用户名:张三", text(confirm, R.id.tv_consignee));
        assertEquals("商品名:iPhone 6S", text(confirm, R.id.tv_goodsname));
        assertEquals("颜色:金色", text(confirm, R.id.tv_color));
        assertEquals("订单码:201612010001", text(confirm, R.id.tv_orderCode));

        confirm.findViewById(R.id.bt_confirm).performClick();
        until(confirm::isFinishing);
        // Shipping the verified order sets its state to 3.
        assertEquals("3", order("201612010001").get("state"));
    }

    @Test
    public void anotherCustomersOrderShowsFailPanel() {
        // Another customer's uid and token for the same order show the fail panel and leave the
        // state at 1.
        ConfirmActivity confirm = openConfirm("102", "tk102", "201612010001");
        until(() -> confirm.findViewById(R.id.ll_fail).getVisibility() == View.VISIBLE);
        assertEquals("订单验证失败", text(confirm, R.id.tv_fail));
        assertEquals(View.GONE, confirm.findViewById(R.id.ll_success).getVisibility());
        assertEquals("1", order("201612010001").get("state"));
    }

    private static ListView list(MainActivity main) {
        // order_fragment1 holds one page per sub-tab and only the current one is visible, so this
        // yields the current sub-tab's list.
        PullToRefreshLayout layout = (PullToRefreshLayout) visible(main.findViewById(R.id.order_fragment1));
        return (ListView) layout.getPullableView();
    }

    private static View visible(View container) {
        ViewGroup group = (ViewGroup) container;
        // Returns the first visible child, or null when none is, in which case list() throws
        // NullPointerException.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).getVisibility() == View.VISIBLE) {
                return group.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void ordersMoveFromNotDealtToConfirmedToSent() {
        loggedIn();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.radio_order).performClick();
        until(() -> count(list(main)) == 2);
        View row = row(list(main), 0);
        assertEquals("订单号:201612010001", text(row, R.id.tv_orderNum));

        // Cancel only toasts and leaves the order at state 1.
        row.findViewById(R.id.bt_cancel).performClick();
        assertEquals("取消", ShadowToast.getTextOfLatestToast());
        assertEquals("1", order("201612010001").get("state"));

        // Accepting sets state 2 and the order leaves the not-dealt list, which drops from 2 rows
        // to 1.
        row.findViewById(R.id.bt_confirm).performClick();
        until(() -> count(list(main)) == 1);
        assertEquals("接单成功", ShadowToast.getTextOfLatestToast());
        assertEquals("2", order("201612010001").get("state"));

        // The confirmed sub-tab now lists two orders; confirming the first ships it, state 3, and
        // that list drops to 1.
        main.findViewById(R.id.tv_confirm).performClick();
        until(() -> count(list(main)) == 2);
        row(list(main), 0).findViewById(R.id.bt_confirm).performClick();
        until(() -> count(list(main)) == 1);
        assertEquals("3", order("201612010001").get("state"));

        main.findViewById(R.id.tv_send).performClick();
        until(() -> count(list(main)) == 2);
    }

    @Test
    public void recreatedMainStillSwitchesMainAndOrderTabs() {
        loggedIn();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        screen.get().findViewById(R.id.radio_order).performClick();
        until(() -> count(list(screen.get())) == 2);
        // recreate rebuilds the activity as a configuration change would; the new instance's tabs
        // must still respond.
        MainActivity main = screen.recreate().get();
        main.findViewById(R.id.tv_send).performClick();
        until(() -> count(list(main)) == 1);
        // No order was shipped in this test, so the sent list holds only this one.
        assertEquals("订单号:201612030004", text(row(list(main), 0), R.id.tv_orderNum));
        main.findViewById(R.id.radio_user).performClick();
        until(() -> main.findViewById(R.id.bt_exitLogin) != null && main.findViewById(R.id.bt_exitLogin).isShown());
    }

    @Test
    public void pullPastHeaderReloadsNotDealtList() {
        loggedIn();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.radio_order).performClick();
        until(() -> count(list(main)) == 2);
        // Setting this order to state 1 on the backend adds a third not-dealt order, which only a
        // reload can show.
        order("201612020003").put("state", "1");

        PullToRefreshLayout layout = (PullToRefreshLayout) list(main).getParent();
        TextView state = (TextView) layout.findViewById(R.id.state_tv);
        touch(layout, MotionEvent.ACTION_DOWN, 10);
        // A 290-pixel drag (10 to 300) passes the header height, so the prompt becomes
        // release-to-refresh and releasing starts a refresh.
        touch(layout, MotionEvent.ACTION_MOVE, 300);
        assertEquals("释放立即刷新", state.getText().toString());
        touch(layout, MotionEvent.ACTION_UP, 300);
        assertEquals("正在刷新…", state.getText().toString());
        until(() -> count(list(main)) == 3);
        assertEquals("刷新成功", state.getText().toString());
        // Advancing the looper two seconds lets the success message time out, resetting the prompt
        // and sliding the list back to top 0.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("下拉刷新", state.getText().toString());
        assertEquals(0, list(main).getTop());
    }
}
