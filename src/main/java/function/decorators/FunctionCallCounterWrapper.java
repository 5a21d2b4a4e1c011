/*
 * Counts how many times the wrapped function is evaluated through applyAsDouble. Callers read the
 * total with getEvaluationCount and start a fresh tally with resetCount.
 */
package function.decorators;

import function.IFunction;

import javax.annotation.Nonnegative;

public class FunctionCallCounterWrapper<T> extends AbstractFunctionWrapper<T, IFunction<T>> {

    @Nonnegative
    protected int invocationCount = 0;

    public FunctionCallCounterWrapper(IFunction<T> function) {
        super(function);
    }

    @Override
    public double applyAsDouble(T value) {
        invocationCount++;
        return function.applyAsDouble(value);
    }

    public final int getEvaluationCount() {
        return invocationCount;
    }

    public final void resetCount() {
        invocationCount = 0;
    }

}
