/*
 * A shared, stateless two-argument Kotlin function used as a do-nothing item click listener:
 * invoke unboxes the position from a Number, rejects a null view and returns Unit.
 */
package square.fragment;

import android.view.View;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

final class NoOpViewAction extends Lambda implements Function2 {
	public static final NoOpViewAction INSTANCE = new NoOpViewAction();

	NoOpViewAction() {
		super(2);
	}

	public final void onClick(View view, int position) {
		Intrinsics.checkNotNullParameter(view, "$noName_0");
	}

	@Override
	public Object invoke(Object view, Object position) {
		onClick((View) view, ((Number) position).intValue());
		return Unit.INSTANCE;
	}
}
