/*
 * Checks the loss over a table built from a line model and square error, in batch, mini-batch and
 * stochastic modes. It uses ten rows on y = 2x + 1 and the origin as coefficients, so each row's
 * error is (2x + 1)^2. The tests trace which rows each call takes. The window advances on
 * value-and-gradient calls, its size comes from the mode or from setBatchSize, and non-finite
 * results throw.
 */
package function.error;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import function.prototype.APrototypeFunction;

import gradient.GradientCalculationType;

import optimization.exception.NumericalInstabilityException;

import org.junit.jupiter.api.Test;

class PrototypeBasedSystemLossFunctionTest {

    /**
     * The caller's model a*x + b.
     */
    private static class Line extends APrototypeFunction {

        Line() {
            super(2);
        }

        @Override
        public double applyAsDouble(double[] variables) {
            return coefficients[0] * variables[0] + coefficients[1];
        }

        @Override
        public void getCoefficientGradients(double[] variables, double[] gradients) {
            gradients[0] = variables[0];
            gradients[1] = 1;
        }
    }

    /**
     * Rows (x, 2x + 1) for x = 0..9. At a = b = 0, row x has square error (2x + 1)^2.
     */
    private static final double[][] ROWS = new double[10][];

    static {
        for (int x = 0; x < ROWS.length; x++) {
            ROWS[x] = new double[]{x, 2 * x + 1};
        }
    }

    /**
     * With a = b = 0 every prediction is 0, so each row's error is its squared output.
     */
    private static final double[] ORIGIN = {0, 0};

    /**
     * A fresh loss per test makes the window start at row 0.
     */
    private static PrototypeBasedSystemLossFunction loss(GradientCalculationType type) {
        return new PrototypeBasedSystemLossFunction(ROWS, new Line(), new SquareErrorFunction(), type);
    }

    @Test
    void batchLossAndGradientAverageOverAllRows() {
        PrototypeBasedSystemLossFunction loss = new PrototypeBasedSystemLossFunction(ROWS, new Line(), new SquareErrorFunction());
        // Sum of (2x + 1)^2 is 1330; of -2(2x + 1)x, -1230; of -2(2x + 1), -200.
        assertEquals(133, loss.applyAsDouble(ORIGIN), 1e-12);
        double[] gradient = new double[2];
        loss.getGradientValueAt(ORIGIN, gradient);
        // Each sum is divided by the ten rows, giving -123 and -20.
        assertArrayEquals(new double[]{-123, -20}, gradient, 1e-12);
        gradient = new double[2];
        assertEquals(133, loss.getValueAndGradient(ORIGIN, gradient), 1e-12);
        assertArrayEquals(new double[]{-123, -20}, gradient, 1e-12);
        // a = 2, b = 1 fits every row exactly, so the loss is zero.
        assertEquals(0, loss.applyAsDouble(new double[]{2, 1}));
    }

    @Test
    void miniBatchWindowMovesAndWraps() {
        PrototypeBasedSystemLossFunction loss = loss(GradientCalculationType.MINI_BATCH);
        double[] dX = new double[2];
        // Ten rows give batches of three: rows 0-2, 3-5, 6-8, then 9, 0, 1.
        assertEquals(35 / 3.0, loss.getValueAndGradient(ORIGIN, dX), 1e-12);
        // Rows 0-2 give errors 1 + 9 + 25 = 35 and gradient sums -2(0 + 3 + 10) = -26 and -2(1 + 3
        // + 5) = -18, each over three.
        assertArrayEquals(new double[]{-26 / 3.0, -6}, dX, 1e-12);
        // The full gradient and value leave the window where it is.
        loss.getGradientValueAt(ORIGIN, dX);
        loss.applyAsDouble(ORIGIN);
        // Rows 3-5: 49 + 81 + 121 = 251.
        assertEquals(251 / 3.0, loss.getValueAndGradient(ORIGIN, dX), 1e-12);
        // Rows 6-8: 169 + 225 + 289 = 683.
        assertEquals(683 / 3.0, loss.getValueAndGradient(ORIGIN, dX), 1e-12);
        // The wrapped batch of rows 9, 0, 1 gives 361 + 1 + 9 = 371.
        assertEquals(371 / 3.0, loss.getValueAndGradient(ORIGIN, dX), 1e-12);
    }

    @Test
    void stochasticTakesOneRowUntilBatchSizeIsSet() {
        PrototypeBasedSystemLossFunction loss = loss(GradientCalculationType.STOCHASTIC);
        double[] dX = new double[2];
        // One row per call: row 0 gives 1, then row 1 gives 9.
        assertEquals(1, loss.getValueAndGradient(ORIGIN, dX));
        assertEquals(9, loss.getValueAndGradient(ORIGIN, dX));
        // Twelve rows from row 2 revisit rows 0-3: (1330 - 1 - 9 + 1 + 9 + 25 + 49) / 12.
        loss.setBatchSize(12);
        assertEquals(117, loss.getValueAndGradient(ORIGIN, dX), 1e-12);
    }

    @Test
    void nonFiniteResultsThrowAndTheWindowMovesOn() {
        PrototypeBasedSystemLossFunction loss = loss(GradientCalculationType.STOCHASTIC);
        double[] dX = new double[2];
        double[] nan = {Double.NaN, 0};
        // With a = Double.MAX_VALUE, row 1 predicts that value and its squared error overflows to
        // infinity.
        assertThrows(NumericalInstabilityException.class, () -> loss.applyAsDouble(new double[]{Double.MAX_VALUE, 0}));
        assertThrows(NumericalInstabilityException.class, () -> loss.getGradientValueAt(nan, dX));
        assertThrows(NumericalInstabilityException.class, () -> loss.getValueAndGradient(nan, dX));
        // The failed value-and-gradient call still used row 0, so this call takes row 1, error 9.
        assertEquals(9, loss.getValueAndGradient(ORIGIN, dX));
    }
}
