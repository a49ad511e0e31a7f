package com.renrelio.hybrid.bustracking.application;

public class StringUtils {

    /**
     * Prepend as many zeros as needed to pad left string to 4 characters
     *
     * @param string the string to pad
     * @return the string padded with leading zeros to at least 4 characters
     */
    public static String padLeft(String string) {
        // Strings already four or more characters long come back unchanged; for example "7"
        // becomes "0007" and "12345" stays "12345".
        while (string.length() < 4) {
            string = String.format("0%s", string);
        }
        return string;
    }
}
