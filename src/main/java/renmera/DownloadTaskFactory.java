package renmera;

/**
 * Factory for placeholder download tasks that only carry a URL.
 *
 */
public class DownloadTaskFactory {
    /**
     * Creates an inline task implementation whose {@code k()} returns the given URL.
     * All integer-returning methods return 0, all boolean-returning return false,
     * all other methods return null.
     */
    public static com.liulishuo.filedownloader.BaseDownloadTask createStubTask(final String url) {
        // Only k() carries data. Methods returning a task return null, so chaining calls on this
        // stub throws NullPointerException.
        return new com.liulishuo.filedownloader.BaseDownloadTask() {

            @Override
            public com.liulishuo.filedownloader.BaseDownloadTask.c_2 a() {
                return null;
            }

            @Override
            public boolean b() {
                return false;
            }

            @Override
            public int c() {
                return 0;
            }

            @Override
            public int d() {
                return 0;
            }

            @Override
            public com.liulishuo.filedownloader.BaseDownloadTask a(String path) {
                return null;
            }

            @Override
            public String e() {
                return null;
            }

            @Override
            public int f() {
                return 0;
            }

            @Override
            public int g() {
                return 0;
            }

            @Override
            public String h() {
                return null;
            }

            @Override
            public boolean i() {
                return false;
            }

            // Always null. DownloadCallbackListener treats a completed task with a null j() as
            // failed, so this stub can never report success there.
            @Override
            public String j() {
                return null;
            }

            @Override
            public com.liulishuo.filedownloader.FileDownloadListener l() {
                return null;
            }

            @Override
            public int m() {
                return 0;
            }

            @Override
            public long n() {
                return 0L;
            }

            @Override
            public int o() {
                return 0;
            }

            @Override
            public long p() {
                return 0L;
            }

            @Override
            public byte q() {
                return 0;
            }

            @Override
            public boolean r() {
                return false;
            }

            @Override
            public Throwable s() {
                return null;
            }

            @Override
            public Object t() {
                return null;
            }

            @Override
            public int u() {
                return 0;
            }

            @Override
            public int v() {
                return 0;
            }

            @Override
            public boolean w() {
                return false;
            }

            @Override
            public boolean x() {
                return false;
            }

            @Override
            public com.liulishuo.filedownloader.BaseDownloadTask a(com.liulishuo.filedownloader.FileDownloadListener listener) {
                return null;
            }

            // Returns the captured url unchanged, including null.
            @Override
            public String k() {
                return url;
            }
        };
    }
}
