/*
 * Returns end minus start, or -1 when either is 0; for example, (0, 500) gives -1.
 */
package renmera;

public class TimeUtils2 {

    public static long elapsedMillis(long start, long end) {
        return  (start == 0 || end == 0 )?
                -1 : end - start;
    }

}
