package renmera;

/**
 * Collage layouts for 8 photos, 11 themes. A theme picks one of the shared recipes (rows,
 * columns, split rows or columns, one large photo, grid); themes past the recipes repeat them with
 * a different split of the first row or column.
 */
public class SplitLayoutType8 extends BaseSplitLayout {
    private static final int RECIPES = 9;

    public SplitLayoutType8(int theme) {
        super(theme);
        setLayoutId("1-8-" + theme);
    }

    @Override
    public void layout() {
        int index = Math.max(0, theme);
        cutByRecipe(index % RECIPES, 8, 8 / 2 + index / RECIPES);
    }

    @Override
    public int getCellCount() {
        return 11;
    }
}
