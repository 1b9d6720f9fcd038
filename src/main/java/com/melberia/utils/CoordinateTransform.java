/*
 * Maps a latitude/longitude pair through a fixed offset-and-perturbation formula in polar form,
 * returning the result as {latitude, longitude}.
 */
package com.melberia.utils;

public final class CoordinateTransform {
	//坐标偏移转换，返回 {纬度, 经度}
    public static double[] transformLatLng(double lat, double lng) {
        double xPi = 3.14159265358979324 * 3000.0 / 180.0;
        double x = lng - 0.0065;
        double y = lat - 0.006;
        // The point is shifted, converted to a radius and angle, nudged by small sine and cosine
        // terms, then converted back.
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
        double[] xy = new double[2];
        xy[0] = z * Math.sin(theta);
        xy[1] = z * Math.cos(theta);
        return xy;
    }
}
