package com.belsaren.picku.free.graffiti;

/**
 * Settings of the doodle (graffiti) view of a page. drawableOutside: whether strokes may run
 * outside the picture (off by default, so a stroke is cut at the picture's edges).
 */
public class GraffitiParams {
    public boolean drawableOutside;
}
