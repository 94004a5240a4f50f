/*
 * Static, non-final settings shared app-wide; pkg1 and pkg2 start null.
 */
package io.virtualapp;

public class Constants {
    public static String Umeng_Appkey = "YOUR_UMENG_APPKEY";
    public static String pkg1;
    public static String pkg2;

}
