// Stand-in for the app's back end: the start-up, sign-in, registration and account commands
// (17CV, 5AV, 5G, 20AUC, 106MC, 100UV, 100U, 100ID, 5E, 40SU, 5ID, 5FP2, 5RP).
package server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class AccountCommands {

    static final String C14 = String.valueOf((char) 14), C15 = String.valueOf((char) 15), RC_NULL = "...";
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountCommands() {
    }

    static void register() {
        Map<String, BackendServer.Command> q = BackendServer.QTIP;
        q.put("17CV", AccountCommands::siteConfig);
        q.put("5AV", AccountCommands::appVersion);
        q.put("5G", AccountCommands::login);
        q.put("20AUC", AccountCommands::communitiesJson);
        q.put("106MC", AccountCommands::communitySuppliers);
        q.put("100UV", AccountCommands::sendSms);
        q.put("100U", AccountCommands::registerUser);
        q.put("100ID", AccountCommands::userIdFree);
        q.put("5E", AccountCommands::emailFree);
        q.put("40SU", AccountCommands::brokerages);
        q.put("5ID", AccountCommands::forgotUserId);
        q.put("5FP2", AccountCommands::forgotPassword);
        q.put("5RP", AccountCommands::updatePassword);
    }

    /** data split on char14, padded with rc_null up to n fields */
    static String[] fields(String data, int n) {
        String[] f = data.split(C14, -1);
        if (f.length >= n) return f;
        String[] padded = Arrays.copyOf(f, n);
        Arrays.fill(padded, f.length, n, RC_NULL);
        return padded;
    }

    static boolean given(String s) {
        return s != null && !s.trim().isEmpty() && !s.trim().equals(RC_NULL);
    }

    /** 17CV app name: key c14 value records, c15 between. */
    static String siteConfig(Store s, String data) {
        Map<String, String> config = s.siteConfig.get(data.trim());
        if (config == null || config.isEmpty()) return "NO_DATA_FOUND";
        List<String> records = new ArrayList<>();
        config.forEach((k, v) -> records.add(k + C14 + v));
        return String.join(C15, records);
    }

    /** 5AV deviceId c14 version: latest version ^ Y when the app is older than the oldest one supported. */
    static String appVersion(Store s, String data) {
        String version = fields(data, 2)[1];
        if (!given(version)) return "NO_DATA_FOUND";
        return s.latestVersion + "^" + (compareVersions(version, s.minVersion) < 0 ? "Y" : "N");
    }

    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(number(x, i), number(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 5G uid c14 pwd c14 ...: OK c14 the 59 user fields, or NOK c14 message. */
    static String login(Store s, String data) {
        String[] f = fields(data, 2);
        Store.User u = s.user(f[0]);
        if (u == null || !u.password.equals(f[1].trim())) return "NOK" + C14 + "Invalid User ID or Password.";
        String[] v = new String[59];
        Arrays.fill(v, RC_NULL);
        v[0] = u.id;
        v[1] = u.phone;
        v[4] = String.valueOf(u.type);
        v[5] = u.name;
        v[6] = given(u.email) ? u.email : RC_NULL;
        v[13] = s.siteConfig.get("RenreLio").get("GoogleAPIKey");
        v[16] = u.active;
        v[19] = u.iso;
        v[22] = u.dob;
        v[23] = u.nemtRegionId;
        v[24] = u.portalId;
        v[25] = u.medicaid;
        v[26] = u.nemtClientId;
        v[27] = "N";
        for (String[] b : s.brokerages) {
            if (b[0].equalsIgnoreCase(u.portalId)) v[27] = b[3];
        }
        v[31] = s.nemtVersion;
        v[32] = s.websiteVersion;
        v[34] = u.fsid;
        v[54] = u.uberAuthorised;
        v[57] = "X";
        v[58] = u.covidWaiver;
        return "OK" + C14 + String.join(C14, v);
    }

    /** 20AUC userId: the joined communities as JSON, or NO_DATA_FOUND. */
    static String communitiesJson(Store s, String data) {
        Store.User u = s.user(data);
        if (u == null || u.communities.isEmpty()) return "NO_DATA_FOUND";
        List<String> items = new ArrayList<>();
        u.communities.forEach((id, pref) -> {
            Store.Community c = s.communities.get(id);
            items.add("{" + json("CommunityId", c.id) + "," + json("CommunityName", c.name) + "," + json("pref_comm", pref)
                    + "," + json("result_combo", c.resultCombo) + "," + json("address", c.address) + ","
                    + json("homeurl", c.homeUrl) + "," + json("comm_access", c.access) + "," + json("request_type", "CA")
                    + "," + json("Phone", c.phone) + "," + json("email", c.email) + "," + json("logo", c.logo) + ","
                    + json("description", c.description) + "}");
        });
        return "{\"CommunityInfo\":[" + String.join(",", items) + "]}";
    }

    static String json(String key, String value) {
        return "\"" + key + "\":\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** 106MC userId: one record per joined community and supplier. */
    static String communitySuppliers(Store s, String data) {
        Store.User u = s.user(data);
        if (u == null || u.communities.isEmpty()) return "NO_DATA_FOUND";
        List<String> records = new ArrayList<>();
        for (String id : u.communities.keySet()) {
            Store.Community c = s.communities.get(id);
            for (String[] sup : c.suppliers) {
                records.add(String.join(C14, c.id, c.name, sup[0], sup[1], sup[2], RC_NULL, c.address, c.email, c.phone,
                        c.logo, c.isQCards, c.isTracking));
            }
        }
        return String.join(C15, records);
    }

    /** 100UV ISO.phone c14 userId c14 text ...: sends the SMS (the OTP is made by the app). */
    static String sendSms(Store s, String data) {
        String[] f = fields(data, 3);
        if (!f[0].matches("[A-Za-z]{2}\\.\\d{6,15}")) return "NOK^Please enter a valid phone number.";
        if (given(f[1]) && s.user(f[1]) == null) return "NOK^No account found for this User ID.";
        s.outbox.add(new String[]{f[0], f[2]});
        return "OK";
    }

    /**
     * 100U deviceId, regId, os, ISO.phone, First|Last, dataVersion, image, CommId, password, userId, email,
     * nemtClientId, nemtRegionId, medicaId, dob, nemtPortalId, ..., appType, package, lang: registers the
     * user, or this device for an existing user whose password matches. The NEMT form (17 fields) reads
     * failures as NOK^message, the others as NOK c14 message.
     */
    static String registerUser(Store s, String data) {
        String[] f = fields(data, 20);
        String nok = data.split(C14, -1).length <= 17 ? "NOK^" : "NOK" + C14;
        String userId = f[9].trim(), password = f[8].trim();
        if (!given(userId) || password.isEmpty()) return nok + "User ID and password are required.";
        if (!f[3].matches("[A-Za-z]{2}\\.\\d{6,15}")) return nok + "Please enter a valid phone number.";
        Store.User u = s.user(userId);
        if (u != null && !u.password.equals(password)) return nok + "This User ID is already registered.";
        if (u == null) {
            Store.User byEmail = given(f[10]) ? s.userByEmail(f[10]) : null;
            if (byEmail != null) return nok + "This email is already registered.";
            u = s.addUser(userId, password, f[3], f[4].trim().replace("''", "'"), given(f[10]) ? f[10].trim() : RC_NULL);
            String[] pkg = f[18].split("\\.");
            u.affiliation = given(f[18]) && pkg.length > 2 ? pkg[2].toLowerCase() : "phhealthcare";
            if (s.communities.containsKey(f[7].trim())) u.communities.put(f[7].trim(), "Y");
        } else {
            int dot = f[3].indexOf('.');
            u.iso = f[3].substring(0, dot).toUpperCase();
            u.phone = f[3].substring(dot + 1);
        }
        if (given(f[11])) u.nemtClientId = f[11].trim();
        if (given(f[12])) u.nemtRegionId = f[12].trim();
        if (given(f[13])) u.medicaid = f[13].trim();
        if (given(f[14])) u.dob = f[14].trim();
        if (given(f[15])) u.portalId = f[15].trim();
        u.deviceId = f[0];
        u.regId = f[1];
        u.lang = f[19];
        return "OK^" + s.websiteVersion + "^" + s.nemtVersion + "^" + u.fsid + "^" + u.affiliation;
    }

    /** 100ID userId c14 ... c14 lang: OK when no one has it. */
    static String userIdFree(Store s, String data) {
        String id = fields(data, 1)[0];
        if (!given(id)) return "NOK" + C14 + "Please enter a User ID.";
        return s.user(id) == null ? "OK" : "NOK" + C14 + "This User ID is already taken. Please choose another.";
    }

    /** 5E email c14 ...: OK when no one has it, NOK when it is registered. */
    static String emailFree(Store s, String data) {
        String email = fields(data, 1)[0];
        if (!email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return "FAIL" + C14 + "Please enter a valid email.";
        return s.userByEmail(email) == null ? "OK" : "NOK";
    }

    /** 40SU: postId c14 siteId c14 siteName c14 siteUrl records. */
    static String brokerages(Store s, String data) {
        if (s.brokerages.isEmpty()) return "NO_DATA_FOUND";
        List<String> records = new ArrayList<>();
        for (String[] b : s.brokerages) records.add(String.join(C14, b));
        return String.join(C15, records);
    }

    /**
     * 5ID email (or user id) c14 type c14 siteUrl c14 first c14 last ...: the user id of the account whose
     * email (and name, when given) match.
     */
    static String forgotUserId(Store s, String data) {
        String[] f = fields(data, 5);
        Store.User u = s.userByEmail(f[0]);
        if (u == null) u = s.user(f[0]);
        if (u != null && "1".equals(f[1]) && given(f[3]) && given(f[4])
                && !(u.name != null && u.name.equalsIgnoreCase(f[3].trim() + "|" + f[4].trim()))) u = null;
        if (u == null) return "NOK";
        s.outbox.add(new String[]{u.email, "Your User ID is " + u.id + "."});
        return "OK" + C14 + "Your User ID is " + u.id + ". It has also been sent to " + u.email + ".";
    }

    /**
     * 5FP2 userId c14 type c14 email ... (or userId c14 phone): gives the account a temporary password,
     * sent by email; the next sign-in asks for a new one.
     */
    static String forgotPassword(Store s, String data) {
        String[] f = fields(data, 3);
        Store.User u = s.user(f[0]);
        boolean matches = u != null && (data.split(C14, -1).length == 2
                ? f[1].trim().equals(u.phone) || f[1].trim().equals(u.iso + "." + u.phone)
                : u.email != null && u.email.equalsIgnoreCase(f[2].trim()));
        if (!matches) return "NOK" + C14 + "No account matches this User ID and email.";
        u.password = String.format("%08d", RANDOM.nextInt(100000000));
        u.active = "T";
        s.outbox.add(new String[]{u.email, "Your temporary password is " + u.password});
        return "OK" + C14 + "A temporary password has been sent to " + u.email + ".";
    }

    /** 5RP userId c14 app c14 newPassword ...: sets the password and ends a temporary one. */
    static String updatePassword(Store s, String data) {
        String[] f = fields(data, 3);
        Store.User u = s.user(f[0]);
        if (u == null || f[2].trim().isEmpty()) return "NOK";
        u.password = f[2].trim();
        u.active = "A";
        return "OK" + C14 + "Your password has been updated.";
    }
}
