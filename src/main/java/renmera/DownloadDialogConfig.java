/*
 * Decides whether an ad of a given source is blocked and whether a download confirmation dialog is
 * shown. It uses the "h_n_a_d_c.prop" cloud config and a sensitive-device check. On a sensitive
 * device, shouldInterceptBySource blocks every source except "pl" and "gm" and sends an
 * "adBlocking" ShowEvent for each block, and shouldShowConfirmDialog returns true. On other
 * devices nothing is intercepted, and the dialog depends on the "e" switch and the "n.s.source"
 * list.
 */
package renmera;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Arrays;

public class DownloadDialogConfig extends CloudConfigFile {

    private static volatile DownloadDialogConfig instance;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DownloadDialogConfig(Context context) {
        super(context, "h_n_a_d_c.prop");
    }

    public static DownloadDialogConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadDialogConfig.class) {
                if (instance == null) {
                    instance = new DownloadDialogConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public boolean isEnabled() {
        return getInt("e", 0) == 1;
    }

    public boolean isSensitiveCheckEnabled() {
        // For device id "100000" the second argument is 0, and for any other id it is 1.
        return getInt("s.e.e", !"100000".equals(SdkFacade.getDeviceId()) ? 1 : 0) == 1;
    }

    private String getSource() {
        return get("n.s.source", "");
    }

    public boolean shouldInterceptBySource(String source, String from) {
        //sensitive device judgement
        if (isSensitiveDevice()) {
            // A sensitive device with no source is blocked outright. Its event is flagged
            // "sourceIsNull", apart from a known non-exempt source, which is flagged
            // "sourceNotNull".
            if (TextUtils.isEmpty(source)) {
                logMessage("shouldShowDownloadDialogForPangolin 敏感设备 广告类型空  拦截广告 source=" + source + "  from=" + from);
                new ShowEvent()
                        .setName("adBlocking")
                        .setFromSource(from)
                        .setType(source)
                        .setFlag("sourceIsNull")
                        .toSender()
                        .send();
                return true;
            }
            if ("pl".equals(source) || "gm".equals(source)) {
                logMessage("shouldShowDownloadDialogForPangolin 敏感设备 不拦截穿山甲广告 source=" + source + "  from=" + from);
                return false;
            } else {
                logMessage("shouldShowDownloadDialogForPangolin 敏感设备 拦截其他广告 source=" + source + "  from=" + from);
                new ShowEvent()
                        .setName("adBlocking")
                        .setFromSource(from)
                        .setType(source)
                        .setFlag("sourceNotNull")
                        .toSender()
                        .send();
                return true;
            }
        } else {
            logMessage("shouldShowDownloadDialogForPangolin 非敏感设备 不拦截广告 source=" + source + "  from=" + from);
            return false;
        }
    }

    /**
     * Returns false only when enabled, the source is non-empty, and the cloud "n.s.source" text
     * lists it. Entries are comma-separated, so "pl,gm" matches "pl" but not "p". A sensitive
     * device always gets the dialog.
     */
    public boolean shouldShowConfirmDialog(String source) {
        //sensitive device judgement
        if (isSensitiveDevice()) {
            return true;
        }
        if (!isEnabled()) {
            logMessage("shouldShowDownloadDialogForAdId 开关关闭  展示确认弹窗 source=" + source);
            return true;
        } else {
            if (TextUtils.isEmpty(source)) {
                logMessage("shouldShowDownloadDialogForAdId 广告类型空  展示确认弹窗 source=" + source);
                return true;
            } else {
                String notSupportSource = getSource();
                if (TextUtils.isEmpty(notSupportSource)) {
                    logMessage("shouldShowDownloadDialogForAdId 云控广告类型空  展示确认弹窗 source=" + source);
                    return true;
                } else {
                    // Spaces are removed before splitting, so " pl , gm " becomes ["pl","gm"].
                    if (Arrays.asList(notSupportSource.replace(" ", "").split(",")).contains(source)) {
                        logMessage("shouldShowDownloadDialogForAdId 包含广告类型  不展示确认弹窗 source=" + source + "  notSupportSource=" + notSupportSource);
                        return false;
                    } else {
                        return true;
                    }
                }
            }
        }
    }

    /**
     * When isSensitiveCheckEnabled is false, returns false without calling SensitiveDeviceChecker.
     * Otherwise it returns that checker's result.
     */
    public boolean isSensitiveDevice() {
        if (!isSensitiveCheckEnabled()) {
            logMessage("敏感设备判断关闭");
            return false;
        }

        return SensitiveDeviceChecker.shouldShowConfirmDialog();
    }

    /**
     * Every log call in this class ends in this empty body, so each message string is built and
     * then dropped.
     */
    private void logMessage(String message) {
        // logging is disabled
    }
}
