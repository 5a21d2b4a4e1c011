/*
 * Checks the absolute, square and zero-one error measures on single pairs, then summed over a row
 * and over a table. In those sums, the first argument's length sets how many entries are compared.
 */
package function.error;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ErrorFunctionsTest {

    @Test
    void measuresGiveValuesAndGradients() {
        IErrorFunction abs = new AbsErrorFunction();
        assertEquals(2, abs.applyAsDouble(3, 5));
        assertEquals(1, abs.getGradient(3, 5));
        assertEquals(-1, abs.getGradient(5, 3));
        // At equal values the absolute error's gradient is 1.
        assertEquals(1, abs.getGradient(3, 3));

        IErrorFunction square = new SquareErrorFunction();
        assertEquals(4, square.applyAsDouble(3, 5));
        // The gradient here is 2(5 - 3) = 4.
        assertEquals(4, square.getGradient(3, 5));

        IErrorFunction zeroOne = new ZeroOneErrorFunction(0.5);
        // A difference of 0.25 is under the 0.5 threshold and counts 0, while 0.5 counts 1.
        assertEquals(0, zeroOne.applyAsDouble(3, 3.25));
        assertEquals(1, zeroOne.applyAsDouble(3, 3.5));
        assertEquals(0, zeroOne.getGradient(3, 5));
    }

    @Test
    void errorSumsOverRowAndTableFollowingTrueOutput() {
        IErrorFunction square = new SquareErrorFunction();
        // Only two entries are compared: 1 + 4 = 5, and 100 is ignored.
        assertEquals(5, square.error(new double[]{1, 2}, new double[]{2, 4, 100}));
        // Rows pair up as long as the first table lasts: 5 + 9 = 14.
        assertEquals(14, square.error(new double[][]{{1, 2}, {0}}, new double[][]{{2, 4}, {3}, {100}}));
    }
}
