package function.prototype;

import javax.annotation.Nonnegative;
import javax.annotation.Nonnull;

/**
 * A model with coefficients, to be fitted to a table. Subclasses give the prediction for one row's
 * variables and its derivative with respect to each coefficient, using the coefficients held here.
 */
public abstract class APrototypeFunction {

    @Nonnull
    protected final double[] coefficients;

    public APrototypeFunction(@Nonnegative int coefficientCount) {
        this.coefficients = new double[coefficientCount];
    }

    /**
     * Sets the coefficients that every later prediction uses.
     */
    public void applyCoefficients(@Nonnull double[] coefficients) {
        System.arraycopy(coefficients, 0, this.coefficients, 0, this.coefficients.length);
    }

    public int getCoefficientCount() {
        return coefficients.length;
    }

    public abstract double applyAsDouble(@Nonnull double[] variables);

    /**
     * Writes the derivative of the prediction at variables with respect to each coefficient into
     * gradients.
     */
    public abstract void getCoefficientGradients(@Nonnull double[] variables, @Nonnull double[] gradients);
}
