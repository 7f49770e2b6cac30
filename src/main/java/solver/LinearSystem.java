package solver;

/**
 * The system that the rows belong to; the rows and variables only pass it along.
 */
public class LinearSystem {
}
