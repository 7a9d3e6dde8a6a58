package renmera;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads the distribution channels written into the installed package: each empty entry
 * "META-INF/channel_NAME" names one channel, in the order the package lists them. Without such
 * entries the channel is the manifest's "channel" meta-data (ClientIdUtils.getChannelId).
 */
final class ChannelReader {
    private static final String PREFIX = "META-INF/channel_";
    private static volatile List<String> cached;

    private ChannelReader() {
    }

    static List<String> readChannelList(Context context) {
        List<String> list = cached;
        if (list != null) {
            return list;
        }
        list = new ArrayList<>();
        String apk = context == null || context.getApplicationInfo() == null
                ? null : context.getApplicationInfo().sourceDir;
        if (!TextUtils.isEmpty(apk)) {
            ZipFile zip = null;
            try {
                zip = new ZipFile(apk);
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement().getName();
                    if (name.startsWith(PREFIX) && name.length() > PREFIX.length()) {
                        list.add(name.substring(PREFIX.length()));
                    }
                }
            } catch (Exception e) {
                // No readable package: no channel entries.
            } finally {
                if (zip != null) {
                    try {
                        zip.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        if (list.isEmpty()) {
            String meta = ClientIdUtils.getChannelId(context);
            if (!TextUtils.isEmpty(meta)) {
                list.add(meta);
            }
        }
        list = Collections.unmodifiableList(list);
        cached = list;
        return list;
    }

    /** The first channel, or "" when the package names none. */
    static String readChannel(Context context) {
        List<String> list = readChannelList(context);
        return list.isEmpty() ? "" : list.get(0);
    }
}
