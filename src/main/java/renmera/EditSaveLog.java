/*
 * Collects edit operations in two static lists shared through INSTANCE: the current list for the
 * edit in progress and the saved list waiting to be reported. recordOperation and
 * removeOperationByTrigger change the current list, commitOperations appends it to the saved list,
 * and flushSavedOperations sends every saved operation as a picture_edit_save event and empties
 * that list. reset discards both without sending anything.
 */
package renmera;

import android.util.Log;

import java.util.ArrayList;
import java.util.ListIterator;
import kotlin.jvm.internal.Intrinsics;

public final class EditSaveLog {
    private static final boolean DEBUG = false;
    private static final String TAG = "EditSaveLogHelper";
    private static ArrayList<EditOperation> currentOps;
    private static ArrayList<EditOperation> savedOps;

    // Reports each saved operation as a "picture_edit_save" event.
    private final void logOperations(java.util.ArrayList<EditOperation> usesList) {
        int index = 0;
        for (EditOperation operation : usesList) {
            // Only category and trigger are passed as event values; the other arguments are null.
            StatEvents.logPositionEvent$default("picture_edit_save", null, operation.getCategory(), null, null, null, null, null, null, operation.getTrigger(), null, null, null, null, null, 32250, null);
            if (DEBUG) {
                Log.d(TAG, "logOperationSingle:index = " + index + " -- " + operation);
            }
            index++;
        }
    }


    /**
     * Null edits are ignored; the list is created on first use and again after reset.
     */
    public final void recordOperation(EditOperation edit) {
        if (edit != null) {
            ArrayList<EditOperation> list = currentOps;
            if (list == null) {
                list = new ArrayList<>();
            }
            currentOps = list;
            if (currentOps != null) {
                currentOps.add(edit);
            }
        }
    }

    /**
     * Scans from the end for the newest operation with this trigger, then removes one element
     * equal to it through remove(Object), where equal means same category and trigger.
     */
    public final void removeOperationByTrigger(String trigger) {
        if (trigger == null) return;
        ArrayList<EditOperation> list = currentOps;
        if (list != null) {
            ListIterator<EditOperation> listIterator = list.listIterator(list.size());
            EditOperation lastOrNull;
            while (true) {
                if (listIterator.hasPrevious()) {
                    Object previous = listIterator.previous();
                    if (Intrinsics.areEqual(((EditOperation) previous).getTrigger(), trigger)) {
                        lastOrNull = (EditOperation) previous;
                        break;
                    }
                } else {
                    lastOrNull = null;
                    break;
                }
            }
            EditOperation operation = lastOrNull;
            // No match leaves the list unchanged.
            if (operation == null) return;
            ArrayList<EditOperation> list2 = currentOps;
            if (list2 == null) return;
            list2.remove(operation);
        }
    }

    public final void clearCurrentOperations() {
        ArrayList<EditOperation> list = currentOps;
        if (list != null) {
            list.clear();
        }
    }

    /**
     * Goes straight into the saved list, skipping the commit step.
     */
    public final void addSavedOperation(EditOperation edit) {
        if (edit != null) {
            ArrayList<EditOperation> list = savedOps;
            if (list == null) {
                list = new ArrayList<>();
            }
            savedOps = list;
            if (savedOps != null) {
                savedOps.add(edit);
            }
        }
    }

    /**
     * Appends the current operations in order and empties the current list; with no current list
     * yet, nothing happens.
     */
    public final void commitOperations() {
        ArrayList<EditOperation> list = currentOps;
        if (list != null) {
            ArrayList<EditOperation> list2 = savedOps;
            if (list2 == null) {
                list2 = new ArrayList<>();
            }
            savedOps = list2;
            if (savedOps != null) {
                savedOps.addAll(list);
            }
            list.clear();
        }
    }

    /**
     * The list object is kept and only emptied, so later saves reuse it.
     */
    public final void flushSavedOperations() {
        ArrayList<EditOperation> temp = savedOps;
        if (temp == null) return;
        logOperations(temp);
        ArrayList<EditOperation> temp2 = savedOps;
        if (temp2 != null) {
            temp2.clear();
        }
    }

    /**
     * Unlike flushSavedOperations, nothing is sent; both lists are set to null and recreated by
     * the next add.
     */
    public final void reset() {
        ArrayList<EditOperation> temp = savedOps;
        if (temp != null) {
            temp.clear();
        }
        savedOps = null;

        ArrayList<EditOperation> temp2 = currentOps;
        if (temp2 != null) {
            temp2.clear();
        }
        currentOps = null;
    }

    public static final EditSaveLog INSTANCE = new EditSaveLog();

    private EditSaveLog() {
    }
}
