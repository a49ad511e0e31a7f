/*
 * Stand-in for the card stack's swipe directions.
 */
package com.yuyakaido.android.cardstackview;

public enum SwipeDirection {
    Left, Right, Top, Bottom
}
