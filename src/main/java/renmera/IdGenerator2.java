/*
 * Hands out two independent increasing ints, counts from 0 and ids from 100000, under one class
 * lock.
 */
package renmera;

public class IdGenerator2 {
    private static int counter = 0;

    private static int idCounter = 100000;

    public static synchronized int nextCount() {
        return counter++;
    }

    public static synchronized int nextId() {
        return idCounter++;
    }
}
