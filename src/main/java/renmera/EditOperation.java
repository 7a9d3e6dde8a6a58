/*
 * Value pair of a required category and an optional trigger that EditSaveLog records and reports;
 * equals and hashCode compare both fields.
 */
package renmera;

import kotlin.jvm.internal.Intrinsics;

public final class EditOperation {
    private final String category;
    private final String trigger;

    public EditOperation(String category, String trigger) {
        // A null category throws here; trigger may be null.
        Intrinsics.checkNotNullParameter(category, "category");
        this.category = category;
        this.trigger = trigger;
    }

    public final String getCategory() {
        return category;
    }

    public final String getTrigger() {
        return trigger;
    }

    @Override
    public String toString() {
        return "EditOperation:category = " + category + " , trigger = " + trigger;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;

        if (!(other instanceof EditOperation)) return false;
        EditOperation that = (EditOperation) other;

        if (!Intrinsics.areEqual(category, that.category)) return false;
        if (!Intrinsics.areEqual(trigger, that.trigger)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = category.hashCode();
        // A null trigger hashes as 0, consistent with equals treating two null triggers as equal.
        result = 31 * result + (trigger == null ? 0 : trigger.hashCode());
        return result;
    }
}
