/*
 * Runs logcat to dump the last 500 buffered lines with timestamps and passes the process's output
 * stream, named "logcat.txt", to the object from store.b().
 */
package renmera;

import java.io.InputStream;
import java.util.ArrayList;

import org.hera.crash.HeraStore;

public class LogcatCollector extends org.hera.crash.a {

    @Override
    public void a(HeraStore store, Thread thread, Throwable ex) {
        ArrayList<String> commandLine = new ArrayList<>();
        commandLine.add("logcat");//运行命令
        commandLine.add("-d");//仅打印日志
        commandLine.add("-v");
        commandLine.add("time");//输出时间
        commandLine.add("-t");
        commandLine.add("500");//获取500行内容
        // Any Throwable from starting logcat or passing on its output is swallowed.
        try {
            Process process = Runtime.getRuntime().exec(commandLine.toArray(new String[commandLine.size()]));
            InputStream is = process.getInputStream();
            HeraStore.c_2 dump = store.b();
            dump.a("logcat.txt", is);
        } catch (Throwable t) {
        }
    }

}
