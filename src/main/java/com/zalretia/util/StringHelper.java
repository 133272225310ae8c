/*
 * Abbreviates counts. Zero becomes an empty string, values below 1000 are whole numbers, and
 * larger values get a k, m, b or t suffix.
 */
package com.zalretia.util;

public class StringHelper {

    private static char[] suffixes = new char[]{'k', 'm', 'b', 't'};

    /**
     * Each call divides by 1000, truncating to one decimal, and moves to the next suffix while the
     * result is still 1000 or more. 1500 gives "1.5k", 12345 gives "12k" (the decimal is dropped
     * above 9.99), and 1000000 recurses once to give "1m".
     */
    private static String coolFormat(double n, int iteration) {
        double d = ((long) n / 100) / 10.0;
        boolean isRound = (d * 10) %10 == 0;
        if(d < 1000)
            return (d > 99.9 || isRound || (!isRound && d > 9.99) ? Integer.valueOf((int) d * 10 / 10) : d + "" )
                    + "" + suffixes[iteration];
        return coolFormat(d, iteration+1);
    }

    /**
     * Values below 1000 are truncated, so 999.9 gives "999".
     */
    public static String coolFormat(double n) {
        if(n == 0)
            return "";
        else if(n < 1000)
            return String.valueOf((int) n);
        else
            return coolFormat(n,0);
    }
}
