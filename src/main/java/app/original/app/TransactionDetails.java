/*
 * Holds one coin history entry as strings set once in the constructor and read only through
 * getters. The coin amount and the currency amount each have two getters that return the same
 * field, so an entry can be read under the row names getBalance and getValue, which Asset also
 * uses, or under getAmount and getCurrencyAmount.
 */
package app.original.app;

/**
 * A coin history entry: its type word, the coin amount, the amount in the chosen currency, and the
 * details UniE_TransactionHistory shows.
 */
public class TransactionDetails {
    private String name, amount, currencyAmount, date, explorerUrl, fee, txid, confirmations, toAddress;

    public TransactionDetails(String name, String amount, String currencyAmount, String date, String explorerUrl,
                              String fee, String txid, String confirmations, String remark, String toAddress) {
        this.name = name;
        this.amount = amount;
        this.currencyAmount = currencyAmount;
        this.date = date;
        this.explorerUrl = explorerUrl;
        this.fee = fee;
        this.txid = txid;
        this.confirmations = confirmations;
        this.toAddress = toAddress;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the same string as getAmount.
     */
    public String getBalance() {
        return amount;
    }

    /**
     * Returns the same string as getCurrencyAmount.
     */
    public String getValue() {
        return currencyAmount;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrencyAmount() {
        return currencyAmount;
    }

    public String getDate() {
        return date;
    }

    public String getExplorerUrl() {
        return explorerUrl;
    }

    public String getFee() {
        return fee;
    }

    public String getTxid() {
        return txid;
    }

    public String getConfirmations() {
        return confirmations;
    }

    public String getToAddress() {
        return toAddress;
    }
}
