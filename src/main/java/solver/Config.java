package solver;

/**
 * Representation configuration handed to each row; nothing reads it yet.
 */
public class Config {
}
