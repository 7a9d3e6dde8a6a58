package org.lorvaria.mediation.openapi;

/**
 * The reward a rewarded ad grants when watched through: what it is and how much. Adapters whose
 * network tells neither give the plain reward, one unit of "reward".
 */
public class RewardItem {
    private final String type;
    private final int amount;

    public RewardItem() {
        this("reward", 1);
    }

    public RewardItem(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }
}
