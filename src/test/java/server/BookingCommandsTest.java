// The booking commands no screen of the app sends today: a recurring booking (27C, its option is
// "Coming soon"), e-mailing a trip (6PR) and the Uber token (41UT, the Uber sign-in stand-in never
// signs in) that an Uber booking (6L) needs; and the bus an arrive-by trip search (2G) takes, which the
// search results show only as a travel time.
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

public class BookingCommandsTest {

    private static final String C14 = AccountCommands.C14;
    /**
     * JUnit builds a new instance for each test, so every test starts with its own Store, holding
     * one user and no trips or outbox entries.
     */
    private final Store store = new Store(BackendServer.BASE);

    public BookingCommandsTest() {
        // The community flag "Y" for "cityride" is set directly, without a registration command.
        store.addUser("annoneil", "secret1", "US.2175550123", "Ann|Oneil", "ann@example.com").communities.put("cityride", "Y");
    }

    private String send(String code, String... fields) {
        // Skips HTTP: looks up the command's handler in BackendServer.QTIP by code and hands it
        // the fields joined with C14.
        return BackendServer.QTIP.get(code).reply(store, String.join(C14, fields));
    }

    private static String day(int n) {
        // Dates are taken relative to today in MM/dd/yyyy, so a booking stays in the future
        // whenever the test runs.
        return LocalDate.now().plusDays(n).format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
    }

    /** A 6U record (server.md 2.4) for Dial-a-Ride on the given day. */
    private static String[] ride(String date) {
        // A 42-field record: fields not set below stay "...", the first 25 come from v, then 27
        // and 38 are set on their own.
        String[] f = new String[42];
        Arrays.fill(f, "...");
        String[] v = {"1.4", "0h:05m", "6.43", "dar", "Dial-a-Ride", "cityride", "S100", "...", "Illinois State Capitol",
                "Springfield", "IL", "Sangamon County", "62701", "39.7983,-89.6549", "Springfield Clinic East", "Springfield", "IL",
                "Sangamon County", "62703", "39.8010,-89.6290", "2175550123", "09:30 AM", date, "...", "annoneil"};
        System.arraycopy(v, 0, f, 0, v.length);
        f[27] = "cityride";
        f[38] = "09:35 AM";
        return f;
    }

    @Test
    public void recurringTripIsBookedForItsDateRange() {
        // Widens the record to 51 fields: 42 and 43 are the start and end dates, and 44 to 50 hold
        // seven Y/N flags, here Y,N,Y,N,N,N,N, which come back in soDetails after "start,end|".
        String[] f = Arrays.copyOf(ride(day(1)), 51);
        f[42] = day(1);
        f[43] = day(29);
        Arrays.fill(f, 44, 51, "N");
        f[44] = f[46] = "Y";
        String reply = send("27C", f);
        Store.Trip t = store.trips.get(0);
        assertEquals("OK" + C14 + "Recurring Trip ID: " + t.id, reply);
        assertTrue(t.id.startsWith("R"));
        assertEquals(day(1) + "," + day(29) + "|Y,N,Y,N,N,N,N", t.soDetails);

        // With the end equal to the start, the range is refused and no second trip is stored.
        f[43] = day(1);
        assertEquals("NOK" + C14 + "Please choose a valid date range.", send("27C", f));
        assertEquals(1, store.trips.size());
    }

    @Test
    public void arriveBySearchTakesTheLastBusThatGetsThereInTime() {
        // Asks for the trip ending at 10:00 AM, the time the test's name calls arrive-by.
        String reply = send("2G", "Illinois State Capitol", "Springfield", "IL", "Sangamon County", "62701", "39.7983,-89.6549",
                "Lincoln Home", "Springfield", "IL", "Sangamon County", "62701", "39.7973,-89.6446", "10:00 AM", day(1), "N",
                "cityride,C", "A", "...", "PUB,PRI");
        // Options in the reply are separated by C15; the bus is the first option whose fields
        // start with "3".
        String bus = Arrays.stream(reply.split(AccountCommands.C15)).filter(o -> o.startsWith("3" + C14)).findFirst().get();
        int dropOff = BookingCommands.minutes(bus.split(C14)[3]);
        // Reading 10:00 AM as 600, the drop-off must satisfy 570 < dropOff <= 600, so the bus
        // arrives within the 30 minutes before, but no later than, the asked time.
        assertTrue(bus, dropOff <= 10 * 60 && dropOff > 10 * 60 - 30);
    }

    @Test
    public void tripIsEmailedToAValidAddressOnly() {
        // Each outbox entry holds the address at index 0 and the message text at index 1.
        assertEquals("OK", send("6PR", "annoneil", "ann@example.com", "Illinois State Capitol", "Springfield Clinic East", day(1),
                "09:30 AM", "6.43", "...", "5", "dar", "S100", "cityride"));
        assertEquals("ann@example.com", store.outbox.get(0)[0]);
        assertTrue(store.outbox.get(0)[1].contains("fare $6.43"));
        // "..." is refused as an address, and the outbox still holds only the first message.
        assertTrue(send("6PR", "annoneil", "...", "A", "B", day(1), "09:30 AM", "6.43").startsWith("NOK" + C14));
        assertEquals(1, store.outbox.size());
    }

    @Test
    public void uberRideNeedsTheUsersTokenFirst() {
        String[] uber = new String[41];
        Arrays.fill(uber, "...");
        String[] v = {"1.4", "300", "7", "ubersupps", "Uber", "+12175550123", "ubersupp", "Illinois State Capitol", "Springfield", "IL",
                "Sangamon County", "62701", "39.7983,-89.6549", "Springfield Clinic East", "Springfield", "IL", "Sangamon County", "62703",
                "39.8010,-89.6290", "ann@example.com", "09:30 AM", day(1), "annoneil"};
        System.arraycopy(v, 0, uber, 0, v.length);
        // Field 37 holds the product, written as display name ^ product id.
        uber[37] = "UberX^uberx-cityride";
        // Before the user has an Uber token, the booking is refused.
        assertTrue(send("6L", uber).startsWith("NOK" + C14));
        String[] token = {"local-uber-client", "wrong", "token-1", "Bearer", "2592000", "refresh-1", "REQUEST,REQUEST_RECEIPT", "annoneil", "Acme"};
        // A wrong secret gives a bare "NOK"; with "local-uber-secret" the token is accepted and
        // the user's uberAuthorised becomes "Y".
        assertEquals("NOK", send("41UT", token));
        token[1] = "local-uber-secret";
        assertEquals("OK", send("41UT", token));
        assertEquals("Y", store.user("annoneil").uberAuthorised);
        // Field 3 of the booking reply is the trip id, which store.trip resolves.
        String[] booked = send("6L", uber).split(C14);
        assertEquals("OK", booked[0]);
        assertEquals("Uber", store.trip(booked[3]).provider);
    }
}
