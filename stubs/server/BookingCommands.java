// Stand-in for the app's back end: booking a ride. Searches trips from the store's offers, bus routes
// and QuOns (2G, 24ST, 24PC, 11I, 26QP, 14MG, 17GM), books them into the store's trips and passes
// (6U, 27C, 6MR, 6L, 26JP) and keeps what the rider agrees to (3UW, 41UT, 6PR).
package server;

import static server.AccountCommands.C14;
import static server.AccountCommands.C15;
import static server.AccountCommands.RC_NULL;
import static server.AccountCommands.fields;
import static server.AccountCommands.given;
import static server.AccountCommands.json;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class BookingCommands {

    static final String C12 = String.valueOf((char) 12);
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("h:mm a", Locale.US),
            OUT = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);

    private BookingCommands() {
    }

    static void register() {
        Map<String, BackendServer.Command> q = BackendServer.QTIP;
        q.put("2G", BookingCommands::search);
        q.put("24ST", BookingCommands::passSearch);
        q.put("24PC", BookingCommands::passHeld);
        q.put("11I", BookingCommands::supplier);
        q.put("26QP", BookingCommands::openQuons);
        q.put("26JP", BookingCommands::joinQuon);
        q.put("41UT", BookingCommands::uberToken);
        q.put("3UW", BookingCommands::waiver);
        q.put("6U", (s, d) -> book(s, d, false));
        q.put("27C", (s, d) -> book(s, d, true));
        q.put("6MR", BookingCommands::bookLegs);
        q.put("6L", BookingCommands::bookRideHailing);
        q.put("6PR", BookingCommands::emailTrip);
        BackendServer.NEMT.put("getmobilityofclient", BookingCommands::clientMobility);
        q.putIfAbsent("14MG", (s, d) -> {
            Store.User u = s.user(fields(d, 1)[0]);
            return u == null || !given(u.mobilities) ? "NO_DATA_FOUND" : u.mobilities;
        });
        q.putIfAbsent("17GM", (s, d) -> {
            List<String> records = new ArrayList<>();
            for (String[] m : s.mobilityCatalogue) records.add(String.join(C14, m));
            return records.isEmpty() ? "NO_DATA_FOUND" : String.join(C15, records);
        });
    }

    /** The offers of the seeded communities and the mobility catalogue. */
    static void seed(Store s) {
        offer(s, "cityride", "dar", "PRI", "Dial-a-Ride", "S100", 4, 1.75, false, true, true);
        offer(s, "carevan", "medrides", "PRI", "Medical Rides", "S200", 10, 2.5, true, false, false);
        offer(s, "cityride", "lyft", "LYFT", "Lyft", "LYFTSUPP", 3, 1.9, false, true, false);
        offer(s, "cityride", "uber", "UBER", "Uber", "ubersupp", 2.5, 2.1, false, true, false);
        offer(s, "cityride", "101", "PASS", "Full-Day Bus Pass", "S100", 4, 0, true, true, true).id = "DAY101";
        offer(s, "cityride", "101", "PASS", "Single Ride", "S100", 1.5, 0, true, true, true).id = "RIDE101";
        String[][] m = {{"4", "11", "Wheelchair", "Silla de ruedas"}, {"4", "12", "Power wheelchair", "Silla eléctrica"},
                {"5", "25", "Service animal", "Animal de servicio"}, {"5", "26", "Portable oxygen", "Oxígeno portátil"},
                {"6", "27", "Lift-equipped vehicle", "Vehículo con elevador"}, {"10", "31", "Dialysis", "Diálisis"},
                {"10", "32", "Physical therapy", "Fisioterapia"}};
        s.mobilityCatalogue.addAll(Arrays.asList(m));
        s.tripPurposes.addAll(Arrays.asList("Medical-Appointment-1", "Dialysis-2", "Pharmacy-3"));
        s.fundingSources.addAll(Arrays.asList("MCD^Medicaid", "SELF^Self pay"));
    }

    private static Store.Offer offer(Store s, String community, String service, String kind, String name, String supplier,
                                     double base, double perMile, boolean wheelchair, boolean autoAccept, boolean payment) {
        Store.Offer o = new Store.Offer();
        o.id = service; o.community = community; o.service = service; o.kind = kind; o.name = name; o.supplier = supplier;
        o.base = base; o.perMile = perMile; o.wheelchair = wheelchair; o.autoAccept = autoAccept; o.acceptPayment = payment;
        s.offers.add(o);
        return o;
    }

    static double miles(String latLng1, String latLng2) {
        double[] a = point(latLng1), b = point(latLng2);
        return miles(a[0], a[1], b[0], b[1]);
    }

    static double miles(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 3958.8 * 2 * Math.asin(Math.sqrt(h));
    }

    static double[] point(String latLng) {
        try {
            String[] p = latLng.split(",");
            return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
        } catch (RuntimeException e) {
            return new double[]{Double.NaN, Double.NaN};
        }
    }

    /** Minutes after midnight of "hh:mm AM", -1 when it is no time. */
    static int minutes(String time) {
        try {
            return LocalTime.parse(time.trim().toUpperCase(Locale.US), TIME).toSecondOfDay() / 60;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static String time(int minutes) {
        return LocalTime.ofSecondOfDay(((minutes % 1440) + 1440) % 1440 * 60L).format(OUT);
    }

    static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    /** Driving minutes at 22 mph, at least 5. */
    static int driving(double miles) {
        return Math.max(5, (int) Math.round(miles / 22 * 60));
    }

    private static boolean needsWheelchair(String wheelchair, String mobilities) {
        if ("Y".equalsIgnoreCase(wheelchair.trim())) return true;
        for (String id : mobilities.split(",")) {
            if (id.trim().matches("1[1-9]|2[01]|2[7-9]|30")) return true;
        }
        return false;
    }

    /** The community a search or booking is for: "id,C" itself, "userId,u" the user's preferred one. */
    private static Store.Community community(Store s, String bookingFor) {
        String[] p = bookingFor.split(",");
        if (p.length > 1 && "u".equalsIgnoreCase(p[1].trim())) {
            Store.User u = s.user(p[0]);
            if (u == null) return null;
            for (Map.Entry<String, String> e : u.communities.entrySet()) {
                if ("Y".equals(e.getValue())) return s.communities.get(e.getKey());
            }
            return u.communities.isEmpty() ? null : s.communities.get(u.communities.keySet().iterator().next());
        }
        return s.communities.get(p[0].trim().toLowerCase());
    }

    /** The offer of a service id (lyftapis / ubersupps: Lyft / Uber). */
    private static Store.Offer offer(Store s, String service) {
        String id = service.trim().equalsIgnoreCase("lyftapis") ? "lyft" : service.trim().equalsIgnoreCase("ubersupps") ? "uber" : service.trim();
        for (Store.Offer o : s.offers) {
            if (o.service.equalsIgnoreCase(id) && !"PASS".equals(o.kind)) return o;
        }
        return null;
    }

    /** A 2G option: series 0 private / 3 public, its 34 fields (server.md 2.4). */
    private static String option(String series, double miles, int mins, int puTime, double fare, String service, String provider,
                                 String community, String supplier, boolean payment, boolean autoAccept, String legs) {
        String[] v = new String[34];
        Arrays.fill(v, RC_NULL);
        v[0] = series; v[1] = String.format(Locale.US, "%.1f", miles); v[2] = mins / 60 + "h:" + String.format("%02d", mins % 60) + "m";
        v[3] = time(puTime + mins); v[4] = v[10] = money(fare); v[5] = service; v[6] = provider; v[7] = community; v[8] = supplier;
        v[22] = time(puTime); v[23] = "Y"; v[24] = payment ? "Y" : "N"; v[27] = v[29] = autoAccept ? "Y" : "N"; v[32] = "1"; v[33] = legs;
        return String.join(C14, v);
    }

    /**
     * 2G pickup name, city, state, county, zip, "lat,lng", drop-off likewise, time, date, wheelchair Y/N,
     * "community,C" | "userId,u", time type (D departs at the time, A arrives by it), mobility ids, result
     * combo, "unix,offset": the community's door-to-door services (0), Lyft / Uber estimates (one JSON field
     * each) and bus routes between the two points (3, with their legs), or NO_DATA_FOUND.
     */
    static String search(Store s, String data) {
        String[] f = fields(data, 19);
        Store.Community c = community(s, f[15]);
        double trip = miles(f[5], f[11]);
        int pu = minutes(f[12]);
        if (c == null || Double.isNaN(trip) || pu < 0) return "NO_DATA_FOUND";
        boolean arrive = "A".equalsIgnoreCase(f[16].trim());
        boolean wheelchair = needsWheelchair(f[14], f[17]);
        List<String> options = new ArrayList<>();
        for (Store.Offer o : s.offers) {
            if (!o.community.equals(c.id) || (wheelchair && !o.wheelchair)) continue;
            int mins = driving(trip);
            double fare = o.base + o.perMile * trip;
            if ("PRI".equals(o.kind)) {
                options.add(option("0", trip, mins, arrive ? pu - mins : pu, fare, o.service, o.name, c.id, o.supplier, o.acceptPayment, o.autoAccept, RC_NULL));
            } else if ("LYFT".equals(o.kind)) {
                options.add("{\"cost_estimates\":[" + lyft("lyft", "Lyft", fare, trip, mins) + "," + lyft("lyft_plus", "Lyft XL", fare * 1.5, trip, mins) + "]}");
            } else if ("UBER".equals(o.kind)) {
                options.add("{\"Service\":\"Uber\",\"Data\":{\"prices\":[" + uber("UberX", "uberx-" + c.id, fare, trip, mins) + ","
                        + uber("UberXL", "uberxl-" + c.id, fare * 1.6, trip, mins) + "]}}");
            }
        }
        for (Store.BusRoute r : s.busRoutes) {
            if (c.suppliers.stream().anyMatch(sup -> sup[0].equals(r.supplier))) {
                String option = publicOption(s, c, r, f, pu, arrive);
                if (option != null) options.add(option);
            }
        }
        return options.isEmpty() ? "NO_DATA_FOUND" : String.join(C15, options);
    }

    private static String lyft(String type, String name, double fare, double miles, int mins) {
        return "{" + json("ride_type", type) + "," + json("display_name", name) + ",\"estimated_cost_cents_max\":" + Math.round(fare * 100)
                + ",\"can_request_ride\":\"Y\",\"estimated_duration_seconds\":" + mins * 60 + ",\"estimated_distance_miles\":"
                + String.format(Locale.US, "%.1f", miles) + "}";
    }

    private static String uber(String name, String product, double fare, double miles, int mins) {
        return "{" + json("localized_display_name", name) + "," + json("display_name", name) + "," + json("product_id", product)
                + ",\"high_estimate\":" + Math.round(fare * 1.2) + ",\"low_estimate\":" + Math.round(fare) + ","
                + json("estimate", "$" + Math.round(fare) + "-" + Math.round(fare * 1.2)) + ",\"duration\":" + mins * 60
                + ",\"distance\":" + String.format(Locale.US, "%.1f", miles) + "}";
    }

    private static int nearest(Store.BusRoute r, String latLng) {
        double[] p = point(latLng);
        int best = 0;
        for (int i = 1; i < r.stops.size(); i++) {
            if (miles(p[0], p[1], r.stops.get(i).lat, r.stops.get(i).lng) < miles(p[0], p[1], r.stops.get(best).lat, r.stops.get(best).lng)) best = i;
        }
        return best;
    }

    /**
     * A bus route from the stop nearest the pickup to the one nearest the drop-off (each within 3 miles):
     * a taxi leg to the stop when it is further than a quarter mile, the bus leg on its next departure,
     * then a walk (a taxi beyond a mile) to the drop-off. Arriving by pu: on the last departure that
     * reaches the drop-off by then.
     */
    private static String publicOption(Store s, Store.Community c, Store.BusRoute r, String[] f, int pu, boolean arrive) {
        int a = nearest(r, f[5]), b = nearest(r, f[11]);
        Store.Stop from = r.stops.get(a), to = r.stops.get(b);
        double first = miles(f[5], from.lat + "," + from.lng), last = miles(to.lat + "," + to.lng, f[11]);
        if (a == b || first > 3 || last > 3) return null;
        boolean walk = last <= 1;
        int toStop = first > 0.25 ? driving(first) : 0, ride = Math.max(5, Math.abs(b - a) * 5),
                fromStop = last <= 0.1 ? 0 : walk ? Math.max(1, (int) Math.round(last / 3 * 60)) : driving(last);
        if (arrive) {
            Integer latest = null;
            for (int eta : from.etas) if (eta + ride + fromStop <= pu) latest = eta;
            if (latest == null) return null;
            pu = latest - toStop;
        }
        List<String> legs = new ArrayList<>();
        double fare = 0, total = 0;
        int clock = pu;
        Store.Offer car = null;
        for (Store.Offer o : s.offers) if (car == null && o.community.equals(c.id) && "PRI".equals(o.kind)) car = o;
        if (first > 0.25) {
            legs.add(leg(r.id + "-T" + a, "Taxi", clock, toStop, first, new String[]{f[0], f[1], f[3], f[2]}, f[5], new String[]{from.name, f[1], f[3], f[2], f[4]}, from.lat + "," + from.lng));
            clock += toStop;
            total += first;
            fare += car == null ? 0 : car.base + car.perMile * first;
        }
        Integer departs = null;
        for (int eta : from.etas) if (departs == null && eta >= clock) departs = eta;
        if (departs == null) return null;
        double busMiles = miles(from.lat, from.lng, to.lat, to.lng);
        legs.add(leg(r.id + "-" + a + "-" + b, "bus", departs, ride, busMiles, new String[]{from.name, f[1], f[3], f[2]},
                from.lat + "," + from.lng, new String[]{to.name, f[7], f[9], f[8], f[10]}, to.lat + "," + to.lng));
        clock = departs + ride;
        total += busMiles;
        for (Store.Offer o : s.offers) if ("PASS".equals(o.kind) && o.service.equals(r.service) && o.id.startsWith("RIDE")) fare += o.base;
        if (last > 0.1) {
            legs.add(leg(r.id + "-W" + b, walk ? "walk" : "Taxi", clock, fromStop, last, new String[]{to.name, f[7], f[9], f[8]},
                    to.lat + "," + to.lng, new String[]{f[6], f[7], f[9], f[8], f[10]}, f[11]));
            clock += fromStop;
            total += last;
        }
        return option("3", total, clock - pu, pu, fare, r.service, r.name, c.id, r.supplier, true, true, "{\"multiModalItem\":[" + String.join(",", legs) + "]}");
    }

    /** One MultiModalItem: from {name, city, county, state}, to {name, city, county, state, zip}. */
    private static String leg(String id, String transport, int start, int mins, double miles, String[] from, String fromLatLng, String[] to, String toLatLng) {
        double[] p = point(fromLatLng), d = point(toLatLng);
        return "{" + json("id", id) + "," + json("transport", transport) + "," + json("boxdisptime", time(start)) + ","
                + json("traveltime", String.valueOf(mins)) + "," + json("distance", String.format(Locale.US, "%.1f", miles)) + ","
                + json("pustopname", from[0]) + "," + json("pustopcity", from[1]) + "," + json("pustopcounty", from[2]) + ","
                + json("pustopstate", from[3]) + ",\"pustoplat\":" + p[0] + ",\"pustoplong\":" + p[1] + "," + json("dostopname", to[0]) + ","
                + json("dostopcity", to[1]) + "," + json("dostopcounty", to[2]) + "," + json("dostopstate", to[3]) + ","
                + json("dostopzip", to[4]) + ",\"dostoplat\":" + d[0] + ",\"dostoplong\":" + d[1] + "}";
    }

    private static Store.BusRoute route(Store s, String legId) {
        for (Store.BusRoute r : s.busRoutes) if (legId.trim().startsWith(r.id + "-")) return r;
        return null;
    }

    static boolean pastDate(String date) {
        return TripsCommands.date(date).isBefore(LocalDate.now());
    }

    /**
     * 24ST legId+"s" c14 legId c14 date c14 community c14 userId: the passes of the leg's bus service,
     * 0 card id, 1 supplier, 2 service, 3 card type, 4 label, 5 rides, 6 regular, 7 discounted and 8 unit
     * price, 9 gift card, 10 supplier name, 11 image.
     */
    static String passSearch(Store s, String data) {
        String[] f = fields(data, 5);
        Store.BusRoute r = route(s, f[1]);
        if (r == null) return "NO_DATA_FOUND";
        if (pastDate(f[2])) return "NOK" + C14 + "Passes can't be bought for a past date.";
        List<String> records = new ArrayList<>();
        for (Store.Offer o : s.offers) {
            if (!"PASS".equals(o.kind) || !o.service.equals(r.service)) continue;
            records.add(String.join(C14, o.id, o.supplier, r.name, o.id.startsWith("DAY") ? "Full-Day pass" : "Single", o.name,
                    o.id.startsWith("DAY") ? "0" : "1", money(o.base), money(o.base), money(o.base), "N", supplierName(s, o.supplier), RC_NULL));
        }
        return records.isEmpty() ? "NO_DATA_FOUND" : String.join(C15, records);
    }

    static String supplierName(Store s, String id) {
        for (Store.Community c : s.communities.values()) {
            for (String[] sup : c.suppliers) if (sup[0].equalsIgnoreCase(id.trim())) return sup[1];
        }
        return id;
    }

    /**
     * 24PC userId c14 community c14 tripId c14 date c14 legId c14 lang: the user's bus pass for that day
     * (12 fields as 24P: 2 label, 11 image), N when the community sells no passes, else NO_DATA_FOUND.
     */
    static String passHeld(Store s, String data) {
        String[] f = fields(data, 4);
        if (s.offers.stream().noneMatch(o -> "PASS".equals(o.kind) && o.community.equalsIgnoreCase(f[1].trim()))) return "N";
        for (Store.BusPass p : s.passes) {
            if (p.userId.equalsIgnoreCase(f[0].trim()) && p.travelDate.equals(f[3].trim()) && "Day".equals(p.passType)) {
                return String.join(C14, p.travelDate, p.fare, p.label, p.cardType, p.travelDate, p.startTime, p.tripId,
                        p.supplierId, p.serviceId, p.passType, p.community, p.image);
            }
        }
        return "NO_DATA_FOUND";
    }

    /**
     * 11I serviceId c14 supplierId ... (lyftapis / ubersupps for Lyft / Uber): 0 service, 1 supplier,
     * 2 supplier name, 3 service name, 4 phone, 5 email, 6 image.
     */
    static String supplier(Store s, String data) {
        String[] f = fields(data, 2);
        Store.Offer o = f[0].trim().matches("(?i)lyftapis|ubersupps") ? offer(s, f[0]) : null;
        if (o != null) {
            Store.Community c = s.communities.get(o.community);
            return String.join(C14, o.service, o.supplier, o.name, o.name, c.phone, c.email, RC_NULL);
        }
        for (Store.Community c : s.communities.values()) {
            for (String[] sv : c.services) {
                if (sv[0].equalsIgnoreCase(f[0].trim()) && sv[3].equalsIgnoreCase(f[1].trim())) {
                    return String.join(C14, sv[0], sv[3], supplierName(s, sv[3]), sv[1], c.phone, c.email, RC_NULL);
                }
            }
        }
        return "NO_DATA_FOUND";
    }

    /**
     * 26QP phone c14 userId c14 pickup (name, city, zip, state, country, lat, lng) c14 drop-off likewise c14
     * date c14 rc_null: the open QuOns of that day going within a mile of the drop-off: 0 group, 1 date,
     * 2 time, 3 transport, 4 provider, 5 miles, 6 drop-off time, 7 fare, 8 driver, 9 owner
     * "address^phone^name", 10 destination, 11 the others going "address^phone^name^time|...".
     */
    static String openQuons(Store s, String data) {
        String[] f = fields(data, 17);
        List<String> records = new ArrayList<>();
        for (Store.Quon g : s.quons.values()) {
            if (!"A".equals(g.status) || !g.travelDate.equals(f[16].trim()) || !(miles(g.doLatLng, f[14] + "," + f[15]) <= 1)) continue;
            Store.QuonMember owner = g.members.get(0);
            List<String> others = new ArrayList<>();
            for (Store.QuonMember m : g.members) {
                if (m != owner && "Y".equals(m.answer)) others.add(String.join("^", m.address, m.phone, TripsCommands.name(s, m.phone), g.puTime));
            }
            double trip = miles(owner.latLng, g.doLatLng);
            records.add(String.join(C14, g.id, g.travelDate, g.puTime, "Car", "QuOn", String.format(Locale.US, "%.1f", trip),
                    given(g.doTime) ? g.doTime : time(minutes(g.puTime) + driving(trip)), g.fare,
                    "N".equals(g.driverPhone) ? RC_NULL : TripsCommands.name(s, g.driverPhone),
                    String.join("^", owner.address, owner.phone, TripsCommands.name(s, owner.phone)), g.doAddress,
                    others.isEmpty() ? RC_NULL : String.join("|", others)));
        }
        return records.isEmpty() ? "NO_DATA_FOUND" : String.join(C15, records);
    }

    /** 26JP phone c14 app c14 userId c14 groupId c14 pickup name, city, zip, state, country, lat, lng: joins an open QuOn. */
    static String joinQuon(Store s, String data) {
        String[] f = fields(data, 11);
        Store.Quon g = s.quons.get(f[3].trim());
        Store.User u = s.user(f[2]);
        if (g == null || u == null || !"A".equals(g.status)) return "NOK" + C14 + "This QuOn is no longer open.";
        Store.QuonMember m = TripsCommands.member(g, f[0].trim());
        if (m != null && "Y".equals(m.answer)) return "NOK" + C14 + "You are already a member of this QuOn.";
        if (m == null) {
            m = new Store.QuonMember();
            m.phone = f[0].trim();
            m.iso = u.iso;
            g.members.add(m);
        }
        m.userId = u.id;
        m.address = TripsCommands.address(f[4], f[5], f[7]);
        m.latLng = f[9].trim() + "," + f[10].trim();
        m.answer = "Y";
        return "OK" + C14 + "You have joined QuOn " + g.id + " to " + g.doAddress + " on " + g.travelDate + " at " + g.puTime + ".";
    }

    /** 41UT clientId c14 secret c14 token c14 type c14 expires c14 refresh c14 scopes c14 userId c14 affiliation. */
    static String uberToken(Store s, String data) {
        String[] f = fields(data, 9);
        Map<String, String> config = s.siteConfig.get("RenreLio");
        Store.User u = s.user(f[7]);
        if (u == null || !given(f[2]) || !f[0].trim().equals(config.get("UberRenreLioClientID"))
                || !f[1].trim().equals(config.get("UberRenreLioClientSecret"))) return "NOK";
        u.uberAuthorised = "Y";
        return "OK";
    }

    /** 3UW userId c14 Y: the user accepted the COVID-19 waiver. */
    static String waiver(Store s, String data) {
        String[] f = fields(data, 2);
        Store.User u = s.user(f[0]);
        if (u == null || !"Y".equalsIgnoreCase(f[1].trim())) return "NOK";
        u.covidWaiver = "Y";
        return "OK";
    }

    /**
     * The fields every booking record shares (6U, 27C, each 6MR leg): 0 miles, 1 travel time, 2 fare,
     * 3 service, 4 provider, 6 supplier, 8-13 pickup name, city, state, county, zip, "lat,lng", 14-19 the
     * drop-off, 20 phone[|caregiver], 21 time, 22 date, 23 notes, 24 user, 27 community, 33 pay T/U,
     * 34 mobility ids, 38 drop-off time, 41 time type (A: 21 is the arrival, the pickup is the ride before it).
     * Null when the user or the time is unknown.
     */
    private static Store.Trip trip(Store s, String[] f, String prefix) {
        Store.User u = s.user(f[24]);
        if (u == null || minutes(f[21]) < 0 || pastDate(f[22])) return null;
        Store.Trip t = new Store.Trip();
        t.id = s.newId(prefix);
        int ride = driving(miles(f[13], f[19])), pu = minutes(f[21]) - ("A".equalsIgnoreCase(f[41].trim()) ? ride : 0);
        t.userId = u.id; t.travelDate = f[22].trim(); t.puTime = time(pu);
        t.puAddress = TripsCommands.address(f[8], f[9], f[10]); t.doAddress = TripsCommands.address(f[14], f[15], f[16]);
        t.puLatLng = f[13].trim(); t.doLatLng = f[19].trim();
        t.fare = money(number(f[2])); t.serviceId = f[3].trim(); t.provider = f[4].trim(); t.operId = f[6].trim();
        int mins = minutes(f[38]);
        t.doTime = mins >= 0 ? time(mins) : time(pu + ride);
        t.notes = given(f[23]) ? "Notes: " + f[23].trim() : RC_NULL;
        t.mobilities = given(f[34]) ? f[34].trim() : RC_NULL;
        return t;
    }

    static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Fills in what the service says of a booked trip; false when the user has a trip at that time already. */
    private static boolean place(Store s, Store.Trip t, Store.Offer o) {
        Store.Community c = s.communities.get(o.community);
        t.community = o.community; t.operatorPhone = c.phone;
        t.onlinePayment = o.acceptPayment ? "Y" : "N";
        t.payUpFront = o.acceptPayment && o.autoAccept ? "Y" : "N";
        for (Store.Trip other : s.trips) {
            if (other.userId.equals(t.userId) && other.travelDate.equals(t.travelDate) && other.puTime.equals(t.puTime)
                    && "T".equalsIgnoreCase(other.disposition) && (!given(t.groupId) || !other.groupId.equals(t.groupId))) return false;
        }
        return true;
    }

    /**
     * 6U (42 booking fields, then the language) and 27C (the same, then start date, end date and the seven
     * day flags Mon..Fri, Sun, Sat): OK c14 message c14 fare c14 trip id, or NOK c14 message.
     */
    static String book(Store s, String data, boolean recurring) {
        String[] f = fields(data, 51);
        Store.Offer o = offer(s, f[3]);
        Store.Trip t = trip(s, f, recurring ? "R" : "T");
        if (t == null) return "NOK" + C14 + "Please choose a pickup date and time that is still ahead.";
        if (o == null || !"PRI".equals(o.kind)) return "NOK" + C14 + "This service can't be booked.";
        if (recurring) {
            if (pastDate(f[42]) || !TripsCommands.date(f[43]).isAfter(TripsCommands.date(f[42]))) return "NOK" + C14 + "Please choose a valid date range.";
            t.soDetails = f[42].trim() + "," + f[43].trim() + "|" + String.join(",", Arrays.copyOfRange(f, 44, 51));
        }
        if (!place(s, t, o)) return "NOK" + C14 + "You already have a trip booked at " + t.puTime + " on " + t.travelDate + ".";
        s.trips.add(t);
        return recurring ? "OK" + C14 + "Recurring Trip ID: " + t.id : String.join(C14, "OK", "Trip booked", t.fare, t.id);
    }

    /**
     * 6MR legs joined by c12, each a booking record (0-41) then 42 Y, 43 "Y|cardId" for a bus pass or
     * "N|..." for a ride, 44 leg index, 45 the itinerary JSON, 46 language: every leg is booked or none.
     * Reply: per leg OK c14 index c14 provider c14 trip id c14 pay now Y/N c14 fare, joined by c12.
     */
    static String bookLegs(Store s, String data) {
        String group = s.newId("G");
        List<Store.Trip> trips = new ArrayList<>();
        List<Store.BusPass> passes = new ArrayList<>();
        for (String record : data.split(C12)) {
            String[] f = fields(record, 47);
            boolean pass = f[43].startsWith("Y|");
            Store.Offer o = pass ? null : offer(s, f[3]);
            if (pass) {
                for (Store.Offer p : s.offers) if ("PASS".equals(p.kind) && p.id.equals(f[43].substring(2))) o = p;
            }
            Store.Trip t = trip(s, f, "T");
            if (t == null || o == null) return "NOK" + C14 + "Leg " + (trips.size() + 1) + " can't be booked.";
            t.groupId = group; t.itinerary = f[45].trim(); t.legIndex = f[44].trim();
            if (!place(s, t, o)) return "NOK" + C14 + "You already have a trip booked at " + t.puTime + " on " + t.travelDate + ".";
            if ("LYFT".equals(o.kind) || "UBER".equals(o.kind)) t.payUpFront = "N";
            if (pass) {
                t.isTicket = "Y";
                t.payUpFront = "Y";
                t.provider = f[4].trim() + " " + o.name;
                Store.BusPass p = new Store.BusPass();
                p.userId = t.userId; p.community = o.community; p.travelDate = t.travelDate; p.startTime = t.puTime; p.tripId = t.id;
                p.fare = t.fare; p.label = o.name; p.cardType = o.id; p.passType = o.id.startsWith("DAY") ? "Day" : "Ride";
                p.supplierId = o.supplier; p.serviceId = o.service;
                passes.add(p);
            }
            trips.add(t);
        }
        List<String> replies = new ArrayList<>();
        for (Store.Trip t : trips) replies.add(String.join(C14, "OK", t.legIndex, t.provider, t.id, t.payUpFront, t.fare));
        s.trips.addAll(trips);
        s.passes.addAll(passes);
        return String.join(C12, replies);
    }

    /**
     * 6L miles, minutes, fare, lyftapis | ubersupps, provider, agent phone, supplier code, pickup (6),
     * drop-off (6), email, time, date, user, ... 37 ride type: the ride is requested from Lyft / Uber
     * (Uber only once the user gave it a token, 41UT). OK c14 message c14 ride id c14 trip id c14 status c14 pay now.
     */
    static String bookRideHailing(Store s, String data) {
        String[] f = fields(data, 41);
        Store.User u = s.user(f[22]);
        boolean uber = "ubersupps".equalsIgnoreCase(f[3].trim());
        Store.Offer o = offer(s, f[3]);
        if (u == null || minutes(f[20]) < 0 || pastDate(f[21])) return "NOK" + C14 + "Please choose a pickup time that is still ahead.";
        if (uber && !"Y".equals(u.uberAuthorised)) return "NOK" + C14 + "Please allow RenreLio to request Uber rides first.";
        Store.Trip t = new Store.Trip();
        t.id = s.newId("T");
        t.userId = u.id; t.travelDate = f[21].trim(); t.puTime = time(minutes(f[20]));
        t.puAddress = TripsCommands.address(f[7], f[8], f[9]); t.doAddress = TripsCommands.address(f[13], f[14], f[15]);
        t.puLatLng = f[12].trim(); t.doLatLng = f[18].trim(); t.fare = money(number(f[2]));
        t.provider = f[4].trim(); t.serviceId = o.service; t.operId = f[6].trim();
        t.doTime = time(minutes(f[20]) + (int) Math.round(number(f[1]) / 60));
        t.notes = "Ride type: " + f[37].split("\\^")[0].trim() + (given(f[33]) ? "<br>Notes: " + f[33].trim() : "");
        t.rydelogTripId = (uber ? "UBR" : "LFT") + t.id.substring(1);
        if (!place(s, t, o)) return "NOK" + C14 + "You already have a trip booked at " + t.puTime + " on " + t.travelDate + ".";
        t.payUpFront = "N";
        s.trips.add(t);
        return String.join(C14, "OK", "Ride requested", t.rydelogTripId, t.id, "pending", "N");
    }

    /**
     * NEMT getmobilityofclient, nemtparam=userId^clientType: OK c15 mobilities "name^id,..." c14 ids c14 rc_null
     * c14 escorts c14 trip purposes "Label-id,..." c14 funding sources "id^name,..." c14 mobilities again.
     */
    static String clientMobility(Store s, String query) {
        Store.User u = s.user(BackendServer.param(query, "nemtparam").split("\\^")[0]);
        if (u == null) return "NOK" + C15 + "NO_DATA_FOUND";
        List<String> names = new ArrayList<>();
        for (String[] m : s.mobilityCatalogue) {
            if (Arrays.asList(u.mobilities.split(",")).contains(m[1])) names.add(m[2] + "^" + m[1]);
        }
        String mobility = String.join(",", names);
        return "OK" + C15 + String.join(C14, mobility, given(u.mobilities) ? u.mobilities : "", RC_NULL, "0",
                String.join(",", s.tripPurposes), String.join(",", s.fundingSources), mobility);
    }

    /** 6PR userId c14 email c14 pickup c14 drop-off c14 date c14 time c14 fare ...: the trip e-mailed to the user. */
    static String emailTrip(Store s, String data) {
        String[] f = fields(data, 7);
        Store.User u = s.user(f[0]);
        if (u == null || !f[1].trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return "NOK" + C14 + "Please add a valid email address to your account.";
        s.outbox.add(new String[]{f[1].trim(), "Your trip from " + f[2].trim() + " to " + f[3].trim() + " on " + f[4].trim() + " at "
                + f[5].trim() + ", fare $" + money(number(f[6])) + "."});
        return "OK";
    }
}
