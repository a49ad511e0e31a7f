// Stand-in for the app's back end: the settings, profile, QR stop and auto-rickshaw commands (106RP, 14MU, 48SF, 301).
package server;

import java.security.SecureRandom;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

public final class SettingsCommands {

    private static final String C14 = AccountCommands.C14, C15 = AccountCommands.C15;
    private static final SecureRandom RANDOM = new SecureRandom();

    private SettingsCommands() {
    }

    static void register() {
        BackendServer.QTIP.put("106RP", SettingsCommands::resetPassword);
        BackendServer.QTIP.put("14MU", SettingsCommands::updateMobility);
        BackendServer.QTIP.put("48SF", SettingsCommands::stops);
    }

    /** 106RP ISO.phone: a temporary password, sent by SMS, replaces the password of the user with that phone. */
    static String resetPassword(Store s, String data) {
        int dot = data.indexOf('.');
        for (Store.User u : s.users.values()) {
            if (dot > 0 && data.substring(0, dot).equalsIgnoreCase(u.iso) && data.substring(dot + 1).trim().equals(u.phone)) {
                u.password = "Tmp" + String.format("%06d", RANDOM.nextInt(1000000));
                u.active = "T";
                s.outbox.add(new String[]{u.iso + "." + u.phone, "Your temporary password is " + u.password});
                return u.password;
            }
        }
        return "NO_DATA_FOUND";
    }

    /** 14MU userId c14 id1,id2,...,: the user's mobility ids, as 14MG lists them. */
    static String updateMobility(Store s, String data) {
        String[] f = AccountCommands.fields(data, 2);
        Store.User u = s.user(f[0]);
        if (u == null) return "NOK";
        u.mobilities = f[1].trim().replaceAll(",+$", "");
        return "OK";
    }

    /** 48SF agencyId c14 stopId: the other stops of the agency's routes through that stop (route id c14 name c14 stop c14 lat c14 lng, c15 between). */
    static String stops(Store s, String data) {
        String[] f = AccountCommands.fields(data, 2);
        List<String> out = new ArrayList<>();
        for (Store.BusRoute r : s.busRoutes) {
            if (!r.supplier.equalsIgnoreCase(f[0].trim()) || r.stops.stream().noneMatch(st -> st.name.equalsIgnoreCase(f[1].trim()))) continue;
            for (Store.Stop st : r.stops) {
                if (!st.name.equalsIgnoreCase(f[1].trim())) out.add(String.join(C14, r.id, r.name, st.name, "" + st.lat, "" + st.lng));
            }
        }
        return out.isEmpty() ? "NO_DATA_FOUND" : String.join(C15, out);
    }

    /** A rider asks for an auto (the auto-booking page): each driver held bids; the push carries the bids as A, B, C. */
    public static java.util.Map<String, String> requestAuto(Store s, String phone, String from, String to) {
        Store.AutoTrip t = new Store.AutoTrip();
        t.id = "AR" + (1000 + s.autoTrips.size());
        t.phone = phone; t.from = from; t.to = to;
        java.util.Map<String, String> push = new java.util.LinkedHashMap<>();
        push.put("pt", "AR");
        push.put("tripid", t.id);
        push.put("alert", "Drivers have bid on your auto ride " + t.id);
        for (String[] d : s.autoDrivers) {
            String seq = "" + (t.bids.size() + 1), minutes = "" + (5 + 4 * t.bids.size()), fare = "" + (80 + 15 * t.bids.size());
            t.bids.add(new String[]{seq, d[0], d[1], minutes, fare});
            if (t.bids.size() <= 3) push.put("ABC".substring(t.bids.size() - 1, t.bids.size()), seq + " " + t.id + " " + minutes + "min Rs" + fare);
        }
        if (t.bids.isEmpty()) push.put("status", "cancel,no drivers");
        if (t.bids.isEmpty()) push.put("alert", "No auto drivers are available near you now");
        s.autoTrips.put(t.id, t);
        for (Store.User u : s.users.values()) if (phone.equals(u.phone)) s.pushes.add(new String[]{u.regId, "AR", push.get("alert")});
        return push;
    }

    /** 301 over the WebSocket: phone c14 os c14 regId c14 bid sequence c14 trip id c14 pickup; books that driver's bid. */
    static String bookAuto(Store s, String data) {
        synchronized (s) {
            String[] f = AccountCommands.fields(data, 6);
            Store.AutoTrip t = s.autoTrips.get(f[4].trim());
            if (t == null || !t.phone.equals(f[0].trim())) return "301~NOK" + C14 + "No such auto ride request";
            if (t.booked != null) return "301~NOK" + C14 + "This ride is already booked";
            for (String[] b : t.bids) {
                if (!b[0].equals(f[3].trim())) continue;
                t.booked = b[0];
                t.from = f[5].trim();
                String at = LocalTime.now().plusMinutes(Integer.parseInt(b[3])).withSecond(0).withNano(0).toString();
                return "301~" + t.from + "~" + at + "~" + b[1] + "~" + b[2];
            }
            return "301~NOK" + C14 + "This bid is no longer available";
        }
    }
}
