package square.fragment;

import android.view.View;

import renmera.Function2;
import renmera.Intrinsics;
import renmera.Lambda;
import renmera.Unit;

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
