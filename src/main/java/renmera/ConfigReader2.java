package renmera;

import android.text.TextUtils;

/**
 * 配置读取工具类，支持获取字符串或数字类型配置
 */
public class ConfigReader2 {

    /**
     * 读取指定文件和键名的字符串配置
     *
     * @param domain    配置文件名称
     * @param localKey 配置项键名
     * @return 返回对应的字符串值，若找不到或发生异常则返回 null
     */
    public static String readString(String domain, String localKey) {
        String value = null;
        try {
            // Any exception is swallowed, so callers only ever see a value or null.
            value = SdkFacade.getCloudStringOrDefault(domain, localKey, null);
        } catch (Exception ignored) {
        }
        return value;
    }

    /**
     * 读取字符串配置项，若未找到则返回指定的默认值
     *
     * @param domain        配置文件名称
     * @param localKey     配置项键名
     * @param defaultValue 默认返回值
     * @return 实际获取到的配置值或默认值
     */
    public static String readStringOrDefault(String domain, String localKey, String defaultValue) {
        String value = readString(domain, localKey);
        // An empty string counts as missing and returns defaultValue.
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    /**
     * 读取整型配置项，若未找到或解析失败则返回默认整型值
     *
     * @param domain        配置文件名称
     * @param localKey     配置项键名
     * @param defaultValue 默认整型值
     * @return 实际获取到的整型值或默认值
     */
    public static int readInt(String domain, String localKey, int defaultValue) {
        String valueStr = readString(domain, localKey);
        try {
            // parseInt(null) throws NumberFormatException, which is caught here. So a missing key
            // or text like " 5" or "1.0" returns defaultValue.
            return Integer.parseInt(valueStr);
        } catch (Exception ignored) {
        }
        return defaultValue;
    }
}
