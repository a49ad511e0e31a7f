// Stand-in for the app's back end: live tracking over the store's bus routes and drivers' cars.
// QMAP commands 601R (a service's routes; a route's shapes and stops), 601S (positions of
// vehicles), 601SD (a driver's position), and the bus tracker's GETs GetAllRoutes,
// GetRoutePolyline, GetAllStopsWithETAForRoute and GetAvlData. A vehicle is where its run has got
// to since it set out.
package server;

import static server.AccountCommands.C14;
import static server.AccountCommands.C15;
import static server.AccountCommands.fields;
import static server.AccountCommands.given;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class TrackingCommands {

    private static final Gson GSON = new Gson();

    private TrackingCommands() {
    }

    static void register() {
        BackendServer.QMAP.put("601R", TrackingCommands::routes);
        BackendServer.QMAP.put("601S", TrackingCommands::positions);
        BackendServer.QMAP.put("601SD", TrackingCommands::driverPosition);
        BackendServer.QMAP_GET.put("GetAllRoutes", TrackingCommands::allRoutes);
        BackendServer.QMAP_GET.put("GetRoutePolyline", TrackingCommands::polylines);
        BackendServer.QMAP_GET.put("GetAllStopsWithETAForRoute", TrackingCommands::stopsWithEta);
        BackendServer.QMAP_GET.put("GetAvlData", TrackingCommands::avlData);
    }

    /** City Ride Transit's fixed-route buses (supplier S100, service 101), the DTU shuttle and a Care Van driver. */
    static void seed(Store s) {
        Store.BusRoute blue = route(s, "S100", "101", "Blue", "Blue Line", "#1E88E5");
        stop(blue, "Capitol Ave & 2nd St", 39.8017, -89.6620);
        stop(blue, "Capitol Ave & 6th St", 39.8017, -89.6460);
        stop(blue, "Capitol Ave & 11th St", 39.8017, -89.6300);
        run(blue, "BUS101", "james", 0, line(39.8017, -89.6620, 39.8017, -89.6300, 16, true));
        run(blue, "BUS102", "mason", 16, line(39.8017, -89.6620, 39.8017, -89.6300, 16, true));
        Store.BusRoute red = route(s, "S100", "101", "Red", "Red Line", "#E53935");
        stop(red, "5th St & Jefferson St", 39.8200, -89.6500);
        stop(red, "5th St & Cook St", 39.7800, -89.6500);
        run(red, "BUS201", "oliver", 0, line(39.8200, -89.6500, 39.7800, -89.6500, 10, true));
        Store.BusRoute green = route(s, "S100", "101", "Green", "Green Line", "#43A047");
        stop(green, "Wabash Ave & Veterans Pkwy", 39.7700, -89.7100);
        stop(green, "White Oaks Mall", 39.7690, -89.6990);
        Store.BusRoute dtu = route(s, "dtu", "dtu", "DTU1", "DTU Campus Shuttle", "#8E24AA");
        stop(dtu, "DTU Main Gate", 28.504935, 77.087845);
        stop(dtu, "DTU Library", 28.508182, 77.086810);
        run(dtu, "S9101", "ravi", 0, line(28.504935, 77.087845, 28.508182, 77.086810, 8, true));
        Store.Run car = new Store.Run();
        car.id = "CV7";
        car.supplier = "S200";
        car.driver = "james";
        car.path.addAll(line(39.7700, -89.6800, 39.7990, -89.6440, 20, false));
        s.drivers.add(car);
    }

    private static Store.BusRoute route(Store s, String supplier, String service, String id, String name, String color) {
        Store.BusRoute r = new Store.BusRoute();
        r.supplier = supplier; r.service = service; r.id = id; r.name = name; r.color = color;
        s.busRoutes.add(r);
        return r;
    }

    /** A stop served every half hour from 6:00 to 21:30. */
    private static void stop(Store.BusRoute r, String name, double lat, double lng) {
        Store.Stop st = new Store.Stop();
        st.name = name; st.lat = lat; st.lng = lng;
        for (int m = 6 * 60 + r.stops.size() * 5; m < 22 * 60; m += 30) st.etas.add(m);
        r.stops.add(st);
    }

    /** A run that set out {@code ahead} points ago. */
    private static void run(Store.BusRoute r, String id, String driver, int ahead, List<double[]> path) {
        Store.Run run = new Store.Run();
        run.id = id; run.supplier = r.supplier; run.driver = driver;
        run.path.addAll(path);
        run.since -= ahead * run.secondsPerPoint * 1000L;
        r.runs.add(run);
    }

    /** n parts from a to b, and back again when there and back. */
    static List<double[]> line(double lat1, double lng1, double lat2, double lng2, int n, boolean back) {
        List<double[]> points = new ArrayList<>();
        for (int i = 0; i <= n; i++) points.add(new double[]{lat1 + (lat2 - lat1) * i / n, lng1 + (lng2 - lng1) * i / n});
        for (int i = n - 1; back && i > 0; i--) points.add(points.get(i));
        return points;
    }

    private static int step(Store.Run run) {
        return (int) ((System.currentTimeMillis() - run.since) / 1000 / run.secondsPerPoint);
    }

    /** Bus runs go round; a driver's car stays at the end of its way. */
    private static double[] at(Store s, Store.Run run, int step) {
        return run.path.get(s.drivers.contains(run) ? Math.min(step, run.path.size() - 1) : step % run.path.size());
    }

    private static Store.Run run(Store s, String id) {
        for (Store.BusRoute r : s.busRoutes) {
            for (Store.Run run : r.runs) if (run.id.equalsIgnoreCase(id)) return run;
        }
        for (Store.Run run : s.drivers) if (run.id.equalsIgnoreCase(id) || run.driver.equalsIgnoreCase(id)) return run;
        return null;
    }

    private static Store.BusRoute routeOf(Store s, String runId) {
        for (Store.BusRoute r : s.busRoutes) {
            for (Store.Run run : r.runs) if (run.id.equalsIgnoreCase(runId)) return r;
        }
        return null;
    }

    /** The GPS record of a run now (601S / 601SD form), or an empty one when it does not report. */
    private static Map<String, Object> record(Store s, Store.Run run) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (run == null || !run.reporting) return m;
        int step = step(run);
        double[] at = at(s, run, step), before = at(s, run, Math.max(step - 1, 0));
        m.put("vehicle", run.id);
        m.put("runid", run.id);
        m.put("lat", at[0]);
        m.put("long", at[1]);
        m.put("stname", nearestStop(routeOf(s, run.id), at));
        m.put("driver", run.driver);
        m.put("speed", String.valueOf(Math.round(miles(before, at) * 3600 / run.secondsPerPoint)));
        m.put("heading", String.valueOf(heading(before, at)));
        m.put("adid", String.valueOf(step + 1));
        Calendar c = Calendar.getInstance();
        m.put("time", (c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND)) * 1000);
        return m;
    }

    private static String nearestStop(Store.BusRoute r, double[] at) {
        String name = "";
        double best = Double.MAX_VALUE;
        for (Store.Stop st : r == null ? new ArrayList<Store.Stop>() : r.stops) {
            double d = miles(at, new double[]{st.lat, st.lng});
            if (d < best) { best = d; name = st.name; }
        }
        return name;
    }

    private static double miles(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 3958.8 * Math.asin(Math.sqrt(h));
    }

    private static double heading(double[] a, double[] b) {
        double y = Math.sin(Math.toRadians(b[1] - a[1])) * Math.cos(Math.toRadians(b[0]));
        double x = Math.cos(Math.toRadians(a[0])) * Math.sin(Math.toRadians(b[0]))
                - Math.sin(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.cos(Math.toRadians(b[1] - a[1]));
        return Math.round((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
    }

    /**
     * 601R supplier c14 service c14 rc_null c14 rc_null c14 date: the service's routes, routeId c14
     * name, c15 between. With routeId c14 ALL: the route's runs with their shapes and its stops.
     */
    static String routes(Store s, String data) {
        String[] f = fields(data, 5);
        List<Store.BusRoute> found = new ArrayList<>();
        for (Store.BusRoute r : s.busRoutes) {
            if (r.supplier.equalsIgnoreCase(f[0].trim()) && r.service.equalsIgnoreCase(f[1].trim())) found.add(r);
        }
        if (!given(f[2])) {
            if (found.isEmpty()) return "NOK:No routes found for this service.";
            List<String> rows = new ArrayList<>();
            for (Store.BusRoute r : found) rows.add(r.id + C14 + r.name);
            return String.join(C15, rows);
        }
        for (Store.BusRoute r : found) {
            if (!r.id.equalsIgnoreCase(f[2].trim())) continue;
            List<String> ids = new ArrayList<>();
            List<Object> shapes = new ArrayList<>(), stops = new ArrayList<>();
            for (Store.Run run : r.runs) {
                ids.add(run.id);
                shapes.add(map("polyline", run.path, "endtime", String.valueOf(r.endTime)));
            }
            for (Store.Stop st : r.stops) {
                List<String> seta = new ArrayList<>();
                for (int m : st.etas) seta.add(String.valueOf(m));
                stops.add(map("shapeID", 1, "adr", st.name, "seta", seta, "lat", st.lat, "long", st.lng));
            }
            Object route = map("name", r.name, "routetype", "BUS", "trackable", ids.isEmpty() ? "N" : "Y",
                    "vehicle", String.join(",", ids), "polyline", "", "id", ids);
            return GSON.toJson(map("routes", Arrays.asList(route), "routesPolyline", Arrays.asList(shapes),
                    "routesStopList", Arrays.asList(stops)));
        }
        return "NOK:Route " + f[2] + " not found.";
    }

    /**
     * 601S supplier c14 service c14 vehicle,vehicle... c14 adids c14 date: a GPS record per vehicle,
     * in the order asked (empty for one that does not report), then ~ and the vehicles asked.
     */
    static String positions(Store s, String data) {
        String[] f = fields(data, 5);
        List<Object> records = new ArrayList<>();
        for (String id : f[2].split(",")) records.add(record(s, run(s, id.trim())));
        return GSON.toJson(map("gpsdata", records)) + "~" + f[2];
    }

    /** 601SD supplier c14 driver c14 adid c14 date: the driver's car now; NO_DATA_FOUND for a driver not known. */
    static String driverPosition(Store s, String data) {
        String[] f = fields(data, 4);
        for (Store.Run run : s.drivers) {
            if (run.supplier.equalsIgnoreCase(f[0].trim()) && run.driver.equalsIgnoreCase(f[1].trim())) {
                return GSON.toJson(map("gpsdata", Arrays.asList(record(s, run))));
            }
        }
        return "NO_DATA_FOUND";
    }

    /** GetAllRoutes: every run (segment) on a route, with its route. */
    static String allRoutes(Store s, String data) {
        List<Object> result = new ArrayList<>();
        for (Store.BusRoute r : s.busRoutes) {
            for (Store.Run run : r.runs) result.add(map("segment_id", run.id, "route_id", r.id));
        }
        return GSON.toJson(map("cmd_name", "GetAllRoutes", "status", "OK", "result", result));
    }

    /** GetRoutePolyline?data=segment,segment: each segment's line and its route's colour; NOK when none is known. */
    static String polylines(Store s, String data) {
        List<Object> result = new ArrayList<>();
        for (String id : data.split(",")) {
            Store.BusRoute r = routeOf(s, id.trim());
            if (r != null) result.add(map("segment_id", run(s, id.trim()).id, "polyline_latlng", run(s, id.trim()).path,
                    "polyline_style", map("color", r.color, "weight", 4)));
        }
        return GSON.toJson(map("status", result.isEmpty() ? "NOK" : "OK", "result", result));
    }

    /** GetAllStopsWithETAForRoute?data=segments: the stops of each segment's route with the next time it is due (HHMM). */
    static String stopsWithEta(Store s, String data) {
        List<Object> result = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        int now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        for (String id : data.split(",")) {
            Store.BusRoute r = routeOf(s, id.trim());
            for (Store.Stop st : r == null ? new ArrayList<Store.Stop>() : r.stops) {
                int next = st.etas.get(0);
                for (int m : st.etas) if (m >= now) { next = m; break; }
                result.add(map("route_id", r.id, "segment_id", run(s, id.trim()).id, "stop_name", st.name,
                        "lat", st.lat, "lng", st.lng, "eta", String.format(Locale.US, "%02d%02d", next / 60, next % 60)));
            }
        }
        return GSON.toJson(map("status", "OK", "result", result));
    }

    /** GetAvlData?data=segments c15 adids: the latest record of each segment that reports. */
    static String avlData(Store s, String data) {
        List<Object> result = new ArrayList<>();
        String time = new SimpleDateFormat("hh:mm:ss a", Locale.US).format(new Date());
        for (String id : data.split(C15, -1)[0].split(",")) {
            Map<String, Object> r = record(s, run(s, id.trim()));
            if (r.isEmpty()) continue;
            result.add(map("segment_id", r.get("runid"), "avl_data", Arrays.asList(map("adid", r.get("adid"), "record_time", time,
                    "lat", r.get("lat"), "lng", r.get("long"), "direction", r.get("heading"), "speed", r.get("speed")))));
        }
        return GSON.toJson(map("status", "OK", "result", result));
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }
}
