package renmera;

/**
 * One request for the ad strategy of an ad position (a unit id): whether the caller bids, the id
 * that ties the strategy to the load's reports, and whether only the local strategy may be used.
 */
public class StrategyRequest {
    private final String unitId;
    private final boolean bidding;
    private String requestId;
    /** Set when the strategy must come from the local file, never from the server. */
    public boolean localOnly;

    public StrategyRequest(String unitId, boolean bidding) {
        this.unitId = unitId;
        this.bidding = bidding;
    }

    public String getUnitId() {
        return unitId;
    }

    /** The position the strategy is looked up under; a unit id names its ad position. */
    public String getPositionId() {
        return unitId;
    }

    public boolean isBidding() {
        return bidding;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }
}
