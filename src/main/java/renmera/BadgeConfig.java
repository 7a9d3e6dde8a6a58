package renmera;

/**
 * 徽标相关配置
 */
public interface BadgeConfig {
    /**
     * 偏移
     *
     * @param x        x轴偏移
     * @param y        y轴偏移
     * @param relative 偏移方式
     */
    BadgeConfig setOffset(float x, float y, boolean relative);

    /**
     * 设置颜色
     *
     * @param color 颜色
     */
    BadgeConfig setColor(int color);

    /**
     * 设置是否可见
     *
     * @param visible true表示可见，false表示不可见
     */
    void setVisible(boolean visible);

    /**
     * 设置位置
     *
     * @param gravity {@link android.view.Gravity}
     */
    BadgeConfig setGravity(int gravity);
}
