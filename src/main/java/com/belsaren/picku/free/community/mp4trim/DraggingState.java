package com.belsaren.picku.free.community.mp4trim;

/**
 * Drag state of the trim bar: nothing dragged, the left or the right handle, or both handles
 * under the finger (the first move decides which one follows).
 */
public enum DraggingState {
    NO_DRAGGING,
    DRAGGING_LEFT_TOGGLE,
    DRAGGING_RIGHT_TOGGLE,
    DRAGGING_CONFLICT_TOGGLE
}
