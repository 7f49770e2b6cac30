package app.font.dispatch;

import android.graphics.Typeface;

import app.font.callback.FontResultCallback;
import app.font.request.FontRequestHolder;
import app.font.target.FontResultTarget;

/**
 * A {@code Runnable} to transfer font request results to the UI thread with
 * the result type {@code Typeface}.
 */
public final class TypefaceCallbackRunnable implements Runnable {
    public final FontResultTarget target;
    public final Typeface typeface;

    /**
     * Transfers font request results delivered as a {@link android.graphics.Typeface} instance.
     *
     * @param target the target whose result callback receives the typeface
     * @param typeface the font request result to be transferred to the UI thread
     */
    public TypefaceCallbackRunnable(FontResultTarget target, Typeface typeface) {
        this.target = target;
        this.typeface = typeface;
    }

    @Override
    public void run() {
        // The target must be a FontRequestHolder. Any other FontResultTarget throws a
        // ClassCastException when the runnable runs.
        FontResultCallback callback = ((FontRequestHolder) target).resultCallback;
        // If no callback is set, the typeface is dropped without notice.
        if (callback != null) callback.onFontRetrieved(typeface);
    }
}
