/*
 * Shifts a latitude/longitude pair by a fixed planar transform: the point is put into polar form,
 * nudged by small sine and cosine terms, and moved by constant offsets.
 */
package com.zalnodex.witbox.common.util;

/**
 * description: 经纬度加密算法，
 */
public class CoordinateOffset {

    public static double xPi = 3.14159265358979324 * 3000.0 / 180.0;

    public static double PI = 3.14159265358979324;
    public static double a = 6378245.0; // 长半轴
    public static double ee = 0.00669342162296594323; // 第一偏心率平方


    /**
     * 按偏移算法转换坐标，返回 {纬度, 经度}
     */
    public static double[] offsetCoordinate(double wgLat, double wgLon) {
        // Longitude is x and latitude is y; offsetCoordinate reads only xPi among the fields, and
        // the result is {latitude, longitude}.
        double x = wgLon, y = wgLat;

        // The radius gains 0.00002·sin(lat·xPi) and the angle 0.000003·cos(lon·xPi) before the
        // 0.0065 and 0.006 shifts are added.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * xPi);
        double bdLon = z * Math.cos(theta) + 0.0065;
        double bdLat = z * Math.sin(theta) + 0.006;
        return new double[]{bdLat, bdLon};
    }
}
