package renmera;

/**
 * A straight collage layout that is one theme of a family with the same photo count; the theme
 * picks how layout() cuts the frame. getCellCount tells how many themes the family has.
 */
public abstract class BaseSplitLayout extends StraightPuzzleLayout implements ThemePhotoPiece {
    protected final int theme;

    protected BaseSplitLayout(int theme) {
        this.theme = theme;
        this.layoutIndex = theme;
    }

    @Override
    public int getThemeId() {
        return theme;
    }

    /**
     * How many themes the family has.
     */
    public abstract int getCellCount();

    /**
     * Cuts the frame into count areas by one of the shared recipes: 0 rows, 1 columns, 2 two rows
     * (split photos top and bottom), 3 two columns, 4 to 7 one large photo (top, bottom, left,
     * right) with the rest in a strip, 8 an even grid. split is how many photos the first row or
     * column of recipes 2 and 3 takes.
     */
    protected void cutByRecipe(int recipe, int count, int split) {
        int first = Math.max(1, Math.min(count - 1, split));
        switch (recipe) {
            case 0:
                cutEqually(0, count, PuzzleLine.Orientation.HORIZONTAL);
                break;
            case 1:
                cutEqually(0, count, PuzzleLine.Orientation.VERTICAL);
                break;
            case 2:
                addLine(0, PuzzleLine.Orientation.HORIZONTAL, 0.5f);
                cutEqually(1, count - first, PuzzleLine.Orientation.VERTICAL);
                cutEqually(0, first, PuzzleLine.Orientation.VERTICAL);
                break;
            case 3:
                addLine(0, PuzzleLine.Orientation.VERTICAL, 0.5f);
                cutEqually(1, count - first, PuzzleLine.Orientation.HORIZONTAL);
                cutEqually(0, first, PuzzleLine.Orientation.HORIZONTAL);
                break;
            case 4:
                addLine(0, PuzzleLine.Orientation.HORIZONTAL, 0.6f);
                cutEqually(1, count - 1, PuzzleLine.Orientation.VERTICAL);
                break;
            case 5:
                addLine(0, PuzzleLine.Orientation.HORIZONTAL, 0.4f);
                cutEqually(0, count - 1, PuzzleLine.Orientation.VERTICAL);
                break;
            case 6:
                addLine(0, PuzzleLine.Orientation.VERTICAL, 0.6f);
                cutEqually(1, count - 1, PuzzleLine.Orientation.HORIZONTAL);
                break;
            case 7:
                addLine(0, PuzzleLine.Orientation.VERTICAL, 0.4f);
                cutEqually(0, count - 1, PuzzleLine.Orientation.HORIZONTAL);
                break;
            default: {
                int columns = (int) Math.ceil(Math.sqrt(count));
                int rows = (int) Math.ceil(count / (double) columns);
                if (rows * columns == count) {
                    cutGrid(0, rows, columns);
                } else {
                    // The last row takes what is left over.
                    addLine(0, PuzzleLine.Orientation.HORIZONTAL, (rows - 1) / (float) rows);
                    cutEqually(1, count - (rows - 1) * columns, PuzzleLine.Orientation.VERTICAL);
                    cutGrid(0, rows - 1, columns);
                }
                break;
            }
        }
    }
}
