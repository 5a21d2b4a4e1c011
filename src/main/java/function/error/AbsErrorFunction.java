/*
 * Absolute-difference loss, where the gradient is the sign of the derivative with respect to the
 * predicted output.
 */
package function.error;

public class AbsErrorFunction implements IErrorFunction {

    @Override
    public double applyAsDouble(double t, double o) {
        return Math.abs(t - o);
    }

    @Override
    public double getGradient(double trueOutput, double output) {
        double c = trueOutput - output;
        // When the true value is greater, raising the output lowers the loss, so the result is -1.
        // On equality the result is 1.
        if (c > 0) {
            return -1;
        } else {
            return 1;
        }
    }
}
