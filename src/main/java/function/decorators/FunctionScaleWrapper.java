/*
 * Multiplies a differentiable function by a constant factor, scaling the value and the gradient
 * together so they stay consistent. For example, with factor 4, a value of 2.5 becomes 10 and a
 * gradient {1,-2} becomes {4,-8}.
 */
package function.decorators;

import function.IGFunction;

import javax.annotation.Nonnull;

import optimization.exception.NumericalInstabilityException;

import util.VectorUtils;

public class FunctionScaleWrapper extends AbstractFunctionWrapper<double[], IGFunction> implements IGFunction {

    private final double scaleFactor;

    public FunctionScaleWrapper(@Nonnull IGFunction gFunction, double scaleFactor) {
        super(gFunction);
        this.scaleFactor = scaleFactor;
    }

    @Override
    public double applyAsDouble(double[] X) {
        return function.applyAsDouble(X) * scaleFactor;
    }

    @Override
    public void getGradientValueAt(double[] X, double[] gradient) {
        // The wrapped function fills the gradient first, and only then is it scaled. The same
        // array is passed to multiplyByScalar as both source and destination.
        function.getGradientValueAt(X, gradient);
        VectorUtils.multiplyByScalar(gradient, scaleFactor, gradient, false);
    }

    @Override
    public double getValueAndGradient(double[] X, double[] dX) throws NumericalInstabilityException {
        // The value and gradient are computed in one wrapped call and then both scaled by the same
        // factor.
        double error = function.getValueAndGradient(X, dX);
        error *= scaleFactor;
        VectorUtils.multiplyByScalar(dX, scaleFactor, dX, false);
        return error;
    }
}
