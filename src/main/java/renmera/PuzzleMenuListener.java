/*
 * Callback type of GalleryTabPresenter, reporting tab, parameter and PuzzleItem changes.
 */
package renmera;

public interface PuzzleMenuListener extends BaseCallback {
    void onTabChanged(int i);
    void onParamChanged(int i, float value, int i1);
    void onPuzzleChanged(com.fennomex.camera.lite.puzzle.PuzzleItem puzzleItem);
}
