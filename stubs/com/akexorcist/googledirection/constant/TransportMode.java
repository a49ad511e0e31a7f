/*
 * Stand-in for the GoogleDirection library's transport modes.
 */
package com.akexorcist.googledirection.constant;

public class TransportMode {
    /**
     * Only driving is defined here, while the library also defines walking, bicycling and transit.
     */
    public static final String DRIVING = "driving";
}
