/*
 * Splits the collage area into three cells. Themes 0, 1, 4 and 5 add two lines at ratio 0.5, and
 * themes 2 and 3 cut cell 0 into three equal parts. The layout id is "1-3-" followed by the theme.
 */
package renmera;

public class SplitLayoutType3 extends BaseSplitLayout {

    public SplitLayoutType3(int theme) {
        super(theme);
        setLayoutId("1-3-" + theme);
    }

    @Override
    public void layout() {

        switch (this.theme) {

            case 0:
                addLine(0, PuzzleLine.Orientation.HORIZONTAL, 0.5f);
                // The second line splits cell 1, one of the two halves made by the first line,
                // while theme 1 splits cell 0 instead; the cell index decides which half is
                // divided again.
                addLine(1, PuzzleLine.Orientation.VERTICAL, 0.5f);
                break;
            case 1:
                addLine(0, PuzzleLine.Orientation.HORIZONTAL, 0.5f);
                addLine(0, PuzzleLine.Orientation.VERTICAL, 0.5f);
                break;
            case 2:

                // cutEqually divides cell 0 into three parts, with lines at 1/3 and 2/3.
                cutEqually(0, 3, PuzzleLine.Orientation.HORIZONTAL);

                break;
            case 3:

                cutEqually(0, 3, PuzzleLine.Orientation.VERTICAL);
                break;
            case 4:

                addLine(0, PuzzleLine.Orientation.VERTICAL, 0.5f);
                addLine(0, PuzzleLine.Orientation.HORIZONTAL, 0.5f);

                break;
            case 5:
                addLine(0, PuzzleLine.Orientation.VERTICAL, 0.5f);
                addLine(1, PuzzleLine.Orientation.HORIZONTAL, 0.5f);
                break;

            // Any theme outside 0 to 5 falls back to the equal horizontal cut of theme 2.
            default:
                cutEqually(0, 3, PuzzleLine.Orientation.HORIZONTAL);
                break;
        }

    }

    @Override
    public int getCellCount() {
        // Returns 6, the same number of themes that CollageLayouts creates for type 3.
        return 6;
    }
}
