package renmera;

/**
 * Collage layouts for 9 photos, 8 themes. A theme picks one of the shared recipes (rows,
 * columns, split rows or columns, one large photo, grid); themes past the recipes repeat them with
 * a different split of the first row or column.
 */
public class SplitLayoutType9 extends BaseSplitLayout {
    private static final int RECIPES = 9;

    public SplitLayoutType9(int theme) {
        super(theme);
        setLayoutId("1-9-" + theme);
    }

    @Override
    public void layout() {
        int index = Math.max(0, theme);
        cutByRecipe(index % RECIPES, 9, 9 / 2 + index / RECIPES);
    }

    @Override
    public int getCellCount() {
        return 8;
    }
}
