/*
 * Measures how well a parametric prototype function fits a table of samples, treating the
 * prototype's coefficients as the optimization variables. Every evaluation first loads the
 * candidate coefficients into the shared prototype, then predicts each row and combines per-row
 * losses and their derivatives by the chain rule. applyAsDouble and getGradientValueAt average
 * over all rows. getValueAndGradient averages over a batch of rows that advances cyclically
 * between calls, so its result depends on how many calls came before. The batch size follows the
 * chosen GradientCalculationType and can be overridden afterwards.
 */
package function.error;

import function.IGFunction;
import function.prototype.APrototypeFunction;

import gradient.GradientCalculationType;

import java.util.Arrays;

import javax.annotation.Nonnegative;
import javax.annotation.Nonnull;

import optimization.exception.NumericalInstabilityException;

public class PrototypeBasedSystemLossFunction implements IGFunction {

    @Nonnull
    private final double[][] equationsValuesOfVariables;
    @Nonnull
    private final double[] solutions;
    @Nonnull
    private final APrototypeFunction systemFunction;
    @Nonnull
    private final IErrorFunction errorFunction;
    @Nonnull
    private final GradientCalculationType gradientCalculationType;
    @Nonnegative
    private int batchSize;
    @Nonnegative
    private int currentBatchPosition = 0;
    @Nonnull
    private final ThreadLocal<double[]> systemFunctionGradientsArrayProvider;


    public PrototypeBasedSystemLossFunction(@Nonnull double[][] systemMatrix, @Nonnull APrototypeFunction systemFunction, @Nonnull IErrorFunction lossFunction) {
        this(systemMatrix, systemFunction, lossFunction, GradientCalculationType.BATCH);
    }

    public PrototypeBasedSystemLossFunction(@Nonnull double[][] systemMatrix, @Nonnull APrototypeFunction systemFunction,
                                            @Nonnull IErrorFunction lossFunction, GradientCalculationType gradientCalculationType) {
        this.systemFunction = systemFunction;
        this.errorFunction = lossFunction;
        this.gradientCalculationType = gradientCalculationType;
        // Reading systemMatrix[0] requires at least one row. The rows allocated here are replaced
        // by copies in the loop below.
        this.equationsValuesOfVariables = new double[systemMatrix.length][systemMatrix[0].length - 1];
        this.solutions = new double[systemMatrix.length];
        for (int i = 0; i < systemMatrix.length; i++) {
            equationsValuesOfVariables[i] = Arrays.copyOf(systemMatrix[i], systemMatrix[i].length - 1);
            solutions[i] = systemMatrix[i][systemMatrix[i].length - 1];
        }

        systemFunctionGradientsArrayProvider = new ThreadLocal<double[]>() {
            @Override
            protected double[] initialValue() {
                return new double[systemFunction.getCoefficientCount()];
            }
        };

        switch (gradientCalculationType) {
            case MINI_BATCH:
                // Mini-batches take about a fifth of the rows plus one, so 12 rows give batches of
                // 1 + 12/5 = 3.
                this.batchSize = 1 + systemMatrix.length / 5;
                break;
            case STOCHASTIC:
                this.batchSize = 1;
                break;
            case BATCH:
            default:
                // Full batches cover every row, so each getValueAndGradient call returns the
                // wrapped position to 0.
                this.batchSize = systemMatrix.length;
                break;
        }
    }

    /**
     * Loss functions is defined as (1/m) sum_{i=0;i<m} l(y_i,\hat(f)(x_i) | \alpha
     */
    @Override
    public double applyAsDouble(@Nonnull double[] X) throws NumericalInstabilityException {
        // Coefficients must be loaded before any prediction, since the prototype evaluates with
        // whatever coefficients it last received.
        systemFunction.applyCoefficients(X);

        double error = 0;
        for (int i = 0; i < equationsValuesOfVariables.length; i++) {
            double predictedValue = systemFunction.applyAsDouble(equationsValuesOfVariables[i]);
            error += this.errorFunction.applyAsDouble(solutions[i], predictedValue);
        }

        error /= equationsValuesOfVariables.length;

        // The check runs after averaging over all rows, so a single infinite row loss still
        // triggers it.
        if (Double.isInfinite(error) || Double.isNaN(error)) {
            throw new NumericalInstabilityException();
        }

        return error;
    }

    /**
     * Loss functions is defined as (1/m) sum_{i=0;i<m} l(y_i,\hat(f)(x_i) | \alpha
     * because the intuition behind bias is not important here is gradient of l(y_i,\hat(f)(x_i) | \alpha
     * <p>
     * d X/d a = 1/m  sum_{i=0;i<m}[ l'(y_i,\hat(f)(x_i) | \alpha) * \hat(f)'(x_i | \alpha)/ d a ]
     */
    @Override
    public void getGradientValueAt(double[] vector, double[] gradient) throws NumericalInstabilityException {
        // The gradient accumulates across rows, so leftover values from the caller must be cleared
        // first.
        Arrays.fill(gradient, 0);
        systemFunction.applyCoefficients(vector);

        double[] systemFunctionGradients = systemFunctionGradientsArrayProvider.get();
        for (int i = 0; i < equationsValuesOfVariables.length; i++) {
            // Coefficient gradients for this row are written into the scratch array, overwriting
            // the previous row's values.
            systemFunction.getCoefficientGradients(equationsValuesOfVariables[i], systemFunctionGradients);
            double predictedValue = systemFunction.applyAsDouble(equationsValuesOfVariables[i]);

            double errorGradient = errorFunction.getGradient(solutions[i], predictedValue);

            for (int j = 0; j < gradient.length; j++) {
                // Chain rule: the loss derivative with respect to the prediction, times the
                // prediction's derivative with respect to coefficient j.
                gradient[j] += errorGradient * systemFunctionGradients[j];

                // Checked after each addition, so the first non-finite entry aborts immediately
                // and leaves a partially filled gradient.
                if (Double.isInfinite(gradient[j]) || Double.isNaN(gradient[j])) {
                    throw new NumericalInstabilityException();
                }
            }
        }

        // Divides by the total row count to match the mean in applyAsDouble.
        for (int i = 0; i < gradient.length; i++) {
            gradient[i] /= equationsValuesOfVariables.length;
        }
    }


    @Override
    public double getValueAndGradient(double[] X, double[] dX) throws NumericalInstabilityException {
        systemFunction.applyCoefficients(X);

        double error = 0;
        Arrays.fill(dX, 0);
        double[] systemFunctionGradients = systemFunctionGradientsArrayProvider.get();
        // The batch may run past the last row and wrap around. With 10 rows and a batch of 3,
        // starting at 9 covers rows 9, 0 and 1, and the next call starts at 12 % 10 = 2.
        int start = currentBatchPosition;
        int end = currentBatchPosition + batchSize;
        currentBatchPosition = end % equationsValuesOfVariables.length;

        for (int i = start; i < end; i++) {
            // The modulo maps each running index back into the row range, which is what makes the
            // wrap-around work.
            int id = i % equationsValuesOfVariables.length;

            double predictedValue = systemFunction.applyAsDouble(equationsValuesOfVariables[id]);
            error += this.errorFunction.applyAsDouble(solutions[id], predictedValue);


            systemFunction.getCoefficientGradients(equationsValuesOfVariables[id], systemFunctionGradients);
            double errorGradient = errorFunction.getGradient(solutions[id], predictedValue);

            for (int j = 0; j < dX.length; j++) {
                dX[j] += errorGradient * systemFunctionGradients[j];

                if (Double.isInfinite(dX[j]) || Double.isNaN(dX[j])) {
                    throw new NumericalInstabilityException();
                }
            }
        }

        if (Double.isInfinite(error) || Double.isNaN(error)) {
            throw new NumericalInstabilityException();
        } else {
            // Dividing by batchSize rather than by the row count gives the batch mean, matching
            // the full mean only in BATCH mode.
            error /= batchSize;
            for (int i = 0; i < dX.length; i++) {
                dX[i] /= batchSize;
            }

            return error;
        }
    }

    @Override
    public int getVariableCount() {
        // The optimizer's variables are the prototype's coefficients, not the sample inputs.
        return systemFunction.getCoefficientCount();
    }

    /**
     * Takes effect from the next getValueAndGradient call, which continues from the current batch
     * position.
     */
    public void setBatchSize(@Nonnegative int batchSize) {
        this.batchSize = batchSize;
    }
}
