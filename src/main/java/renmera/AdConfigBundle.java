package renmera;

import java.util.ArrayList;

/**
 * The filter rules of one placement id, as DeviceFilterConfig parses them: the installed-package,
 * device and system-level lists. An empty list does not restrict.
 */
public class AdConfigBundle {
    /** The placement id the rules apply to. */
    public String name;
    /** System-level rules ("sdk"). */
    public final ArrayList<AdSimpleItem> entries = new ArrayList<>();
    /** Installed-package rules ("package"). */
    public final ArrayList<AdWhitelistItem> whitelists = new ArrayList<>();
    /** Device brand and model rules ("device"). */
    public final ArrayList<AdConfigItem> items = new ArrayList<>();
}
