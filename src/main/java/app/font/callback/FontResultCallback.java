/*
 * Two delivery paths for a font request's outcome: a retrieved Typeface, or an int result code.
 */
package app.font.callback;

import android.graphics.Typeface;

/**
 * What a font request's caller hands in to receive the request's result.
 */
public interface FontResultCallback {
    void onFontRetrieved(Typeface typeface);

    void onFontRequestResult(int result);
}
