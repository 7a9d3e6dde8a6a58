package renmera;

/**
 * What the adjust panel tells the screen hosting it. showError captures the current adjustments as
 * the point to go back to; onRevert goes back to it, onApply keeps the changes and makes them the
 * new point. getSource and setSource read and write the adjustments being edited; setMenuItem
 * names the adjustment the slider now changes.
 */
public interface EditPageView extends BaseCallback {

    void onShow();

    void onHide();

    void showLoading();

    void onRevert();

    void onApply();

    void showError();

    void setMenuItem(LayoutNode node);

    void setSource(ColorAdjust params);

    ColorAdjust getSource();
}
