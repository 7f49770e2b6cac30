package app.font.dispatch;

import app.font.callback.FontResultCallback;
import app.font.request.FontRequestHolder;
import app.font.target.FontResultTarget;

/**
 * A {@code Runnable} to transfer font request results to the UI thread with the
 * result type {@code int}.
 */
public final class IntCallbackRunnable implements Runnable {
    public final FontResultTarget target;
    public final int value;

    /**
     * Transfers font request results delivered as an {@code Integer} value.
     *
     * @param target the target whose result callback receives the value
     * @param value the font request result to be transferred to the UI thread
     */
    public IntCallbackRunnable(FontResultTarget target, int value) {
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
        // As in the typeface variant, the target has to be a FontRequestHolder or the cast throws.
        FontResultCallback callback = ((FontRequestHolder) target).resultCallback;
        // The int goes to onFontRequestResult, not onFontRetrieved. A null callback drops it.
        if (callback != null) callback.onFontRequestResult(this.value);
    }
}
