package renmera;

import java.util.Random;

/**
 * Each dialog gets its own unseeded Random, created on the first roll tick.
 */
final class RandomInitializer extends LambdaBase implements Function0 {

    public static final RandomInitializer instance = new RandomInitializer();


    @Override
    public final Object invoke() {
        return new Random();
    }


    RandomInitializer() {
        super(0);
    }
}
