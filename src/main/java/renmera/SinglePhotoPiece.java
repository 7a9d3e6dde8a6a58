package renmera;

/**
 * A collage layout for one photo: the photo takes the whole frame.
 */
public class SinglePhotoPiece extends BaseSplitLayout implements ThemeLayoutPiece {

    public SinglePhotoPiece(int theme) {
        super(theme);
        setLayoutId("1-1-" + theme);
    }

    @Override
    public void layout() {
        // One area: the frame itself.
    }

    @Override
    public int getCellCount() {
        return 1;
    }
}
