package com.fennomex.camera.lite.puzzle;

/** A tab of the editor's gallery panel: one album, named as the device names it. */
public class PuzzleCategory {
    private final long id;
    private final String name;

    public PuzzleCategory(long id, String name) {
        this.id = id;
        this.name = name;
    }

    /** The album's bucket id, which PuzzleRepository.loadItems takes. */
    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
