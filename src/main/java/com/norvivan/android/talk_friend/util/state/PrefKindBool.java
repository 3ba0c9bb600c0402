/*
 * Boolean preference keys; PrefUtil stores each under its constant name.
 */
package com.norvivan.android.talk_friend.util.state;

public enum PrefKindBool {
    AUTO_LOGIN,
    CHAT_CC
}
