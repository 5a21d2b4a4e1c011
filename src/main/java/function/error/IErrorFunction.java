/*
 * Per-element loss between a true value and a predicted value, with its derivative with respect to
 * the prediction. Default methods sum the loss over vectors and over matrices of rows.
 */
package function.error;

import java.util.function.DoubleBinaryOperator;

public interface IErrorFunction extends DoubleBinaryOperator {

    @Override
    double applyAsDouble(double trueOutput, double output);

    double getGradient(double trueOutput, double output);

    /**
     * Sums the row errors over the rows of trueOutput, so output needs at least that many rows;
     * empty input gives 0.
     */
    default double error(double[][] trueOutput, double[][] output) {
        double error = 0;
        for (int i = 0; i < trueOutput.length; i++) {
            error += error(trueOutput[i], output[i]);
        }
        return error;
    }

    /**
     * Iterates over trueOutput's length, so output must be at least as long.
     */
    default double error(double[] trueOutput, double[] output) {
        double error = 0;
        for (int i = 0; i < trueOutput.length; i++) {
            error += applyAsDouble(trueOutput[i], output[i]);
        }
        return error;
    }
}
