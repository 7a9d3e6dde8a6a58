/*
 * Supplies the UI parts that IUIElementProvider asks for by forwarding each request to
 * LockScreenHelper: one top-area entry, three resident-area entries and a bottom view.
 */
package renmera;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.fennomex.camera.lite.utils.LockScreenHelper;

import org.natural.api.Quadruple;
import org.natural.api.info.IUIElementProvider;

public final class UiElementProvider implements IUIElementProvider {
    @Override
    public Quadruple<String, String, Boolean, View.OnClickListener> getTopAreaViewResource(Context context) {
        return LockScreenHelper.INSTANCE.getButtonEntry(context);
    }

    @Override
    public Pair<String, View.OnClickListener> getResidentAreaFirstViewResource(Context context) {
        // The three resident slots differ only by the index passed to getPartTwoEntry: 0, 1 and 2
        // for first, second and third.
        return LockScreenHelper.INSTANCE.getPartTwoEntry(context, 0);
    }

    @Override
    public Pair<String, View.OnClickListener> getResidentAreaSecondViewResource(Context context) {
        return LockScreenHelper.INSTANCE.getPartTwoEntry(context, 1);
    }

    @Override
    public Pair<String, View.OnClickListener> getResidentAreaThirdViewResource(Context context) {
        return LockScreenHelper.INSTANCE.getPartTwoEntry(context, 2);
    }

    @Override
    public ViewGroup getBottomAreaView(Context context) {
        return LockScreenHelper.INSTANCE.createTemplateView(context);
    }
}
