/*
 * Reads total device memory from /proc/meminfo and caches it in a static volatile field shared by
 * all callers.
 */
package renmera;

import java.io.BufferedReader;
import java.io.FileReader;

public class MemoryInfo {
    private static volatile long MEMORY_SIZE = -1;

    // 获取总内存
    public static long getTotalMemory() {
        // A value of 10240 or more counts as cached; -1 or any smaller value triggers a fresh read
        // on each call.
        if (MEMORY_SIZE >= 10 * 1024) {
            return MEMORY_SIZE;
        }
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            String size;
            while ((line = bufferedReader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // MemTotal:         464596 kB
                    size = line.split(" +")[1];
                    // Splitting on runs of spaces puts the number at index 1, so a MemTotal line
                    // yields its figure in kB, which is stored as is.
                    MEMORY_SIZE = Long.valueOf(size);
                    break;
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                bufferedReader.close();
            } catch (Exception e) {

            }
        }
        // Stays -1 when the file cannot be read, has no MemTotal line or holds a non-numeric
        // value, because every exception is caught.
        return MEMORY_SIZE;
    }

}
