/*
 * Holds a synchronized list seeded with three integer IDs at class load, and a PublicKeyInfo built
 * from byte 1 and an empty array.
 */
package renmera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MagicNumbers {
    public static final List<Integer> IDS = Collections.synchronizedList(new ArrayList<>());
    private static final byte[] EMPTY_BYTES = {};
    public static final PublicKeyInfo SIGNATURE = new PublicKeyInfo((byte) 1, EMPTY_BYTES);

    static {
        IDS.add(67253109);
        IDS.add(84017781);
        IDS.add(67276405);
    }
}
