// Stand-in for the app's back end: the community commands (12S, 20SC, 20LC, 20AD, 20DM, 20AC, 100V,
// 11PL, 24CQ) over the store's communities, memberships and join requests.
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static server.AccountCommands.C14;
import static server.AccountCommands.C15;
import static server.AccountCommands.RC_NULL;
import static server.AccountCommands.fields;

final class CommunityCommands {

    private CommunityCommands() {
    }

    static void register() {
        Map<String, BackendServer.Command> q = BackendServer.QTIP;
        q.put("12S", CommunityCommands::states);
        q.put("20SC", CommunityCommands::stateCommunities);
        q.put("20LC", CommunityCommands::stateCommunityList);
        q.put("20AD", CommunityCommands::join);
        q.put("20DM", CommunityCommands::leave);
        q.put("20AC", CommunityCommands::homeCommunity);
        q.put("100V", CommunityCommands::verifyCode);
        q.put("11PL", CommunityCommands::services);
        q.put("24CQ", CommunityCommands::qCards);
    }

    /** CA member, UR asked to join a private community, "..." neither */
    static String status(Store.User u, Store.Community c) {
        if (u == null) return RC_NULL;
        return u.communities.containsKey(c.id) ? "CA" : u.requests.contains(c.id) ? "UR" : RC_NULL;
    }

    /** the communities of a state, given by its id or name */
    static List<Store.Community> inState(Store s, String state) {
        List<Store.Community> list = new ArrayList<>();
        for (Map<String, String> country : s.states.values()) {
            for (Map.Entry<String, String> e : country.entrySet()) {
                if (!e.getKey().equalsIgnoreCase(state.trim()) && !e.getValue().equalsIgnoreCase(state.trim())) continue;
                for (Store.Community c : s.communities.values()) {
                    if (e.getKey().equals(c.state)) list.add(c);
                }
            }
        }
        return list;
    }

    /** 12S country ISO: stateId c14 stateName records. */
    static String states(Store s, String data) {
        Map<String, String> country = s.states.get(data.trim().toUpperCase());
        if (country == null || country.isEmpty()) return "NO_DATA_FOUND";
        List<String> records = new ArrayList<>();
        country.forEach((id, name) -> records.add(id + C14 + name));
        return String.join(C15, records);
    }

    /** 20SC state (id or name) c14 userId: id, name, combo, address, homeurl, access, status, logo, phone, email, description. */
    static String stateCommunities(Store s, String data) {
        String[] f = fields(data, 2);
        Store.User u = s.user(f[1]);
        List<String> records = new ArrayList<>();
        for (Store.Community c : inState(s, f[0])) {
            records.add(String.join(C14, c.id, c.name, c.resultCombo, c.address, c.homeUrl, c.access, status(u, c), c.logo,
                    c.phone, c.email, c.description));
        }
        return records.isEmpty() ? "NO_DATA_FOUND" : String.join(C15, records);
    }

    /** 20LC userId c14 affiliation c14 stateId: id, combo, name, address, email, phone, status, logo. */
    static String stateCommunityList(Store s, String data) {
        String[] f = fields(data, 3);
        Store.User u = s.user(f[0]);
        List<String> records = new ArrayList<>();
        for (Store.Community c : inState(s, f[2])) {
            records.add(String.join(C14, c.id, c.resultCombo, c.name, c.address, c.email, c.phone, status(u, c), c.logo));
        }
        return records.isEmpty() ? "NO_DATA_FOUND" : String.join(C15, records);
    }

    /** 20AD userId c14 app c14 communityId ...: joins a public community, asks to join a private one. */
    static String join(Store s, String data) {
        String[] f = fields(data, 3);
        Store.User u = s.user(f[0]);
        Store.Community c = s.communities.get(f[2].trim());
        if (u == null) return "FAIL" + C14 + "No account found for this User ID.";
        if (c == null) return "NOK";
        if (u.communities.containsKey(c.id)) return "OK";
        if ("private".equalsIgnoreCase(c.access)) {
            u.requests.add(c.id);
        } else {
            u.communities.put(c.id, u.communities.isEmpty() ? "Y" : "N");
        }
        return "OK";
    }

    /** 20DM userId c14 userId c14 communityId: leaves the community, or withdraws the request to join it. */
    static String leave(Store s, String data) {
        String[] f = fields(data, 3);
        Store.User u = s.user(f[0]);
        if (u == null || (u.communities.remove(f[2].trim()) == null && !u.requests.remove(f[2].trim()))) return "NOK";
        return "OK";
    }

    /** 20AC records userId c14 communityId c14 Y|N [c14 access]: the home community is the one marked Y. */
    static String homeCommunity(Store s, String data) {
        boolean saved = false;
        for (String record : data.split(C15)) {
            String[] f = fields(record, 3);
            Store.User u = s.user(f[0]);
            if (u == null || !u.communities.containsKey(f[1].trim())) continue;
            u.communities.put(f[1].trim(), "Y".equalsIgnoreCase(f[2].trim()) ? "Y" : "N");
            saved = true;
        }
        return saved ? "OK" : "NOK";
    }

    /** 100V code c14 userId (or phone, or rc_null): OK^id^name, and the user joins that community. */
    static String verifyCode(Store s, String data) {
        String[] f = fields(data, 2);
        Store.Community c = s.communities.get(f[0].trim().toLowerCase());
        if (c == null) return "NOK^The community code " + f[0].trim() + " is not valid.";
        Store.User u = s.user(f[1]);
        for (Store.User p : s.users.values()) {
            if (u == null && f[1].trim().equals(p.phone)) u = p;
        }
        if (u != null) {
            u.requests.remove(c.id);
            u.communities.putIfAbsent(c.id, u.communities.isEmpty() ? "Y" : "N");
        }
        return "OK^" + c.id + "^" + c.name;
    }

    /** 11PL communityId c14 COMMUNITY: serviceId, name, location, -, -, supplier id. */
    static String services(Store s, String data) {
        Store.Community c = s.communities.get(fields(data, 1)[0].trim());
        if (c == null || c.services.isEmpty()) return "NO_DATA_FOUND";
        List<String> records = new ArrayList<>();
        for (String[] v : c.services) records.add(String.join(C14, v[0], v[1], v[2], RC_NULL, RC_NULL, v[3]));
        return String.join(C15, records);
    }

    /** 24CQ userId: the purchased Q-cards, 18 fields each; nothing when there are none. */
    static String qCards(Store s, String data) {
        Store.User u = s.user(data);
        List<String> records = new ArrayList<>();
        for (Store.QCard q : u == null ? new ArrayList<Store.QCard>() : u.qCards) {
            Store.Community c = s.communities.get(q.communityId);
            String[] v = new String[18];
            Arrays.fill(v, RC_NULL);
            v[0] = q.id;
            v[1] = q.communityId;
            v[8] = String.valueOf(q.tickets);
            v[9] = q.amount;
            v[10] = String.valueOf(q.tripsAllowed);
            v[11] = String.valueOf(q.tripsTaken);
            v[14] = q.validFrom;
            v[15] = q.validUntil;
            v[16] = c == null ? q.communityId : c.name;
            v[17] = q.cardType;
            records.add(String.join(C14, v));
        }
        return String.join(C15, records);
    }
}
