/*
 * Checks the function decorators against one cubic in two variables, given once without and once
 * with its exact gradient. The decorators cover numerical differentiation, call counting, fixing
 * all but one coordinate, integer arguments and scaling. Each test wraps one of the two shared
 * functions and compares values and gradients at (1, 2) with the hand-computed 5 and (7, 2).
 */
package function.decorators;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import function.IFunction;
import function.IGFunction;

import org.junit.jupiter.api.Test;

class DecoratorsTest {

    /**
     * f(x, y) = x^3 + 2xy, whose gradient is (3x^2 + 2y, 2x): at (1, 2) the value is 5 and the
     * gradient (7, 2).
     */
    private static final IFunction<double[]> CUBIC = new IFunction<>() {
        @Override
        public double applyAsDouble(double[] X) {
            return X[0] * X[0] * X[0] + 2 * X[0] * X[1];
        }

        @Override
        public int getVariableCount() {
            return 2;
        }
    };

    /**
     * The same function with its exact gradient.
     */
    private static final IGFunction EXACT = new IGFunction() {
        @Override
        public double applyAsDouble(double[] X) {
            return CUBIC.applyAsDouble(X);
        }

        @Override
        public int getVariableCount() {
            return 2;
        }

        @Override
        public void getGradientValueAt(double[] X, double[] gradient) {
            gradient[0] = 3 * X[0] * X[0] + 2 * X[1];
            gradient[1] = 2 * X[0];
        }
    };

    @Test
    void numericalGradientFollowsFivePointRule() {
        // The five-point rule is exact on a cubic; a three-point rule would be off by h^2 = 1e-6.
        DerivativeFunctionWrapper derivative = new DerivativeFunctionWrapper(CUBIC);
        double[] X = {1, 2};
        double[] dX = new double[2];
        derivative.getGradientValueAt(X, dX);
        assertArrayEquals(new double[]{7, 2}, dX, 1e-9);
        // The numerical gradient must leave the point it perturbs as it found it.
        assertArrayEquals(new double[]{1, 2}, X);

        dX = new double[2];
        // The value is 1 + 2*1*2 = 5, returned with the gradient filled in.
        assertEquals(5, derivative.getValueAndGradient(X, dX), 1e-12);
        assertArrayEquals(new double[]{7, 2}, dX, 1e-9);
    }

    @Test
    void countersCountValueCallsOnly() {
        FunctionCallCounterWrapper<double[]> counter = new FunctionCallCounterWrapper<>(CUBIC);
        assertEquals(5, counter.applyAsDouble(new double[]{1, 2}));
        counter.applyAsDouble(new double[]{1, 2});
        // Two applyAsDouble calls give a count of two, and resetCount brings it back to zero.
        assertEquals(2, counter.getEvaluationCount());
        counter.resetCount();
        assertEquals(0, counter.getEvaluationCount());

        DerivativeFunctionCallCounterWrapper gCounter = new DerivativeFunctionCallCounterWrapper(EXACT);
        double[] dX = new double[2];
        assertEquals(5, gCounter.getValueAndGradient(new double[]{1, 2}, dX));
        dX = new double[2];
        gCounter.getGradientValueAt(new double[]{1, 2}, dX);
        assertArrayEquals(new double[]{7, 2}, dX);
        // Only the getValueAndGradient call is counted. getGradientValueAt adds nothing, though it
        // still fills in the exact gradient.
        assertEquals(1, gCounter.getEvaluationCount());
    }

    @Test
    void gradientCounterRefusesPlainFunction() {
        DerivativeFunctionCallCounterWrapper gCounter = new DerivativeFunctionCallCounterWrapper(CUBIC);
        assertThrows(UnsupportedOperationException.class, () -> gCounter.getGradientValueAt(new double[2], new double[2]));
        assertThrows(UnsupportedOperationException.class, () -> gCounter.getValueAndGradient(new double[2], new double[2]));
        // Around a function without a gradient, both gradient calls throw and neither is counted.
        assertEquals(0, gCounter.getEvaluationCount());
    }

    @Test
    void focusVariesOneCoordinateAndKeepsItsGradient() {
        double[] point = {1, 2};
        DimensionFocusWrapper numerical = new DimensionFocusWrapper(CUBIC, 0, point);
        // Coordinate 0 set to 2 with y kept at 2 gives 8 + 8 = 16, and the shared point array is
        // changed in place to (2, 2).
        assertEquals(16, numerical.applyAsDouble(2), 1e-12);
        assertArrayEquals(new double[]{2, 2}, point);
        double[] gradient = new double[2];
        numerical.getGradientValueAt(new double[]{1, 2}, gradient);
        // Only the focused coordinate keeps its entry, 3 + 4 = 7; the other is zeroed.
        assertArrayEquals(new double[]{7, 0}, gradient, 1e-9);

        DimensionFocusWrapper exact = new DimensionFocusWrapper(EXACT, 1, new double[]{1, 2});
        // Only the entry at the focused index 1, here 3, is used; coordinate 0 stays 1, so the
        // value is 1 + 2*1*3 = 7.
        assertEquals(7, exact.applyAsDouble(new double[]{9, 3}));
        exact.getGradientValueAt(new double[]{1, 2}, gradient);
        // With an exact gradient, the focused entry 2x = 2 is kept and the other is zeroed.
        assertArrayEquals(new double[]{0, 2}, gradient);
    }

    @Test
    void discreteWrapperPassesIntegers() {
        DiscreteFunctionWrapper discrete = new DiscreteFunctionWrapper(CUBIC);
        // The integers (2, 3) give 8 + 2*2*3 = 20.
        assertEquals(20, discrete.applyAsDouble(new int[]{2, 3}));
        // A one-entry array is not padded, so reading the second variable runs past its end.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> discrete.applyAsDouble(new int[]{1}));
    }

    @Test
    void scaleMultipliesValueAndGradient() {
        FunctionScaleWrapper scaled = new FunctionScaleWrapper(EXACT, 2);
        double[] X = {1, 2};
        double[] dX = new double[2];
        // The value 5 and the gradient (7, 2) are both doubled.
        assertEquals(10, scaled.applyAsDouble(X));
        scaled.getGradientValueAt(X, dX);
        assertArrayEquals(new double[]{14, 4}, dX);

        dX = new double[2];
        assertEquals(10, scaled.getValueAndGradient(X, dX));
        assertArrayEquals(new double[]{14, 4}, dX);
    }
}
