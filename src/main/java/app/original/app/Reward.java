package app.original.app;

/**
 * A reward row, built two ways: a reward coin of the rewards tab (icon, total, yesterday,
 * last month, unclaimed balance, coin id "1" or "2"), read by RewardsAdapter, or a reward history
 * entry (icon, amount, balance, date, from, type), read by RewardAdapter.
 */
public class Reward extends Banner {
    private String second, third, fourth, fifth, sixth;

    public Reward(String iconUrl, String second, String third, String fourth, String fifth, String sixth) {
        super(iconUrl);
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
    }

    public String getIconUrl() {
        return getImageUrl();
    }

    public String getTotal() {
        return second;
    }

    public String getYesterday() {
        return third;
    }

    public String getLastMonth() {
        return fourth;
    }

    public String getRewardBalance() {
        return fifth;
    }

    public String getRewardCurrency() {
        return sixth;
    }

    public String getAmount() {
        return second;
    }

    public String getDate() {
        return fourth;
    }

    public String getFrom() {
        return fifth;
    }

    public String getType() {
        return sixth;
    }
}
