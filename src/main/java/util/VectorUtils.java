package util;

import java.util.stream.IntStream;

import javax.annotation.Nonnull;

public final class VectorUtils {

    /**
     * Writes each entry of vector times scalar into result, which may be vector itself. With
     * parallel the entries are taken on several threads.
     */
    public static void multiplyByScalar(@Nonnull double[] vector, double scalar, @Nonnull double[] result, boolean parallel) {
        IntStream indices = IntStream.range(0, vector.length);
        (parallel ? indices.parallel() : indices).forEach(i -> result[i] = vector[i] * scalar);
    }
}
