package app.original.app;

/**
 * A reward row, built two ways: a reward coin of the rewards tab (icon, total, yesterday,
 * last month, unclaimed balance, coin id "1" or "2"), read by RewardsAdapter, or a reward history
 * entry (icon, amount, balance, date, from, type), read by RewardAdapter.
 */
public class Reward extends Banner {
    private String totalOrAmount, yesterdayOrBalance, lastMonthOrDate, unclaimedOrFrom, coinIdOrType;

    public Reward(String iconUrl, String totalOrAmount, String yesterdayOrBalance, String lastMonthOrDate, String unclaimedOrFrom, String coinIdOrType) {
        super(iconUrl);
        this.totalOrAmount = totalOrAmount;
        this.yesterdayOrBalance = yesterdayOrBalance;
        this.lastMonthOrDate = lastMonthOrDate;
        this.unclaimedOrFrom = unclaimedOrFrom;
        this.coinIdOrType = coinIdOrType;
    }

    public String getIconUrl() {
        return getImageUrl();
    }

    public String getTotal() {
        return totalOrAmount;
    }

    public String getYesterday() {
        return yesterdayOrBalance;
    }

    public String getLastMonth() {
        return lastMonthOrDate;
    }

    public String getRewardBalance() {
        return unclaimedOrFrom;
    }

    public String getRewardCurrency() {
        return coinIdOrType;
    }

    public String getAmount() {
        return totalOrAmount;
    }

    public String getDate() {
        return lastMonthOrDate;
    }

    public String getFrom() {
        return unclaimedOrFrom;
    }

    public String getType() {
        return coinIdOrType;
    }
}
