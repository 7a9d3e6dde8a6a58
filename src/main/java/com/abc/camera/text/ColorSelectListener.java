package com.abc.camera.text;

/**
 * Told by FontColorAdapter which text colour the user tapped.
 */
public interface ColorSelectListener {
    void onColorSelected(int color);
}
