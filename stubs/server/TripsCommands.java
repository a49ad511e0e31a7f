// Stand-in for the app's back end: a user's trips, QuOns (car-pools) and bus passes. The store's
// trips, quons and passes (Store.Trip / Quon / BusPass) were added with these commands for both the
// booking commands, which store bookings there, and these, which list them and act on them.
// 7GM (upcoming or past trips, or QuOns), 7MT (a multi-leg booking's itinerary), 13P / 27CS (cancel a
// trip / a recurring trip), 7RF (rate), 15DD (driver and ETAs), 24P (bus passes), 24CI (a trip's or a
// purchased Q-card's QR code), 26C (create a QuOn), 26U (answer one or offer to drive), 26D (cancel or close one), 105A (the
// user's QuOns as heartbeats) and, when no other area serves it, 103G (which numbers are registered).
package server;

import static server.AccountCommands.C14;
import static server.AccountCommands.C15;
import static server.AccountCommands.RC_NULL;
import static server.AccountCommands.fields;
import static server.AccountCommands.given;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

final class TripsCommands {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy"),
            TIME = DateTimeFormatter.ofPattern("h:mm a", Locale.US);

    private TripsCommands() {
    }

    static void register() {
        Map<String, BackendServer.Command> q = BackendServer.QTIP;
        q.put("7GM", TripsCommands::list);
        q.put("7MT", TripsCommands::itinerary);
        q.put("13P", (s, d) -> cancel(s, fields(d, 3)[0], fields(d, 3)[2], false));
        q.put("27CS", (s, d) -> cancel(s, fields(d, 1)[0], null, true));
        q.put("7RF", TripsCommands::rate);
        q.put("15DD", TripsCommands::driver);
        q.put("24P", TripsCommands::passes);
        q.put("24CI", TripsCommands::qrCode);
        q.put("26C", TripsCommands::createQuon);
        q.put("26U", TripsCommands::answerQuon);
        q.put("26D", TripsCommands::endQuon);
        q.put("105A", TripsCommands::activatedQuons);
        q.putIfAbsent("103G", TripsCommands::registered);
    }

    static LocalDate date(String mmddyyyy) {
        try {
            return LocalDate.parse(mmddyyyy.trim(), DATE);
        } catch (RuntimeException e) {
            return LocalDate.MIN;
        }
    }

    /** "hh:mm AM" as milliseconds after midnight, "0" when it is no time. */
    static String millis(String time) {
        try {
            return String.valueOf(LocalTime.parse(time.trim().toUpperCase(Locale.US), TIME).toSecondOfDay() * 1000L);
        } catch (RuntimeException e) {
            return "0";
        }
    }

    /** A trip is past once its day (a recurring trip's last day) is over. */
    static boolean past(Store.Trip t) {
        String end = t.id.startsWith("R") && t.soDetails.contains(",") ? t.soDetails.split("\\|")[0].split(",")[1] : t.travelDate;
        return date(end).isBefore(LocalDate.now());
    }

    /** 7GM userId c14 QR|CP c14 ALL|PST: the user's upcoming or past trips (QR) or QuOns (CP). */
    static String list(Store s, String data) {
        String[] f = fields(data, 3);
        boolean pastOnes = "PST".equalsIgnoreCase(f[2].trim());
        List<String> records = new ArrayList<>();
        if ("CP".equalsIgnoreCase(f[1].trim())) {
            Store.User u = s.user(f[0]);
            for (Store.Quon g : s.quons.values()) {
                Store.QuonMember me = u == null ? null : member(g, u.phone);
                if (me != null && date(g.travelDate).isBefore(LocalDate.now()) == pastOnes) records.add(quonRecord(s, g, me, u));
            }
        } else {
            for (Store.Trip t : s.trips) {
                if (t.userId.equalsIgnoreCase(f[0].trim()) && past(t) == pastOnes) records.add(tripRecord(s, t));
            }
        }
        return records.isEmpty() ? "NO_DATA_FOUND" : String.join(C15, records);
    }

    /** The 49 fields of a 7GM trip record (server.md 2.5a). */
    static String tripRecord(Store s, Store.Trip t) {
        String[] v = new String[49];
        Arrays.fill(v, RC_NULL);
        v[0] = t.travelDate; v[1] = t.puTime; v[2] = t.puAddress; v[3] = t.doAddress; v[5] = t.fare; v[8] = t.provider;
        v[9] = t.paymentFlag; v[10] = t.serviceId; v[11] = t.operId; v[12] = t.collectedFare; v[13] = t.id;
        v[14] = t.driverId; v[15] = t.onlinePayment; v[17] = t.disposition; v[20] = t.notes; v[21] = t.community;
        v[22] = t.doTime; v[24] = t.mobilities; v[25] = t.soDetails; v[29] = t.tripType; v[30] = t.payUpFront;
        v[31] = t.operatorPhone; v[32] = t.puLatLng; v[33] = t.doLatLng; v[34] = t.driverSupplierId; v[35] = "";
        v[36] = t.driverName; v[40] = t.rating; v[41] = t.rideStatus; v[42] = t.lyftTrackingUrl;
        int vendorTrips = 0, driverTrips = 0;
        for (Store.Trip o : s.trips) {
            if (!past(o) || !"T".equalsIgnoreCase(o.disposition)) continue;
            if (o.provider.equals(t.provider)) vendorTrips++;
            if (given(t.driverId) && o.driverId.equalsIgnoreCase(t.driverId)) driverTrips++;
        }
        v[43] = String.valueOf(vendorTrips); v[44] = String.valueOf(driverTrips);
        v[45] = t.rydelogTripId; v[46] = t.groupId; v[47] = t.isTicket; v[48] = t.notes;
        return String.join(C14, v);
    }

    static Store.QuonMember member(Store.Quon g, String phone) {
        for (Store.QuonMember m : g.members) {
            if (m.phone.equals(phone)) return m;
        }
        return null;
    }

    static String name(Store s, String phone) {
        for (Store.User u : s.users.values()) {
            if (phone.equals(u.phone)) return u.name.replace("|", " ");
        }
        return phone;
    }

    /**
     * A 7GM QuOn record for one member: 0 group, 1 pickup, 2 destination, 3 trip, 4 date, 5 time, 6 and 8
     * the member's answer, 7 owner Y/N, 9 driver name, 10 going, 11 owner name, 12 status, 13 driver's
     * phone or N, 14 and 16 type, 17 fare, 24 drop-off time, 25 the stops: address^time^name^userId^phone
     * of the owner and each member going, joined by |.
     */
    static String quonRecord(Store s, Store.Quon g, Store.QuonMember me, Store.User u) {
        String[] v = new String[26];
        Arrays.fill(v, RC_NULL);
        Store.QuonMember owner = g.members.get(0);
        List<String> stops = new ArrayList<>();
        int going = 0;
        for (Store.QuonMember m : g.members) {
            if (!"Y".equals(m.answer)) continue;
            going++;
            if (given(m.address)) stops.add(String.join("^", m.address, g.puTime, name(s, m.phone), m.userId, m.phone));
        }
        v[0] = g.id; v[1] = owner.address; v[2] = g.doAddress; v[4] = g.travelDate; v[5] = g.puTime; v[6] = me.answer;
        v[7] = me == owner ? "Y" : "N"; v[8] = me.answer; v[9] = "N".equals(g.driverPhone) ? RC_NULL : name(s, g.driverPhone);
        v[10] = going + "/" + g.members.size(); v[11] = name(s, owner.phone); v[12] = g.status; v[13] = g.driverPhone;
        v[14] = g.type; v[15] = "N"; v[16] = g.type; v[17] = g.fare; v[22] = "0"; v[23] = "N"; v[24] = g.doTime;
        v[25] = String.join("|", stops);
        return String.join(C14, v);
    }

    /** 7MT groupId c14 rc_null: the booking's MultiModalItemList JSON c15 its booked legs. */
    static String itinerary(Store s, String data) {
        String group = fields(data, 1)[0].trim();
        List<String> parts = new ArrayList<>();
        for (Store.Trip t : s.trips) {
            if (!given(group) || !t.groupId.equalsIgnoreCase(group)) continue;
            if (parts.isEmpty()) parts.add(t.itinerary);
            String[] v = new String[22];
            Arrays.fill(v, RC_NULL);
            v[0] = t.id; v[1] = t.travelDate; v[2] = t.provider; v[3] = t.puAddress; v[4] = t.doAddress; v[5] = t.fare;
            v[16] = t.disposition; v[21] = t.legIndex;
            parts.add(String.join(C14, v));
        }
        return parts.isEmpty() ? RC_NULL : String.join(C15, parts);
    }

    /**
     * 13P tripId c14 1 c14 userId c14 lang / 27CS tripId c14 rc_null: a trip not yet over or cancelled
     * is cancelled (disposition C; Y for a recurring one, as RecurringTripsAdapter reads it).
     */
    static String cancel(Store s, String id, String userId, boolean recurring) {
        Store.Trip t = s.trip(id);
        if (t == null || recurring != t.id.startsWith("R") || (userId != null && !t.userId.equalsIgnoreCase(userId.trim()))
                || !"T".equalsIgnoreCase(t.disposition) || past(t)) return "NOK";
        t.disposition = recurring ? "Y" : "C";
        return "OK";
    }

    /** 7RF tripId|groupId c14 RM c14 rating c14 comments: the rating and a Consumer Feedback note. */
    static String rate(Store s, String data) {
        String[] f = fields(data, 4);
        if (!f[2].trim().matches("[0-5]")) return "NOK";
        String feedback = "Consumer Feedback: " + (given(f[3]) ? f[3].trim() : RC_NULL);
        boolean rated = false;
        for (Store.Trip t : s.trips) {
            if (!t.id.equalsIgnoreCase(f[0].trim()) && !t.groupId.equalsIgnoreCase(f[0].trim())) continue;
            t.rating = f[2].trim();
            List<String> notes = new ArrayList<>();
            for (String n : t.notes.split("<br>")) {
                if (given(n) && !n.startsWith("Consumer Feedback:")) notes.add(n);
            }
            notes.add(feedback);
            t.notes = String.join("<br>", notes);
            rated = true;
        }
        return rated ? "OK" : "NOK";
    }

    /**
     * 15DD travelDate c14 tripId c14 supplierId c14 community: OK^ tripId, date, driver name, driver id,
     * pickup and drop-off done ("0" until then), pickup and drop-off ETAs (ms after midnight).
     */
    static String driver(Store s, String data) {
        String id = fields(data, 2)[1].trim();
        Store.Trip t = s.trip(id);
        for (Store.Trip o : s.trips) {
            if (t == null && o.rydelogTripId.equalsIgnoreCase(id)) t = o;
        }
        if (t == null || !given(t.driverId)) return "OK^NO_DATA_FOUND";
        return "OK^" + String.join(C14, t.id, t.travelDate, given(t.driverName) ? t.driverName : t.driverId, t.driverId,
                t.pickedUp, t.droppedOff, millis(t.puTime), millis(t.doTime));
    }

    /**
     * 24P userId c14 QR c14 community c14 lang: the user's passes, 0 date, 1 fare, 2 label, 3 card type,
     * 4 date, 5 start time, 6 trip, 7 supplier, 8 service, 9 Day|Month, 10 community, 11 image.
     */
    static String passes(Store s, String data) {
        String[] f = fields(data, 3);
        List<String> records = new ArrayList<>();
        for (Store.BusPass p : s.passes) {
            if (p.userId.equalsIgnoreCase(f[0].trim()) && (!given(f[2]) || p.community.equalsIgnoreCase(f[2].trim()))) {
                records.add(String.join(C14, p.travelDate, p.fare, p.label, p.cardType, p.travelDate, p.startTime, p.tripId,
                        p.supplierId, p.serviceId, p.passType, p.community, p.image));
            }
        }
        return records.isEmpty() ? "NO_DATA_FOUND" : String.join(C15, records);
    }

    /**
     * 24CI tripId c14 rc_null c14 rc_null: 0 trip, 1 date, 2 time, 3 provider, 4 fare; or a purchased Q-card's
     * cardId c15 PIN c15 rc_null: 0 card, 1 community, 2 card type, 3 valid from, 4 valid until. 10 the QR code
     * (trip or card ^ its user ^ date) as a PNG data URI.
     */
    static String qrCode(Store s, String data) {
        Store.Trip t = s.trip(fields(data, 1)[0]);
        String[] v = new String[11];
        Arrays.fill(v, RC_NULL);
        if (t != null && !"C".equalsIgnoreCase(t.disposition)) {
            v[0] = t.id; v[1] = t.travelDate; v[2] = t.puTime; v[3] = t.provider; v[4] = t.fare;
            v[10] = t.id + "^" + t.userId + "^" + t.travelDate;
        }
        String card = t == null ? data.split(C15)[0].trim() : null;
        for (Store.User u : s.users.values()) {
            for (Store.QCard q : u.qCards) {
                if (q.id.equalsIgnoreCase(card)) {
                    v[0] = q.id; v[1] = q.communityId; v[2] = q.cardType; v[3] = q.validFrom; v[4] = q.validUntil;
                    v[10] = q.id + "^" + u.id + "^" + q.validUntil;
                }
            }
        }
        if (v[10].equals(RC_NULL)) return "NO_DATA_FOUND";
        try {
            BitMatrix m = new QRCodeWriter().encode(v[10], BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) image.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            v[10] = "data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray());
        } catch (Exception e) {
            return "NOK";
        }
        return String.join(C14, v);
    }

    /** "name, city, state", or the name alone when it is already a full address. */
    static String address(String name, String city, String state) {
        if (!given(name)) return RC_NULL;
        return name.contains(",") || !given(city) ? name.trim() : name.trim() + ", " + city.trim() + (given(state) ? ", " + state.trim() : "");
    }

    /**
     * 26C app c15 member c15 ...: each member phone, userId (owner) | rc_null, ISO, date, time, pickup name,
     * city, zip, state, country, lat, lng, destination likewise, isOwner, accepted, status, rc_null, N, type.
     * The owner's ride becomes a QuOn; the invitees are told by SMS. Reply: the group id, or NOK.
     */
    static String createQuon(Store s, String data) {
        List<String[]> members = new ArrayList<>();
        for (String r : data.split(C15)) {
            if (r.contains(C14)) members.add(fields(r, 25));
        }
        if (members.size() < 2) return "NOK";
        String[] o = members.get(0);
        Store.User owner = s.user(o[1]);
        if (owner == null || !given(o[3]) || !given(o[4]) || !given(o[12])) return "NOK";
        Store.Quon g = new Store.Quon();
        g.id = s.newId("Q");
        g.ownerId = owner.id; g.travelDate = o[3].trim(); g.puTime = o[4].trim(); g.type = o[24].trim();
        g.doAddress = address(o[12], o[13], o[15]);
        g.doLatLng = o[17].trim() + "," + o[18].trim();
        for (String[] m : members) {
            Store.QuonMember qm = new Store.QuonMember();
            qm.phone = m[0].trim();
            qm.iso = m[2].trim();
            Store.User u = m == o ? owner : null;
            for (Store.User x : s.users.values()) {
                if (u == null && qm.phone.equals(x.phone)) u = x;
            }
            if (u != null) qm.userId = u.id;
            if (m == o) {
                qm.address = address(o[5], o[6], o[8]);
                qm.latLng = o[10].trim() + "," + o[11].trim();
                qm.answer = "Y";
            } else {
                s.outbox.add(new String[]{qm.iso + "." + qm.phone, owner.name.replace("|", " ") + " invites you to share a ride to "
                        + g.doAddress + " on " + g.travelDate + " at " + g.puTime + " (QuOn " + g.id + ")."});
            }
            g.members.add(qm);
        }
        s.quons.put(g.id, g);
        return g.id;
    }

    /**
     * 26U groupId c14 phone c14 userId c14 999999.999999 c14 Y|N [c14 rc_null | c14 pickup name, city, zip,
     * state, country, lat, lng]: N says not going, Y with a pickup says going from there, a bare Y offers to
     * drive (the member drives and goes). Only an open QuOn's members answer.
     */
    static String answerQuon(Store s, String data) {
        String[] f = data.split(C14, -1);
        Store.Quon g = s.quons.get(fields(data, 1)[0].trim());
        Store.QuonMember m = g == null || f.length < 5 ? null : member(g, f[1].trim());
        if (m == null || !"A".equals(g.status)) return "NOK";
        if ("N".equalsIgnoreCase(f[4].trim())) {
            m.answer = "N";
            if (m.phone.equals(g.driverPhone)) g.driverPhone = "N";
        } else if (f.length >= 12) {
            m.answer = "Y";
            m.address = address(f[5], f[6], f[8]);
            m.latLng = f[10].trim() + "," + f[11].trim();
        } else if (f.length == 5 && "Y".equalsIgnoreCase(f[4].trim()) && "N".equals(g.driverPhone)) {
            g.driverPhone = m.phone;
            m.answer = "Y";
        } else {
            return "NOK";
        }
        return "OK";
    }

    /** 26D groupId c14 phone c14 userId c14 C|E: the owner cancels (C) or closes (E) an open QuOn. */
    static String endQuon(Store s, String data) {
        String[] f = fields(data, 4);
        Store.Quon g = s.quons.get(f[0].trim());
        String action = f[3].trim().toUpperCase(Locale.US);
        if (g == null || !"A".equals(g.status) || !g.ownerId.equalsIgnoreCase(f[2].trim()) || !action.matches("[CE]")) return "NOK";
        g.status = action;
        return "OK";
    }

    /**
     * 105A ISO.phone: the user's QuOns, 0 group, 1 date, 2 time, 3 destination^label, 4 cancelled Y/N,
     * 5 type, 6 the user's answer W|Y|N, 7 label, 8 destination lat,lng, 9 the others as name^phone:Y|N,
     * 10 owner name^phone, 11 driver's phone or N, 12 R open | O closed.
     */
    static String activatedQuons(Store s, String data) {
        String phone = data.substring(data.indexOf('.') + 1).trim();
        List<String> records = new ArrayList<>();
        for (Store.Quon g : s.quons.values()) {
            Store.QuonMember me = member(g, phone);
            if (me == null || date(g.travelDate).isBefore(LocalDate.now())) continue;
            List<String> others = new ArrayList<>();
            for (Store.QuonMember m : g.members) {
                if (m != me) others.add(name(s, m.phone) + "^" + m.phone + ":" + ("Y".equals(m.answer) ? "Y" : "N"));
            }
            String label = "QuOn " + g.id;
            Store.QuonMember owner = g.members.get(0);
            records.add(String.join(C14, g.id, g.travelDate, g.puTime, g.doAddress + "^" + label, "C".equals(g.status) ? "Y" : "N",
                    g.type, me.answer, label, g.doLatLng, String.join(",", others), name(s, owner.phone) + "^" + owner.phone,
                    g.driverPhone, "A".equals(g.status) ? "R" : "O"));
        }
        return records.isEmpty() ? "NO_DATA_FOUND" : String.join(C15, records);
    }

    /** 103G phone c14 phone ...: each number, with :Q when someone registered it. */
    static String registered(Store s, String data) {
        List<String> out = new ArrayList<>();
        for (String p : data.split(C14)) {
            boolean known = false;
            for (Store.User u : s.users.values()) known |= p.trim().equals(u.phone);
            out.add(p.trim() + (known ? ":Q" : ""));
        }
        return String.join(C14, out);
    }
}
