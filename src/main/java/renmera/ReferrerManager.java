/*
 * Persists referrer, channel, client-id, token and activation state as string key/value pairs in a
 * per-package file, and several getters fall back to SharedPreferences entries when the file has
 * no value. Every static accessor goes through one lazily built ObservedKeyValueFile. That store
 * loads the file on a background thread and blocks reads until the load ends. It debounces writes
 * into a temp file that is renamed over the original, and it reloads when the file changes on
 * disk. Numbers are kept as decimal strings and parsed back with defaults. A separate
 * UniqueIdStore keeps one locally generated 32-character id in its own file, guarded by a file
 * lock so that concurrent processes settle on the same id.
 */
package renmera;

import android.content.Context;
import android.os.Build;
import android.os.FileObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.didiglobal.booster.instrument.ShadowHandlerThread;
import com.didiglobal.booster.instrument.ShadowThread;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

public class ReferrerManager
{
    /**
     * These three fields are created lazily by double-checked locking on this instance in the
     * getters below; volatile, so a thread that sees a non-null value also sees the fully built
     * object.
     */
    private volatile UniqueIdStore idStore;
    private volatile File cacheDir;
    private volatile ObservedKeyValueFile store;

    /**
     * Created during class initialization, so the first call to any static method here starts the
     * constructor's background thread.
     */
    private static volatile ReferrerManager instance = new ReferrerManager();

    /**
     * Blocks until the store's current load has finished, then returns the stored value, or def
     * when the key is absent.
     */
    public static String getString(String key, String def)
    {
        ObservedKeyValueFile kvf = instance.getStore();
        return kvf.getString(key, def);
    }

    /**
     * key是否存在
     *
     * @param key 键
     */
    public static boolean hasKey(String key)
    {
        ObservedKeyValueFile kvf = instance.getStore();
        return kvf.hasKey(key);
    }

    /**
     * Narrows the parsed long with a plain cast that keeps only the low 32 bits: a stored
     * "4294967297" yields 1.
     */
    public static int getInt(String key, long l)
    {
        return (int) getLong(key, l);
    }

    public static long getLong(String key, long l)
    {
        // Reads with "" as the fallback, so a missing key and an unparsable value such as "12a"
        // both end in the default l.
        String l2 = getString(key, "");
        try
        {
            return Long.parseLong(l2);
        }
        catch (Exception e)
        {
        }
        return l;
    }

    public static void setLong(String key, long value)
    {
        // Stores the decimal text of value, the form getLong parses back.
        putString(key, value + "");
    }

    public static void putString(String key, String value)
    {
        // Does not wait for the load: the value goes into memory at once and reaches disk later
        // through the debounced write.
        ObservedKeyValueFile kvf = instance.getStore();
        kvf.putString(key, value);
    }

    /**
     * Starts a foreground-priority thread that builds the key/value store and the id store before
     * callers need them. It then calls InstallRecorder.record, SdkFacade.getChannelId and
     * ReferrerInitializer.init, in that order.
     */
    private ReferrerManager()
    {
        ShadowThread.setThreadName(new Thread("\u200borg.interlaken.common.impl.RegistrationHelper$1")
        {
            @Override
            public void run()
            {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
                getStore();
                getIdStore();
                InstallRecorder recorder = new InstallRecorder();
                recorder.record();
                SdkFacade.getChannelId();
                ReferrerInitializer.init(SdkFacade.getContext());

            }

        }, "\u200borg.interlaken.common.impl.RegistrationHelper").start();
    }

    /**
     * Has an empty body, but calling it still triggers class initialization, which creates the
     * instance and starts its background thread.
     */
    static void ensureLoaded()
    {

    }


    private File getStorageDir(Context context, boolean forceDisableNoBackup)
    {
        // Uses the no-backup files directory from API 21 on, unless forceDisableNoBackup is set;
        // otherwise it uses the ordinary files directory. The only caller here passes false.
        if (!forceDisableNoBackup && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            return context.getNoBackupFilesDir();
        }
        else
        {
            return context.getFilesDir();
        }
    }

    private final File getCacheDir()
    {
        if (cacheDir == null)
        {
            synchronized (this)
            {
                if (cacheDir == null)
                {
                    final Context context = SdkFacade.getContext();
                    String packageName = context.getPackageName();
                    // The directory name is the CRC32 of the package name plus "rsp", printed as
                    // an unsigned decimal, so it stays fixed for a given package.
                    String rsp = packageName + "rsp";
                    Checksum checksumPrev = new CRC32();
                    checksumPrev.update(rsp.getBytes(), 0, rsp.getBytes().length);
                    long value = checksumPrev.getValue();
                    File parent = getStorageDir(context, false);
                    File dir = new File(parent, value + "");
                    // mkdirs failures are not checked here; the isDirectory test below catches
                    // both a failed create and a plain file occupying the path.
                    if (!dir.exists())
                    {
                        dir.mkdirs();
                    }
                    // If the path is still not a directory, it is deleted and the fixed name "rsp"
                    // is used instead, with no further check.
                    if (!dir.isDirectory())
                    {
                        dir.delete();
                        dir = new File(parent, "rsp");
                        dir.mkdirs();
                    }
                    cacheDir = dir;
                }
            }
        }

        return cacheDir;
    }

    private final ObservedKeyValueFile getStore()
    {
        // Builds the store once; its file is named by the CRC32 of the package name plus "rinfo"
        // inside the cache directory.
        if (store == null)
        {
            synchronized (this)
            {
                if (store == null)
                {
                    File baseDir = getCacheDir();
                    // Re-creates the directory in case it was removed after getCacheDir cached its
                    // path.
                    if (!baseDir.isDirectory())
                    {
                        baseDir.mkdirs();
                    }
                    final Context context = SdkFacade.getContext();
                    String packageName = context.getPackageName();
                    String rsp = packageName + "rinfo";
                    Checksum checksumPrev = new CRC32();
                    checksumPrev.update(rsp.getBytes(), 0, rsp.getBytes().length);
                    long value = checksumPrev.getValue();
                    File stf = new File(baseDir, value + "");
                    // Creates an empty file if none exists; a failure is ignored, and then the
                    // first read finds no file and the store starts empty.
                    if (!stf.exists())
                    {
                        try
                        {
                            stf.createNewFile();
                        }
                        catch (IOException e)
                        {
                        }
                    }
                    store = new ObservedKeyValueFile(stf);
                }
            }
        }
        return store;
    }

    private final UniqueIdStore getIdStore()
    {
        // Same lazy pattern as getStore, with the CRC32 of the package name plus "rcid" as the
        // file name; the file itself is only created when an id is first written.
        if (idStore == null)
        {
            synchronized (this)
            {
                if (idStore == null)
                {
                    File baseDir = getCacheDir();
                    if (!baseDir.isDirectory())
                    {
                        baseDir.mkdirs();
                    }
                    final Context context = SdkFacade.getContext();
                    String packageName = context.getPackageName();
                    String rsp = packageName + "rcid";
                    Checksum checksumPrev = new CRC32();
                    checksumPrev.update(rsp.getBytes(), 0, rsp.getBytes().length);
                    long value = checksumPrev.getValue();
                    File stf = new File(baseDir, value + "");
                    idStore = new UniqueIdStore(stf);
                }
            }
        }
        return idStore;
    }

    static String readId(String tempId)
    {
        // An empty tempId makes the store generate an id if none is saved yet; a non-empty one is
        // saved instead, unless an id is already on file.
        UniqueIdStore idStore = instance.getIdStore();
        return idStore.getOrCreateId(tempId);
    }


    public static List<String> getChannelList()
    {
        return ChannelReader.readChannelList(SdkFacade.getContext());
    }

    static void saveTagList(List<String> tagList)
    {
        // Joins the tags with commas and stores them under "tg" only once. A null or empty list,
        // or an existing "tg" key, leaves the store unchanged. Example: ["a","b"] is stored as
        // "a,b".
        if (tagList != null && !tagList.isEmpty())
        {
            if (!hasKey("tg"))
            {
                StringBuilder tagsBuilder = new StringBuilder();
                boolean first = true;
                for (String tag : tagList)
                {
                    if (first)
                    {
                        first = false;
                    }
                    else
                    {
                        tagsBuilder.append(",");
                    }
                    tagsBuilder.append(tag);
                }
                putString("tg", tagsBuilder.toString());
            }
        }
    }

    /**
     * 设置服务器返回的存放token值。
     *
     * @param token token
     */
    public static final void setToken(String token)
    {
        // Empty or null tokens are ignored, so a stored token can't be cleared through this
        // method.
        if (!TextUtils.isEmpty(token))
        {
            putString("tk", token);
        }
    }

    /**
     * 读取服务器返回的存放token值。
     *
     * @return token
     */
    public static final String getToken()
    {
        // Falls back to "tk" in the "rg" SharedPreferences when the store has none; the fallback
        // value is returned but not copied into the store.
        String token = getString("tk", "");
        if (TextUtils.isEmpty(token))
        {
            Context context = SdkFacade.getContext();
            return context.getSharedPreferences("rg", Context.MODE_PRIVATE).getString("tk", "");
        }
        return token;
    }

    /**
     * 取得服务端返回的唯一id，没有的话使用本地生成的id
     *
     * @return 客户端唯一id
     */
    public static String getClientId()
    {
        // Lookup order is store key "cl", then "cl" in the "rg" preferences, then the generated id
        // from readId. The generated id is not saved under "cl", so hasClientId stays false until
        // setClientId runs or a preference value exists.
        String clientId = getString("cl", "");
        if (TextUtils.isEmpty(clientId))
        {
            Context context = SdkFacade.getContext();
            clientId = context.getSharedPreferences("rg", Context.MODE_PRIVATE).getString("cl", "");
            if (TextUtils.isEmpty(clientId))
            {
                clientId = ReferrerManager.readId("");
            }

        }

        return clientId;
    }

    /**
     * 设置服务器返回的客户端唯一id值。
     *
     * @param clientId 客户端唯一id
     */
    public static void setClientId(String clientId)
    {
        // Ignores empty input, so this never erases a stored id.
        if (!TextUtils.isEmpty(clientId))
        {
            putString("cl", clientId);
        }
    }

    /**
     * 设置客户端生成的客户端id。
     *
     * @param clientId 客户端id
     */
    public static void setRegClientId(String clientId)
    {
        if (!TextUtils.isEmpty(clientId))
        {
            putString("r_cl_i", clientId);
        }
    }

    /**
     * 获取客户端生成的客户端id。
     *
     * @return 客户端id
     */
    public static String getRegClientId()
    {
        // Same fallback chain as getClientId, but with key "r_cl_i" and the "interlaken"
        // preferences; it ends at the same generated id.
        String clientId = getString("r_cl_i", "");
        if (TextUtils.isEmpty(clientId))
        {
            Context context = SdkFacade.getContext();
            clientId = context.getSharedPreferences("interlaken", Context.MODE_PRIVATE).getString("r_cl_i", "");
            if (TextUtils.isEmpty(clientId))
            {
                clientId = ReferrerManager.readId("");
            }
        }
        return clientId;
    }

    /**
     * 读取渠道。
     *
     * @return 渠道
     */
    public static String getChannel()
    {
        // Tries store key "ch", then "ch" in the "rg" preferences, then "m_s_p" in the
        // "interlaken" preferences, then ChannelReader. The first non-empty value wins, and
        // nothing found on the way is written back.
        String channel = getString("ch", "");
        if (TextUtils.isEmpty(channel))
        {
            Context context = SdkFacade.getContext();
            channel = context.getSharedPreferences("rg", Context.MODE_PRIVATE).getString("ch", "");
            if (TextUtils.isEmpty(channel))
            {
                channel = context.getSharedPreferences("interlaken", Context.MODE_PRIVATE).getString("m_s_p", "");
            }
            if (TextUtils.isEmpty(channel))
            {
                channel = ChannelReader.readChannel(SdkFacade.getContext());
            }

        }
        return channel;
    }


    /**
     * 设置渠道
     */
    public static synchronized void setChannel(String channel)
    {
        // Empty channels are ignored, so a stored channel can't be cleared here.
        if (!TextUtils.isEmpty(channel))
        {
            putString("ch", channel);
        }
    }

    /**
     * 客户端是否已经注册
     *
     * @return 已经注册返回true，否则返回 false
     */
    public static boolean hasClientId()
    {
        // Checks only the stored and preference "cl" values, never the generated id that
        // getClientId may fall back to.
        String clientId = getString("cl", "");
        if (TextUtils.isEmpty(clientId))
        {
            Context context = SdkFacade.getContext();
            clientId = context.getSharedPreferences("rg", Context.MODE_PRIVATE).getString("cl", "");

        }
        return !TextUtils.isEmpty(clientId);
    }

    /**
     * 客户端是否还没有客户端id
     *
     * @return 没有客户端id返回true，否则返回 false
     */
    public static boolean isRegClientIdEmpty()
    {
        // True only when both the store and the "interlaken" preferences lack "r_cl_i"; unlike
        // getRegClientId, it never generates an id.
        String clientId = getString("r_cl_i", "");
        if (TextUtils.isEmpty(clientId))
        {
            Context context = SdkFacade.getContext();
            clientId = context.getSharedPreferences("interlaken", Context.MODE_PRIVATE).getString("r_cl_i", "");
        }
        return TextUtils.isEmpty(clientId);
    }

    /**
     * These keys name entries in the shared key/value file; all values under them are strings,
     * with numbers in decimal form.
     */
    private static final String SP_KEY_REFERRER_LIST = "sp_key_referrer_list";
    private static final String SP_KEY_REFERRER_API_DATA = "sp_key_referrer_api_data";
    private static final String SP_KEY_REFERRER_API_CLICK_TIME = "sp_key_referrer_api_click_time";
    private static final String SP_KEY_REFERRER_API_BEGIN_TIME = "sp_key_referrer_api_begin_time";
    private static final String SP_LAST_UPDATE_INS_VERSION_CODE = "sp_last_last_update_ins_vc";
    private static final String KEY_ACTIVATE_TIME = "nrf_act_ser_time";
    private static final String KEY_LOCAL_ACTIVATE_TIME = "key_first_use_a_l_time";
    private static final String KEY_ACTIVATE_CHECKED = "key_p_a_c";


    /**
     * Immutable snapshot of the three referrer API values; loadReferrerApiData fills in "" for
     * missing data and 0 for missing times.
     */
    public static class ReferrerApiData
    {
        public final String referrerData;
        public final long clickTime;
        public final long beginTime;

        public ReferrerApiData(String referrerData, long clickTime, long beginTime)
        {
            this.referrerData = referrerData;
            this.clickTime = clickTime;
            this.beginTime = beginTime;
        }
    }

    /**
     * 存放referrer，最多5个（保留第一个和最近的4个）
     */
    public static boolean addReferrer(String referrer)
    {
        // Returns false without writing when the referrer is empty or already in the
        // comma-separated list; otherwise stores the extended list and returns true.
        String referrerList = null;

        if (TextUtils.isEmpty(referrer))
        {
            return false;
        }
        referrerList = getString(SP_KEY_REFERRER_LIST, null);
        if (!TextUtils.isEmpty(referrerList))
        {
            String[] inviteArray = referrerList.split(",");
            for (String invite : inviteArray)
            {
                if (TextUtils.equals(referrer, invite))
                {
                    return false;
                }
            }

            //超过5条处理
            if (inviteArray.length >= 5)
            {
                // At five or more entries, the result keeps the first entry, the last three and
                // the new one, always five in total. Example: "a,b,c,d,e" plus "f" gives
                // "a,c,d,e,f".
                String[] newarray = new String[5];
                String first = inviteArray[0];
                newarray[0] = first;
                newarray[4] = referrer;
                System.arraycopy(inviteArray, inviteArray.length - 3, newarray, 1, 3);

                StringBuilder sBuilder = new StringBuilder();
                for (String temp : newarray)
                {
                    if (sBuilder.length() > 0)
                    {
                        sBuilder.append(",");
                    }
                    sBuilder.append(temp);
                }
                // referrer now holds the whole new list, which is what gets stored below.
                referrer = sBuilder.toString();
            }
            else
            {
                // Example: "a,b" plus "c" gives "a,b,c".
                referrer = referrerList + "," + referrer;
            }
        }
        // With no existing list, the referrer alone becomes the list.
        putString(SP_KEY_REFERRER_LIST, referrer);
        return true;
    }

    public static String[] getReferrerList()
    {
        // Returns null rather than an empty array when nothing is stored.
        String referrerList = getString(SP_KEY_REFERRER_LIST, null);
        if (TextUtils.isEmpty(referrerList))
        {
            return null;
        }
        return referrerList.split(",");
    }

    /**
     * 获取第一次的referrer，没有的话返回null
     */
    public static String getFirstReferrer()
    {
        // The first entry survives every trim in addReferrer, so this is the earliest referrer
        // recorded.
        String[] referrerList = getReferrerList();
        if (null != referrerList && referrerList.length > 0)
        {
            return referrerList[0];
        }
        return null;
    }

    public static void saveReferrerApiData(String referrerData, long referrerClickTime, long referrerBeginTime)
    {
        // Three separate puts, each of which restarts the 500 ms write delay, so they normally
        // reach disk in a single write.
        putString(SP_KEY_REFERRER_API_DATA, referrerData);
        setLong(SP_KEY_REFERRER_API_CLICK_TIME, referrerClickTime);
        setLong(SP_KEY_REFERRER_API_BEGIN_TIME, referrerBeginTime);
    }

    public static ReferrerApiData getReferrerApiData()
    {
        return loadReferrerApiData(true);
    }

    public static ReferrerApiData loadReferrerApiData(boolean useAppSp)
    {
        // Values that were never saved come back as "" and 0.
        String referrerData = getString(SP_KEY_REFERRER_API_DATA, "");
        long referrerClickTime = getLong(SP_KEY_REFERRER_API_CLICK_TIME, 0);
        long referrerBeginTime = getLong(SP_KEY_REFERRER_API_BEGIN_TIME, 0);
        return new ReferrerApiData(referrerData, referrerClickTime, referrerBeginTime);
    }

    /**
     * 上一次更新安装的版本号
     *
     * @return versionCode
     */
    public static long getLastUpdateInsVc()
    {
        long lastUdInsVc = getLong(SP_LAST_UPDATE_INS_VERSION_CODE, 0L);
        // A stored 0, a missing key and an unparsable value all count as unset and trigger a read
        // of "neptuneplus_pref", where the value is held as a preference long, not a string.
        if (lastUdInsVc == 0)
        {
            // 再读取下之前的配置
            lastUdInsVc = SdkFacade.getContext().getSharedPreferences("neptuneplus_pref",
                    Context.MODE_PRIVATE).getLong(SP_LAST_UPDATE_INS_VERSION_CODE, 0);

        }
        return lastUdInsVc;
    }

    public static long getActivateTime()
    {
        // With no stored activation time, a client that passes hasClientId gets the local
        // first-use time instead, which may itself be 0; an unregistered client gets 0.
        long time = getLong(KEY_ACTIVATE_TIME, 0L);
        if (time == 0 && hasClientId())
        {
            return getFirstUseTime();
        }
        return time;
    }

    public static void setActivateTime(final long actTime)
    {
        // Non-positive times are ignored, so 0 never overwrites a stored time.
        if (actTime > 0l)
        {
            setLong(KEY_ACTIVATE_TIME, actTime);
        }
    }

    public static long getFirstUseTime()
    {
        return getLong(KEY_LOCAL_ACTIVATE_TIME, 0);
    }

    public static void setActivationChecked(final boolean isChecked)
    {
        // Stored as "1" or "0", so isDelayedPromptDue can tell checked, unchecked and unrecorded
        // apart.
        setLong(KEY_ACTIVATE_CHECKED, isChecked ? 1 : 0);
    }

    /**
     * 是否还没有记录激活检查状态
     */
    public static boolean isActivationUnchecked()
    {
        // Only presence matters here: a stored "0" still counts as recorded and makes this return
        // false.
        return !hasKey(KEY_ACTIVATE_CHECKED);
    }

    /**
     * 已标记为检查过，或者状态未记录且首次使用已超过15分钟时返回true
     */
    public static boolean isDelayedPromptDue()
    {
        // -1 marks a missing or unparsable value; any stored value other than 1 or 0 also falls
        // through to the time-based branch.
        long promptChecked = getLong(KEY_ACTIVATE_CHECKED, -1);
        if (promptChecked == 1)
        {
            return true;
        }
        else if (promptChecked == 0)
        {
            return false;
        }
        else
        {
            long firstUseTime = getLong(KEY_LOCAL_ACTIVATE_TIME, 0);

            // The limit is 15 * 60 * 1000 = 900000 ms. Example: a first-use time 16 minutes ago
            // passes and one 10 minutes ago does not; a first-use time of 0 never passes.
            if (firstUseTime > 0
                    && (System.currentTimeMillis() - firstUseTime) > (15 * 60 * 1000) //15分钟
                    )
            {
                // The flag is persisted only while SdkFacade.isRunning() is true. Otherwise true
                // is returned without recording it, and the elapsed-time test runs again on the
                // next call.
                if (SdkFacade.isRunning())
                {
                    setActivationChecked(true);
                }
                return true;
            }
            return false;
        }
    }

    /**
     * 一个本地文件变化监控组件， 以便保证多个进程读到同样的数据。同时写操作也不会同时读写该文件，可以减小文件损坏的风险。
     **/
    static class ObservedKeyValueFile extends FileObserver
    {
        private final File file;
        /**
         * In-memory copy of the file, replaced wholesale by readFile; it is guarded by lock, as
         * are pendingKeys and loaded.
         */
        private Map<String, String> values;
        /**
         * pendingKeys记录被修改的键及其被替换前的旧值，用来判断是否需要写入文件。
         **/
        private Map<String, Set<String>> pendingKeys;

        /**
         * Message 100 starts a write and 101 a reload; both are sent delayed, after removeMessages
         * has dropped any queued copy.
         */
        private final Handler handler;
        /**
         * A double quote followed by a colon sits between key and value on each line; readFile
         * splits at its first occurrence and writeFile writes the same two characters.
         */
        private final String separator = "\":";
        private final Object lock = new Object();
        /**
         * False while a read is pending; getString and hasKey wait on lock until readFile sets it
         * true.
         */
        private boolean loaded = false;

        public ObservedKeyValueFile(File file)
        {
            // Watches the file for content writes, attribute changes, moves onto its path and
            // creation, the four events onEvent turns into a reload.
            super(file.getAbsolutePath(),
                    FileObserver.MODIFY |
                            FileObserver.ATTRIB |
                            FileObserver.MOVED_TO |
                            FileObserver.CREATE);
            this.file = file;
            values = new HashMap<String, String>(10);
            pendingKeys = new HashMap<String, Set<String>>(10);

            // Bound to the looper from getLooper, so the decisions to start read and write threads
            // run there, not on the caller's thread.
            handler = new Handler(getLooper())
            {
                @Override
                public void handleMessage(Message msg)
                {
                    switch (msg.what)
                    {
                        case 100:
                            startWriteAsync();
                            break;
                        case 101:
                            reloadAsync();
                            break;
                    }
                }
            };

            // The first load starts before watching begins, and the first reads block until it
            // completes.
            reloadAsync();
            startWatching();
        }

        private Looper getLooper()
        {
            // If loading the Handler or Looper class throws, this sleeps 200 ms and continues. If
            // getMainLooper throws, a newly started handler thread supplies the looper instead.
            try
            {
                Class.forName("android.os.Handler");
                Class.forName("android.os.Looper");
            }
            catch (Throwable t)
            {

                try
                {
                    Thread.sleep(200);
                }
                catch (InterruptedException e)
                {

                }
            }
            Looper ret;
            try
            {
                ret = Looper.getMainLooper();
            }
            catch (Throwable t)
            {
                final HandlerThread ht =
                        new ShadowHandlerThread("tempRf", "\u200borg.interlaken.common.impl.RegistrationHelper$RFile");

                ShadowThread.setThreadName(ht, "\u200borg.interlaken.common.impl.RegistrationHelper$RFile").start();
                ret = ht.getLooper();
            }

            return ret;
        }

        @Override
        public void onEvent(int event, String path)
        {

            // Masking with ALL_EVENTS drops flag bits outside the event set, so the cases match
            // the plain event codes.
            switch (event & FileObserver.ALL_EVENTS)
            {
                case FileObserver.CREATE:
                case FileObserver.ATTRIB:
                case FileObserver.MODIFY:
                case FileObserver.MOVED_TO:
                    // 随机延迟200~1200毫秒后重新读取
                    long delayValue = (System.currentTimeMillis() % 1001l) + 200l;

                    handler.removeMessages(101);
                    handler.sendEmptyMessageDelayed(101, delayValue);
                    break;
            }

        }

        public String getString(final String key, String def)
        {
            // Waits for any pending load; a key stored with a null value is treated as absent, and
            // def is returned.
            awaitLoaded();
            synchronized (lock)
            {
                final String v = values.get(key);
                if (v != null)
                {
                    def = v;
                }
                return def;
            }
        }

        public boolean hasKey(final String key)
        {
            awaitLoaded();
            synchronized (lock)
            {
                // Unlike getString, a key stored with a null value still counts as present.
                return values.containsKey(key);
            }
        }

        public void putString(final String key, final String value)
        {
            // Updates memory immediately without waiting for a load. It records the replaced value
            // in pendingKeys, so writeFile can tell whether anything changed and readFile keeps
            // this value over the file's.
            synchronized (lock)
            {
                Set<String> set = pendingKeys.get(key);
                if (set == null)
                {
                    set = new HashSet<String>(4);
                    pendingKeys.put(key, set);
                }
                String old = values.remove(key);
                // The sentinel stands for "no previous value", so a newly added key always leaves
                // its set non-empty once writeFile removes the current value, which forces a
                // write.
                final String sentinal = "$#null#$";
                if (old == null)
                {
                    old = sentinal;
                }
                set.add(old);
                values.put(key, value);
            }

            // Each put restarts a 500 ms timer, so a run of puts produces one write 500 ms after
            // the last.
            handler.removeMessages(100);
            handler.sendEmptyMessageDelayed(100, 500);
        }

        private final void reloadAsync()
        {
            // Marks the map unloaded first, so readers block until the new ReadThread finishes;
            // each call starts its own thread.
            synchronized (lock)
            {
                loaded = false;
            }
            ShadowThread.setThreadName(new ReadThread(this, "rrf-0l"),
                    "\u200borg.interlaken.common.impl.RegistrationHelper$RFile").start();
        }


        /**
         * 异步写入文件
         */
        private final void startWriteAsync()
        {
            // Runs writeFile on a new thread; the handler calls this after the write delay.
            ShadowThread.setThreadName(new WriteThread(this, "rrf-0w"),
                    "\u200borg.interlaken.common.impl.RegistrationHelper$RFile").start();
        }

        private final void awaitLoaded()
        {
            synchronized (lock)
            {
                // Interruptions are swallowed and the wait resumes, so this returns only once
                // loaded is true.
                while (!loaded)
                {
                    try
                    {
                        lock.wait();
                    }
                    catch (InterruptedException e)
                    {
                    }
                }
            }
        }

        final void readFile()
        {
            // Each line is split at the first separator, so a line of ch, a quote, a colon and abc
            // becomes key "ch" with value "abc"; lines without the separator are skipped.
            Map<String, String> newValues = new HashMap<String, String>(10);
            BufferedReader in = null;
            try
            {
                in = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                String line = null;

                while ((line = in.readLine()) != null)
                {
                    int ind = line.indexOf(separator);
                    if (ind >= 0)
                    {
                        final String vk = line.substring(0, ind);
                        final String vv = line.substring(ind + 2, line.length());

                        newValues.put(vk, vv);
                    }
                }
            }
            catch (Exception e)
            {
                // Any read error, including a missing file, discards the partly parsed map so that
                // the current values are kept.
                newValues.clear();
            }
            finally
            {
                try
                {
                    if (in != null)
                    {
                        in.close();
                    }
                }
                catch (Exception e)
                {
                }
            }
            // An empty result, from an empty file or a failed read, leaves the in-memory values as
            // they are rather than wiping them.
            if (newValues.size() > 0)
            {
                synchronized (lock)
                {
                    // Keys put since the last write keep their in-memory value over the file's.
                    for (String pk : pendingKeys.keySet())
                    {
                        String pv = this.values.get(pk);
                        if (pv != null)
                        {
                            newValues.put(pk, pv);
                        }
                    }
                    this.values.clear();
                    this.values = newValues;
                }
            }
            // Set even when nothing was loaded, so waiting readers are always released.
            synchronized (lock)
            {
                loaded = true;
                lock.notifyAll();
            }
        }

        final void writeFile()
        {
            Map<String, String> valuesClone;
            Map<String, Set<String>> pendingKeysClone;
            synchronized (lock)
            {
                // Copies values and pendingKeys under the lock and empties pendingKeys, so puts
                // made during this write start fresh sets and are written next time.
                valuesClone = new HashMap<String, String>(values);
                pendingKeysClone = new HashMap<String, Set<String>>(pendingKeys);
                pendingKeys.clear();
            }
            BufferedOutputStream out = null;
            StringBuilder builder = new StringBuilder(2048);
            boolean pending = false;
            boolean succ = false;

            // A key is dirty when its recorded previous values include anything besides its
            // current value. Example: putting "x" over "x" leaves {x}, which is empty after "x" is
            // removed, so nothing is written; putting "y" over "x" leaves {x}, so the file is
            // rewritten.
            for (Map.Entry<String, String> entry : valuesClone.entrySet())
            {
                String k = entry.getKey();
                String v = entry.getValue();
                Set<String> set = pendingKeysClone.get(k);
                if (set != null && set.size() > 0)
                {
                    set.remove(v);
                    if (set.size() > 0)
                    {
                        set.clear();
                        pending = true;
                    }
                }
                // Every key is serialized, not only the dirty ones, because the whole file is
                // replaced.
                builder.append(k);
                builder.append("\":");
                builder.append(v);
                builder.append('\n');
            }
            // If no key changed, the file is left untouched.
            if (!pending)
            {
                return;
            }
            // Watching stops during the write and rename, so these changes do not trigger a reload
            // of this same data.
            stopWatching();
            // Content goes to a .bak file first, and the original is replaced only after that
            // write has fully succeeded.
            final File file2 = new File(file.getAbsoluteFile() + ".bak");
            try
            {
                out = new BufferedOutputStream(new FileOutputStream(file2));
                out.write(builder.toString().getBytes());
                out.flush();
                out.close();
                out = null;
                succ = true;
            }
            catch (Exception e)
            {
            }
            finally
            {
                try
                {
                    if (out != null)
                    {
                        out.close();
                    }
                    out = null;
                }
                catch (IOException e)
                {
                }
            }
            valuesClone.clear();
            // On success the old file is deleted and the .bak is renamed onto its path; on failure
            // the .bak is removed and the old file stays.
            if (succ)
            {
                if (file2.exists())
                {
                    file.delete();
                    file2.renameTo(file);
                }
            }
            else
            {
                file2.delete();
            }
            startWatching();
        }

    }

    /**
     * Holds one id per file and caches it in memory after the first successful read or creation.
     */
    private static class UniqueIdStore
    {
        /**
         * Empty until first use; volatile, because getOrCreateId checks it without a lock.
         */
        private volatile String cachedId = "";
        private final File file;

        public UniqueIdStore(File ufile)
        {
            file = ufile;

        }

        /**
         * Returns the file's first line, "" if the file can't be opened, or null for an empty
         * file; callers test with TextUtils.isEmpty, which covers both cases.
         */
        private String readStoredId()
        {
            String onFile = "";
            BufferedReader in = null;
            try
            {
                in = new BufferedReader(new InputStreamReader(new FileInputStream(file)));

                onFile = in.readLine();
            }
            catch (Exception e)
            {
            }
            finally
            {
                try
                {
                    if (in != null)
                    {
                        in.close();
                    }
                }
                catch (Exception e)
                {
                }
            }

            return onFile;
        }


        /**
         * Overwrites the file with the id bytes and no line break; errors are ignored, so the id
         * may then exist only in this process's memory.
         */
        private void writeId(String id)
        {
            BufferedOutputStream out = null;

            try
            {
                out = new BufferedOutputStream(new FileOutputStream(file));
                out.write(id.getBytes());
                out.flush();
            }
            catch (Exception e)
            {
            }
            finally
            {
                if (out != null)
                {
                    try
                    {
                        out.close();
                    }
                    catch (IOException e)
                    {
                    }
                    out = null;
                }
            }

        }

        private String generateId()
        {

            StringBuilder idBuilder = new StringBuilder(128);
            SecureRandom random = new SecureRandom();
            byte[] r = new byte[6];
            random.nextBytes(r);

            long num = 0;

            // Packs the 6 random bytes big-endian into a non-negative 48-bit number.
            for (int i = 0; i < 6; i++)
            {
                num = (num << 8) | (r[i] & 0xff);
            }

            // Base 36 of a 48-bit number has at most 10 digits; shorter results get zeros on the
            // right, so "abc" becomes "abc0000000".
            idBuilder.append((Long.toString(num, 36) + "0000000000").substring(0, 10));
            idBuilder.append("11");
            // Example: version code 100 is "2s" in base 36, padded to "0002s" and cut to its last
            // 3 characters, "02s".
            String s = "000" + Long.toString(SdkFacade.getAppVersionCode(), 36);
            int sl = s.length();
            idBuilder.append(s.substring(sl - 3, sl));
            long time = System.currentTimeMillis();
            idBuilder.append(Long.toString(time, 36));

            String packageName = SdkFacade.getContext().getPackageName();
            // An empty package name is replaced by "N/A" before the CRC is taken.
            String pkg = TextUtils.isEmpty(packageName) ? "N/A" : packageName;
            Checksum checksum = new CRC32();
            checksum.update(pkg.getBytes(), 0, pkg.getBytes().length);
            idBuilder.append(Long.toString(checksum.getValue(), 36));

            // Example: a 30-character result has fillLength 2 and gets the last 2 decimal digits
            // of the same time; the 16 leading zeros cover a fill longer than the time's digits.
            int fillLength = 32 - idBuilder.length();
            if (fillLength > 0)
            {
                String padded = "0000000000000000" + time;
                idBuilder.append(padded.substring(padded.length() - fillLength, padded.length()));
            }
            else if (fillLength < 0)
            {
                idBuilder.delete(32, idBuilder.length());
            }
            return idBuilder.toString();
        }

        /**
         * 读取或生成32位唯一id：10位随机数（36进制）+"11"+3位versionCode（36进制）+时间（36进制）+包名CRC（36进制），
         * 不足32位时用时间补齐，超出时截断。生成时通过文件锁保证多个进程使用同一个id。
         */
        public String getOrCreateId(String tempId)
        {

            // The first file read happens outside any lock; threads serialize on this object only
            // when no id is on file.
            if (TextUtils.isEmpty(cachedId))
            {
                cachedId = readStoredId();
                if (TextUtils.isEmpty(cachedId))
                {
                    synchronized (this)
                    {
                        if (TextUtils.isEmpty(cachedId))
                        {
                            FileLock lock = null;
                            RandomAccessFile rf = null;
                            // A non-empty tempId from the caller becomes the candidate instead of
                            // a generated id.
                            if (TextUtils.isEmpty(tempId))
                            {
                                tempId = generateId();
                            }

                            try
                            {
                                // A separate lock file beside the id file carries an exclusive
                                // FileLock, so only one process at a time runs the read-then-write
                                // below.
                                rf = new RandomAccessFile(new File(file.getAbsolutePath() + "0.l"), "rws");
                                lock = rf.getChannel().lock();
                                // Re-reading under the lock lets a process that lost the race
                                // adopt the id already written instead of overwriting it.
                                String onFile = readStoredId();
                                if (!TextUtils.isEmpty(onFile))
                                {
                                    tempId = onFile;
                                }
                                else
                                {
                                    writeId(tempId);
                                }

                            }
                            catch (Exception e)
                            {
                                // If the lock file can't be opened or locked, the same
                                // read-or-write runs without the lock.
                                String onFile = readStoredId();
                                if (!TextUtils.isEmpty(onFile))
                                {
                                    tempId = onFile;
                                }
                                else
                                {
                                    writeId(tempId);
                                }
                            }
                            finally
                            {
                                if (lock != null)
                                {
                                    try
                                    {
                                        lock.release();
                                    }
                                    catch (Exception e)
                                    {

                                    }
                                }
                                if (rf != null)
                                {
                                    try
                                    {
                                        rf.close();
                                    }
                                    catch (Exception e)
                                    {
                                    }
                                }
                            }
                            // The chosen id is cached even if writeId failed.
                            cachedId = tempId;
                        }
                    }
                }
            }
            return cachedId;
        }

    }
}
