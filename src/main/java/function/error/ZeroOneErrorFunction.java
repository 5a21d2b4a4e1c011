/*
 * Counts a mismatch as 1 and a match as 0, using an absolute tolerance that defaults to 1e-6.
 */
package function.error;

public class ZeroOneErrorFunction implements IErrorFunction {

    private double tolerance;

    public ZeroOneErrorFunction() {
        this(1e-6);
    }

    public ZeroOneErrorFunction(double tolerance) {
        this.tolerance = tolerance;
    }

    @Override
    public double applyAsDouble(double t, double o) {
        // The comparison is strict, so a difference exactly equal to the tolerance counts as an
        // error.
        return Math.abs(t - o) < tolerance ? 0 : 1;
    }

    @Override
    public double getGradient(double trueOutput, double output) {
        // The step loss is flat everywhere except at the tolerance boundary, so the gradient is
        // always 0.
        return 0;
    }
}
