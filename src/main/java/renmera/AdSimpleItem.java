package renmera;

/**
 * One system-level rule: a filter type (1 allows, 2 blocks) and a level or an inclusive range of
 * levels such as "21-28".
 */
public class AdSimpleItem {
    public int code;
    public String text;
}
