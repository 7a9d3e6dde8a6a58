package renmera;

/**
 * Where an indicator's items sit. Items are laid out from the left, one unselected size plus the
 * spacing apart; maxWidth is the larger of the two item sizes, so the first centre is at
 * maxWidth / 2 and every centre is maxWidth / 2 from the top.
 */
public final class IndicatorCoordinates {

    private IndicatorCoordinates() {
    }

    public static float positionX(IndicatorOptions options, float maxWidth, int index) {
        return maxWidth / 2 + (options.getUnselectedSize() + options.getSpacing()) * index;
    }

    public static float centerY(float maxWidth) {
        return maxWidth / 2;
    }
}
