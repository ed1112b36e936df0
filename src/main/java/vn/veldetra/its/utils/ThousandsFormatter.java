/*
 * Writes a positive number with dots between groups of three digits, and "0" for zero or negative
 * input.
 */
package vn.veldetra.its.utils;

public class ThousandsFormatter {
    public static String toString(long number) {
        String result = "";
        if(number <= 0) {
            result = "0";
        }
        else { // number >= 1
            while(number > 0) {
                String tmp = String.valueOf(number%1000);
                number /= 1000;
                if(number > 0) {
                    // Only groups with more digits to their left are zero-padded: 1005 gives
                    // "005", then "1.005".
                    while(tmp.length() < 3) {
                        tmp = "0" + tmp;
                    }
                }
                result = tmp + (!result.equals("")? ".":"") + result;
            }
        }
        return result;
    }
}
