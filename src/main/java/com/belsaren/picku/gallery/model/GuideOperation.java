package com.belsaren.picku.gallery.model;

import android.view.View;

/**
 * A guide the album shows over its first picture (set with GalleryConfig.Builder.setCallback): the
 * album asks whether to offer it, shows it on a bound item view, and holds list updates back while
 * it is on screen.
 */
public interface GuideOperation {

    /** Whether the album should offer the guide (and put the guide sample first in the list). */
    boolean shouldShowGuide();

    /** Shows the guide anchored on the given item view. */
    void showGuide(View v);

    /** Dismisses a visible guide; true when one was dismissed. */
    boolean hideGuide();

    /** Whether the guide is on screen now. */
    boolean isGuideShown();
}
