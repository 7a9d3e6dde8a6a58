package renmera;

/**
 * Collage layouts for 7 photos, 9 themes. A theme picks one of the shared recipes (rows,
 * columns, split rows or columns, one large photo, grid); themes past the recipes repeat them with
 * a different split of the first row or column.
 */
public class SplitLayoutType7 extends BaseSplitLayout {
    private static final int RECIPES = 9;

    public SplitLayoutType7(int theme) {
        super(theme);
        setLayoutId("1-7-" + theme);
    }

    @Override
    public void layout() {
        int index = Math.max(0, theme);
        cutByRecipe(index % RECIPES, 7, 7 / 2 + index / RECIPES);
    }

    @Override
    public int getCellCount() {
        return 9;
    }
}
