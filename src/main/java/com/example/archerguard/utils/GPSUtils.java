/*
 * Converts points between the WGS-84, GCJ-02 and BD-09 systems. gps84_To_Gcj02, and transform,
 * which has the same body, add an offset built by transformLat and transformLon and scaled to
 * degrees by the ellipsoid constants, but only inside the outOfChina box. BD-09 is reached from
 * GCJ-02 by a small polar perturbation plus a fixed shift. The reverse paths chain these steps
 * backwards, and bd09_To_gps84 rounds its result to six decimals.
 */
package com.example.archerguard.utils;

import java.util.Locale;

/**
 * Conversions between WGS-84 (GPS), GCJ-02 and BD-09 coordinates.
 */
public class GPSUtils {

    public static double pi = 3.14159265358979324;
    public static double x_pi = pi * 3000.0 / 180.0;
    // Semi-major axis of the Krasovsky 1940 ellipsoid
    public static double semiMajorAxis = 6378245.0;
    // First eccentricity squared of the ellipsoid
    public static double ee = 0.00669342162296594323;
    /**
     * Polynomial plus sine series; dx and dy are longitude and latitude measured from 105 and 35
     * degrees, and transform later scales the result into a latitude offset in degrees.
     */
    public static double transformLat(double dx, double dy) {
        double dret = -100.0 + 2.0 * dx + 3.0 * dy + 0.2 * dy * dy + 0.1 * dx * dy + 0.2 * Math.sqrt(Math.abs(dx));
        dret += (20.0 * Math.sin(6.0 * dx * pi) + 20.0 * Math.sin(2.0 * dx * pi)) * 2.0 / 3.0;
        dret += (20.0 * Math.sin(dy * pi) + 40.0 * Math.sin(dy / 3.0 * pi)) * 2.0 / 3.0;
        dret += (160.0 * Math.sin(dy / 12.0 * pi) + 320 * Math.sin(dy * pi / 30.0)) * 2.0 / 3.0;
        return dret;
    }

    /**
     * Same form as transformLat with its own coefficients and sine terms in dx only, giving the
     * raw longitude offset.
     */
    public static double transformLon(double dx, double dy) {
        double dret = 300.0 + dx + 2.0 * dy + 0.1 * dx * dx + 0.1 * dx * dy + 0.1 * Math.sqrt(Math.abs(dx));
        dret += (20.0 * Math.sin(6.0 * dx * pi) + 20.0 * Math.sin(2.0 * dx * pi)) * 2.0 / 3.0;
        dret += (20.0 * Math.sin(dx * pi) + 40.0 * Math.sin(dx / 3.0 * pi)) * 2.0 / 3.0;
        dret += (150.0 * Math.sin(dx / 12.0 * pi) + 300.0 * Math.sin(dx / 30.0 * pi)) * 2.0 / 3.0;
        return dret;
    }

    /**
     * Has the same body as gps84_To_Gcj02; both return {latitude, longitude}.
     */
    public static double[] transform(double wgLat, double wgLon) {
        if (outOfChina(wgLat, wgLon)) {
            return new double[] {wgLat, wgLon};
        }
        double dLat = transformLat(wgLon - 105.0, wgLat - 35.0);
        double dLon = transformLon(wgLon - 105.0, wgLat - 35.0);
        double radLat = wgLat / 180.0 * pi;
        double magic = Math.sin(radLat);
        magic = 1 - ee * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // magic * sqrtMagic is (1 - ee sin²lat)^1.5, so this divisor is pi/180 times the meridian
        // radius of curvature and dLat becomes degrees; dLon uses the prime vertical radius times
        // cos(lat) the same way.
        dLat = (dLat * 180.0) / ((semiMajorAxis * (1 - ee)) / (magic * sqrtMagic) * pi);
        dLon = (dLon * 180.0) / (semiMajorAxis / sqrtMagic * Math.cos(radLat) * pi);
        return new double[] {wgLat + dLat, wgLon + dLon};
    }

    // Coordinates outside this box are left unshifted
    public static boolean outOfChina(double latitude, double longitude) {
        // Box edges count as inside: longitude exactly 72.004 is kept, while latitude 0.8 is out
        // and returned unshifted.
        if (longitude < 72.004 || longitude > 137.8347)
            return true;
        if (latitude < 0.8293 || latitude > 55.8271)
            return true;
        return false;
    }

    public static double[] gps84_To_Gcj02(double lat, double lon) {
        if (outOfChina(lat, lon)) {
            return new double[] {lat, lon};
        }
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * pi;
        double magic = Math.sin(radLat);
        magic = 1 -ee * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((semiMajorAxis * (1 - ee)) / (magic * sqrtMagic) * pi);
        dLon = (dLon * 180.0) / (semiMajorAxis / sqrtMagic * Math.cos(radLat) * pi);
        return new double[] {lat + dLat, lon + dLon};
    }
    // Approximate inverse: reflects the forward offset back
    public static double[] gcj02_To_Gps84(double lat, double lon) {
        double[] gps = transform(lat, lon);
        // Mirrors the forward shift about the input: if transform at (lat, lon) adds 0.002 to
        // latitude, the result is lat - 0.002; outside the box transform returns its input, so the
        // output equals the input.
        double longitude = lon * 2 - gps[1];
        double latitude = lat * 2 - gps[0];
        return new double[] {latitude, longitude};
    }

    public static double[] gcj02_To_Bd09(double gg_lat, double gg_lon) {
        double x = gg_lon, y = gg_lat;
        // Treats longitude and latitude as x and y, perturbs the radius and angle slightly, then
        // adds a fixed shift.
        double z =Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        double bd_lon = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        return new double[] { bd_lat, bd_lon };
    }
    public static double[] bd09_To_Gcj02(double bd_lat, double bd_lon) {
        // Undoes gcj02_To_Bd09 in reverse order, removing the fixed shift before the
        // perturbations.
        double x = bd_lon - 0.0065;
        double y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002
                * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        double gg_lng = z * Math.cos(theta);
        double gg_lat = z * Math.sin(theta);
        return new double[] { gg_lat, gg_lng };
    }

    public static double[] gps84_To_bd09(double lat, double lon) {
        double[] gcj02 = gps84_To_Gcj02(lat, lon);
        return gcj02_To_Bd09(gcj02[0], gcj02[1]);
    }

    public static double[] bd09_To_gps84(double lat, double lon) {
        double[] gcj02 = bd09_To_Gcj02(lat, lon);
        double[] map84 = gcj02_To_Gps84(gcj02[0], gcj02[1]);
        // Only this path rounds; 22.12345678 becomes 22.123457.
        map84[0] = retain6(map84[0]);
        map84[1] = retain6(map84[1]);
        return map84;
    }

    // Rounds to six decimal places
    private static double retain6(double num) {
        // Locale.US forces a dot as the decimal separator so Double.valueOf can parse the string;
        // a comma locale would make it throw NumberFormatException.
        String result = String.format(Locale.US, "%.6f", num);
        return Double.valueOf(result);
    }

    public static void main(String[] args) {
        String result = "";
        // Each pair is "longitude,latitude", so the loop swaps them before calling gps84_To_bd09,
        // which takes latitude first.
        String strlatlngs = "113.2362898,21.9053547;113.2353993,21.9076491;113.2352312,21.9079071;113.2345464,21.9086146;113.2342782,21.9089879;113.2341989,21.9093424;113.2342173,21.9101219;113.2345064,21.9118989";
        String[] latlngs = strlatlngs.split(";");
        for (String latlng : latlngs) {
            Double lng = Double.parseDouble(latlng.split(",")[0]);
            Double lat = Double.parseDouble(latlng.split(",")[1]);
            double[] bd09 = gps84_To_bd09(lat, lng);
            result += bd09[0] + "," + bd09[1] + ";";
        }
        // Drops the ";" added after the last pair.
        result = result.substring(0, result.lastIndexOf(";"));
        System.out.println(result);
    }
}
