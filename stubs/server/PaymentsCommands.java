// Stand-in for the app's back end: payments (8BTC, 8CT, 8CTC, 25FA, 8FA, 8FT, 8PA, 8PAW, 25RT, 47CS, 48UT).
// Each user has funding sources (the account first) and transactions; a card transfer (8FT) adds to
// the account, a payment (8PA) takes from the sources it names and is refused past their balance.
package server;

import static server.AccountCommands.C14;
import static server.AccountCommands.C15;
import static server.AccountCommands.RC_NULL;
import static server.AccountCommands.fields;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class PaymentsCommands {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final byte[] MERCHANT_KEY = new byte[16];

    static {
        RANDOM.nextBytes(MERCHANT_KEY);
    }

    private PaymentsCommands() {
    }

    static void register() {
        BackendServer.QTIP.put("8BTC", (s, d) -> {
            Store.User u = s.user(fields(d, 1)[0]);
            return u == null ? RC_NULL : u.braintreeId;
        });
        BackendServer.QTIP.put("8CT", (s, d) -> token("new"));
        BackendServer.QTIP.put("8CTC", (s, d) -> {
            for (Store.User u : s.users.values()) {
                if (d.trim().equals(RC_NULL)) break;
                if (u.braintreeId.equals(d.trim()) || u.id.equalsIgnoreCase(d.trim())) return token(u.braintreeId);
            }
            return "";
        });
        BackendServer.QTIP.put("25FA", PaymentsCommands::sources);
        BackendServer.QTIP.put("8FA", PaymentsCommands::available);
        BackendServer.QTIP.put("8FT", PaymentsCommands::transfer);
        BackendServer.QTIP.put("8PA", PaymentsCommands::pay);
        BackendServer.QTIP.put("8PAW", PaymentsCommands::pay);
        BackendServer.QTIP.put("25RT", PaymentsCommands::transactions);
        BackendServer.QTIP.put("47CS", (s, d) -> checksum(d));
        BackendServer.QTIP.put("48UT", PaymentsCommands::paytmPaid);
    }

    /** A Braintree client token (the drop-in's authorization) for a customer, or "new". */
    private static String token(String customer) {
        byte[] b = new byte[12];
        RANDOM.nextBytes(b);
        return java.util.Base64.getEncoder().encodeToString(("{\"version\":2,\"customer\":\"" + customer + "\",\"fingerprint\":\""
                + hex(b) + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    /** 25FA userId [c14 1]: fsid c14 label c14 balance c14 type per source, c15 between. */
    static String sources(Store s, String data) {
        Store.User u = s.user(fields(data, 1)[0]);
        if (u == null) return "NO_DATA_FOUND";
        List<String> out = new ArrayList<>();
        for (Store.Fund f : u.funds) out.add(f.fsid + C14 + f.label + C14 + money(f.balance) + C14 + f.type);
        return String.join(C15, out);
    }

    /** 8FA userId c14 app c14 fsid: the balance of that source, else of all the user's sources. */
    static String available(Store s, String data) {
        String[] f = fields(data, 3);
        Store.User u = s.user(f[0]);
        if (u == null) return money(0);
        Store.Fund one = fund(u, f[2]);
        double total = 0;
        for (Store.Fund x : u.funds) total += x.balance;
        return money(one != null ? one.balance : total);
    }

    /** 8FT userId c14 app c14 ... c14 name c14 CC c14 nonce c14 amount ...: the card pays into the account. */
    static String transfer(Store s, String data) {
        String[] f = fields(data, 7);
        Store.User u = s.user(f[0]);
        double amount = amount(f[6]);
        if (u == null || f[5].trim().isEmpty() || f[5].equals(RC_NULL) || amount <= 0) return "NOK" + C14 + "The card could not be charged.";
        Store.Fund account = u.funds.get(0);
        account.balance += amount;
        if (u.braintreeId.equals(RC_NULL)) u.braintreeId = "CUS" + u.fsid;
        Store.Txn t = txn(s, u, "Funds added by card");
        t.deposit = amount;
        return "Ok" + C14 + t.id + C14 + account.fsid + C14 + "CC" + C14 + money(account.balance);
    }

    /**
     * 8PA / 8PAW header (userId, app, ..., type, TRP|RRP, tripId[,tripId...], fare ...) then per source c15
     * fsid c14 amount c14 EF|CC: each source pays its amount; a CC record names a card transfer (8FT) by its
     * id, which pays from the account once, or charges the card of the nonce it (or header field 18) holds.
     * Refused when a source has less than it is to pay.
     */
    static String pay(Store s, String data) {
        String[] records = data.split(C15, -1), h = fields(records[0], 19);
        Store.User u = s.user(h[0]);
        if (u == null) return "NOK";
        List<Store.Trip> trips = new ArrayList<>();
        for (String id : h[5].split(",")) {
            Store.Trip t = s.trip(id);
            if (t == null || !t.userId.equalsIgnoreCase(u.id)) return "NOK" + C14 + "Trip " + id + " was not found.";
            trips.add(t);
        }
        Map<Store.Fund, Double> take = new LinkedHashMap<>();
        List<Store.Txn> deposits = new ArrayList<>();
        double card = 0;
        for (int i = 1; i < records.length; i++) {
            String[] r = fields(records[i], 4);
            boolean cc = r[2].trim().equalsIgnoreCase("CC");
            Store.Txn d = null;
            for (Store.Txn t : u.txns) if (t.id.equals(r[1].trim()) && t.deposit > 0) d = t;
            if (cc && d != null) {
                if (d.spent) return "NOK" + C14 + "This card payment was already used.";
                take.merge(u.funds.get(0), d.deposit, Double::sum);
                deposits.add(d);
            } else if (cc && amount(r[1]) > 0) {
                String nonce = r[3].trim().equals(RC_NULL) ? h[18].trim() : r[3].trim();
                if (nonce.isEmpty() || nonce.equals(RC_NULL)) return "NOK" + C14 + "The card could not be charged.";
                card += amount(r[1]);
            } else if (amount(r[1]) > 0) {
                Store.Fund f = fund(u, r[0]);
                if (f == null) return "NOK" + C14 + "The payment source was not found.";
                take.merge(f, amount(r[1]), Double::sum);
            }
        }
        double total = card;
        for (Map.Entry<Store.Fund, Double> e : take.entrySet()) {
            if (e.getValue() > e.getKey().balance + 0.005)
                return "NOK" + C14 + "Insufficient funds: " + e.getKey().label + " has $" + money(e.getKey().balance) + ".";
            total += e.getValue();
        }
        if (total <= 0) return "NOK";
        for (Map.Entry<Store.Fund, Double> e : take.entrySet()) e.getKey().balance -= e.getValue();
        for (Store.Txn d : deposits) d.spent = true;
        txn(s, u, "Payment for trip " + h[5]).paid = total;
        double left = total;
        for (int i = 0; i < trips.size(); i++) {
            Store.Trip t = trips.get(i);
            double share = i == trips.size() - 1 ? left : Math.min(left, amount(t.fare) - amount(t.collectedFare));
            t.collectedFare = money(amount(t.collectedFare) + share);
            left -= share;
        }
        return "Ok";
    }

    /** 25RT userId c14 app c14 lang: a header row, then date time c14 id c14 user c14 for c14 c14 c14 deposit c14 paid. */
    static String transactions(Store s, String data) {
        Store.User u = s.user(fields(data, 1)[0]);
        if (u == null || u.txns.isEmpty()) return "NO_DATA_FOUND";
        StringBuilder out = new StringBuilder("Date" + C14 + "Transaction" + C14 + "User" + C14 + "For");
        for (int i = u.txns.size() - 1; i >= 0; i--) {
            Store.Txn t = u.txns.get(i);
            out.append(C15).append(String.join(C14, t.when, t.id, u.id, t.what, RC_NULL, RC_NULL, money(t.deposit), money(t.paid)));
        }
        return out.toString();
    }

    /** 47CS channel c14 website c14 custId c14 orderId c14 amount c14 callback: the order's checksum hash. */
    static String checksum(String data) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(MERCHANT_KEY);
            return hex(md.digest(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    /** 48UT tripId c14 checksum c14 txnId c14 amount: the gateway paid the trip. */
    static String paytmPaid(Store s, String data) {
        String[] f = fields(data, 4);
        Store.Trip t = s.trip(f[0]);
        Store.User u = t == null ? null : s.user(t.userId);
        if (u == null || f[2].trim().isEmpty()) return "";
        for (Store.Txn x : u.txns) if (x.what.endsWith(f[2].trim())) return "";
        t.collectedFare = money(amount(t.collectedFare) + amount(f[3]));
        txn(s, u, "Paytm payment for trip " + t.id + " " + f[2].trim()).paid = amount(f[3]);
        return "Ok";
    }

    private static Store.Txn txn(Store s, Store.User u, String what) {
        int n = 1001;
        for (Store.User x : s.users.values()) n += x.txns.size();
        Store.Txn t = new Store.Txn();
        t.id = "TX" + n;
        t.what = what;
        t.when = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).format(new Date());
        u.txns.add(t);
        return t;
    }

    private static Store.Fund fund(Store.User u, String fsid) {
        for (Store.Fund f : u.funds) if (f.fsid.equalsIgnoreCase(fsid.trim())) return f;
        return null;
    }

    private static double amount(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }
}
