/*
 * Offers a static warmUp method whose body is empty, so calling it does nothing.
 */
package renmera;

public class WarmupHelper {
    public static void warmUp() {}
}
