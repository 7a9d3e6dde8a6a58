package renmera;

import java.util.ArrayList;

/**
 * One device rule: a filter type (1 allows, 2 blocks), a brand and its models, both lower case.
 */
public class AdConfigItem {
    public int priority;
    public String name;
    public final ArrayList<String> tags = new ArrayList<>();
}
