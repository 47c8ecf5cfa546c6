/*
 * Names the request types as strings. Except for blankType, each is a dotted name that starts with
 * "uniE." or "uni.". Both prefixes appear among neighbouring fields, so each value has to be
 * copied exactly and cannot be inferred from the lines around it.
 */
package app.original.app.request;

/**
 * The fields are public, static and not final, so an assignment anywhere changes the value that
 * every later reader sees.
 */
public class RequestTypes {

    public static String memberRegister = "uniE.member_register";
    public static String memberLogin = "uniE.member_login";
    public static String blankType = "";
    public static String checkBalance = "uniE.check_balance";
    public static String bonusHistory = "uniE.bonus_history";
    public static String receiveHistory = "uni.receive_history";
    public static String sendHistory = "uni.send_history";
    public static String receiveAmtCoin = "uni.receive_amt_coin";
    public static String editPin = "uni.edit_pin";
    public static String editPassword = "uni.edit_password";
    public static String restore = "uniE.restore";
    public static String checkAmount = "uni.check_amount";
    public static String sendCoin = "uni.send_coin";
    public static String forgetPassword = "uni.forget_password";
    public static String getTeam = "uniE.get_team";
    public static String claimBonus = "uniE.claim_bonus";
    public static String stopContract = "uniE.stop_contract";
    public static String getNotice = "uni.get_notice";
    public static String contactList = "uni.contact_list";
    public static String sendMessage = "uni.send_message";
    public static String contactDetail = "uni.contact_detail";
    public static String bonusSummary = "uniE.bonus_summary";
    public static String bonusHistoryUnig = "uniE.bonus_history_unig";
    public static String claimUnig = "uniE.claim_unig";

}
