/*
 * Tests the shop's secondary screens against the per-test backend: comments and replies, stock and
 * price lists by category, the stock upload, the order statistics with date presets and a picker,
 * the price-sheet download, and the titles of two plain screens. Each screen opens with a seeded
 * session and waits with until for its list to fill. The tests then act through rows built by the
 * adapter and check both the shown text and the backend's maps. Rows are fetched again after data
 * changes, because row builds a new view each time.
 */
package com.meltalix.meltalix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.meltalix.meltalix.activity.AboutUsActivity;
import com.meltalix.meltalix.activity.BalanceActivity;
import com.meltalix.meltalix.activity.CommentActivity;
import com.meltalix.meltalix.activity.MyPriceActivity;
import com.meltalix.meltalix.activity.MyStockActivity;
import com.meltalix.meltalix.activity.PriceListActivity;
import com.meltalix.meltalix.activity.StockActivity;
import com.meltalix.meltalix.activity.TongJiActivity;
import com.meltalix.stub.ShopBackend;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ShopScreensTest extends AppTestBase {

    /**
     * Seeds the session, then creates, starts and resumes the given activity.
     */
    private <T extends Activity> T open(Class<T> type) {
        loggedIn();
        return Robolectric.setupActivity(type);
    }

    /** Views of the title bar and total bar, which BaseActivity.findViewById does not search. */
    private static View frame(Activity activity, int id) {
        // The search starts from the decor view, so the whole window is covered.
        return activity.getWindow().getDecorView().findViewById(id);
    }

    private static int iconOf(View row, int id) {
        // Reads the resource id the image's drawable was created from, so icons compare with
        // R.drawable values.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private Map<String, Object> goods(String id) {
        // The backend's live map for the goods item with that id.
        return ShopBackend.find(backend.goods, "goods_id", id);
    }

    @Test
    public void commentTabsListAndReplyReachesBackend() {
        CommentActivity activity = open(CommentActivity.class);
        // Each opened tab adds a ListView to comment_fragment: child 0 is the all tab, and child 1
        // appears when the bad-comment tab is first opened.
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.comment_fragment);
        // The all tab lists four comments; row 1 already carries a reply.
        until(() -> count((ListView) tabs.getChildAt(0)) == 4);
        ListView all = (ListView) tabs.getChildAt(0);
        assertEquals("赵六", text(row(all, 1), R.id.tv_userName));
        assertEquals("回复:谢谢支持", text(row(all, 1), R.id.tv_replycontent));

        activity.findViewById(R.id.tv_bad).performClick();
        until(() -> tabs.getChildCount() == 2 && count((ListView) tabs.getChildAt(1)) == 1);
        assertEquals("屏幕有划痕", text(row((ListView) tabs.getChildAt(1), 0), R.id.tv_comment));
        activity.findViewById(R.id.tv_all).performClick();

        // Comment 1's reply list is taken before replying, so later additions to it can be
        // counted.
        List<?> replies = (List<?>) ShopBackend.find(backend.comments, "dpcomment_id", "1").get("children");
        row(all, 0).findViewById(R.id.tv_reply).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A condition that is always true idles the main looper once, so anything the click posted
        // runs before the check.
        until(() -> true);
        assertTrue(replies.isEmpty());

        row(all, 0).findViewById(R.id.tv_reply).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The first EditText in the dialog's window receives the reply text.
        firstOf(dialog.getWindow().getDecorView(), EditText.class).setText("感谢您的好评");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Row 0 is rebuilt until the reply shows, after which the backend list holds one entry.
        until(() -> "回复:感谢您的好评".equals(text(row(all, 0), R.id.tv_replycontent)));
        assertEquals(1, replies.size());
    }

    @Test
    public void recreatedCommentScreenStillSwitchesTabs() {
        loggedIn();
        // setup then recreate builds the screen twice, so the tab clicks below reach the rebuilt
        // instance.
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class).setup().recreate().get();
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.comment_fragment);
        activity.findViewById(R.id.tv_bad).performClick();
        until(() -> tabs.getChildCount() == 2 && count((ListView) tabs.getChildAt(1)) == 1);
        assertEquals("屏幕有划痕", text(row((ListView) tabs.getChildAt(1), 0), R.id.tv_comment));
    }

    @Test
    public void myStockDropsTheLateReplyOfAnEarlierCategory() throws Exception {
        MyStockActivity activity = open(MyStockActivity.class);
        ListView categories = (ListView) activity.findViewById(R.id.listView);
        ListView goods = (ListView) activity.findViewById(R.id.listView2);
        until(() -> count(goods) == 2);
        // The adapter for the first category; the test treats a replaced adapter as a handled
        // reply.
        ListAdapter shown = goods.getAdapter();
        // Reflection reads the private myHandler so the test can see when a reply message is
        // queued.
        Field field = MyStockActivity.class.getDeclaredField("myHandler");
        field.setAccessible(true);
        Handler replies = (Handler) field.get(activity);

        // Selecting category 1 sends a request; the loop polls up to 500 times at 10 ms, about
        // five seconds, until its reply is queued as message 4 but not yet handled.
        categories.performItemClick(row(categories, 1), 1, 1);
        for (int i = 0; i < 500 && !replies.hasMessages(4); i++) {
            Thread.sleep(10);
        }
        // The second category is selected while this block holds the backend's monitor.
        synchronized (backend) {
            // the reply for the second category waits until the first one's late reply is handled
            categories.performItemClick(row(categories, 2), 2, 2);
            // Idling handles the queued reply of category 1, and since category 2 is now selected
            // the adapter stays the same.
            shadowOf(Looper.getMainLooper()).idle();
            assertSame(shown, goods.getAdapter());
        }
        // Once the monitor is released, the reply for category 2 replaces the adapter, and its
        // first row is goods item 5.
        until(() -> goods.getAdapter() != shown);
        assertEquals(goods("5").get("goods_name"), text(row(goods, 0), R.id.tv_name));
        // No dialog may still be showing after the dropped reply.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void myStockSwitchesGoodsAndOpensUpload() {
        MyStockActivity activity = open(MyStockActivity.class);
        ListView categories = (ListView) activity.findViewById(R.id.listView);
        ListView goods = (ListView) activity.findViewById(R.id.listView2);
        until(() -> count(goods) == 2);
        // Three categories, the first with two goods; the state icon follows each item's active
        // flag, on for the first and off for the second.
        assertEquals(3, count(categories));
        assertEquals("苹果", text(row(categories, 0), R.id.Item_tv));
        assertEquals("iPhone 6S", text(row(goods, 0), R.id.tv_name));
        assertEquals(R.drawable.on, iconOf(row(goods, 0), R.id.iv_state));
        assertEquals(R.drawable.off, iconOf(row(goods, 1), R.id.iv_state));

        ListAdapter before = goods.getAdapter();
        // Tapping the state icon sets item 1's active to "0" on the backend and reloads the list
        // with the off icon.
        row(goods, 0).findViewById(R.id.iv_state).performClick();
        until(() -> goods.getAdapter() != before);
        assertEquals("0", goods("1").get("active"));
        assertEquals(R.drawable.off, iconOf(row(goods, 0), R.id.iv_state));

        View menu = frame(activity, R.id.tv_menu);
        // The title bar's menu is visible on this screen, is labelled for stock upload and opens
        // StockActivity.
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals("库存上传", text(menu, R.id.tv_menu));
        menu.performClick();
        assertEquals(StockActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void myPricesOfSecondCategory() {
        MyPriceActivity activity = open(MyPriceActivity.class);
        ListView categories = (ListView) activity.findViewById(R.id.listView);
        ListView goods = (ListView) activity.findViewById(R.id.listView2);
        until(() -> count(goods) == 2);
        // performItemClick hands the row view, position 1 and id 1 to the category list's
        // listener.
        categories.performItemClick(row(categories, 1), 1, 1);
        until(() -> "华为 Mate 8".equals(text(row(goods, 0), R.id.tv_name)));
        assertEquals("￥3199.00", text(row(goods, 0), R.id.tv_price));
        assertEquals("华为 P9", text(row(goods, 1), R.id.tv_name));
        // Only the clicked category row is selected.
        assertTrue(row(categories, 1).isSelected());
        assertFalse(row(categories, 0).isSelected());
    }

    @Test
    public void stockUploadSendsChangedCounts() {
        StockActivity activity = open(StockActivity.class);
        ListView goods = (ListView) activity.findViewById(R.id.listView2);
        until(() -> count(goods) == 2);
        View first = row(goods, 0);
        // Minus lowers the first count from 10 to 9 at once, plus raises the second by one, and
        // then the first field is typed as 7.
        first.findViewById(R.id.iv_reduce).performClick();
        assertEquals("9", text(first, R.id.et_goodsCount));
        row(goods, 1).findViewById(R.id.iv_add).performClick();
        ((EditText) first.findViewById(R.id.et_goodsCount)).setText("7");

        // Position 2, after the two goods rows and taken from the list's own adapter, is the row
        // holding the upload button.
        goods.getAdapter().getView(2, null, goods).findViewById(R.id.btn_upload).performClick();
        until(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
        // The typed 7 and the plus-adjusted 6 both reach the backend.
        assertEquals("7", goods("1").get("goods_number"));
        assertEquals("6", goods("2").get("goods_number"));

        ListView categories = (ListView) activity.findViewById(R.id.listView);
        categories.performItemClick(row(categories, 1), 1, 1);
        until(() -> "华为 P9".equals(text(row(goods, 1), R.id.tv_name)));
        // Row 1 of the second category shows a count of 0, and minus keeps it at 0 rather than
        // going negative.
        View empty = row(goods, 1);
        empty.findViewById(R.id.iv_reduce).performClick();
        assertEquals("0", text(empty, R.id.et_goodsCount));
    }

    @Test
    public void statisticsFirstLoadPresetAndPickedDate() {
        TongJiActivity activity = open(TongJiActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.listview_tongji);
        // The first load shows two orders dated today.
        until(() -> count(list) == 2);
        // "2016110" + 10000 concatenates to 201611010000.
        assertEquals("订单号:2016110" + 10000, text(row(list, 0), R.id.tv_orderNum));
        SimpleDateFormat days = new SimpleDateFormat("yyyy-MM-dd");
        String today = days.format(new Date());
        assertTrue(text(row(list, 0), R.id.tv_orderTime).contains(today));
        assertEquals("总计金额:￥9376.00", text(frame(activity, R.id.tv_total), R.id.tv_total));

        frame(activity, R.id.tv_menu).performClick();
        AlertDialog presets = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Checking preset item 2 and confirming reloads the list with four orders and a larger
        // total.
        presets.getListView().performItemClick(null, 2, 2);
        presets.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> count(list) == 4);
        assertEquals("总计金额:￥15563.00", text(frame(activity, R.id.tv_total), R.id.tv_total));

        activity.findViewById(R.id.tv_time_start).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // A start date 150 days back widens the range to five orders, and the start field shows it
        // as yyyy-MM-dd.
        day.add(Calendar.DAY_OF_MONTH, -150);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> count(list) == 5);
        assertEquals(days.format(day.getTime()), text(activity, R.id.tv_time_start));

        frame(activity, R.id.tv_menu).performClick();
        AlertDialog reopened = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Reopening the presets keeps item 2 checked, and confirming it again resets the range to
        // four orders, the first dated today.
        assertEquals(2, reopened.getListView().getCheckedItemPosition());
        reopened.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> count(list) == 4);
        assertTrue(text(row(list, 0), R.id.tv_orderTime).contains(today));
    }

    @Test
    public void priceSheetDownloadsThenOpens() throws Exception {
        // Marks external storage as mounted so the download has somewhere to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PriceListActivity activity = open(PriceListActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.price_list);
        until(() -> count(list) == 2);
        View sheet = row(list, 0);
        assertEquals("天龙报价201612.xls", text(sheet, R.id.tv_name));
        assertEquals(R.drawable.download, iconOf(sheet, R.id.iv_download));

        sheet.findViewById(R.id.iv_download).performClick();
        // The progress bar shows as soon as the download starts.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.pbar).getVisibility());
        // the row is recycled for the other sheet while the download runs
        adapter(list).getView(1, sheet, list);
        until(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
        // The recycled view keeps the download icon; a new row 0 hides the progress bar and shows
        // the open icon.
        assertEquals(R.drawable.download, iconOf(sheet, R.id.iv_download));
        View done = row(list, 0);
        assertEquals(View.GONE, done.findViewById(R.id.pbar).getVisibility());
        assertEquals(R.drawable.ic_open, iconOf(done, R.id.iv_download));
        // Sheets are saved under meltalixM/excel on external storage, with the backend's exact
        // bytes.
        File file = new File(Environment.getExternalStorageDirectory(), "meltalixM/excel/201612.xls");
        assertArrayEquals(backend.sheets.get("201612.xls"), Files.readAllBytes(file.toPath()));

        // Tapping the open icon sends an ACTION_VIEW intent with the Excel MIME type and the
        // file's path.
        done.findViewById(R.id.iv_download).performClick();
        Intent view = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.ms-excel", view.getType());
        assertEquals(file.getPath(), view.getData().getPath());
    }

    @Test
    public void balanceAndAboutOpenWithTitles() {
        // Each title is read from the title bar through frame.
        assertEquals("我的结款", text(frame(open(BalanceActivity.class), R.id.tv_title), R.id.tv_title));
        assertEquals("关于", text(frame(open(AboutUsActivity.class), R.id.tv_title), R.id.tv_title));
    }
}
