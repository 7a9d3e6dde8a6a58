package com.camera.lite.business.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.belsaren.picku.free.CameraApp;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import kotlin.Unit;
import renmera.SyncApiClient;
import renmera.ApiException;
import renmera.GlFilter;
import renmera.HostConfig2;

/**
 * The filter catalogue: the groups of filters the server offers, the built-in "Original" (no
 * filter), the packs downloaded to disk, the downloads under way and the filter the camera shows.
 *
 * <p>The catalogue comes from the template host (cut/v4/cutout/filter/list),
 * whose data is {"groups": [{"id", "name", "desc", "cover", "filters": [{"id", "name", "icon",
 * "url", "type", "percent", "vip", "scene", "collect"}]}]}; the last answer is kept in
 * files/filter/filter_list.json and read at start. A pack is a zip unpacked to files/filter/&lt;id&gt;/:
 * config.json ({"protocol", "type", "percent"}) and the lookup file (a 512x512 lookup image or a
 * .cube file); the filter's catalogue entry is kept beside them as filter.json, so a downloaded
 * filter is found again while the catalogue is not loaded.
 *
 * <p>One object: every member is static and INSTANCE names it, so both FilterManager.getFilter(id)
 * and FilterManager.INSTANCE.getFilter(id) reach the same catalogue. The int the lists pass is
 * the scene they show (1 camera, 16 editor); a filter whose catalogue entry names other scenes is
 * left out.
 */
public final class FilterManager {
    public static final FilterManager INSTANCE = new FilterManager();

    private static final String ORIGINAL_NAME = "Original";
    private static final String LIST_PATH = "cut/v4/cutout/filter/list";
    private static final String CACHE_FILE = "filter_list.json";
    private static final String CONFIG_FILE = "config.json";
    private static final String META_FILE = "filter.json";
    private static final String PREFS = "filter_manager";
    private static final String KEY_LAST_FILTER = "last_filter_id";

    private static final Filter ORIGINAL = new Filter(0, ORIGINAL_NAME);

    static {
        ORIGINAL.sourceType = 0;
        ORIGINAL.intensity = 1f;
        ORIGINAL.progress = 100;
        ORIGINAL.downloadState = 2;
    }

    /** Catalogue groups in the server's order, keyed by group id. */
    private static final LinkedHashMap<Integer, FilterGroup> groups = new LinkedHashMap<>();
    /** Every catalogue filter by id; kept across reloads so lists keep their objects. */
    private static final HashMap<Integer, Filter> filters = new HashMap<>();
    /** Downloaded packs found on disk that the catalogue lacks, by id. */
    private static final HashMap<Integer, Filter> diskFilters = new HashMap<>();
    private static final Map<Integer, Filter> downloading = new ConcurrentHashMap<>();
    private static final Map<Integer, BaseDownloadTask> tasks = new ConcurrentHashMap<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static boolean cacheRead;
    private static boolean diskScanned;
    private static volatile boolean loading;
    private static volatile Filter currentFilter;

    private FilterManager() {
    }

    // ---- the original filter and the camera's filter ----

    /**
     * "Original": no filter. The same object every time, so callers compare with ==.
     */
    public static Filter getDefaultFilter() {
        return ORIGINAL;
    }

    /**
     * The filter the camera preview shows now (the last one createFilter made a GL filter for),
     * the original before any.
     */
    public static Filter getCurrentFilter() {
        Filter filter = currentFilter;
        return filter == null ? ORIGINAL : filter;
    }

    /**
     * The filter the camera showed last, remembered across starts; the original when it was the
     * original, or when that filter is no longer found.
     */
    public static Filter getLastFilter() {
        Filter filter = currentFilter;
        if (filter != null) {
            return filter;
        }
        Context context = CameraApp.getGlobalContext();
        if (context == null) {
            return ORIGINAL;
        }
        int id = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_LAST_FILTER, ORIGINAL.id);
        if (id == ORIGINAL.id) {
            return ORIGINAL;
        }
        filter = getFilter(id);
        if (filter == null) {
            filter = findBackupFilter(id);
        }
        return filter == null ? ORIGINAL : filter;
    }

    // ---- look-ups ----

    /**
     * The catalogue filter with the id (the original for its id), or null.
     */
    public static Filter getFilter(int id) {
        if (id == ORIGINAL.id) {
            return ORIGINAL;
        }
        ensureCacheRead();
        synchronized (INSTANCE) {
            return filters.get(id);
        }
    }

    /**
     * A downloaded pack on disk with the id, made into a filter from the entry saved beside it,
     * for when the catalogue lacks it (not loaded yet, or no longer offered); null if none.
     */
    public static Filter findBackupFilter(int id) {
        scanDisk();
        synchronized (INSTANCE) {
            return diskFilters.get(id);
        }
    }

    /**
     * The filter's lookup file when its pack is on disk (path set or found in its folder), else
     * null.
     */
    public static File findDownloaded(Filter filter) {
        if (filter == null || filter == ORIGINAL) {
            return null;
        }
        if (!TextUtils.isEmpty(filter.path)) {
            File file = new File(filter.path);
            if (file.exists()) {
                return file;
            }
        }
        File dir = packDir(filter.id);
        if (dir == null || !new File(dir, CONFIG_FILE).exists()) {
            return null;
        }
        return findLookupFile(dir);
    }

    // ---- the catalogue ----

    /**
     * The catalogue groups by id, in the server's order, as last loaded (read from the saved
     * answer the first time).
     */
    public static Map<Integer, FilterGroup> getGroups() {
        ensureCacheRead();
        synchronized (INSTANCE) {
            return new LinkedHashMap<>(groups);
        }
    }

    /**
     * The groups as saved (local) or fetched from the server now.
     */
    public static Map<Integer, FilterGroup> getGroups(boolean local) throws ApiException {
        if (!local) {
            loadFilterGroups(0);
        }
        return getGroups();
    }

    /**
     * Names of the groups a list for the scene shows, "Original" first; with withEmpty false a
     * group without a filter for the scene is left out, and getFilterMap has a list for each.
     */
    public static List<String> getGroupNames(int scene, boolean withEmpty) {
        List<String> names = new ArrayList<>();
        names.add(ORIGINAL_NAME);
        for (FilterGroup group : getGroups().values()) {
            if (withEmpty || !filtersOf(group, scene).isEmpty()) {
                if (!names.contains(group.getName())) {
                    names.add(group.getName());
                }
            }
        }
        return names;
    }

    /**
     * The filters a list for the scene shows, by group name: "Original" with the original, then
     * each group with filters for the scene. Reads the saved catalogue, and fetches it when none
     * is saved (so it is called off the main thread).
     */
    public static Map<String, List<Filter>> getFilterMap(int scene) {
        ensureCacheRead();
        boolean empty;
        synchronized (INSTANCE) {
            empty = groups.isEmpty();
        }
        if (empty) {
            try {
                loadFilterGroups(scene);
            } catch (ApiException e) {
                // no catalogue: the original alone
            }
        }
        Map<String, List<Filter>> map = new LinkedHashMap<>();
        List<Filter> original = new ArrayList<>();
        original.add(ORIGINAL);
        map.put(ORIGINAL_NAME, original);
        map.putAll(group(scene));
        return map;
    }

    /**
     * The saved catalogue's filters by group name, without the original; no network.
     */
    public static Map<String, List<Filter>> getCachedFilters() {
        ensureCacheRead();
        return group(0);
    }

    /**
     * Fetches the catalogue for the scene from the server, keeps and saves it, and answers its
     * filters by group name (without the original). Runs on the calling thread.
     */
    public static Map<String, List<Filter>> loadFilterGroups(int scene) throws ApiException {
        ensureCacheRead();
        // The whole catalogue is fetched; the scene only picks the filters answered.
        final JSONObject data = SyncApiClient.postJson(listUrl(), body -> Unit.INSTANCE,
                result -> result instanceof JSONObject ? (JSONObject) result : null);
        applyCatalogue(data);
        saveCatalogue(data);
        return group(scene);
    }

    /**
     * Filters downloaded earlier whose packs are on disk but which the catalogue does not hold,
     * by the group name saved with them.
     */
    public static Map<String, List<Filter>> getLocalFilterGroups() {
        scanDisk();
        Map<String, List<Filter>> map = new LinkedHashMap<>();
        synchronized (INSTANCE) {
            for (Filter filter : diskFilters.values()) {
                if (filters.containsKey(filter.id)) {
                    continue;
                }
                String name = filter.groupName == null ? "" : filter.groupName;
                List<Filter> list = map.get(name);
                if (list == null) {
                    list = new ArrayList<>();
                    map.put(name, list);
                }
                list.add(filter);
            }
        }
        return map;
    }

    /**
     * Reads the saved catalogue and the packs on disk, then fetches the catalogue for all scenes.
     * Runs on the calling thread; a failed fetch keeps what was read.
     */
    public static void preload() {
        ensureCacheRead();
        scanDisk();
        try {
            loadFilterGroups(0);
        } catch (ApiException e) {
            // offline: the saved catalogue stays
        }
    }

    /**
     * Makes sure the catalogue for the scene is there: reads the saved one and, when none is
     * saved, fetches it in the background.
     */
    public static void prepare(int scene) {
        runInBackground(() -> {
            ensureCacheRead();
            boolean empty;
            synchronized (INSTANCE) {
                empty = groups.isEmpty();
            }
            if (empty) {
                fetchQuietly(scene);
            }
        });
    }

    /**
     * Fetches the catalogue for the scene again in the background, e.g. when a filter the user
     * chose is missing from it; the disk is scanned again too.
     */
    public static void refresh(int scene) {
        runInBackground(() -> {
            synchronized (INSTANCE) {
                diskScanned = false;
            }
            scanDisk();
            fetchQuietly(scene);
        });
    }

    // ---- downloads ----

    /**
     * Registers a filter whose download starts, so callbacks find it by id while it runs.
     */
    public static void addDownloading(Filter filter) {
        if (filter != null) {
            filter.downloading = true;
            filter.downloadState = 1;
            downloading.put(filter.id, filter);
        }
    }

    public static void removeDownloading(int id) {
        downloading.remove(id);
    }

    /**
     * The registered downloading filter with the id, or null once removed.
     */
    public static Filter getDownloadingFilter(int id) {
        return downloading.get(id);
    }

    /**
     * The filter's download under way, or null.
     */
    public static BaseDownloadTask getDownloadTask(Filter filter) {
        return filter == null ? null : tasks.get(filter.id);
    }

    /**
     * Downloads the filter's pack and unpacks it into its folder, telling the callback on the main
     * thread. A filter without a pack URL, or a pack without config.json, fails at once; a
     * download already under way for the filter is not started twice.
     */
    public static void download(Context context, final Filter filter, final FilterDownloadCallback callback) {
        if (callback.getFilter() == null) {
            callback.setFilter(filter);
        }
        final File dir = packDir(filter.id);
        if (TextUtils.isEmpty(filter.downloadUrl) || dir == null) {
            mainHandler.post(callback::onFailed);
            return;
        }
        if (tasks.containsKey(filter.id)) {
            return;
        }
        FileDownloader.setup(context.getApplicationContext());
        final File zip = new File(dir.getParentFile(), filter.id + ".zip");
        final File[] unpacked = new File[2];
        BaseDownloadTask task = FileDownloader.getImpl().create(filter.downloadUrl)
                .setPath(zip.getAbsolutePath())
                .setTag(filter.id)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void started(BaseDownloadTask task) {
                        callback.onStarted(task);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        if (totalBytes > 0) {
                            callback.onProgress((int) (soFarBytes * 100L / totalBytes));
                        }
                    }

                    /** Runs on the download's thread, so the pack is unpacked there. */
                    @Override
                    protected void blockComplete(BaseDownloadTask task) throws Throwable {
                        FileUtils.deleteQuietly(dir);
                        unzip(zip, dir);
                        FileUtils.deleteQuietly(zip);
                        File config = new File(dir, CONFIG_FILE);
                        File lookup = findLookupFile(dir);
                        if (config.exists() && lookup != null) {
                            FileUtils.writeStringToFile(new File(dir, META_FILE), filter.toJson().toString(),
                                    StandardCharsets.UTF_8);
                            unpacked[0] = config;
                            unpacked[1] = lookup;
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        tasks.remove(filter.id);
                        if (unpacked[0] == null) {
                            filter.downloadState = 3;
                            callback.onFailed();
                            return;
                        }
                        filter.downloadState = 2;
                        callback.onCompleted(unpacked[0], unpacked[1]);
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        tasks.remove(filter.id);
                        callback.onFailed();
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        tasks.remove(filter.id);
                        filter.downloadState = 3;
                        callback.onError(task);
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        // the same pack is already being downloaded by another task
                    }
                });
        tasks.put(filter.id, task);
        task.start();
    }

    // ---- GL filters ----

    /**
     * The camera's GL filter for the filter: its lookup table at the filter's strength; null for
     * the original or a filter not on disk. The filter becomes the camera's current and last one.
     */
    public static GlFilter createFilter(Context context, Filter filter) {
        Filter chosen = filter == null ? ORIGINAL : filter;
        currentFilter = chosen;
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putInt(KEY_LAST_FILTER, chosen.id).apply();
        }
        return createImageFilter(context, chosen);
    }

    /**
     * A GL filter drawing the filter's lookup table at its strength, for one picture; null for the
     * original, a filter not on disk or a lookup file that does not read.
     */
    public static ImageFilter createImageFilter(Context context, Filter filter) {
        if (filter == null || filter == ORIGINAL) {
            return null;
        }
        File file = findDownloaded(filter);
        if (file == null) {
            return null;
        }
        Bitmap lookup;
        if (filter.type == 1) {
            if (filter.cube == null) {
                filter.cube = FilterLoader.open(file).load();
            }
            lookup = FilterLoader.toLookupImage(filter.cube);
        } else {
            lookup = BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        if (lookup == null) {
            return null;
        }
        ImageFilter imageFilter = new ImageFilter(lookup);
        imageFilter.setIntensity(filter.intensity);
        return imageFilter;
    }

    // ---- inside ----

    private static String listUrl() {
        String host = HostConfig2.getTemplateHost();
        return host + (host.endsWith("/") ? "" : "/") + LIST_PATH;
    }

    private static File rootDir() {
        Context context = CameraApp.getGlobalContext();
        if (context == null) {
            return null;
        }
        File dir = new File(context.getFilesDir(), "filter");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static File packDir(int id) {
        File root = rootDir();
        return root == null ? null : new File(root, String.valueOf(id));
    }

    /**
     * The pack's lookup file: the first file that is neither its config nor its saved entry.
     */
    private static File findLookupFile(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return null;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isFile() && !CONFIG_FILE.equals(name) && !META_FILE.equals(name)) {
                return file;
            }
        }
        return null;
    }

    private static void unzip(File zip, File dir) throws IOException {
        dir.mkdirs();
        String base = dir.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                // Entries are flattened into the pack's folder; a name leaving it is skipped.
                File out = new File(dir, new File(entry.getName()).getName());
                if (!out.getCanonicalPath().startsWith(base)) {
                    continue;
                }
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    private static void ensureCacheRead() {
        synchronized (FilterManager.class) {
            synchronized (INSTANCE) {
                if (cacheRead) {
                    return;
                }
                cacheRead = true;
            }
            File root = rootDir();
            if (root == null) {
                return;
            }
            File cache = new File(root, CACHE_FILE);
            if (!cache.exists()) {
                return;
            }
            try {
                applyCatalogue(new JSONObject(FileUtils.readFileToString(cache, StandardCharsets.UTF_8)));
            } catch (Exception e) {
                // an unreadable cache counts as none
            }
        }
    }

    private static void saveCatalogue(JSONObject data) {
        File root = rootDir();
        if (root == null || data == null) {
            return;
        }
        try {
            FileUtils.writeStringToFile(new File(root, CACHE_FILE), data.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // the catalogue is still held in memory
        }
    }

    /**
     * Takes a catalogue answer: groups in its order, filters updated in place by id, and a path
     * for each filter whose pack is already on disk.
     */
    private static void applyCatalogue(JSONObject data) {
        if (data == null) {
            return;
        }
        JSONArray groupArray = data.optJSONArray("groups");
        LinkedHashMap<Integer, FilterGroup> newGroups = new LinkedHashMap<>();
        List<Filter> seen = new ArrayList<>();
        synchronized (INSTANCE) {
            for (int i = 0; groupArray != null && i < groupArray.length(); i++) {
                JSONObject g = groupArray.optJSONObject(i);
                if (g == null) {
                    continue;
                }
                FilterGroup group = new FilterGroup(g.optInt("id"), g.optString("name"), g.optString("desc"),
                        g.optString("cover"));
                JSONArray filterArray = g.optJSONArray("filters");
                for (int j = 0; filterArray != null && j < filterArray.length(); j++) {
                    JSONObject filterJson = filterArray.optJSONObject(j);
                    if (filterJson == null) {
                        continue;
                    }
                    Filter filter = filters.get(filterJson.optInt("id"));
                    if (filter == null) {
                        filter = Filter.fromJson(filterJson, group.getId(), group.getName());
                    } else {
                        filter.groupId = group.getId();
                        filter.groupName = group.getName();
                        filter.update(filterJson);
                    }
                    group.addFilter(filter);
                    seen.add(filter);
                }
                newGroups.put(group.getId(), group);
            }
            groups.clear();
            groups.putAll(newGroups);
            filters.clear();
            for (Filter filter : seen) {
                filters.put(filter.id, filter);
            }
        }
        for (Filter filter : seen) {
            if (filter.path == null) {
                File file = findDownloaded(filter);
                if (file != null) {
                    filter.path = file.getAbsolutePath();
                    filter.downloadState = 2;
                    filter.progress = 100;
                }
            }
        }
    }

    /**
     * Reads the entries saved beside the packs on disk, once (again after refresh).
     */
    private static void scanDisk() {
        synchronized (INSTANCE) {
            if (diskScanned) {
                return;
            }
            diskScanned = true;
        }
        File root = rootDir();
        File[] dirs = root == null ? null : root.listFiles(File::isDirectory);
        HashMap<Integer, Filter> found = new HashMap<>();
        for (int i = 0; dirs != null && i < dirs.length; i++) {
            File meta = new File(dirs[i], META_FILE);
            File lookup = findLookupFile(dirs[i]);
            if (!meta.exists() || lookup == null) {
                continue;
            }
            try {
                JSONObject json = new JSONObject(FileUtils.readFileToString(meta, StandardCharsets.UTF_8));
                Filter filter = Filter.fromJson(json, json.optInt("groupId"), json.optString("groupName"));
                JSONObject config = new JSONObject(FileUtils.readFileToString(new File(dirs[i], CONFIG_FILE),
                        StandardCharsets.UTF_8));
                filter.type = config.optInt("type", filter.type);
                filter.path = lookup.getAbsolutePath();
                filter.downloadState = 2;
                filter.progress = 100;
                found.put(filter.id, filter);
            } catch (Exception e) {
                // a pack without a readable entry or config is not offered
            }
        }
        synchronized (INSTANCE) {
            diskFilters.clear();
            diskFilters.putAll(found);
        }
    }

    /**
     * The catalogue's filters for the scene by group name, in group order.
     */
    private static Map<String, List<Filter>> group(int scene) {
        Map<String, List<Filter>> map = new LinkedHashMap<>();
        synchronized (INSTANCE) {
            for (FilterGroup group : groups.values()) {
                List<Filter> list = filtersOf(group, scene);
                if (list.isEmpty()) {
                    continue;
                }
                List<Filter> existing = map.get(group.getName());
                if (existing == null) {
                    map.put(group.getName(), list);
                } else {
                    existing.addAll(list);
                }
            }
        }
        return map;
    }

    private static List<Filter> filtersOf(FilterGroup group, int scene) {
        List<Filter> list = new ArrayList<>();
        for (Filter filter : group.getFilters()) {
            if (filter.isIn(scene)) {
                list.add(filter);
            }
        }
        return list;
    }

    private static void fetchQuietly(int scene) {
        if (loading) {
            return;
        }
        loading = true;
        try {
            loadFilterGroups(scene);
        } catch (ApiException e) {
            // kept as it was; the next prepare or refresh tries again
        } finally {
            loading = false;
        }
    }

    private static void runInBackground(Runnable runnable) {
        Thread thread = new Thread(runnable, "filter-catalogue");
        thread.setDaemon(true);
        thread.start();
    }
}
