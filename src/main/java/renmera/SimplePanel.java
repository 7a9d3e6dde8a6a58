package renmera;

/**
 * A panel that is only a menu entry: it stands for its layout node in the editor's menus and
 * layer lists but shows no view of its own (its layout is 0, so createView gives null).
 */
public class SimplePanel extends BasePanel<Object> {

    public SimplePanel(LayoutNode node) {
        setNode(node);
    }

    @Override
    public int getLayoutRes() {
        return 0;
    }
}
