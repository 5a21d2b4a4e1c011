package optimization.exception;

/**
 * Thrown when a value or a gradient turns out NaN or infinite.
 */
public class NumericalInstabilityException extends RuntimeException {

    public NumericalInstabilityException() {
        super("Value or gradient is NaN or infinite");
    }
}
