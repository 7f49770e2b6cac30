/*
 * A FontResultTarget whose public resultCallback field receives a request's outcome, and stays
 * null until set.
 */
package app.font.request;

import app.font.callback.FontResultCallback;
import app.font.target.FontResultTarget;

/**
 * Holds a font request's callback; null until a caller sets it.
 */
public class FontRequestHolder implements FontResultTarget {
    public FontResultCallback resultCallback;
}
