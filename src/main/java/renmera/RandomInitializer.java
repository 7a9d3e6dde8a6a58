/*
 * Lazy initializer for the reward dialog's random source. Each invoke creates a new
 * java.util.Random.
 */
package renmera;

import java.util.Random;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class RandomInitializer extends Lambda implements Function0 {

    public static final RandomInitializer instance = new RandomInitializer();


    @Override
    public final Object invoke() {
        return new Random();
    }


    RandomInitializer() {
        super(0);
    }
}
