/*
 * Stand-in for the app's backend, which cannot be had: a small HTTP server (the JDK's
 * com.sun.net.httpserver) that answers each request of the app with what the app reads, computed from
 * real state kept in memory. It cannot send mail: it logs the TAC and the reset notice instead.
 * Signatures are not checked (the signing secret is not part of the app's source). The exchange rates are
 * its own fixed price list (RATES), not market prices. It serves the coins' icons from icon/ beside it.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Backend {

    static final String[] CURRENCIES = {"MYR", "RMB", "IDR", "TWD", "HKD", "THB", "JPY", "MOP", "AUD", "USD", "ZAR",
            "BDT", "PKR", "CHF", "AED", "RUB", "NZD", "PHP", "MMK", "KRW", "VND", "GBP", "SGD", "CAD", "INR", "EUR"};
    /** What one UNI is worth in each currency, in CURRENCIES order. */
    static final String[] RATES = {"4.70", "7.20", "16200", "32.4", "7.80", "36.1", "150", "8.05", "1.52", "1.00", "18.4",
            "117", "279", "0.89", "3.67", "92.0", "1.66", "58.2", "2100", "1380", "25400", "0.79", "1.35", "1.37", "83.3", "0.92"};
    static final String[] WORDS = ("apple arch bamboo beacon breeze cable canyon cedar copper coral cotton crystal dawn "
            + "delta ember falcon fern flint garden glacier harbor hazel island ivory jade jasmine kettle lagoon lantern "
            + "maple marble meadow mirror nectar north oasis olive orbit pebble pepper planet quartz quiet raven river "
            + "saddle salt shadow silver summit thunder timber tulip velvet violet walnut willow winter yarrow zephyr").split(" ");
    /** Contact subjects: id, name. */
    static final String[][] SUBJECTS = {{"1", "Account"}, {"2", "Transfer"}, {"3", "Rewards"}};
    /** Fee steps of a transfer (low, low, medium) as shares of the amount, and the least fee. */
    static final BigDecimal[] FEE_SHARES = {new BigDecimal("0.001"), new BigDecimal("0.002"), new BigDecimal("0.005")};
    static final BigDecimal LEAST_FEE = new BigDecimal("0.0001");
    /** Transfers of this amount or more get the option-fee list instead of the fee buttons. */
    static final BigDecimal OPTION_FEE_FROM = new BigDecimal("1000");
    static final BigDecimal REFERRAL_BONUS = new BigDecimal("10");
    static final int PAGE = 10;

    public static class Account {
        public int id;
        public String email, password, pin, sponsor, address, privateKey, mnemonic;
        public List<String> tokens = new ArrayList<>();
        public String forcePassword = "0", forcePin = "0";
        public BigDecimal balance = BigDecimal.ZERO, unigram = BigDecimal.ZERO;
        public boolean contractStopped;
        public long announcementsRead;
    }

    public static class Transfer {
        public String txId, from, to, remark;
        public BigDecimal amount, fee;
        public long time;
    }

    /** A reward entry: coin "1" (UNIE) or "2" (UNIGRAM); claims are entries with a negative amount. */
    public static class Reward {
        public String coin, from, type;
        public BigDecimal amount;
        public long time;
        public Account owner, source;
    }

    public static class Conversation {
        public int id;
        public String subjectId, status = "1";
        public Account owner;
        public List<String[]> messages = new ArrayList<>(); // content, date, user_type ("u" member, "a" support)
        public boolean unread;
    }

    public final List<Account> accounts = new ArrayList<>();
    public final List<Transfer> transfers = new ArrayList<>();
    public final List<Reward> rewards = new ArrayList<>();
    public final List<Conversation> conversations = new ArrayList<>();
    public final List<String[]> announcements = new ArrayList<>(); // title, content, time
    public final Map<String, String> tacs = new HashMap<>();
    /** Every request received: its parameters (from the URL's query and the form body), its path under "path",
     *  and its method, raw query and raw body under "method", "query" and "body". */
    public final List<Map<String, String>> requests = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private String base;

    /** Starts on 127.0.0.1 at the given port (0: a free one) and returns the base URL. */
    public String start(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) {
        try {
            Map<String, String> p = new HashMap<>();
            p.put("path", exchange.getRequestURI().getPath().substring(1));
            String query = exchange.getRequestURI().getRawQuery();
            p.put("method", exchange.getRequestMethod());
            p.put("query", query == null ? "" : query);
            p.put("body", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            for (String pair : (p.get("query") + "&" + p.get("body")).split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                // a repeated key takes its last value: the app's newest entries come last
                p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            InputStream icon = p.get("path").startsWith("icon/") ? Backend.class.getResourceAsStream(p.get("path")) : null;
            byte[] body;
            if (icon != null) {
                body = icon.readAllBytes();
                exchange.getResponseHeaders().set("Content-Type", "image/png");
            } else {
                JSONObject answer;
                synchronized (this) {
                    requests.add(p);
                    answer = answer(p.get("path"), p);
                }
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }

    JSONObject answer(String path, Map<String, String> p) throws JSONException {
        switch (path) {
            case "request_tac": return requestTac(p);
            case "register": return register(p);
            case "login": return login(p);
            case "forgot_password": return forgotPassword(p);
        }
        Account account = session(p);
        if (account == null) {
            return status(800, "Session expired, please sign in again");
        }
        switch (path) {
            case "check_balance": return checkBalance(account, p);
            case "edit_password": return editPassword(account, p);
            case "edit_pin": return editPin(account, p);
            case "check_amount": return checkAmount(account, p);
            case "send_coin": return sendCoin(account, p);
            case "receive_coin": return receiveCoin(account, p);
            case "history": return history(account, p);
            case "team": return teamList(account);
            case "restore": return restore(account, p);
            case "announcement": return announcements(account);
            case "contact": return contact(account, p);
            case "bonus_summary": return bonusSummary(account);
            case "bonus_history": return bonusHistory(account, "1", p);
            case "unig_bonus_history": return bonusHistory(account, "2", p);
            case "claim": return claim(account, "1", p);
            case "unig_claim": return claim(account, "2", p);
            case "stop_contract": return stopContract(account, p);
        }
        return status(404, "Unknown request");
    }

    // ---- accounts

    JSONObject requestTac(Map<String, String> p) throws JSONException {
        String email = p.getOrDefault("email", "");
        if (!email.contains("@")) {
            return status(101, "Please enter a valid email");
        }
        if (byEmail(email) != null) {
            return status(102, "This email is already registered");
        }
        String tac = String.format("%06d", random.nextInt(1000000));
        tacs.put(email, tac);
        System.out.println("[backend] TAC for " + email + ": " + tac);
        return ok("A TAC has been sent to " + email);
    }

    JSONObject register(Map<String, String> p) throws JSONException {
        String email = p.getOrDefault("email", ""), referral = p.getOrDefault("referral", "");
        if (byEmail(email) != null) {
            return status(102, "This email is already registered");
        }
        if (!p.getOrDefault("tac", "").equals(tacs.get(email))) {
            return status(103, "Invalid TAC");
        }
        Account sponsor = byAddress(referral);
        if (sponsor == null && !accounts.isEmpty()) {
            return status(104, "Invalid referral code");
        }
        tacs.remove(email);
        Account account = open(email, p.getOrDefault("password", ""), p.getOrDefault("pin", ""), referral);
        return status(100, "Registration successful")
                .put("address_info", new JSONObject().put("userid", Integer.toString(account.id))
                        .put("address", account.address).put("privatekey", account.privateKey))
                .put("result", new JSONObject().put("mnemonic", account.mnemonic));
    }

    /** Opens an account with a new wallet under the sponsor of that referral code. */
    public synchronized Account open(String email, String password, String pin, String referral) {
        Account account = new Account();
        account.id = 1000 + accounts.size() + 1;
        account.email = email;
        account.password = password;
        account.pin = pin;
        account.sponsor = referral;
        account.address = "UNI" + hex(20);
        account.privateKey = hex(32);
        StringBuilder mnemonic = new StringBuilder();
        for (int i = 0; i < 15; i++) {
            mnemonic.append(i == 0 ? "" : " ").append(WORDS[random.nextInt(WORDS.length)]);
        }
        account.mnemonic = mnemonic.toString();
        accounts.add(account);
        Account sponsor = byAddress(referral);
        if (sponsor != null && !sponsor.contractStopped) {
            reward(sponsor, account, "2", REFERRAL_BONUS, "Referral");
        }
        return account;
    }

    JSONObject login(Map<String, String> p) throws JSONException {
        Account account = byEmail(p.getOrDefault("email", ""));
        if (account == null || !account.password.equals(p.get("password"))) {
            return status(105, "Invalid email or password");
        }
        String token = hex(16);
        account.tokens.add(token);
        return ok("Welcome back").put("result", new JSONObject()
                .put("user_info", new JSONObject().put("user_id", Integer.toString(account.id)).put("user_email", account.email))
                .put("access_token", token).put("key", hex(8)).put("mnemonic_word", "")
                .put("user_force_change_pass", account.forcePassword).put("user_force_change_sec_pass", account.forcePin)
                .put("test_api_url", ""));
    }

    JSONObject forgotPassword(Map<String, String> p) throws JSONException {
        Account account = byEmail(p.getOrDefault("email", ""));
        if (account == null) {
            return status(106, "This email is not registered");
        }
        account.password = hex(4);
        account.forcePassword = "3";
        account.tokens.clear();
        System.out.println("[backend] password reset notice to " + account.email + ": new password " + account.password);
        return ok("A new password has been sent to " + account.email);
    }

    JSONObject editPassword(Account account, Map<String, String> p) throws JSONException {
        if (!account.password.equals(p.get("old_password"))) {
            return status(107, "The old password is wrong");
        }
        account.password = p.getOrDefault("new_password", "");
        account.forcePassword = "0";
        account.tokens.clear();
        return ok("Your password has been changed");
    }

    JSONObject editPin(Account account, Map<String, String> p) throws JSONException {
        if (!account.pin.equals(p.get("old_pin"))) {
            return status(108, "The old PIN is wrong");
        }
        account.pin = p.getOrDefault("new_pin", "");
        account.forcePin = "0";
        return ok("Your PIN has been changed");
    }

    // ---- dashboard

    JSONObject checkBalance(Account account, Map<String, String> p) throws JSONException {
        String currency = p.getOrDefault("currency", "USD");
        JSONObject result = new JSONObject()
                .put("today_percentage", Math.min(100, downlines(account).size() * 5) + " %")
                .put("today_percentage_gpower", Math.min(100, earned(account, "2").intValue()) + " %")
                .put("total_asset", money(account.balance.multiply(rate(currency))))
                .put("buy_package_url", base + "page/deposit").put("buy_gpower_url", base + "page/deposit_unigram")
                .put("buy_link_url", base + "page/referral").put("explorer_url", base + "explorer")
                .put("uni.main", coins(account.balance)).put("uni.main.rate", rate(currency).toPlainString())
                .put("unigram.main", coins(account.unigram));
        boolean unreadReply = false;
        for (Conversation c : conversations) {
            unreadReply |= c.owner == account && c.unread;
        }
        boolean unreadNotice = false;
        for (String[] a : announcements) {
            unreadNotice |= Long.parseLong(a[2]) > account.announcementsRead;
        }
        result.put("cont_unread", unreadReply ? "y" : "n").put("ann_unread", unreadNotice ? "y" : "n");
        for (String code : CURRENCIES) {
            result.put("UNI_2_" + code, rate(code).toPlainString());
        }
        JSONArray subjects = new JSONArray();
        for (String[] s : SUBJECTS) {
            subjects.put(new JSONObject().put("subject_id", s[0]).put("subject_name", s[1]));
        }
        JSONArray tokens = new JSONArray()
                .put(new JSONObject().put("icon", base + "icon/unie.png").put("name", "UNIE").put("balance", coins(account.balance))
                        .put("currency", "unie").put("curBalance", money(account.balance.multiply(rate(currency))))
                        .put("url", "").put("type", "coin"))
                .put(new JSONObject().put("icon", base + "icon/unigram.png").put("name", "UNIGRAM").put("balance", coins(account.unigram))
                        .put("currency", "unigram").put("curBalance", money(account.unigram.multiply(rate(currency))))
                        .put("url", base + "page/unigram").put("type", "token"));
        return ok("Balance updated").put("result", result).put("msg_subject", subjects).put("tokens", tokens)
                .put("badges", badges(account));
    }

    // ---- coin

    JSONObject checkAmount(Account account, Map<String, String> p) throws JSONException {
        if (!account.address.equals(p.get("sender"))) {
            return status(109, "This wallet is not stored on this device, please restore it");
        }
        return ok("").put("result", new JSONObject().put("max_amount", coins(maxAmount(account))));
    }

    /** The most that can be sent: the balance less the fee that amount would take at the highest step. */
    static BigDecimal maxAmount(Account account) {
        BigDecimal max = account.balance.divide(BigDecimal.ONE.add(FEE_SHARES[2]), 8, RoundingMode.DOWN);
        return max.subtract(LEAST_FEE).max(BigDecimal.ZERO);
    }

    static BigDecimal[] fees(BigDecimal amount) {
        BigDecimal[] fees = new BigDecimal[FEE_SHARES.length];
        for (int i = 0; i < fees.length; i++) {
            fees[i] = amount.multiply(FEE_SHARES[i]).max(LEAST_FEE).setScale(8, RoundingMode.UP);
        }
        return fees;
    }

    JSONObject sendCoin(Account account, Map<String, String> p) throws JSONException {
        if (!account.privateKey.equals(p.get("sender"))) {
            return status(109, "This wallet is not stored on this device, please restore it");
        }
        Account recipient = byAddress(p.getOrDefault("recipient", ""));
        if (recipient == null || recipient == account) {
            return status(110, "Invalid recipient address");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(p.getOrDefault("amount", ""));
        } catch (NumberFormatException e) {
            return status(111, "Invalid amount");
        }
        BigDecimal[] fees = fees(amount);
        if (amount.signum() <= 0) {
            return status(123, "The amount must be more than 0");
        }
        if (amount.compareTo(maxAmount(account)) > 0) {
            return status(112, "The amount is more than you can send");
        }
        if ("1".equals(p.get("suggest_fee"))) {
            boolean options = amount.compareTo(OPTION_FEE_FROM) >= 0;
            JSONArray optionFee = new JSONArray();
            for (BigDecimal fee : fees) {
                optionFee.put(new JSONObject().put("display", coins(fee) + " UNIE").put("value", coins(fee)));
            }
            return status(100, "Success").put("option_fee", optionFee).put("result", new JSONObject()
                    .put("tx_fee1", coins(fees[0])).put("tx_fee2", coins(fees[1])).put("tx_fee3", coins(fees[2]))
                    .put("txFeeShow", options ? 0 : 1).put("optionFeeShow", options ? 1 : 0)
                    .put("remark_show", p.getOrDefault("remark", "")).put("description", "Transfer to " + recipient.address));
        }
        if (!account.pin.equals(p.get("pin"))) {
            return status(113, "Wrong PIN");
        }
        BigDecimal fee = null;
        for (BigDecimal f : fees) {
            if (coins(f).equals(p.get("fee"))) {
                fee = f;
            }
        }
        if (fee == null) {
            return status(114, "Invalid fee");
        }
        Transfer t = transfer(account, recipient, amount, fee, p.getOrDefault("remark", ""));
        return ok("Sent " + coins(amount) + " UNIE to " + recipient.address + ", transaction " + t.txId);
    }

    /** Moves the amount to the recipient; the fee leaves the sender too, and half of it goes to the sender's sponsor. */
    public synchronized Transfer transfer(Account from, Account to, BigDecimal amount, BigDecimal fee, String remark) {
        Transfer t = new Transfer();
        t.txId = hex(32);
        t.from = from.address;
        t.to = to.address;
        t.amount = amount;
        t.fee = fee;
        t.remark = remark;
        t.time = System.currentTimeMillis();
        transfers.add(t);
        from.balance = from.balance.subtract(amount).subtract(fee);
        to.balance = to.balance.add(amount);
        Account sponsor = byAddress(from.sponsor);
        if (sponsor != null && !sponsor.contractStopped) {
            reward(sponsor, from, "1", fee.divide(new BigDecimal(2), 8, RoundingMode.DOWN), "Transfer fee");
        }
        return t;
    }

    JSONObject receiveCoin(Account account, Map<String, String> p) throws JSONException {
        if (!account.address.equals(p.get("address"))) {
            return status(109, "This wallet is not stored on this device, please restore it");
        }
        return ok("Your receive address").put("result", new JSONObject().put("address", account.address)
                .put("qr_code", "unihash:" + account.address + "?" + p.getOrDefault("amount", "0") + ";%260@"));
    }

    JSONObject history(Account account, Map<String, String> p) throws JSONException {
        boolean sent = "uni.send_history".equals(p.get("type"));
        if (!sent && !"uni.receive_history".equals(p.get("type"))) {
            return status(115, "Unknown history type");
        }
        List<Transfer> rows = new ArrayList<>();
        for (Transfer t : transfers) {
            if ((sent ? t.from : t.to).equals(account.address)) {
                rows.add(0, t);
            }
        }
        JSONArray result = new JSONArray();
        int batch = Integer.parseInt(p.getOrDefault("batch", "0"));
        for (Transfer t : rows.subList(Math.min(rows.size(), batch * PAGE), Math.min(rows.size(), (batch + 1) * PAGE))) {
            JSONObject row = new JSONObject().put("type", sent ? "Send" : "Receive").put("amount", coins(t.amount))
                    .put("date", date(t.time, "yyyy-MM-dd HH:mm:ss")).put("fee", coins(t.fee)).put("tx_id", t.txId)
                    .put("url", base + "explorer/tx/" + t.txId).put("confirmations", Integer.toString(transfers.size() - transfers.indexOf(t))).put("remark", t.remark)
                    .put("to", t.to);
            for (String code : CURRENCIES) {
                row.put("amount_" + code.toLowerCase(), money(t.amount.multiply(rate(code))));
            }
            result.put(row);
        }
        return ok("").put("result", result);
    }

    // ---- settings

    JSONObject teamList(Account account) throws JSONException {
        JSONArray downlines = new JSONArray();
        for (Account member : downlines(account)) {
            int size = downlines(member).size();
            JSONObject row = badges(member).put("address", member.address)
                    .put("sales_level", size >= 5 ? "2" : size >= 1 ? "1" : "0");
            downlines.put(row);
        }
        return ok("").put("all_downlines", downlines);
    }

    JSONObject restore(Account account, Map<String, String> p) throws JSONException {
        if (!account.mnemonic.equals(p.get("mnemonic"))) {
            return status(116, "These words do not belong to this account");
        }
        String wallet = new JSONObject().put("address", account.address).put("userid", Integer.toString(account.id))
                .put("privatekey", account.privateKey).toString();
        return ok("").put("message", "Your wallet has been restored")
                .put("result", new JSONObject().put("decrypted_string", wallet));
    }

    /** Publishes an announcement (what the operator's console does). */
    public synchronized void announce(String title, String content) {
        announcements.add(new String[] {title, content, Long.toString(System.currentTimeMillis())});
    }

    JSONObject announcements(Account account) throws JSONException {
        JSONArray result = new JSONArray();
        for (int i = announcements.size() - 1; i >= 0; i--) {
            String[] a = announcements.get(i);
            long time = Long.parseLong(a[2]);
            result.put(new JSONObject().put("title", a[0]).put("full_content", a[1])
                    .put("date_d", date(time, "yyyy-MM-dd")).put("date", date(time, "yyyy-MM-dd HH:mm")));
        }
        account.announcementsRead = System.currentTimeMillis();
        return ok("").put("result", result);
    }

    /** Support's reply to a conversation; close ends it (what the operator's console does). */
    public synchronized void reply(int msgId, String content, boolean close) {
        for (Conversation c : conversations) {
            if (c.id == msgId) {
                c.messages.add(new String[] {content, date(System.currentTimeMillis(), "yyyy-MM-dd HH:mm"), "a"});
                c.unread = true;
                c.status = close ? "0" : c.status;
            }
        }
    }

    JSONObject contact(Account account, Map<String, String> p) throws JSONException {
        String type = p.getOrDefault("type", "");
        Conversation conversation = null;
        for (Conversation c : conversations) {
            if (c.owner == account && Integer.toString(c.id).equals(p.get("msg_id"))) {
                conversation = c;
            }
        }
        if (type.equals("uni.contact_list")) {
            JSONArray result = new JSONArray();
            for (int i = conversations.size() - 1; i >= 0; i--) {
                Conversation c = conversations.get(i);
                if (c.owner == account) {
                    String[] first = c.messages.get(0);
                    result.put(new JSONObject().put("msg_id", Integer.toString(c.id)).put("subject_id", c.subjectId)
                            .put("title", first[0]).put("date_d", first[1].substring(0, 10)).put("status", c.status));
                }
            }
            return ok("").put("result", result);
        }
        if (type.equals("uni.contact_detail")) {
            if (conversation == null) {
                return status(117, "Conversation not found");
            }
            conversation.unread = false;
            JSONArray result = new JSONArray();
            for (String[] m : conversation.messages) {
                result.put(new JSONObject().put("content", m[0]).put("date", m[1]).put("user_type", m[2]));
            }
            return ok("").put("result", result);
        }
        if (!type.equals("uni.send_message")) {
            return status(404, "Unknown request");
        }
        String content = p.getOrDefault("content", "").trim();
        if (content.isEmpty()) {
            return status(118, "Please write a message");
        }
        if ("0".equals(p.get("msg_id"))) {
            boolean known = false;
            for (String[] s : SUBJECTS) {
                known |= s[0].equals(p.get("subject_id"));
            }
            if (!known) {
                return status(119, "Please choose a subject");
            }
            conversation = new Conversation();
            conversation.id = conversations.size() + 1;
            conversation.owner = account;
            conversation.subjectId = p.get("subject_id");
            conversations.add(conversation);
        } else if (conversation == null || !conversation.status.equals("1")) {
            return status(120, "This conversation is closed");
        }
        conversation.messages.add(new String[] {content, date(System.currentTimeMillis(), "yyyy-MM-dd HH:mm"), "u"});
        return ok("Your message has been sent")
                .put("result", new JSONArray().put(new JSONObject().put("msg_id", Integer.toString(conversation.id))));
    }

    // ---- rewards

    JSONObject bonusSummary(Account account) throws JSONException {
        JSONArray result = new JSONArray();
        for (String coin : new String[] {"1", "2"}) {
            result.put(bonus(account, coin).put("id", coin)
                    .put("icon", base + (coin.equals("1") ? "icon/unie.png" : "icon/unigram.png")));
        }
        return ok("").put("result", result);
    }

    JSONObject bonus(Account account, String coin) throws JSONException {
        long now = System.currentTimeMillis(), day = 24L * 3600 * 1000;
        long today = now - now % day;
        BigDecimal contribution = BigDecimal.ZERO;
        for (Reward r : rewards) {
            if (r.source == account && r.coin.equals(coin)) {
                contribution = contribution.add(r.amount);
            }
        }
        return new JSONObject().put("total", coins(earned(account, coin)))
                .put("yesterday", coins(rewardSum(account, coin, today - day, false).subtract(rewardSum(account, coin, today, false))))
                .put("last_month", coins(rewardSum(account, coin, now - 30 * day, false)))
                .put("unclaim", coins(rewardSum(account, coin, 0, true))).put("total_contribution", coins(contribution));
    }

    JSONObject bonusHistory(Account account, String coin, Map<String, String> p) throws JSONException {
        List<Reward> rows = new ArrayList<>();
        for (Reward r : rewards) {
            if (r.owner == account && r.coin.equals(coin)) {
                rows.add(0, r);
            }
        }
        int batch = Integer.parseInt(p.getOrDefault("batch", "0"));
        JSONArray result = new JSONArray();
        BigDecimal balance = rewardSum(account, coin, 0, true);
        for (int i = 0; i < rows.size() && i < (batch + 1) * PAGE; i++) {
            Reward r = rows.get(i);
            if (i >= batch * PAGE) {
                result.put(new JSONObject().put("icon", base + (coin.equals("1") ? "icon/unie.png" : "icon/unigram.png"))
                        .put("amount", coins(r.amount)).put("curBalance", coins(balance))
                        .put("date", date(r.time, "yyyy-MM-dd HH:mm")).put("from", r.from).put("type", r.type));
            }
            balance = balance.subtract(r.amount);
        }
        return ok("").put("bonus", bonus(account, coin)).put("result", result);
    }

    JSONObject claim(Account account, String coin, Map<String, String> p) throws JSONException {
        if (!account.pin.equals(p.get("pin"))) {
            return status(113, "Wrong PIN");
        }
        BigDecimal unclaimed = rewardSum(account, coin, 0, true);
        if (unclaimed.signum() <= 0) {
            return status(121, "Nothing to claim");
        }
        reward(account, null, coin, unclaimed.negate(), "Claim");
        if (coin.equals("1")) {
            account.balance = account.balance.add(unclaimed);
        } else {
            account.unigram = account.unigram.add(unclaimed);
        }
        return ok("Claimed " + coins(unclaimed));
    }

    JSONObject stopContract(Account account, Map<String, String> p) throws JSONException {
        if (!account.pin.equals(p.get("pin"))) {
            return status(113, "Wrong PIN");
        }
        if (account.contractStopped) {
            return status(122, "Your contract is already stopped");
        }
        account.contractStopped = true;
        return ok("Your contract has been stopped");
    }

    // ---- helpers

    Account session(Map<String, String> p) {
        String token = p.getOrDefault("access_token", "");
        for (Account a : accounts) {
            if (a.tokens.contains(token) && Integer.toString(a.id).equals(p.get("user_id"))) {
                return a;
            }
        }
        return null;
    }

    public Account byEmail(String email) {
        for (Account a : accounts) {
            if (a.email.equalsIgnoreCase(email)) {
                return a;
            }
        }
        return null;
    }

    public Account byAddress(String address) {
        for (Account a : accounts) {
            if (a.address.equals(address)) {
                return a;
            }
        }
        return null;
    }

    /** The accounts that registered with this account's referral code (the address). */
    List<Account> downlines(Account account) {
        List<Account> team = new ArrayList<>();
        for (Account a : accounts) {
            if (account.address.equals(a.sponsor)) {
                team.add(a);
            }
        }
        return team;
    }

    JSONObject badges(Account account) throws JSONException {
        int size = downlines(account).size();
        return new JSONObject().put("sponsor_bronze", size >= 1 ? "y" : "n").put("sponsor_gold", size >= 3 ? "y" : "n")
                .put("sponsor_whitegold", size >= 5 ? "y" : "n").put("sponsor_blackgold", size >= 10 ? "y" : "n")
                .put("sponsor_legend", size >= 20 ? "y" : "n");
    }

    void reward(Account owner, Account source, String coin, BigDecimal amount, String type) {
        Reward r = new Reward();
        r.owner = owner;
        r.source = source;
        r.coin = coin;
        r.amount = amount;
        r.type = type;
        r.from = source == null ? "" : source.email;
        r.time = System.currentTimeMillis();
        rewards.add(r);
    }

    /** Everything the account earned in that coin, claims left out. */
    BigDecimal earned(Account account, String coin) {
        return rewardSum(account, coin, 0, false);
    }

    BigDecimal rewardSum(Account account, String coin, long since, boolean withClaims) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Reward r : rewards) {
            if (r.owner == account && r.coin.equals(coin) && r.time >= since && (withClaims || r.amount.signum() > 0)) {
                sum = sum.add(r.amount);
            }
        }
        return sum;
    }

    static BigDecimal rate(String currency) {
        for (int i = 0; i < CURRENCIES.length; i++) {
            if (CURRENCIES[i].equals(currency)) {
                return new BigDecimal(RATES[i]);
            }
        }
        return BigDecimal.ONE;
    }

    static String coins(BigDecimal amount) {
        return amount.setScale(8, RoundingMode.DOWN).toPlainString();
    }

    static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String date(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    String hex(int bytes) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            s.append(String.format("%02x", random.nextInt(256)));
        }
        return s.toString();
    }

    static JSONObject status(int code, String message) throws JSONException {
        return new JSONObject().put("status_code", code).put("message", message);
    }

    static JSONObject ok(String msg) throws JSONException {
        return status(100, "Success").put("msg", msg);
    }
}
