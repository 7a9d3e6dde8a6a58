/*
 * Holds the placement-key strings for feed ad slots. Each field is computed once, at class
 * initialisation, through AdPlacements.getPlacementKey, so it equals the string returned for its
 * type number. Changing a case there changes the field.
 */
package renmera;

public class AdPlacementKeys {
    /**
     * Fields come in pairs of a top slot and the feed slot after it. For example, 36 gives the
     * LibraryFeedsTop string and 37 the LibraryFeeds string. Every type number used in this class
     * has a case in getPlacementKey, so no field is empty.
     */
    public static final String libraryFeedsTopAdKey = AdPlacements.getPlacementKey(36);
    public static final String libraryFeedsAdKey = AdPlacements.getPlacementKey(37);
    public static final String homeFeedsTopAdKey = AdPlacements.getPlacementKey(32);
    public static final String homeFeedsAdKey = AdPlacements.getPlacementKey(33);
    public static final String templateFeedsTopAdKey = AdPlacements.getPlacementKey(69);
    public static final String templateFeedsAdKey = AdPlacements.getPlacementKey(70);
    public static final String editFeedsTopAdKey = AdPlacements.getPlacementKey(39);
    public static final String editFeedsAdKey = AdPlacements.getPlacementKey(40);
    /**
     * The alias fields pass the same numbers as editFeedsTopAdKey and editFeedsAdKey, 39 and 40,
     * so they hold equal strings.
     */
    public static final String editFeedsTopAdKeyAlias = AdPlacements.getPlacementKey(39);
    public static final String editFeedsAdKeyAlias = AdPlacements.getPlacementKey(40);
    public static final String detailsFeedsTopAdKey = AdPlacements.getPlacementKey(41);
    public static final String detailsFeedsAdKey = AdPlacements.getPlacementKey(42);
    public static final String collageFeedsTopAdKey = AdPlacements.getPlacementKey(43);
    public static final String collageFeedsAdKey = AdPlacements.getPlacementKey(44);
    public static final String challengeFeedsTopAdKey = AdPlacements.getPlacementKey(34);
    public static final String challengeFeedsAdKey = AdPlacements.getPlacementKey(35);
    public static final String resultTopAdKey = AdPlacements.getPlacementKey(60);
    public static final String resultFeedsAdKey = AdPlacements.getPlacementKey(61);

    /**
     * Types 79 to 82 return the CommunityFeedsTop, CommunityFeeds, CommunityWorksTop and
     * CommunityWorks strings in that order.
     */
    public static final String communityFeedsTopAdKey = AdPlacements.getPlacementKey(79);
    public static final String communityFeedsAdKey = AdPlacements.getPlacementKey(80);

    public static final String communityWorksTopAdKey = AdPlacements.getPlacementKey(81);
    public static final String communityWorksAdKey = AdPlacements.getPlacementKey(82);
}
