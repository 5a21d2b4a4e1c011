/*
 * Turns a multivariate function into a one-variable view along a single coordinate. Every
 * coordinate except the focused one is fixed by a caller-supplied array, which is stored by
 * reference and overwritten in place on each evaluation. Gradients come from the wrapped
 * IGFunction and are masked so that only the focused entry survives. A plain IFunction is first
 * wrapped in DerivativeFunctionWrapper, so its gradient is numerical.
 */
package function.decorators;

import function.IFunction;
import function.IGFunction;

import java.util.Arrays;
import java.util.function.DoubleUnaryOperator;

import javax.annotation.Nonnegative;
import javax.annotation.Nonnull;

public class DimensionFocusWrapper extends AbstractFunctionWrapper<double[], IGFunction> implements IGFunction, DoubleUnaryOperator {

    private final int dimensionInFocus;
    /**
     * Holds the fixed values of the other coordinates and is written at dimensionInFocus on every
     * evaluation. The caller therefore sees the last evaluated point in its own array.
     */
    private final double[] fullDimensionalityValues;

    public DimensionFocusWrapper(@Nonnull IFunction<double[]> function, @Nonnegative int dimensionInFocus, @Nonnull double[] fullDimensionalityValues) {
        // Adds a five-point numerical gradient with the default step 0.001, so each gradient call
        // costs four function evaluations per coordinate.
        super(new DerivativeFunctionWrapper(function));
        this.dimensionInFocus = dimensionInFocus;
        this.fullDimensionalityValues = fullDimensionalityValues;
    }

    public DimensionFocusWrapper(@Nonnull IGFunction function, @Nonnegative int dimensionInFocus, @Nonnull double[] fullDimensionalityValues) {
        super(function);
        this.dimensionInFocus = dimensionInFocus;
        this.fullDimensionalityValues = fullDimensionalityValues;
    }

    @Override
    public double applyAsDouble(double operand) {
        fullDimensionalityValues[dimensionInFocus] = operand;
        return function.applyAsDouble(fullDimensionalityValues);
    }

    @Override
    public double applyAsDouble(double[] value) {
        // Only the focused entry of the argument is read; all other coordinates come from the
        // stored array. For example, with focus 1, stored {1,2,3} and argument {9,8,7}, the
        // function is evaluated at {1,8,3}.
        fullDimensionalityValues[dimensionInFocus] = value[dimensionInFocus];
        return function.applyAsDouble(fullDimensionalityValues);
    }

    @Override
    public void getGradientValueAt(double[] vector, double[] gradient) {
        // The gradient is taken at the given vector, not at the stored point. Masking then zeroes
        // every other entry, so a full gradient {3,5,7} with focus 1 becomes {0,5,0}.
        function.getGradientValueAt(vector, gradient);
        double gradientValue = gradient[dimensionInFocus];
        Arrays.fill(gradient, 0);
        gradient[dimensionInFocus] = gradientValue;
    }
}
