/*
 * Splits the collage area into two cells with one line. The theme picks the orientation and the
 * ratio, and the layout id is "1-2-" followed by the theme, so theme 3 gives "1-2-3".
 */
package renmera;

public class SplitLayoutType2 extends BaseSplitLayout {

    private float ratio = 0.5f;

    public SplitLayoutType2(int theme) {
        super(theme);
        setLayoutId("1-2-" + theme);
    }

    @Override
    public void layout() {

        switch (this.theme) {

            case 0:

                addLine(0, PuzzleLine.Orientation.HORIZONTAL, this.ratio);

                break;
            case 1:
                addLine(0, PuzzleLine.Orientation.VERTICAL, this.ratio);
                break;
            case 2:
                // A ratio of 1/3 puts the horizontal line a third of the way across cell 0; theme
                // 3 uses 2/3 for the mirrored split.
                addLine(0, PuzzleLine.Orientation.HORIZONTAL, 1.0f / 3.0f);
                break;
            case 3:
                addLine(0, PuzzleLine.Orientation.HORIZONTAL, 2.0f / 3.0f);
                break;
            case 4:
                addLine(0, PuzzleLine.Orientation.VERTICAL, 1.0f / 3.0f);
                break;
            case 5:
                addLine(0, PuzzleLine.Orientation.VERTICAL, 2.0f / 3.0f);
                break;
            // Any theme outside 0 to 5 falls back to the even horizontal split of theme 0.
            default:
                addLine(0, PuzzleLine.Orientation.HORIZONTAL, this.ratio);
                break;
        }

    }

    @Override
    public int getCellCount() {
        // Returns 6, the same number of themes that CollageLayouts creates for type 2.
        return 6;
    }
}
