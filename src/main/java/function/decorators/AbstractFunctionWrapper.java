/*
 * Base for decorators that hold one wrapped function of the same input type; subclasses supply
 * evaluation, while the variable count always comes from the wrapped function.
 */
package function.decorators;

import function.IFunction;

import javax.annotation.Nonnull;

public abstract class AbstractFunctionWrapper<I, T extends IFunction<I>> implements IFunction<I> {

    @Nonnull
    protected final T function;

    public AbstractFunctionWrapper(@Nonnull T function) {
        this.function = function;
    }

    public T getFunction() {
        return function;
    }

    @Override
    public int getVariableCount() {
        return function.getVariableCount();
    }
}
