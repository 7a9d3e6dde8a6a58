/*
 * Controllable controller that exposes blur settings and the current request, and handles apply,
 * cancel, and index selection and removal.
 */
package renmera;

public interface EditorController extends Controllable {

    BlurConfig getParams();

    LayoutNode getCurrentRequest();

    void onApply();

    default void onCancel() {
    }

    void setSelection(int index);

    void selectAt(int index);

    void removeAt(int index);

    default void onStart() {
    }

}
