package util;

import java.util.stream.IntStream;

import javax.annotation.Nonnull;

public final class VectorUtils {

    /**
     * Writes each entry of vector times scalar into result, which may be vector itself. With
     * parallel the entries are taken on several threads.
     */
    public static void multiplyByScalar(@Nonnull double[] vector, double scalar, @Nonnull double[] result, boolean parallel) {
        if (parallel) {
            IntStream.range(0, vector.length).parallel().forEach(i -> result[i] = vector[i] * scalar);
        } else {
            for (int i = 0; i < vector.length; i++) {
                result[i] = vector[i] * scalar;
            }
        }
    }
}
