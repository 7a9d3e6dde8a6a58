package com.belsaren.picku.free.community.mp4trim;

/** The handle of the trim bar a drag moves: the start side or the end side. */
public enum TrimHandle {
    LEFT,
    RIGHT
}
