/*
 * Hands out ids by bumping a shared static counter and adding the caller's base. For example,
 * sequence 1 and nextId(100) give 102.
 */
package renmera;

public class IdGenerator {
    public static int sequence = 1;

    public static int nextId(int thisId) {
        sequence++;
        if ((sequence + thisId) < Integer.MAX_VALUE) {
            return sequence + thisId;
        } else {
            sequence = 1;
            return sequence;
        }
    }
}
