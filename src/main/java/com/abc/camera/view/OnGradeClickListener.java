package com.abc.camera.view;

/**
 * Receives a tap on one grade of the grade list, with its position in the list.
 */
public interface OnGradeClickListener {
    void onGradeClick(int position, GradeItem grade);
}
