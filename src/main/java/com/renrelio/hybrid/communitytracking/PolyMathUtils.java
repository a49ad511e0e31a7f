package com.renrelio.hybrid.communitytracking;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;

import java.util.List;

/**
 * Geometry of a vehicle against its route path: snapping to the path, nearest vertices, the
 * segment it is on, and bearings.
 */
public class PolyMathUtils {

    /** The point of the path (on any of its segments) that is closest to the given point. */
    public static LatLng findNearestPoint(LatLng point, List<LatLng> path) {
        // An empty path returns the point itself.
        LatLng nearest = point;
        double minDistance = -1;
        for (int i = 0; i < path.size(); i++) {
            LatLng start = path.get(i);
            // The last vertex is paired with itself, so a one-point path is still measured against
            // that vertex.
            LatLng end = path.get(i + 1 < path.size() ? i + 1 : i);
            double distance = PolyUtil.distanceToLine(point, start, end);
            // On equal distances the earlier segment is kept.
            if (minDistance == -1 || distance < minDistance) {
                minDistance = distance;
                nearest = projectOnSegment(point, start, end);
            }
        }
        return nearest;
    }

    /** Index of the path vertex closest to the point. */
    public static int findNearestPointIndex(LatLng point, List<LatLng> path) {
        return getNearestPointDestIndex(point, path, 0);
    }

    /** Index of the path vertex closest to the point, looking only at vertices from fromIndex on. */
    public static int getNearestPointDestIndex(LatLng point, List<LatLng> path, int fromIndex) {
        // When fromIndex is at or past the end of the path, fromIndex itself is returned.
        int nearestIndex = fromIndex;
        double minDistance = -1;
        for (int i = fromIndex; i < path.size(); i++) {
            double distance = SphericalUtil.computeDistanceBetween(point, path.get(i));
            if (minDistance == -1 || distance < minDistance) {
                minDistance = distance;
                nearestIndex = i;
            }
        }
        return nearestIndex;
    }

    /** Start index of the segment of the path (or closed edge) the point lies on within tolerance metres, else -1. */
    public static int locationIndexOnEdgeOrPath(LatLng point, List<LatLng> path, boolean closed, boolean geodesic, double tolerance) {
        // Returns -1 when the point is farther than tolerance from every segment.
        return PolyUtil.locationIndexOnEdgeOrPath(point, path, closed, geodesic, tolerance);
    }

    /** Heading in degrees from one point to the other, clockwise from north. */
    public static double getBearing(LatLng from, LatLng to) {
        // Result is in degrees from -180 to 180.
        return SphericalUtil.computeHeading(from, to);
    }

    /**
     * Projects in flat lat/lng degrees, not along the sphere. The clamp keeps the result on the
     * segment, so t = 1.4 returns end.
     */
    private static LatLng projectOnSegment(LatLng point, LatLng start, LatLng end) {
        double dLat = end.latitude - start.latitude;
        double dLng = end.longitude - start.longitude;
        double lengthSquared = dLat * dLat + dLng * dLng;
        // A zero-length segment would divide by zero, so its start is returned instead.
        if (lengthSquared == 0) {
            return start;
        }
        double t = ((point.latitude - start.latitude) * dLat + (point.longitude - start.longitude) * dLng) / lengthSquared;
        t = Math.max(0, Math.min(1, t));
        return new LatLng(start.latitude + t * dLat, start.longitude + t * dLng);
    }
}
