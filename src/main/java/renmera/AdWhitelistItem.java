package renmera;

import java.util.ArrayList;

/**
 * One installed-package rule: a filter type (1 allows, 2 blocks) and the package names it looks
 * for.
 */
public class AdWhitelistItem {
    public int id;
    public final ArrayList<String> values = new ArrayList<>();
}
