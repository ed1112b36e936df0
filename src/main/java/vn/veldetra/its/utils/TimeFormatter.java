/*
 * Formats milliseconds as mm:ss, or hh:mm:ss from one hour up; 3725000 gives 3725 seconds, so
 * "01:02:05".
 */
package vn.veldetra.its.utils;

public class TimeFormatter
{
    public static String generateTime(long position) {
        int totalSeconds = (int) (position / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours   = totalSeconds / 3600;

        return hours>0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds)
                       : String.format("%02d:%02d", minutes, seconds);
    }
}
