package renmera;

/**
 * Single-photo collage layout: every theme gives the photo the whole frame.
 */
public class SplitLayoutType1 extends SinglePhotoPiece {

    public SplitLayoutType1(int theme) {
        super(theme);
        setLayoutId("1-1-" + theme);
    }
}
