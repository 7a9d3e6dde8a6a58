package renmera;

import android.content.Context;

import org.cloud.library.model.file.CloudFileEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The cloud files this device holds (FileStore's directory), listed once at start and on update. */
public final class CloudRegistry {
    public static final CloudRegistry INSTANCE = new CloudRegistry();
    private static final List<CloudFileEntry> items = new ArrayList<>();

    private CloudRegistry() {
    }

    /** Lists the received files and keeps the list current as files arrive. */
    public static void register() {
        refresh();
        CloudConfig.setFileListener(new CloudConfig.OnFileUpdatedListener() {
            @Override
            public void onCloudFileUpdated(String fileName) {
                refresh();
            }
        });
    }

    private static void refresh() {
        Context context = SdkFacade.getContext();
        if (context == null) {
            return;
        }
        List<CloudFileEntry> list = new ArrayList<>();
        File[] files = FileStore.getDirectory(context).listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.isFile() || file.getName().endsWith(".tmp")) {
                    continue;
                }
                CloudFileEntry entry = new CloudFileEntry();
                entry.fileName = file.getName();
                entry.path = file.getAbsolutePath();
                entry.size = (int) file.length();
                list.add(entry);
            }
        }
        synchronized (items) {
            items.clear();
            items.addAll(list);
        }
    }

    /** The cloud files held, or an empty list. */
    public static List<CloudFileEntry> getItems() {
        synchronized (items) {
            return new ArrayList<>(items);
        }
    }
}
