/*
 * Exercises library widgets and helpers the app uses: the popup window, the Downloader, the scroll
 * listener of CustomerScrollView, CopyData's asset copy and PullToRefreshLayout's pull handling.
 * Views that need a size are measured and laid out by hand with exact specs, then driven by direct
 * calls or touch events rather than through an activity. The downloader fetches a sheet from the
 * per-test backend at its port.
 */
package com.meltalix.meltalix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.mylib.customerview.CustomerScrollView;
import com.example.mylib.download.Downloader;
import com.example.mylib.pulltorefresh.PullToRefreshLayout;
import com.example.mylib.showPopupWindow;
import com.meltalix.meltalix.activity.AboutUsActivity;
import com.meltalix.meltalix.util.CopyData;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;

public class LibraryTest extends AppTestBase {

    @Test
    public void popupShowsOverAView() {
        AboutUsActivity activity = Robolectric.setupActivity(AboutUsActivity.class);
        // Only the constructor is called here, and the assertion below shows it has already shown
        // the popup over the decor view; the shadow application keeps the latest popup for
        // inspection.
        new showPopupWindow(activity, activity.getWindow().getDecorView(), null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The kitty GIF's frames are not decoded on this host (Movie has no natives here).
        assertTrue(popup.getContentView().findViewById(R.id.gif1) != null);
    }

    @Test
    public void downloaderFetchesInPartsWithRisingProgress() throws Exception {
        File dir = Files.createTempDirectory("sheets").toFile();
        // The URL is built from the backend's port, beside the app's base address.
        String url = "http://127.0.0.1:" + backend.port() + "/sell/files/201611.xls";
        // The last argument, 3, matches the at-least-three progress reports asserted below.
        Downloader loader = new Downloader(RuntimeEnvironment.getApplication(), url, dir, 3);
        byte[] expected = backend.sheets.get("201611.xls");
        assertEquals(expected.length, loader.getFileSize());
        List<Integer> sizes = new ArrayList<>();
        // Each progress report must exceed the one before, the last must equal the file size, and
        // the saved file must match the backend's bytes.
        loader.download(sizes::add);
        for (int i = 1; i < sizes.size(); i++) {
            assertTrue(sizes.get(i) > sizes.get(i - 1));
        }
        assertTrue(sizes.size() >= 3);
        assertEquals(expected.length, (int) sizes.get(sizes.size() - 1));
        assertArrayEquals(expected, Files.readAllBytes(new File(dir, "201611.xls").toPath()));
    }

    @Test
    public void scrollViewReportsScroll() {
        CustomerScrollView scroll = new CustomerScrollView(RuntimeEnvironment.getApplication());
        View tall = new View(RuntimeEnvironment.getApplication());
        tall.setMinimumHeight(1000);
        scroll.addView(tall);
        // Exact specs of 100 by 200 with a 1000-tall child make the content taller than the
        // viewport, so scrolling to 50 is not clamped to 0.
        scroll.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 100, 200);
        int[] seen = new int[2];
        // The listener keeps the new and old y; scrolling from 0 to 50 should report y 50 and oldy
        // 0.
        scroll.setScrollViewListener((view, x, y, oldx, oldy) -> {
            seen[0] = y;
            seen[1] = oldy;
        });
        scroll.scrollTo(0, 50);
        assertEquals(50, seen[0]);
        assertEquals(0, seen[1]);
    }

    @Test
    public void copyDataCopiesSheetAndKeepsExistingCopy() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CopyData copy = new CopyData(app);
        // initPaths is called before any copy, and CopyData.PATH is only read after it.
        copy.initPaths();
        copy.copyAssetsFileToSdcard();
        File file = new File(CopyData.PATH, "aaa.xls");
        assertArrayEquals(readAsset(app), Files.readAllBytes(file.toPath()));
        // The copy is overwritten, then the copy is run again, to check that an existing file is
        // left as it is rather than replaced from assets.
        Files.write(file.toPath(), "edited".getBytes(StandardCharsets.UTF_8));
        copy.copyAssetsFileToSdcard();
        assertEquals("edited", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    private static byte[] readAsset(Application app) throws Exception {
        try (java.io.InputStream in = app.getAssets().open("aaa.xls")) {
            return in.readAllBytes();
        }
    }

    @Test
    public void pullShortOfHeaderSpringsBackWithoutRefresh() {
        // The order_notdeal layout is inflated only for its PullToRefreshLayout root, with the
        // refresh header and list.
        PullToRefreshLayout layout = (PullToRefreshLayout) View.inflate(RuntimeEnvironment.getApplication(),
                R.layout.order_notdeal, null);
        layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 300, 400);
        // Both callbacks share one counter, so any refresh or load-more makes it nonzero.
        int[] calls = new int[1];
        layout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            public void onRefresh(PullToRefreshLayout l) {
                calls[0]++;
            }

            public void onLoadMore(PullToRefreshLayout l) {
                calls[0]++;
            }
        });
        TextView state = (TextView) layout.findViewById(R.id.state_tv);
        touch(layout, MotionEvent.ACTION_DOWN, 10);
        // A 50-pixel drag (10 to 60) stays short of the header, so the state text keeps the
        // pull-down prompt rather than the release prompt.
        touch(layout, MotionEvent.ACTION_MOVE, 60);
        assertEquals("下拉刷新", state.getText().toString());
        touch(layout, MotionEvent.ACTION_UP, 60);
        // A second measure and layout pass applies the spring-back, so the list's top can be
        // checked at 0.
        layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 300, 400);
        assertEquals(0, ((ListView) layout.getPullableView()).getTop());
        assertEquals(0, calls[0]);
    }
}
