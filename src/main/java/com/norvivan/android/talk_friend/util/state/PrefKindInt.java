/*
 * Integer preference keys, stored by PrefUtil under each constant's name.
 */
package com.norvivan.android.talk_friend.util.state;

public enum PrefKindInt {
    BADGE_CHAT,
    TAB,
    FRIEND_TAB,
    ADS,
    CHAT_IN,
    BADGE_FRIEND,
    ADS_TIME
}
