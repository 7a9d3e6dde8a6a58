package renmera;

/**
 * How a position's strategy takes part in bidding, as the strategy names it. positionBiddingSourceId
 * "1" is the plain strategy the loader can use as it stands; other values mark a strategy the
 * loader does not take.
 */
public class AdSource {

    public String positionBiddingSourceId;

    public AdSource(String positionBiddingSourceId) {
        this.positionBiddingSourceId = positionBiddingSourceId;
    }

    public String getPositionBiddingSourceId() {
        return positionBiddingSourceId;
    }
}
