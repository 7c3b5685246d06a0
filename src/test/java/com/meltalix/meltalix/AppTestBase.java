/*
 * Shared base for the app's Robolectric tests: before each test it starts a ShopBackend on a free
 * port and points Constant.IpAddress at it, and after each test it stops it. Subclasses seed a
 * session with loggedIn, then use until to let background requests finish while the main looper is
 * idled. The remaining helpers find, click and touch views and read list rows through the app's
 * own adapter. IpAddress is a static field, so each test's backend replaces the previous one's
 * address.
 */
package com.meltalix.meltalix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.mylib.utils.SharedPreferencesUtil;
import com.meltalix.meltalix.util.Constant;
import com.meltalix.stub.ShopBackend;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the backend stand-in on a free port and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Created anew for each test; subclasses read and change its token and data maps to set up and
     * check server state.
     */
    protected ShopBackend backend;

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets the backend bind any free port, which port() then reports, so no fixed port
        // is needed.
        backend = new ShopBackend(0);
        Constant.IpAddress = "http://127.0.0.1:" + backend.port() + "/sell/";
    }

    @After
    public void stopBackend() {
        // As an @After method this runs even when the test fails, so each test's server is shut
        // down.
        backend.stop();
    }

    /** Saves what a successful login saves. */
    protected void loggedIn() {
        // The token comes from the backend so that its token checks accept the app's requests.
        SharedPreferencesUtil.saveData(RuntimeEnvironment.getApplication(), "uid", ShopBackend.UID);
        SharedPreferencesUtil.saveData(RuntimeEnvironment.getApplication(), "token", backend.shopToken);
        SharedPreferencesUtil.saveData(RuntimeEnvironment.getApplication(), "shopname", "天龙手机店");
        SharedPreferencesUtil.saveData(RuntimeEnvironment.getApplication(), "phone", ShopBackend.PHONE);
    }

    /** Runs the main looper until the condition holds (worker threads answer in between). */
    protected static void until(BooleanSupplier condition) {
        // Ten-second deadline on the wall clock; a condition still false after it fails the test
        // instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling runs the main-looper tasks already posted, so callbacks that worker threads
            // posted since the last pass are delivered before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                // The 20 ms pause gives worker threads time between passes; an interrupt is
                // rethrown unchecked because until declares no checked exception.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The first view of that type in the tree, depth first. */
    protected static <T extends View> T firstOf(View root, Class<T> type) {
        // The root itself counts, so a root of the wanted type is returned at once; null means no
        // match in the whole tree.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = firstOf(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the first view of the activity's window that shows the text. */
    protected static void clickText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText collects every view showing the text; the first in traversal order is
        // clicked, and no match throws IndexOutOfBoundsException.
        found.get(0).performClick();
    }

    /** Sends one touch event at height y to the view, as a finger would. */
    protected static void touch(View view, int action, float y) {
        // Down time and event time are both now; x is fixed at 10 since only y matters to the pull
        // gestures.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, y, 0));
    }

    protected static ListAdapter adapter(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // A list with header or footer views wraps its adapter in a HeaderViewListAdapter;
        // unwrapping lets count and row see only the app's own rows.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    protected static int count(ListView list) {
        // -1 tells a list with no adapter yet from an empty one, so a wait for a count cannot pass
        // before any data arrives.
        return adapter(list) == null ? -1 : adapter(list).getCount();
    }

    protected static View row(ListView list, int position) {
        // A null convertView makes the adapter build a new row from current data; it is not the
        // view shown on screen.
        return adapter(list).getView(position, null, list);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
