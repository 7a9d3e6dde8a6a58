package renmera;

// How a rectangle is scaled to fit a target rectangle.

public enum ContentMode {
    none,

    aspectFillInside,   // Fill the target rect with the scaled rect;
                        // at least either the width or height will match the target rect.
    aspectFillOutside,  // Fill the target rect with the scaled rect;
                        // the rect may cover areas outside the target rect.

    aspectFillWidth, aspectFillHeight,

    /**
     * aspectFillWidth and aspectFillHeight scale uniformly by that one dimension; stretchFill
     * scales each axis independently.
     */
    stretchFill
}
