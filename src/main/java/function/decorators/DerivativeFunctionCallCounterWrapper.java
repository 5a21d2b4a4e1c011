/*
 * Counts evaluations of a wrapped differentiable function. Plain calls are counted by the parent's
 * applyAsDouble, and each combined value-and-gradient call adds one more. Gradient-only calls pass
 * straight through without touching the counter. If the wrapped function is not an IGFunction,
 * both gradient methods throw UnsupportedOperationException.
 */
package function.decorators;

import function.IFunction;
import function.IGFunction;

import optimization.exception.NumericalInstabilityException;

public class DerivativeFunctionCallCounterWrapper extends FunctionCallCounterWrapper<double[]> implements IGFunction {

    public DerivativeFunctionCallCounterWrapper(IFunction<double[]> function) {
        super(function);
    }


    @Override
    public void getGradientValueAt(double[] vector, double[] gradient) {
        if (function instanceof IGFunction) {
            ((IGFunction) function).getGradientValueAt(vector, gradient);
            return;
        }
        throw new UnsupportedOperationException("Wrapped function is not IGFunction");
    }

    @Override
    public double getValueAndGradient(double[] X, double[] dX) throws NumericalInstabilityException {
        if (function instanceof IGFunction) {
            // The counter goes up before delegation, so a call that throws
            // NumericalInstabilityException is still counted.
            invocationCount++;
            return ((IGFunction) function).getValueAndGradient(X, dX);
        } else {
            throw new UnsupportedOperationException("Wrapped function is not IGFunction");
        }
    }

}
