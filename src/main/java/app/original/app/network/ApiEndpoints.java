/*
 * Builds every backend URL by appending a fixed path to one base URL. The static block runs
 * setBaseUrl once with the system property "api.base.url", or with a local default when that
 * property is unset. Later calls rebuild all the URLs together.
 */
package app.original.app.network;

/**
 * The backend's URLs, all under one base URL. The base comes from the system property
 * "api.base.url" and can be switched at run time with setBaseUrl.
 */
public class ApiEndpoints {

    public static String baseUrl, loginUrl, registerUrl, requestTacUrl, forgotPasswordUrl, checkBalanceUrl,
            editPasswordUrl, editPinUrl, checkAmountUrl, sendCoinUrl, receiveCoinUrl, historyUrl,
            teamUrl, restoreUrl, announcementUrl, contactUrl, bonusSummaryUrl, bonusHistoryUrl,
            unigBonusHistoryUrl, claimUrl, unigClaimUrl, stopContractUrl;

    static {
        setBaseUrl(System.getProperty("api.base.url", "http://localhost:8080/"));
    }

    /**
     * A null base throws NullPointerException at endsWith. A URL string copied out before a switch
     * keeps the old base.
     */
    public static void setBaseUrl(String base) {
        // A base ending in "9000" becomes "9000/", so loginUrl ends in "9000/login" rather than
        // "9000login".
        if (!base.endsWith("/")) {
            base += "/";
        }
        baseUrl = base;
        loginUrl = base + "login";
        registerUrl = base + "register";
        requestTacUrl = base + "request_tac";
        forgotPasswordUrl = base + "forgot_password";
        checkBalanceUrl = base + "check_balance";
        editPasswordUrl = base + "edit_password";
        editPinUrl = base + "edit_pin";
        checkAmountUrl = base + "check_amount";
        sendCoinUrl = base + "send_coin";
        receiveCoinUrl = base + "receive_coin";
        historyUrl = base + "history";
        teamUrl = base + "team";
        restoreUrl = base + "restore";
        announcementUrl = base + "announcement";
        contactUrl = base + "contact";
        bonusSummaryUrl = base + "bonus_summary";
        bonusHistoryUrl = base + "bonus_history";
        unigBonusHistoryUrl = base + "unig_bonus_history";
        claimUrl = base + "claim";
        unigClaimUrl = base + "unig_claim";
        stopContractUrl = base + "stop_contract";
    }
}
