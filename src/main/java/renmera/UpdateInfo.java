/*
 * Holds one package update record, built from a PackageUpdate, from explicit values, or from JSON,
 * together with the installed PackageInfo. It answers questions about that record: whether the
 * offered versionCode is above the installed one, which kind of URL the url field holds judged by
 * its prefix, which flag bits are set and which action applies. toJsonString and fromIntent carry
 * a record through an Intent, with the fields stored under keys "1" to "21" and the PackageInfo as
 * a separate parcelable extra.
 */
package renmera;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import com.nox.update.PackageUpdate;
import com.nox.update.PackageUpdateStore;

public class UpdateInfo {

    /**
     * Built by PackageUpdateStore.buildKey in both PackageUpdate-based paths.
     */
    public final String key;
    public final String packageName;
    public final int versionCode;
    public final String versionText;
    /**
     * Bit set tested by the hasFlagN methods. It is mutable, unlike most fields.
     */
    public int flags;
    public final String label;
    public final String description;
    public final int type;
    public final String category;
    public final String source;
    public final String tag;
    public final String extra;
    public final String hint;
    public final String sender;
    public final String url;
    public final String detail;
    public final String note;
    public final String mark;
    public final String extraText;
    public final String extraTwo;
    public long timestamp;

    /**
     * Installed package state. Null means it was not supplied, and isUpdatable is then false.
     */
    public final PackageInfo packageInfo;


    public UpdateInfo(String key, String packageName, int versionCode, String versionText, int flags, String label,
                      String description, int type, String category, String source, String tag, String extra, String hint,
                      String sender, String url, String detail, String note, String mark, String extraText, String extraTwo, long timestamp,
                      PackageInfo packageInfo) {
        this.key = key;
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.versionText = versionText;
        this.flags = flags;
        this.label = label;
        this.description = description;
        this.type = type;
        this.category = category;
        this.source = source;
        this.tag = tag;
        this.extra = extra;
        this.hint = hint;
        this.sender = sender;
        this.url = url;
        this.detail = detail;
        this.note = note;
        this.mark = mark;
        this.extraText = extraText;
        this.extraTwo = extraTwo;
        this.timestamp = timestamp;
        this.packageInfo = packageInfo;
    }

    /**
     * Copies every field from the stored update, and takes the key from PackageUpdateStore.
     */
    public UpdateInfo(PackageUpdate pkgUpdate, PackageInfo packageInfo) {
        this.key = PackageUpdateStore.buildKey(pkgUpdate);
        this.packageName = pkgUpdate.packageName;
        this.versionCode = pkgUpdate.versionCode;
        this.versionText = pkgUpdate.versionText;
        this.flags = pkgUpdate.flags;
        this.label = pkgUpdate.label;
        this.description = pkgUpdate.description;
        this.type = pkgUpdate.type;
        this.category = pkgUpdate.category;
        this.source = pkgUpdate.source;
        this.tag = pkgUpdate.tag;
        this.extra = pkgUpdate.extra;
        this.hint = pkgUpdate.hint;
        this.sender = pkgUpdate.sender;
        this.url = pkgUpdate.url;
        this.detail = pkgUpdate.detail;
        this.note = pkgUpdate.note;
        this.mark = pkgUpdate.mark;
        this.extraText = pkgUpdate.extraText;
        this.extraTwo = pkgUpdate.extraTwo;
        this.timestamp = pkgUpdate.timestamp;
        this.packageInfo = packageInfo;
    }

    /**
     * True only when url has neither no-update prefix, the installed info is known, and the
     * offered versionCode is strictly higher. For example 12 against an installed 11 is true, and
     * 11 against 11 is false.
     */
    public boolean isUpdatable() {
        return !hasNoUpdatePrefix() && (packageInfo != null && versionCode > packageInfo.versionCode);
    }

    public boolean isMarketDetails() {
        return !TextUtils.isEmpty(url) && url.startsWith("market://details?");
    }

    public boolean isNormal() {
        return !hasNoUpdatePrefix() && !hasSpecialPrefix();
    }

    public boolean hasMarketUrlPrefix() {
        return !TextUtils.isEmpty(url) && url.startsWith(marketUrlPrefix);
    }

    public boolean hasDirectUrlPrefix() {
        return !TextUtils.isEmpty(url) && url.startsWith(directUrlPrefix);
    }

    /**
     * Either of the two no-update prefixes counts.
     */
    public boolean hasNoUpdatePrefix() {
        return !TextUtils.isEmpty(url) && (url.startsWith(noUpdatePrefix) || url.startsWith(noUpdateAltPrefix));
    }

    public boolean hasSpecialPrefix() {
        return !TextUtils.isEmpty(url) && url.startsWith(specialPrefix);
    }


    /**
     * Unlike hasMarketUrlPrefix, this checks only for null before testing the prefix.
     */
    public boolean startsWithMarketUrlPrefix() {
        return url != null && url.startsWith(marketUrlPrefix);
    }

    public String getMarketUrl() {
        if (!startsWithMarketUrlPrefix()) {
            return defaultMarketUrl();
        } else {
            try {
                return marketUrlPrefix.equals(url) ? ("market://details?id=" + packageName) : ("market://details?" + url.substring(marketUrlPrefix.length()));
            } catch (Exception ignored) {
                return defaultMarketUrl();
            }
        }
    }


    /**
     * replace removes every occurrence of the direct prefix in url, not only the leading one. A
     * url without the prefix gives the default market link.
     */
    public String getDirectUrl() {
        if (hasDirectUrlPrefix()) {
            try {
                return TextUtils.isEmpty(url) ? label : url.replace(directUrlPrefix, "");
            } catch (Exception ignored) {
                return TextUtils.isEmpty(label) ? defaultMarketUrl() : label;
            }
        } else {
            return defaultMarketUrl();
        }

    }

    /**
     * Locale.US keeps the formatting the same whatever the device locale.
     */
    private String defaultMarketUrl() {
        return String.format(Locale.US, "market://details?id=%s", packageName);
    }

    /** True when the update carries no hint image, so there is nothing to preload. */
    public boolean isImageCached() {
        return TextUtils.isEmpty(hint);
    }

    /** Silent updates set by the cloud carry flag 64 (flag 1 marks the app's own silent ones). */
    public boolean isCloudSilent() {
        return hasFlag64();
    }

    public boolean hasFlag8() {
        // Each hasFlagN method tests one bit of flags through hasFlags.
        return hasFlags(flags, 8);
    }

    public boolean hasFlag128() {
        return hasFlags(flags, 128);
    }

    public boolean hasFlag32() {
        return hasFlags(flags, 32);
    }

    public boolean hasFlag16() {
        return hasFlags(flags, 16);
    }

    public boolean hasFlag1() {
        return hasFlags(flags, 1);
    }

    public boolean hasFlag64() {
        return hasFlags(flags, 64);
    }

    public boolean hasFlag256() {
        return hasFlags(flags, 256);
    }

    public boolean hasFlag512() {
        return hasFlags(flags, 512);
    }

    /**
     * 已获授权返回 1；含 flag8 且配置允许时返回 2；否则返回 0
     */
    public int getActionType(Context context) {
        String permission = ByteStrings.b(new byte[]{});
        boolean flag8 = hasFlag8();
        // The permission name comes from ByteStrings. androidx PermissionChecker also takes app-op
        // state into account.
        boolean granted = androidx.core.content.PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        boolean enabled = AppConfig.getInstance().getPolicy().isEnabled(context);
        // A granted permission returns 1 whatever the flags or policy are.
        if (granted) {
            return 1;
        } else if (flag8 && enabled) {
            return 2;
        } else {
            return 0;
        }
    }

    @Override
    public String toString() {
        // Uses Object's default output, the class name and hash code, not the fields.
        return super.toString();
    }

    public void writeToIntent(Intent intent) {
        // The fields travel as JSON; the PackageInfo is Parcelable and goes as its own extra.
        intent.putExtra("extra_data", toJsonString());
        intent.putExtra("extra_data_p_info", packageInfo);
    }

    public static UpdateInfo fromIntent(Intent intent) {
        String jsonStr = intent.getStringExtra("extra_data");
        // Returns null when the JSON extra is missing, empty or cannot be parsed.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(jsonStr);
        } catch (JSONException ignored) {
        }
        if (jsonObj != null) {
            PackageInfo packageInfo = (PackageInfo) intent.getParcelableExtra("extra_data_p_info");
            return new UpdateInfo(jsonObj, packageInfo);
        }
        return null;
    }

    /**
     * The numeric keys are positional and must match the JSONObject constructor below.
     * JSONObject.put with a null value drops the key, so a null string field reads back as an
     * empty string.
     */
    public String toJsonString() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("1", key);
            jsonObj.put("2", packageName);
            jsonObj.put("3", versionCode);
            jsonObj.put("4", versionText);
            jsonObj.put("5", flags);
            jsonObj.put("6", label);
            jsonObj.put("7", description);
            jsonObj.put("8", type);
            jsonObj.put("9", category);
            jsonObj.put("10", source);
            jsonObj.put("11", tag);
            jsonObj.put("12", extra);
            jsonObj.put("13", hint);
            jsonObj.put("14", sender);
            jsonObj.put("15", url);
            jsonObj.put("16", detail);
            jsonObj.put("17", note);
            jsonObj.put("18", mark);
            jsonObj.put("19", extraText);
            jsonObj.put("20", extraTwo);
            jsonObj.put("21", timestamp);
        } catch (JSONException ignored) {
        }
        return jsonObj.toString();
    }


    /**
     * True only when every bit of flag2 is set in flag. For example flags 72 (64 + 8) is true for
     * 8 and false for 16.
     */
    private static boolean hasFlags(int flag, int flag2) {
        return (flag & flag2) == flag2;
    }

    /**
     * Prefixes produced once at class load by ByteStrings.b and used by the url checks above.
     */
    private static final String marketUrlPrefix = ByteStrings.b(new byte[]{});
    private static final String directUrlPrefix = ByteStrings.b(new byte[]{});
    private static final String noUpdatePrefix = ByteStrings.b(new byte[]{});
    private static final String noUpdateAltPrefix = ByteStrings.b(new byte[]{});
    private static final String specialPrefix = ByteStrings.b(new byte[]{});

    /**
     * Inverse of toJsonString. Keys that are absent fall back to an empty string for text and 0
     * for numbers.
     */
    public UpdateInfo(JSONObject jsonObj, PackageInfo packageInfo) {
        this.key = jsonObj.optString("1");
        this.packageName = jsonObj.optString("2");
        this.versionCode = jsonObj.optInt("3");
        this.versionText = jsonObj.optString("4");
        this.flags = jsonObj.optInt("5");
        this.label = jsonObj.optString("6");
        this.description = jsonObj.optString("7");
        this.type = jsonObj.optInt("8");
        this.category = jsonObj.optString("9");
        this.source = jsonObj.optString("10");
        this.tag = jsonObj.optString("11");
        this.extra = jsonObj.optString("12");
        this.hint = jsonObj.optString("13");
        this.sender = jsonObj.optString("14");
        this.url = jsonObj.optString("15");
        this.detail = jsonObj.optString("16");
        this.note = jsonObj.optString("17");
        this.mark = jsonObj.optString("18");
        this.extraText = jsonObj.optString("19");
        this.extraTwo = jsonObj.optString("20");
        this.timestamp = jsonObj.optLong("21");
        this.packageInfo = packageInfo;
    }

}
