/*
 * Base class for the app's Robolectric tests. Before each test it replaces the default EventBus
 * and re-enables ButterKnife taps through reflection. After each test it resets Parse so that the
 * next application start can initialize it again. Helpers build a recycled list row, drain the
 * main looper, and poll a condition while draining it.
 */
package pl.tajchert.sgh;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.parse.ParseReset;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: each test runs on a freshly started Common, with a fresh event bus and
 * Parse initialized once.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * A fresh default bus: the sandbox keeps statics between tests, and the screens of earlier tests
     * (never paused) would otherwise still receive events.
     */
    @Before
    public void clearStickyEvents() throws Exception {
        // Nulling the static field makes the next EventBus.getDefault call build a new bus.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // ButterKnife ignores taps until the main looper re-enables them, which an earlier test's
        // dropped looper may never have done.
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        // Static field: setting it once affects every ButterKnife click listener.
        clicks.set(null, true);
    }

    @After
    public void resetParse() {
        // Runs after every test, so a test that starts Common itself must reset Parse before doing
        // so.
        ParseReset.reset();
    }

    /** One row bound to the adapter's first item and then reused for its second, as a scrolled list does. */
    protected static View rebound(RecyclerView.Adapter adapter) {
        // The holder is created for item 0's view type, so the adapter needs at least two items,
        // and items 0 and 1 must share a type.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        // Binding item 1 over item 0 shows whether the adapter resets every view it changed.
        adapter.bindViewHolder(holder, 1);
        return holder.itemView;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, for work that ends on other threads (Parse,
     * HTTP, AsyncTask); fails after ten seconds.
     */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // The deadline is ten seconds from now. The condition is checked before each wait, so a
        // condition that already holds returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            idle();
            // A short sleep lets background threads make progress between drains of the looper.
            Thread.sleep(20);
        }
    }
}
