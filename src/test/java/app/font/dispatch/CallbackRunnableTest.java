/*
 * Checks that TypefaceCallbackRunnable and IntCallbackRunnable each deliver their value to its own
 * method of the callback stored in a FontRequestHolder. Runnables are posted to the main looper,
 * and Robolectric's looper is drained before the assertions. A holder with no callback must
 * swallow the result, while a target of any other type must fail with ClassCastException.
 */
package app.font.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

import app.font.callback.FontResultCallback;
import app.font.request.FontRequestHolder;
import app.font.target.FontResultTarget;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallbackRunnableTest {
    private final List<Object> results = new ArrayList<>();
    private final FontRequestHolder holder = new FontRequestHolder();

    /**
     * Installs a recording callback on the shared holder before posting, so every delivery lands
     * in results in call order.
     */
    private void post(Runnable runnable) {
        holder.resultCallback = new FontResultCallback() {
            @Override
            public void onFontRetrieved(Typeface typeface) {
                results.add(typeface);
            }

            @Override
            public void onFontRequestResult(int result) {
                results.add(result);
            }
        };
        new Handler(Looper.getMainLooper()).post(runnable);
        // idle() runs the queued runnable on the test thread; without it results would still be
        // empty at the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void typefaceReachesOnFontRetrieved() {
        post(new TypefaceCallbackRunnable(holder, Typeface.MONOSPACE));
        assertEquals(1, results.size());
        assertSame(Typeface.MONOSPACE, results.get(0));
    }

    @Test
    public void intReachesOnFontRequestResult() {
        post(new IntCallbackRunnable(holder, -3));
        assertEquals(List.of(-3), results);
    }

    @Test
    public void holderWithoutCallbackDropsAndOtherTargetsFail() {
        // These run directly rather than through the looper; the only expectation is that they
        // return without throwing.
        new TypefaceCallbackRunnable(new FontRequestHolder(), Typeface.DEFAULT).run();
        new IntCallbackRunnable(new FontRequestHolder(), 1).run();
        FontResultTarget other = new FontResultTarget() { };
        // An anonymous FontResultTarget is not a FontRequestHolder, so both runnables must throw
        // instead of delivering.
        assertThrows(ClassCastException.class, new TypefaceCallbackRunnable(other, Typeface.DEFAULT)::run);
        assertThrows(ClassCastException.class, new IntCallbackRunnable(other, 1)::run);
    }
}
