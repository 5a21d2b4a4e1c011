/*
 * Evaluates a real-valued function at integer points by copying each int into a double buffer and
 * delegating. The buffer is allocated once with the wrapped function's variable count and reused
 * on every call.
 */
package function.decorators;

import function.IFunction;

import javax.annotation.Nonnull;

import optimization.exception.NumericalInstabilityException;

public class DiscreteFunctionWrapper implements IFunction<int[]> {

    @Nonnull
    private final IFunction<double[]> function;
    private final double[] x;

    public DiscreteFunctionWrapper(IFunction<double[]> function) {
        this.function = function;
        // Because the buffer is shared, the wrapped function receives the same array instance on
        // every call.
        this.x = new double[function.getVariableCount()];
    }

    @Override
    public double applyAsDouble(int[] X) throws NumericalInstabilityException {
        // Only the first getVariableCount entries are read, so a shorter input throws
        // ArrayIndexOutOfBoundsException and extra entries are ignored.
        for (int i = 0; i < x.length; i++) {
            x[i] = X[i];
        }
        return function.applyAsDouble(x);
    }

    @Override
    public int getVariableCount() {
        return function.getVariableCount();
    }
}
