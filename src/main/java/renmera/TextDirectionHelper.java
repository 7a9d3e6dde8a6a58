/*
 * Reports whether text reads right to left, judged by the first character that has a strong or
 * explicit direction.
 */
package renmera;

/**
 * 根据字符串内容判断文字方向
 * （暂时只判断了阿拉伯 | 希伯来两种文字）
 *
 */
public final class TextDirectionHelper {

    public static final TextDirectionHelper INSTANCE = new TextDirectionHelper();

    private TextDirectionHelper() {
    }

    public final boolean isRtl(String text) {
        if (text == null) {
            return false;
        }
        int length = text.length();
        // Scans in order. Right-to-left letters or embedding and override marks return true,
        // left-to-right ones return false, and digits, spaces or punctuation are skipped. Example:
        // "12 שלום" returns true and "a عربي" returns false. Null, empty or all-neutral text
        // returns false.
        for (int count = 0; count < length; count++) {
            byte directionality = Character.getDirectionality(text.charAt(count));
            boolean isStrongRtl = directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;

            boolean isRtl = isStrongRtl || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE;
            if (isRtl) {
                return true;
            }

            boolean isStrong = directionality == Character.DIRECTIONALITY_LEFT_TO_RIGHT || directionality == Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING;
            if (isStrong || directionality == Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE) {
                return false;
            }
        }
        return false;
    }
}
