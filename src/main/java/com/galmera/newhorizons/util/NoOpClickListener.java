/*
 * A shared listener that ignores clicks. Attaching it makes a view clickable, so the view swallows
 * taps meant for views beneath it.
 */
package com.galmera.newhorizons.util;

import android.view.View;

/**
 * 空处理
 */
final class NoOpClickListener implements View.OnClickListener {

    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(View it) {
    }
}
