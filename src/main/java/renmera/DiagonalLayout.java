package renmera;

/**
 * Slant collage layouts for two to four photos. Theme 0 leans the cuts one way, theme 1 the
 * other; for three or four photos further areas are cut across.
 */
public class DiagonalLayout extends SlantPuzzleLayout {
    private final int photoCount;
    private final int theme;

    public DiagonalLayout(int photoCount, int theme) {
        this.photoCount = photoCount;
        this.theme = theme;
        this.layoutIndex = theme;
        setLayoutId("2-" + photoCount + "-" + theme);
    }

    @Override
    public void layout() {
        float start = theme % 2 == 0 ? 0.6f : 0.4f;
        float end = 1f - start;
        cutArea(0, PuzzleLine.Orientation.VERTICAL, start, end);
        if (photoCount >= 3) {
            // The two halves sit side by side, so the right-hand one is the second area.
            cutArea(1, PuzzleLine.Orientation.HORIZONTAL, end, start);
        }
        if (photoCount >= 4) {
            cutArea(0, PuzzleLine.Orientation.HORIZONTAL, start, end);
        }
    }
}
