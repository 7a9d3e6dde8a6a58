/*
 * Creates a new MinePresenter each time it is invoked; TemplateHistoryActivity hands it to a lazy
 * holder, which calls it once and keeps that one presenter.
 */
package com.belsaren.picku.free.template;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import renmera.MinePresenter;

final class AdapterFactory extends Lambda<MinePresenter> implements Function0<MinePresenter> {
    public static final AdapterFactory INSTANCE = new AdapterFactory();

    AdapterFactory() {
        super(0);
    }

    @Override
    public MinePresenter invoke() {
        return createAdapter();
    }

    public final MinePresenter createAdapter() {
        return new MinePresenter();
    }
}
