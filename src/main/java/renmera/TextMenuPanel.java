package renmera;

/**
 * The text tab of the photo editor. It has no panel of its own: selecting it opens the text
 * editor screen (see PhotoEditBoard2), so no view is inflated for it.
 */
public class TextMenuPanel extends TextPanel<TextMenuListener> {

    /** 0 tells BasePanel.createView to make no view. */
    @Override
    public int getLayoutRes() {
        return 0;
    }
}
