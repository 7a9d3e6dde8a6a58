package renmera;

/**
 * Single-photo collage layout: every theme gives the photo the whole frame.
 */
public class SplitLayoutType0 extends SinglePhotoPiece {

    public SplitLayoutType0(int theme) {
        super(theme);
        setLayoutId("0-1-" + theme);
    }
}
