package renmera;

/**
 * One tab of a tab strip: its title and the icons shown when it is selected and when it is not
 * (0 for none).
 */
public interface ItemInfo2 {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
