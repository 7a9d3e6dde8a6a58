// Stand-in for the crash collector's report store (org.hera.crash, not served by any registry):
// one folder per crash holding the stack trace, a properties file (b()) and attached files (c()).
package org.hera.crash;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class HeraStore {
    /** What an attachment is for: the stack section or the uploaded report. */
    public enum b {
        STACK, REPORT
    }

    private final File dir;
    private final c_2 props = new c_2();
    private final d_2 files;
    private final Map<String, b> kinds = new LinkedHashMap<>();

    public HeraStore(File dir) {
        this.dir = dir;
        dir.mkdirs();
        this.files = new d_2(new File(dir, "files"));
    }

    public File getDir() {
        return dir;
    }

    /** The crash's key/value properties. */
    public c_2 b() {
        return props;
    }

    /** The crash's attached files. */
    public d_2 c() {
        return files;
    }

    /** Marks an attachment as part of the stack section or of the report. */
    public void a(String name, b kind) {
        kinds.put(name, kind);
    }

    public Map<String, b> getKinds() {
        return kinds;
    }

    /** Writes the properties and the attachment kinds next to the files. */
    public void save() throws IOException {
        Properties p = new Properties();
        p.putAll(props.values);
        for (Map.Entry<String, b> e : kinds.entrySet()) {
            p.put("kind." + e.getKey(), e.getValue().name());
        }
        try (OutputStream out = new FileOutputStream(new File(dir, "crash.properties"))) {
            p.store(out, null);
        }
    }

    /** Key/value properties of one crash; streams are copied into attached files. */
    public final class c_2 {
        final Map<String, String> values = new LinkedHashMap<>();

        public void a(String key, String value) {
            values.put(key, value == null ? "" : value);
        }

        public void a(String key, long value) {
            values.put(key, Long.toString(value));
        }

        public void a(String key, InputStream in) {
            try {
                File f = files.a(key);
                try (InputStream src = in; OutputStream out = new FileOutputStream(f)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = src.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
            } catch (IOException ignored) {
            }
        }

        public String get(String key) {
            return values.get(key);
        }
    }

    /** Attached files of one crash. */
    public static final class d_2 {
        private final File dir;

        d_2(File dir) {
            this.dir = dir;
        }

        /** The file an attachment of this name goes to. */
        public File a(String name) {
            dir.mkdirs();
            return new File(dir, name);
        }

        /** Copies a file in under the given name. */
        public void a(String name, File source) throws IOException {
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(a(name))) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
        }
    }
}
