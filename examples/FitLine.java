/*
 * Fits a*x + b to six rows that lie exactly on y = 3x - 2. It runs 500 fixed-size gradient descent
 * steps from a = b = 0 against a squared-error loss over the rows, then prints the last loss, the
 * coefficients and the evaluation count kept by the counting wrapper.
 */
import function.decorators.DerivativeFunctionCallCounterWrapper;
import function.error.PrototypeBasedSystemLossFunction;
import function.error.SquareErrorFunction;
import function.prototype.APrototypeFunction;

/**
 * Fits a straight line a*x + b to rows taken from y = 3x - 2 by plain gradient descent.
 */
public class FitLine {

    static class Line extends APrototypeFunction {

        Line() {
            super(2);
        }

        @Override
        public double applyAsDouble(double[] variables) {
            // coefficients[0] scales the first variable and coefficients[1] is the intercept.
            return coefficients[0] * variables[0] + coefficients[1];
        }

        @Override
        public void getCoefficientGradients(double[] variables, double[] gradients) {
            // The derivatives of a*x + b with respect to a and b are x and 1.
            gradients[0] = variables[0];
            gradients[1] = 1;
        }
    }

    public static void main(String[] args) {
        // Each row is x followed by y.
        double[][] rows = {{-2, -8}, {-1, -5}, {0, -2}, {1, 1}, {2, 4}, {3, 7}};
        DerivativeFunctionCallCounterWrapper loss = new DerivativeFunctionCallCounterWrapper(
                new PrototypeBasedSystemLossFunction(rows, new Line(), new SquareErrorFunction()));

        double[] ab = {0, 0};
        double[] gradient = new double[2];
        // value holds the loss at the start of the last step, before that step's update.
        double value = 0;
        for (int step = 0; step < 500; step++) {
            value = loss.getValueAndGradient(ab, gradient);
            for (int i = 0; i < ab.length; i++) {
                // Each step moves against the gradient at a fixed rate of 0.05.
                ab[i] -= 0.05 * gradient[i];
            }
        }
        System.out.printf("loss %.6f%n", value);
        System.out.printf("a = %.4f, b = %.4f%n", ab[0], ab[1]);
        System.out.println("evaluations " + loss.getEvaluationCount());
    }
}
