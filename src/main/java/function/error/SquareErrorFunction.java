/*
 * Squared-difference loss, with its derivative with respect to the prediction.
 */
package function.error;

public class SquareErrorFunction implements IErrorFunction {

    @Override
    public double applyAsDouble(double t, double o) {
        double c = t - o;
        return c * c;
    }

    @Override
    public double getGradient(double trueOutput, double output) {
        // Derivative of (t - o)² with respect to o. For t=3 and o=5, the loss is 4 and the
        // gradient is 4.
        return 2 * (output - trueOutput);
    }
}
