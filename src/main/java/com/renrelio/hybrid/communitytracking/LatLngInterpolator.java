/*
 * Gives the point a fraction of the way from a to b, where 0 yields a and 1 yields b. There are
 * three ways to do it: straight interpolation of the degree values, the same with the longitude
 * taken the short way across the 180th meridian, and movement along the great circle.
 */
package com.renrelio.hybrid.communitytracking;

import com.google.android.gms.maps.model.LatLng;

/**
 * Common interface for different types of marker animations
 */
public interface LatLngInterpolator {

    public LatLng interpolate(float fraction, LatLng a, LatLng b);

    public class LinearFixed implements LatLngInterpolator {
        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            double lat = (b.latitude - a.latitude) * fraction + a.latitude;
            double lngDelta = b.longitude - a.longitude;
            // Take the shortest path across the 180th meridian.
            if (Math.abs(lngDelta) > 180) {
                // For a at 170 and b at -170, lngDelta is -340 and becomes 20. Fraction 0.5 then
                // gives longitude 180, which LatLng normalizes to -180.
                lngDelta -= Math.signum(lngDelta) * 360;
            }
            double lng = lngDelta * fraction + a.longitude;
            return new LatLng(lat, lng);
        }
    }

    public class Linear implements LatLngInterpolator {
        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            double lat = (b.latitude - a.latitude) * fraction + a.latitude;
            // Without the wrap, the same points at fraction 0.5 give longitude 0, which is the
            // long way round.
            double lng = (b.longitude - a.longitude) * fraction + a.longitude;
            return new LatLng(lat, lng);
        }
    }

    public class Spherical implements LatLngInterpolator {
        /**
         * Takes radians and returns the central angle between the two points in radians.
         */
        private double computeAngleBetween(double fromLatitude, double fromLongitude,
                                           double toLatitude, double toLongitude) {
            // haversine formula
            double dLat = fromLatitude - toLatitude;
            double dLon = fromLongitude - toLongitude;
            return 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(dLat / 2), 2) +
                    Math.cos(fromLatitude) * Math.cos(toLatitude) *
                            Math.pow(Math.sin(dLon / 2), 2)));
        }

        @Override
        public LatLng interpolate(float fraction, LatLng from, LatLng to) {
            double fromLatitude = Math.toRadians(from.latitude);
            double fromLongitude = Math.toRadians(from.longitude);
            double toLatitude = Math.toRadians(to.latitude);
            double toLongitude = Math.toRadians(to.longitude);

            double cosFromLatitude = Math.cos(fromLatitude);
            double cosToLatitude = Math.cos(toLatitude);


            double angle = computeAngleBetween(fromLatitude, fromLongitude, toLatitude, toLongitude);


            double sinAngle = Math.sin(angle);
            // The angle is near 0 for points that coincide and near pi for opposite points. Both
            // would make the weights below divide by almost zero, so the start point is returned
            // instead.
            if (sinAngle < 1E-6) {
                return from;
            }
            // These are spherical interpolation weights: at fraction 0, a is 1 and b is 0, and at
            // fraction 1 they swap.
            double a = Math.sin((1 - fraction) * angle) / sinAngle;
            double b = Math.sin(fraction * angle) / sinAngle;

            // Blends the two points as unit vectors on the sphere; the atan2 calls below turn the
            // sum back into latitude and longitude.
            double x = a * cosFromLatitude * Math.cos(fromLongitude) + b * cosToLatitude * Math.cos(toLongitude);
            double y = a * cosFromLatitude * Math.sin(fromLongitude) + b * cosToLatitude * Math.sin(toLongitude);
            double z = a * Math.sin(fromLatitude) + b * Math.sin(toLatitude);


            double latitude = Math.atan2(z, Math.sqrt(x * x + y * y));
            double longitude = Math.atan2(y, x);

            return new LatLng(Math.toDegrees(latitude), Math.toDegrees(longitude));
        }
    }
}
