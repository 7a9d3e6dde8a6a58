package renmera;

/**
 * A collage layout that is one theme (variant) of a family of layouts for the same photo count.
 */
public interface ThemePhotoPiece {
    int getThemeId();
}
