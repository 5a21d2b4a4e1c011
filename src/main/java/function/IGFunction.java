package function;

import optimization.exception.NumericalInstabilityException;

/**
 * A function of real variables that also gives its gradient.
 */
public interface IGFunction extends IFunction<double[]> {

    /**
     * Writes the gradient at X into gradient.
     */
    void getGradientValueAt(double[] X, double[] gradient) throws NumericalInstabilityException;

    /**
     * Writes the gradient at X into dX and returns the value at X.
     */
    default double getValueAndGradient(double[] X, double[] dX) throws NumericalInstabilityException {
        getGradientValueAt(X, dX);
        return applyAsDouble(X);
    }
}
