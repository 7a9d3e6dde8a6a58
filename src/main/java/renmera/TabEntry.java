package renmera;

/**
 * A tab of a tab strip with an id the caller chooses, a title and two icons (0 for none).
 */
public class TabEntry implements ItemInfo2 {
    private final int id;
    private final String title;
    private final int selectedIcon;
    private final int unselectedIcon;

    public TabEntry(int id, String title, int selectedIcon, int unselectedIcon) {
        this.id = id;
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
    }

    public int getId() {
        return id;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unselectedIcon;
    }
}
