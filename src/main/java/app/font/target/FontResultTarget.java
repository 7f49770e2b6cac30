package app.font.target;

/**
 * Where a font request's result is delivered.
 */
public interface FontResultTarget {
}
