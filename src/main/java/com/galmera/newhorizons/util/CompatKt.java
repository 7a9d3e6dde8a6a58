/*
 * Static helpers for fragment-tree search, main-thread checks, dip conversion and Parcel booleans.
 * findFragment walks a FragmentManager depth first and reports matches to a callback; the
 * interceptor interfaces use it to locate a ContentTabsFragment. writeBooleanCompat and
 * readBooleanCompat pick the same encoding on the same SDK level, so a value written by one is
 * read back by the other.
 */
package com.galmera.newhorizons.util;

import android.os.Build;
import android.os.Looper;
import android.os.Parcel;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class CompatKt {

    public static final float dipToPixels(float dip, DisplayMetrics displayMetrics) {
        Intrinsics.checkParameterIsNotNull(displayMetrics, "displayMetrics");
        // 16 dip at density 2.0 gives 32 pixels.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, displayMetrics);
    }

    /**
     * Visits fragments in list order. When a fragment fails the predicate, its child manager is
     * searched before the next sibling is checked.
     */
    public static final void findFragment(FragmentManager fragmentManager, Function1<? super Fragment, Boolean> predicate, Function1<? super Fragment, Unit> found) {

        Intrinsics.checkParameterIsNotNull(fragmentManager, "$this$findFragment");
        Intrinsics.checkParameterIsNotNull(predicate, "predicate");
        Intrinsics.checkParameterIsNotNull(found, "found");
        Iterator<Fragment> iterator = fragmentManager.getFragments().iterator();

        while (iterator.hasNext()) {
            Fragment fragment = iterator.next();
            Intrinsics.checkExpressionValueIsNotNull(fragment, "f");
            if (predicate.invoke(fragment).booleanValue()) {
                found.invoke(fragment);
                // This stops only this level's loop: the matched fragment's children and its later
                // siblings are skipped. Calling levels keep scanning, so found can run more than
                // once.
                break;
            }
            FragmentManager childFragmentManager = fragment.getChildFragmentManager();
            Intrinsics.checkExpressionValueIsNotNull(childFragmentManager, "f.childFragmentManager");
            findFragment(childFragmentManager, predicate, found);
        }

    }

    public static final void ensureMainThread() {
        // A thread with no Looper gets null from myLooper, which never equals the main looper, so
        // it throws too.
        if (!Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            throw new IllegalStateException(("Require Main thread. but found " + Thread.currentThread()).toString());
        }
    }

    public static final void writeBooleanCompat(Parcel parcel, boolean value) {
        Intrinsics.checkParameterIsNotNull(parcel, "$this$writeBooleanCompat");
        // Parcel.writeBoolean exists from API 29; older devices store the value as int 1 or 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            parcel.writeBoolean(value);
        } else {
            parcel.writeInt(value ? 1 : 0);
        }

    }

    public static final boolean readBooleanCompat(Parcel parcel) {
        Intrinsics.checkParameterIsNotNull(parcel, "$this$readBooleanCompat");
        boolean result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            result = parcel.readBoolean();
        } else {
            // Any nonzero int reads as true, matching the 1 or 0 written by writeBooleanCompat.
            result = parcel.readInt() != 0;
        }

        return result;
    }
}
