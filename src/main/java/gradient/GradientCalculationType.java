package gradient;

/**
 * How many rows one gradient step takes: all of them, a fraction of them, or one.
 */
public enum GradientCalculationType {
    BATCH,
    MINI_BATCH,
    STOCHASTIC
}
