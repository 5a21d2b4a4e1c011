package function.decorators;

import function.IFunction;
import function.IGFunction;

/**
 * Numerical gradient using the five-point rule:
 * <p>
 * f'(x) ~ [-f(x+2h)  + 8 f(x+h) - 8 f(x-h) + f(x-2h) ] / 12h, which yields f' with an error of the order O(h4). Note that this formula uses arguments {x+2h,x+h,x-h,x-2h} with the corresponding coefficients {-1, 8, -8, 1}.
 */
public class DerivativeFunctionWrapper extends AbstractFunctionWrapper<double[], IFunction<double[]>> implements IGFunction {

    /**
     * Step h of the five-point rule. The default is 0.001, which makes the divisor 12h = 0.012.
     */
    private final double e;


    public DerivativeFunctionWrapper(IFunction<double[]> function) {
        this(function, 0.001);
    }

    public DerivativeFunctionWrapper(IFunction<double[]> function, double e) {
        super(function);
        this.e = e;
    }

    @Override
    public double applyAsDouble(double[] X) {
        return function.applyAsDouble(X);
    }

    @Override
    public void getGradientValueAt(double[] X, double[] gradient) {
        double divisionFactor = 12 * e;
        // Runs over gradient.length, so X must have at least that many entries.
        for (int i = 0; i < gradient.length; i++) {
            // X is changed in place one coordinate at a time. Each coordinate takes four
            // evaluations.
            double x = X[i];
            X[i] = x + 2 * e;
            double value1 = -1 * applyAsDouble(X);

            X[i] = x + e;
            double value2 = 8 * applyAsDouble(X);

            X[i] = x - e;
            double value3 = -8 * applyAsDouble(X);

            X[i] = x - 2 * e;
            double value4 = applyAsDouble(X);

            // Restores the coordinate, so later coordinates are taken at the original point and
            // the caller gets X back unchanged.
            X[i] = x;
            gradient[i] = (value1 + value2 + value3 + value4) / divisionFactor;
        }
    }
}
