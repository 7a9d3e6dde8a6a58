package renmera;

/**
 * A single-photo layout that is one theme of its family.
 */
public interface ThemeLayoutPiece {
    int getThemeId();
}
