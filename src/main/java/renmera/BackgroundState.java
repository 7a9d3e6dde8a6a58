/*
 * Records one background edit for the edit history. Each factory copies the history's current
 * recorder into oldData and then puts a new ElementState into history.recorder, so the returned
 * record and the live recorder are separate ElementState objects. setBackground and
 * replaceBackground differ only in the type code they store. clearBackground stores only oldData
 * and resets the recorder to an empty state.
 */
package renmera;

public class BackgroundState {
    /**
     * Holds BACKGROUND_SET, BACKGROUND_NEW or BACKGROUND_CLEAR; the default 0 equals
     * BACKGROUND_NEW until a factory overwrites it.
     */
    public int type = 0;

    public ElementState oldData;
    public ElementState newData;

    private BackgroundState() {
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        sb.append("\n NodeBackground:");
        sb.append("\n    old=").append(oldData);
        sb.append("\n    new=").append(newData);
        sb.append(")");
        return sb.toString();
    }

    public static BackgroundState setBackground(EditHistory history, MaterialDraft newDraft) {
        BackgroundState state = new BackgroundState();
        state.type = BACKGROUND_SET;
        // history.recorder is dereferenced here without a null check.
        state.oldData = history.recorder.copy();
        state.newData = ElementState.createFromData(newDraft);
        history.recorder = state.newData.copy();
        return state;
    }

    public static BackgroundState replaceBackground(EditHistory history, MaterialDraft newDraft) {
        BackgroundState state = new BackgroundState();
        state.type = BACKGROUND_NEW;
        state.oldData = history.recorder.copy();
        state.newData = ElementState.createFromData(newDraft);
        history.recorder = state.newData.copy();
        
        return state;
    }

    public static BackgroundState clearBackground(EditHistory history) {
        BackgroundState state = new BackgroundState();
        state.type = BACKGROUND_CLEAR;
        state.oldData = history.recorder.copy();
        // newData stays null for a clear; the empty state exists only in history.recorder.
        history.recorder = ElementState.createEmpty();
        
        return state;
    }

    public static final int BACKGROUND_SET = 3;

    public static final int BACKGROUND_NEW = 0;

    public static final int BACKGROUND_CLEAR = 2;
}
