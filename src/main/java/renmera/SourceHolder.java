/*
 * Holds a static MaterialHolder and SquareBundleBean. setSource clears both before storing the new
 * source, so every setSource call resets the bundle to null.
 */
package renmera;

public class SourceHolder {
    private static MaterialHolder source;

    private static SquareBundleBean squareBundle;

    public static void clear() {
        source = null;
        squareBundle = null;
    }

    public static void setSource(MaterialHolder source) {
        clear();
        SourceHolder.source = source;
    }

    public static MaterialHolder getSource() {
        return source;
    }


    public static SquareBundleBean getSquareBundle() {
        return squareBundle;
    }

}
