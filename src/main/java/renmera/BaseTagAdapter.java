/*
 * Supplies tags to a TagFlowLayout, which builds one child per position through getView and
 * registers itself as the change listener, so calling notifyDataChanged makes the layout rebuild
 * its children.
 */
package renmera;

import android.view.View;

import java.util.HashSet;
import java.util.List;

public abstract class BaseTagAdapter<T> {
    private List<T> dataList;

    private HashSet<Integer> selectedPositions = new HashSet<>();
    private DataChangedListener changeListener;

    interface DataChangedListener {
        void onDataChanged();
    }

    void setOnDataChangedListener(DataChangedListener listener) {
        changeListener = listener;
    }

    public BaseTagAdapter(List<T> datas) {
        dataList = datas;
    }

    public int getCount() {
        // A null list counts as empty, so the layout adds no children and never calls getItem.
        return dataList == null ? 0 : dataList.size();
    }

    public void notifyDataChanged() {
        if (changeListener != null) {
            changeListener.onDataChanged();
        }
    }


    public T getItem(int position) {
        return dataList.get(position);
    }

    public abstract View getView(TagFlowLayout parent, int position, T t);

    /**
     * By default no position starts selected. Subclasses override this to mark one, and the layout
     * then adds that position to the selected set.
     */
    public boolean setSelected(int position, T t) {
        return false;
    }

    /**
     * Entries are only ever added to this set, so a position stays selected across rebuilds.
     */
    HashSet<Integer> getSelectedPositions() {
        return selectedPositions;
    }

}
