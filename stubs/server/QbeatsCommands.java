// Stand-in for the app's back end: QBeats and contacts. 101U keeps a sender's QBeat message and
// pushes it to registered recipients (an SMS to the others), 102G / 102U hand a recipient the
// unread ones and mark them read, 102A tells the sender who read one, 103G which numbers belong
// to users, 100UT keeps a device's FCM token, 104G the fares of a trip. Also Google's place text
// search and reverse geocoding (its JSON) over the Places stand-in's place list, and its driving
// directions (one leg along the straight line at KMH).
package server;

import static server.AccountCommands.C14;
import static server.AccountCommands.C15;
import static server.AccountCommands.fields;
import static server.AccountCommands.given;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class QbeatsCommands {

    private static final String PLACES = "/com/google/android/libraries/places/places.tsv";
    /** fares a km (Delhi): base for the first km(s), then per km; taxi, auto, A/C taxi as 104G lists them */
    private static final Object[][] FARES = {
            {"TX", 25.0, 1.0, 16.0, "Rs 30 an hour", "Rs 10 a bag"},
            {"AU", 25.0, 1.5, 9.5, "Rs 0.75 a minute", "Rs 7.50 a bag"},
            {"AC", 25.0, 1.0, 20.0, "Rs 30 an hour", "Rs 10 a bag"}};
    private static final double KMH = 40;

    private QbeatsCommands() {
    }

    static void register() {
        BackendServer.QTIP.put("101U", QbeatsCommands::send);
        BackendServer.QTIP.put("102A", QbeatsCommands::acknowledgements);
        BackendServer.QTIP.put("102G", QbeatsCommands::unread);
        BackendServer.QTIP.put("102U", QbeatsCommands::received);
        BackendServer.QTIP.put("103G", QbeatsCommands::registered);
        BackendServer.QTIP.put("100UT", QbeatsCommands::token);
        BackendServer.QTIP.put("104G", QbeatsCommands::fares);
    }

    static Store.User byPhone(Store s, String isoPhone) {
        for (Store.User u : s.users.values()) {
            if (isoPhone.equals(u.iso + "." + u.phone) || isoPhone.equals(u.phone)) return u;
        }
        return null;
    }

    /**
     * 101U ackId c14 ISO.phone c14 recipients c14 type c14 lat,lng c14 label c14 text c14 time c14
     * name c14 image c14 destLat,destLng: OK ^ ETA (or 0) ^ the recipients, :Q registered, :N not.
     */
    static String send(Store s, String data) {
        String[] f = fields(data, 11);
        List<String> to = new ArrayList<>();
        for (String r : f[2].split(",")) {
            if (given(r)) to.add(r.replaceAll(":[QMN]$", "").trim());
        }
        if (to.isEmpty() || !given(f[3])) return "NOK";
        Store.QBeat beat = null;
        for (Store.QBeat b : s.qBeats) {
            if (b.sender.equals(f[1]) && b.label.equals(f[5])) beat = b;
        }
        if (beat == null) {
            beat = new Store.QBeat();
            beat.sender = f[1];
            beat.label = f[5];
            s.qBeats.add(beat);
        }
        if (given(f[10])) beat.destination = f[10];
        beat.senderName = f[8];
        beat.recipients.addAll(to);
        Store.BeatMessage m = null;
        for (Store.BeatMessage x : beat.messages) {
            if (x.ackId.equals(f[0]) && x.pointType.equals(f[3])) m = x;
        }
        if (m == null) {
            m = new Store.BeatMessage();
            m.ackId = f[0];
            m.pointType = f[3];
            m.latLng = f[4];
            m.text = f[6];
            m.time = f[7];
            m.image = f[9];
            m.eta = f[3].equalsIgnoreCase("Arrived") ? "0" : eta(f[4], f[10], f[7]);
            beat.messages.add(m);
            String alert = f[8].replace("|", " ") + " (" + f[5] + "): " + f[3] + " - " + f[6];
            for (String r : to) {
                m.read.put(r, "N");
                Store.User u = byPhone(s, r);
                if (u == null) s.outbox.add(new String[]{r, alert});
                else if (given(u.regId)) s.pushes.add(new String[]{u.regId, "HB", alert});
            }
        }
        List<String> marked = new ArrayList<>();
        for (String r : to) marked.add(r + (byPhone(s, r) != null ? ":Q" : ":N"));
        return "OK^" + m.eta + "^" + String.join(",", marked);
    }

    /** Arrival time at KMH over the straight line from lat,lng to the destination, or 0 when unknown. */
    private static String eta(String from, String to, String time) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            long minutes = Math.round(km(from, to) / KMH * 60);
            return f.format(f.parse(time).getTime() + minutes * 60000);
        } catch (Exception e) {
            return "0";
        }
    }

    static double km(String from, String to) {
        String[] a = from.split(","), b = to.split(",");
        double la1 = Math.toRadians(Double.parseDouble(a[0].trim())), la2 = Math.toRadians(Double.parseDouble(b[0].trim()));
        double dLa = la2 - la1, dLo = Math.toRadians(Double.parseDouble(b[1].trim()) - Double.parseDouble(a[1].trim()));
        double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    private static Store.BeatMessage message(Store s, String ackId) {
        for (Store.QBeat b : s.qBeats) {
            for (Store.BeatMessage m : b.messages) {
                if (m.ackId.equals(ackId)) return m;
            }
        }
        return null;
    }

    /** 102A ackId c14 phone,phone: OK^ackId c14 phone^Y|N,... (Y: the recipient has read it). */
    static String acknowledgements(Store s, String data) {
        String[] f = fields(data, 2);
        Store.BeatMessage m = message(s, f[0].trim());
        if (m == null) return "NOK";
        List<String> marks = new ArrayList<>();
        for (String p : f[1].split(",")) {
            if (given(p)) marks.add(p.trim() + "^" + ("Y".equals(m.read.get(p.trim())) ? "Y" : "N"));
        }
        return "OK^" + m.ackId + C14 + String.join(",", marks);
    }

    /**
     * 102G ISO.phone: count ^ the messages not yet read, c15 between, each name c14 label c14 text
     * c14 time c14 type c14 lat,lng c14 image c14 sender phone c14 ETA; 0^NO_DATA_FOUND when none.
     */
    static String unread(Store s, String data) {
        String me = data.trim();
        List<String> records = new ArrayList<>();
        for (Store.QBeat b : s.qBeats) {
            for (Store.BeatMessage m : b.messages) {
                String state = m.read.get(me);
                if (state == null || state.equals("Y")) continue;
                m.read.put(me, "G");
                records.add(String.join(C14, b.senderName, b.label, m.text, m.time, m.pointType, m.latLng,
                        given(m.image) ? m.image : "", b.sender.substring(b.sender.indexOf('.') + 1), m.eta));
            }
        }
        return records.isEmpty() ? "0^NO_DATA_FOUND" : records.size() + "^" + String.join(C15, records);
    }

    /** 102U OK|NOK c14 ISO.phone: the messages 102G handed over are read (OK) or unread again. */
    static String received(Store s, String data) {
        String[] f = fields(data, 2);
        String to = f[0].trim().equalsIgnoreCase("OK") ? "Y" : "N";
        for (Store.QBeat b : s.qBeats) {
            for (Store.BeatMessage m : b.messages) {
                if ("G".equals(m.read.get(f[1].trim()))) m.read.put(f[1].trim(), to);
            }
        }
        return "OK";
    }

    /** 103G numbers c14 between: the same numbers, :Q after those of users. */
    static String registered(Store s, String data) {
        List<String> out = new ArrayList<>();
        for (String n : data.split(C14)) {
            if (given(n)) out.add(n.trim() + (byPhone(s, n.trim()) != null ? ":Q" : ""));
        }
        return out.isEmpty() ? "NOK" : String.join(C14, out);
    }

    /** 100UT deviceId c14 phone c14 FCM token: the user's device now gets pushes at that token. */
    static String token(Store s, String data) {
        String[] f = fields(data, 3);
        Store.User u = byPhone(s, f[1].trim());
        if (u == null || !given(f[2])) return "NOK";
        u.deviceId = f[0].trim();
        u.regId = f[2].trim();
        return "OK";
    }

    /** 104G lat,lng c14 lat,lng: distance c15 then taxi, auto and A/C taxi: code,fare c14 the rates (item~value;...). */
    static String fares(Store s, String data) {
        String[] f = fields(data, 2);
        double km;
        try {
            km = km(f[0], f[1]);
        } catch (Exception e) {
            return "NOK";
        }
        List<String> out = new ArrayList<>();
        out.add(String.format(Locale.US, "%.1f km", km));
        for (Object[] r : FARES) {
            double base = (Double) r[1], first = (Double) r[2], perKm = (Double) r[3];
            double fare = base + Math.max(0, km - first) * perKm;
            out.add(String.format(Locale.US, "%s,%.1f%sMinimum~Rs %.0f for the first %s km;Per km~Rs %s;NC~25%% extra, 11 PM to 5 AM;WC~%s;LC~%s",
                    r[0], fare, C14, base, num(first), num(perKm), r[4], r[5]));
        }
        return String.join(C15, out);
    }

    private static String num(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    /**
     * Google's place text search (query=words: the places whose name or address has every word)
     * and reverse geocoding (latlng=lat,lng: the nearest place within a km), over the place list.
     */
    static String maps(URI uri) {
        // The key parameter is never read, so a request without a valid key still gets results,
        // whereas Google answers such a request with REQUEST_DENIED.
        String query = uri.getQuery() == null ? "" : uri.getQuery();
        if (uri.getPath().contains("directions")) {
            return directions(BackendServer.param(query, "origin"), BackendServer.param(query, "destination"));
        }
        String q = BackendServer.param(query, "query").toLowerCase(Locale.ROOT), at = BackendServer.param(query, "latlng");
        JsonArray results = new JsonArray();
        // Reverse geocoding here yields at most one result, the nearest place under 1 km, and
        // ZERO_RESULTS when none is that close, whereas Google can return several results for one
        // point.
        double nearest = 1;
        for (String[] c : places()) {
            boolean match = !q.isBlank();
            for (String w : q.split("[\\s,]+")) {
                match &= (c[1] + " " + c[2]).toLowerCase(Locale.ROOT).contains(w);
            }
            if (uri.getPath().contains("geocode")) {
                double km;
                try {
                    km = km(at, c[3] + "," + c[4]);
                } catch (Exception e) {
                    // A latlng that does not parse ends the search with ZERO_RESULTS, where Google
                    // answers INVALID_REQUEST.
                    break;
                }
                if (!(match = km < nearest)) continue;
                nearest = km;
                results = new JsonArray();
            }
            if (!match) continue;
            JsonObject place = new JsonObject(), geometry = new JsonObject(), location = new JsonObject();
            location.addProperty("lat", Double.parseDouble(c[3]));
            location.addProperty("lng", Double.parseDouble(c[4]));
            geometry.add("location", location);
            place.addProperty("name", c[1]);
            place.addProperty("formatted_address", c[2]);
            place.addProperty("place_id", c[0]);
            place.add("geometry", geometry);
            results.add(place);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
        reply.add("results", results);
        return reply.toString();
    }

    /** Google's directions (origin=lat,lng, destination=lat,lng): one route of one leg along the straight line at KMH. */
    private static String directions(String from, String to) {
        JsonArray routes = new JsonArray();
        try {
            double km = km(from, to);
            JsonObject distance = new JsonObject(), duration = new JsonObject(), leg = new JsonObject(), route = new JsonObject();
            distance.addProperty("text", String.format(Locale.US, "%.1f km", km));
            distance.addProperty("value", Math.round(km * 1000));
            long seconds = Math.round(km / KMH * 3600);
            duration.addProperty("text", Math.round(seconds / 60.0) + " mins");
            duration.addProperty("value", seconds);
            leg.add("distance", distance);
            leg.add("duration", duration);
            JsonArray legs = new JsonArray();
            legs.add(leg);
            route.add("legs", legs);
            routes.add(route);
        } catch (Exception e) {
            // no route between points that can't be read
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", routes.size() > 0 ? "OK" : "NOT_FOUND");
        reply.add("routes", routes);
        return reply.toString();
    }

    private static List<String[]> places() {
        List<String[]> out = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                QbeatsCommands.class.getResourceAsStream(PLACES), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                String[] c = line.split("\t");
                if (!line.startsWith("#") && c.length >= 5) out.add(c);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return out;
    }
}
