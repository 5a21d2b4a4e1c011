package function;

import java.util.function.ToDoubleFunction;

/**
 * A function of getVariableCount variables, given as one argument of type I, with a real value.
 */
public interface IFunction<I> extends ToDoubleFunction<I> {

    @Override
    double applyAsDouble(I value);

    int getVariableCount();
}
