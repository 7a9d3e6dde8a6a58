/*
 * Shows puzzle categories in a draggable panel and reports user actions to the PuzzleMenuListener
 * held in operation. dispose builds the display once, links drag events to onParamChanged and
 * onTabChanged, and starts a load; onAttached starts another. Each load shows a loading state and
 * reads the categories on a background thread. It then returns to the UI thread to show an error,
 * empty or data state through one reused PhotoAdapter.
 */
package renmera;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import bolts.Task;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.puzzle.PuzzleItem;
import com.fennomex.camera.lite.puzzle.PuzzleCategory;
import com.fennomex.camera.lite.puzzle.PuzzleRepository;

import java.util.List;

public class GalleryTabPresenter extends BaseMenuPanel<PuzzleMenuListener> implements PhotoAdapter.EditDisplayListener {

    private Context context;
    private PhotoAdapter puzzleAdapter;
    private EditDisplayView editDisplay;
    /**
     * True from dispose or onAttached until clearState; drag position updates are forwarded only
     * while it is true.
     */
    private boolean visible;
    private DragViewLayout dragView;
    /**
     * Stays true until the first dispose, so the drag layout is never reset before it has been
     * found and set up.
     */
    private boolean firstLoad = true;

    @Override
    public void refresh() {

    }

    @Override
    public int getLayoutRes() {
        return R.layout.edit_v2_tab_gallery;
    }

    @Override
    public void onItemSelected(PuzzleItem puzzle, int position) {
        if (operation != null) {
            operation.onPuzzleChanged(puzzle);
        }

    }

    @Override
    public void clearState() {
        visible = false;
        // Before the first dispose, dragView is still null, and this flag keeps the call from
        // touching it.
        if (!firstLoad) {
            dragView.resetDragLayout();
        }
    }

    @Override
    public void dispose() {
        dragView = rootView.findViewById(R.id.dragViewLayout);
        context = rootView.getContext();
        visible = true;
        // The display is built once and then reused on later dispose calls.
        if (editDisplay == null) {
            editDisplay = new EditDisplayView(context);
            dragView.setDragContent(editDisplay);

            // The params are read after setDragContent. A newly built view has no layout params of
            // its own, so this step depends on setDragContent giving it some.
            ViewGroup.LayoutParams params = editDisplay.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            editDisplay.setLayoutParams(params);
        }
        dragView.setOnStateChangeListener(new DragLayout.OnStateChangeListener() {
            @Override
            public void onPositionChanged(int index, float x, int y) {
                // Position updates while the panel is not visible are dropped; state changes below
                // are always forwarded.
                if (!visible) {
                    return;
                }
                if (operation != null) {
                    operation.onParamChanged(index, x, y);
                }

            }

            @Override
            public void onStateChanged(int state) {
                if (operation != null) {
                    operation.onTabChanged(state);
                }

            }
        });
        // The first dispose only clears the flag; each later one returns the drag layout to its
        // starting state.
        if (!firstLoad) {
            dragView.resetDragLayout();
        } else {
            firstLoad = false;
        }
        loadPuzzles();
    }

    public void resetDragLayout() {
        DragViewLayout dragView = this.dragView;
        if (dragView != null) {
            dragView.resetDragLayout();
        }
    }

    @Override
    public void onAttached() {
        visible = true;
        super.onAttached();
        // Loads again on every attach, in addition to the load started in dispose.
        loadPuzzles();
    }

    @Override
    public void setNode(LayoutNode host) {
        this.host = host;
    }

    private void loadPuzzles() {
        // editDisplay must already exist, so dispose has to have run at least once before any
        // load.
        editDisplay.setEditDisplayStatus(EditDisplayView.EditDisplayStatus.LOADING);
        GalleryTabPresenter presenter = this;
        // Categories are read off the UI thread using this panel's context. The continuation runs
        // on the UI thread because it changes views.
        Task.callInBackground(() -> presenter.loadPuzzleList())
                .continueWith(task -> presenter.onPuzzlesLoaded(task), Task.UI_THREAD_EXECUTOR);
    }

    private List loadPuzzleList() throws Exception {
        return PuzzleRepository.loadCategories(context);
    }

    private Object onPuzzlesLoaded(Task task) throws Exception {
        // A failed load shows the error state. A task that is not faulted but has no result
        // reaches the same state through the null list.
        if (task.isFaulted()) {
            showPuzzles(null);
            return null;
        }
        showPuzzles((List) task.getResult());
        return null;
    }

    private void showPuzzles(List<PuzzleCategory> list) {
        if (list == null) {
            editDisplay.setEditDisplayStatus(EditDisplayView.EditDisplayStatus.ERROR);
            return;
        }
        if (puzzleAdapter == null) {
            // Set once, together with the adapter; the root view's context must be a
            // FragmentActivity for this cast to succeed.
            editDisplay.setFragmentManager(((FragmentActivity) context).getSupportFragmentManager());
            puzzleAdapter = new PhotoAdapter();
        }
        // Later loads put the new list into the same adapter and attach it again.
        puzzleAdapter.setFrames(list);
        puzzleAdapter.setErrorListener(this);
        editDisplay.setEditDisplayAdapter(puzzleAdapter);
        // An empty but successful result shows the empty state, which is distinct from the error
        // shown for null.
        if (list.isEmpty()) {
            editDisplay.setEditDisplayStatus(EditDisplayView.EditDisplayStatus.EMPTY);
        } else {
            editDisplay.setEditDisplayStatus(EditDisplayView.EditDisplayStatus.DATA);
        }
    }

}
