// Stand-in for the app's back end: the in-memory data the commands read and change. Seeded with
// what a fresh install needs (site configuration, communities, brokerages); users come from 100U
// or from a test's addUser.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {

    public static class User {
        public String id, password, iso, phone, name, email, deviceId, regId, fsid, affiliation, lang;
        public String nemtClientId = "N", nemtRegionId = "N", medicaid = "N", dob = "N", portalId = "N";
        public int type = 1;
        /** T after a forgotten password was replaced by a temporary one, until 5RP sets a new one. */
        public String active = "A";
        public String uberAuthorised = "N", covidWaiver = "N";
        /** the user's mobility ids, comma-separated (14MG) */
        public String mobilities = "";
        /** joined community id -> preferred flag Y/N */
        public final Map<String, String> communities = new LinkedHashMap<>();
        /** ids of private communities asked to join, awaiting the community's answer (UR) */
        public final Set<String> requests = new LinkedHashSet<>();
        public final List<QCard> qCards = new ArrayList<>();
        /** funding sources (25FA), the account (fsid) first; transactions (25RT); Braintree customer id once a card is vaulted (8BTC) */
        public final List<Fund> funds = new ArrayList<>();
        public final List<Txn> txns = new ArrayList<>();
        public String braintreeId = "...";
    }

    /** a funding source: its balance pays trips (8PA), a card transfer (8FT) adds to the account's */
    public static class Fund {
        public String fsid, label, type = "EF";
        public double balance;
    }

    /** a transaction (25RT): when "MM/dd/yyyy hh:mm:ss AM", id, what for, deposit, paid; spent once a card deposit paid a trip */
    public static class Txn {
        public String when, id, what;
        public double deposit, paid;
        public boolean spent;
    }

    /** a purchased Q-card (24CQ) */
    public static class QCard {
        public String id, communityId, cardType, amount, validFrom, validUntil;
        public int tickets, tripsAllowed, tripsTaken;
    }

    public static class Community {
        public String id, name, resultCombo, address, homeUrl, access, phone, email, logo, description;
        public String isQCards = "N", isTracking = "N";
        /** suppliers: id, name, tracking URL */
        public final List<String[]> suppliers = new ArrayList<>();
        /** state id within the country (12S) */
        public String state;
        /** services: id, name, location, supplier id (11PL) */
        public final List<String[]> services = new ArrayList<>();
    }

    /**
     * A booked trip (6U, 27C, 6MR, 6L), as 7GM lists it (server.md 2.5a); 13P / 27CS cancel it
     * (disposition C), 7RF rates it. travelDate MM/dd/yyyy, times "hh:mm AM"; ids start with T, those
     * of recurring trips with R (soDetails "start,end|..."): DailyTrips drops R ids, RecurringTrips T ids.
     * The legs of one multi-leg booking share groupId; 7MT answers with itinerary (the booking's
     * MultiModalItemList JSON, kept on each leg) and each leg's legIndex.
     */
    public static class Trip {
        public String id, userId, travelDate, puTime, doTime = "...", puAddress, doAddress, puLatLng = "0,0", doLatLng = "0,0";
        public String fare = "0", collectedFare = "0", provider = "...", serviceId = "...", operId = "...", community = "...";
        public String paymentFlag = "N", onlinePayment = "N", payUpFront = "N", disposition = "T", tripType = "...";
        public String notes = "...", mobilities = "...", soDetails = "...", operatorPhone = "...", driverId = "...";
        public String driverSupplierId = "...", driverName = "", rating = "...", rideStatus = "...", lyftTrackingUrl = "...";
        public String rydelogTripId = "...", groupId = "...", isTicket = "N", legIndex = "0", itinerary = "...";
        /** when the driver picked up / dropped off ("hh:mm AM"), "0" until then (15DD) */
        public String pickedUp = "0", droppedOff = "0";
    }

    /** A QuOn member: phone, ISO, user id once known, pickup, answer (W waiting, Y going, N not going). */
    public static class QuonMember {
        public String phone, iso, userId = "...", address = "...", latLng = "0,0", answer = "W";
    }

    /**
     * A QuOn (car-pool) made by 26C: the owner's ride and its members, owner first. 26U answers for a
     * member or makes one the driver (driverPhone), 26D cancels (status C) or closes (E) it; A = open.
     */
    public static class Quon {
        public String id, ownerId, travelDate, puTime, doTime = "...", doAddress, doLatLng = "0,0", type = "...";
        public String status = "A", driverPhone = "N", fare = "0";
        public final List<QuonMember> members = new ArrayList<>();
    }

    /** A bus pass bought for a trip (24P lists them): passType Day or Month, image Base64 PNG. */
    public static class BusPass {
        public String userId, community, travelDate, startTime, tripId, fare = "0", label, cardType = "...", passType = "Day";
        public String supplierId = "...", serviceId = "...", image = "...";
    }

    /** bus passes bought (shared by the booking and trip commands) */
    public final List<BusPass> passes = new ArrayList<>();
    /** booked trips (shared by the booking and trip commands) */
    public final List<Trip> trips = new ArrayList<>();

    /**
     * What a community's service charges (seeded by BookingCommands): PRI door to door, LYFT / UBER
     * ride hailing (base + perMile a mile; 2G, 6U, 6L), PASS a bus pass of bus service {@code service} (24ST).
     */
    public static class Offer {
        public String id, community, service, kind, name, supplier;
        public double base, perMile;
        public boolean wheelchair, autoAccept, acceptPayment;
    }

    public final List<Offer> offers = new ArrayList<>();
    /** the mobility catalogue (17GM): category, id, English, Spanish */
    public final List<String[]> mobilityCatalogue = new ArrayList<>();
    /** the consumer portal's trip purposes ("Label-id") and funding sources ("id^name") (getmobilityofclient) */
    public final List<String> tripPurposes = new ArrayList<>(), fundingSources = new ArrayList<>();
    /** QuOns by group id */
    public final Map<String, Quon> quons = new LinkedHashMap<>();
    private int nextTripId = 70001;

    /** A new trip id (T..., R... for a recurring booking) or QuOn group id (Q...). */
    public String newId(String prefix) {
        return prefix + nextTripId++;
    }

    public Trip trip(String id) {
        for (Trip t : trips) {
            if (t.id.equalsIgnoreCase(id.trim())) return t;
        }
        return null;
    }

    /** users by lower-case user id */
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Community> communities = new LinkedHashMap<>();
    /** states (id -> name) by country ISO code (12S) */
    public final Map<String, Map<String, String>> states = new LinkedHashMap<>();
    /** site configuration records (key -> value) by application name (17CV) */
    public final Map<String, Map<String, String>> siteConfig = new LinkedHashMap<>();
    /** brokerages: postId, siteId, siteName, siteUrl (40SU) */
    public final List<String[]> brokerages = new ArrayList<>();
    /** the brokerages' Medicaid clients: siteId, medicaid (MMIS) number, dob MM/dd/yyyy, clientId, name, regionId */
    public final List<String[]> nemtClients = new ArrayList<>();
    /** SMS and e-mails the back end sent: recipient, text */
    public final List<String[]> outbox = new ArrayList<>();
    /** pushes the back end sent: the device's FCM token, type (pt), alert text */
    public final List<String[]> pushes = new ArrayList<>();

    /** A QBeat as its sender's 101U messages tell it: a trip to a destination under a label, sent to recipients (ISO.phone). */
    public static class QBeat {
        public String sender, senderName, label, destination;
        public final Set<String> recipients = new LinkedHashSet<>();
        public final List<BeatMessage> messages = new ArrayList<>();
    }

    /** A QBeat message (Departed, Waypoint, Arrived); read: recipient -> N unread, G fetched by 102G, Y read (102U OK). */
    public static class BeatMessage {
        public String ackId, pointType, latLng, text, time, image, eta;
        public final Map<String, String> read = new LinkedHashMap<>();
    }

    public final List<QBeat> qBeats = new ArrayList<>();
    /**
     * A vehicle on the road (a bus run, or a driver's car): it set out at since along its path and
     * reaches the next point every secondsPerPoint (round and round); its GPS records count the
     * points passed (adid). One that is not reporting has no position.
     */
    public static class Run {
        public String id, supplier, driver;
        public final List<double[]> path = new ArrayList<>();
        public long since = System.currentTimeMillis();
        public int secondsPerPoint = 5;
        public boolean reporting = true;
    }

    /** A stop of a bus route, with its scheduled times (minutes after midnight). */
    public static class Stop {
        public String name;
        public double lat, lng;
        public final List<Integer> etas = new ArrayList<>();
    }

    /** A bus route of a supplier's service: its stops and the runs on it today; service ends at endTime (minutes). */
    public static class BusRoute {
        public String supplier, service, id, name, color;
        public int endTime = 23 * 60 + 59;
        public final List<Stop> stops = new ArrayList<>();
        public final List<Run> runs = new ArrayList<>();
    }

    /** bus routes (601R, GetAllRoutes...) and drivers' cars (601SD), seeded by TrackingCommands */
    public final List<BusRoute> busRoutes = new ArrayList<>();
    public final List<Run> drivers = new ArrayList<>();
    /** auto-rickshaw drivers (name, auto number) and the requests they bid on, by trip id (SettingsCommands) */
    public final List<String[]> autoDrivers = new ArrayList<>(List.of(new String[]{"Ravi Kumar", "DL1RA4521"}, new String[]{"Suresh Pal", "DL1RB7730"}));
    public final Map<String, AutoTrip> autoTrips = new LinkedHashMap<>();

    /** A rider's auto request; bids: sequence, driver, auto number, minutes away, fare; booked: the sequence taken. */
    public static class AutoTrip {
        public String id, phone, from, to, booked;
        public final List<String[]> bids = new ArrayList<>();
    }
    public String websiteVersion = "web", nemtVersion = "nemt", latestVersion = "1.0", minVersion = "1.0";
    private int nextFsid = 1001;

    public Store(String base) {
        Map<String, String> c = new LinkedHashMap<>();
        c.put("TimeLimit_NotAllowDomains", "{\"TimeLimit\":\"120\",\"not_apply_on\":[\"marketplace\"],\"PostToMarketPlace\":[\"phhealthcare\"]}");
        c.put("COVID19_NOTIFICATION", "{\"phhealthcare\":{\"Message\":\"Please wear a mask during your ride.\",\"IsMsgShow\":\"N\","
                + "\"RyderMessage\":\"Riders must wear a mask.\",\"IsMsgShowAtRyder\":\"N\"}}");
        c.put("UberAllowScheduleTrips", "N");
        c.put("com.RenreLio.Phhealthcare", "PUB,PRI");
        c.put("UberRenreLioClientID", "local-uber-client");
        c.put("UberRenreLioClientSecret", "local-uber-secret");
        c.put("call_for_detail_comms", "{\"call_for_details_communities\":{\"carevan\":{\"Fare\":\"Call\",\"Label\":\"Call for fare details\"}}}");
        c.put("CP_SiteConfig", "{\"CP_SiteConfig\":{\"PHHEALTHCARE\":{\"TripType\":{\"phhealthcare\":\"MEDICAL\"},"
                + "\"IsTripPurposeRequired\":\"N\",\"ConsumerAppCode\":\"RL\",\"Operator\":\"WAIT\",\"TypeAheadAddress\":\"Y\","
                + "\"IsQRTRIPTYPE\":\"N\",\"ClientType\":\"NONPT1\",\"IsMobilityReadOnly\":\"N\",\"IsFundingSourceRequired\":\"N\","
                + "\"IsPublicTransPortRequired\":\"Y\",\"IsRydelogRegistrationEnabled\":\"N\",\"IsRydelogRegistrationRequireWC\":\"N\","
                + "\"IsSameDayTripBookingAllowed\":\"Y\",\"ClientElig\":{\"EligCode\":\"GEN\",\"EligName\":\"General\","
                + "\"EligStartDate\":\"01/01/2024\",\"EligEndDate\":\"12/31/2030\",\"Status\":\"A\"},"
                + "\"TIME\":{\"MONDAY_FRIDAY\":\"06:00-18:00\",\"SATURDAY\":\"08:00-14:00\",\"SUNDAY\":\"CLOSED\"}}}}");
        c.put("GoogleAPIKey", "local-maps-key");
        c.put("Tracker_Config", "{\"com.RenreLio.Phhealthcare\":[{\"Id\":\"1\",\"Name\":\"City Ride Transit\",\"BaseUrl\":\""
                + base + "/Qmapp_api/\",\"AvlDataFrequency\":\"10\"}]}");
        siteConfig.put("RenreLio", c);
        TrackingCommands.seed(this);

        community("cityride", "City Ride", "PUB,PRI", "100 Main St, Springfield, IL 62701", "public", "2175550100",
                "info@cityride.example", "Buses and shared rides around Springfield.", "Y", "Y",
                new String[]{"S100", "City Ride Transit", base + "/tracker"}, base);
        community("carevan", "Care Van", "PRI", "25 Health Way, Springfield, IL 62702", "private", "2175550111",
                "rides@carevan.example", "Door-to-door rides to medical appointments.", "N", "N",
                new String[]{"S200", "Care Van Services", base + "/tracker"}, base);
        community("lakeshore", "Lakeshore Shuttle", "PUB", "9 Lake Ave, Madison, WI 53703", "public", "6085550123",
                "hello@lakeshore.example", "Shuttles around Madison.", "N", "N",
                new String[]{"S300", "Lakeshore Shuttle Co", base + "/tracker"}, base);
        Map<String, String> us = new LinkedHashMap<>();
        us.put("IL", "Illinois");
        us.put("WI", "Wisconsin");
        states.put("US", us);
        communities.get("cityride").state = communities.get("carevan").state = "IL";
        communities.get("lakeshore").state = "WI";
        communities.get("cityride").services.add(new String[]{"101", "City Buses", "Springfield", "S100"});
        communities.get("cityride").services.add(new String[]{"dar", "Dial-a-Ride", "Springfield", "S100"});
        communities.get("carevan").services.add(new String[]{"medrides", "Medical Rides", "Springfield", "S200"});

        brokerages.add(new String[]{"cp-demo", "DEMO", "Demo Health Brokerage", NemtServer.BASE + "/CallCenter/RydeLogApi.ashx/NEMT?"});
        nemtClients.add(new String[]{"DEMO", "MA1234567", "04/12/1961", "C1001", "Ann Oneil", "R7"});
        brokerages.add(new String[]{"cp-local", "LOCAL", "Local Care Brokerage", NemtServer.BASE + "/CallCenter/RydeLogApi.ashx/NEMT?"});
        BookingCommands.seed(this);
    }

    private void community(String id, String name, String combo, String address, String access, String phone, String email,
                           String description, String qCards, String tracking, String[] supplier, String base) {
        Community c = new Community();
        c.id = id; c.name = name; c.resultCombo = combo; c.address = address; c.access = access; c.phone = phone;
        c.email = email; c.description = description; c.isQCards = qCards; c.isTracking = tracking;
        c.homeUrl = base + "/" + websiteVersion + "/mCommunityFeatures.html?commid=" + id;
        c.logo = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";
        c.suppliers.add(supplier);
        communities.put(id, c);
    }

    public User user(String id) {
        return id == null ? null : users.get(id.trim().toLowerCase());
    }

    public User userByEmail(String email) {
        for (User u : users.values()) {
            if (u.email != null && u.email.equalsIgnoreCase(email.trim())) return u;
        }
        return null;
    }

    /** Adds a user as 100U would; isoPhone is "US.2175550123", name "First|Last". */
    public User addUser(String id, String password, String isoPhone, String name, String email) {
        User u = new User();
        u.id = id.trim().toLowerCase();
        u.password = password;
        int dot = isoPhone.indexOf('.');
        u.iso = isoPhone.substring(0, Math.max(dot, 0)).toUpperCase();
        u.phone = isoPhone.substring(dot + 1);
        u.name = name;
        u.email = email;
        u.fsid = "FS" + nextFsid++;
        Fund account = new Fund();
        account.fsid = u.fsid; account.label = "Available Funds";
        u.funds.add(account);
        users.put(u.id, u);
        return u;
    }
}
