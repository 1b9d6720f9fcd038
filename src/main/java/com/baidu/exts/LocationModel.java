/*
 * Mutable static fields holding the latest location, which MyLocationListenner overwrites;
 * cityCode starts at -1 and the others at zero or empty.
 */
package com.baidu.exts;

public class LocationModel {
	
	public static float lat = 0f;
	public static float lng = 0f;
	public static String addr = "";
	public static int sate = 0;
	public static float radius = 0f;
	public static int type = 0;
	public static String getTime = "";
	public static float speed = 0f;
	public static String poi = "";
	public static String city = "";
	public static int cityCode = -1;
}
