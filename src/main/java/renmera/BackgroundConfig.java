package renmera;

/**
 * The settings a template gives the edit background in one go: its blur, its colour adjustments
 * and its filter effect.
 */
public class BackgroundConfig {
    public BlurConfig blurParams;
    public ColorAdjust adjustParams;
    public FilterEffect filter;
}
