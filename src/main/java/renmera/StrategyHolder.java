package renmera;

/**
 * Plain holder pairing an ad source info with its unit id.
 */
public class StrategyHolder {

    public AdSourceInfo strategy;
    public String unitId;
}
