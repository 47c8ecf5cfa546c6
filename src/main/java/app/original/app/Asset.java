package app.original.app;

/**
 * A row of the dashboard's asset list. type "token" opens its url in a web view, "coin" its coin screen.
 */
public class Asset {
    private String iconUrl, name, balance, value, url, type, symbol;

    public Asset(String iconUrl, String name, String balance, String value, String url, String type, String symbol) {
        this.iconUrl = iconUrl;
        this.name = name;
        this.balance = balance;
        this.value = value;
        this.url = url;
        this.type = type;
        this.symbol = symbol;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }

    public String getBalance() {
        return balance;
    }

    public String getValue() {
        return value;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public String getSymbol() {
        return symbol;
    }
}
