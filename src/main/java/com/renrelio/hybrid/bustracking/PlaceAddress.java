package com.renrelio.hybrid.bustracking;

/**
 * The bus tracker's address bean; the same as the app's heartbeat.PlaceAddress.
 */
public class PlaceAddress extends com.renrelio.hybrid.heartbeat.PlaceAddress {
}
