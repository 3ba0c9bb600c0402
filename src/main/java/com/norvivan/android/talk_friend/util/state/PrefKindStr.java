/*
 * String preference keys; renaming a constant changes its stored key.
 */
package com.norvivan.android.talk_friend.util.state;

public enum PrefKindStr {
IDX,
LONGITUDE,
LATITUDE,
TOKEN,
NICKNAME,
DEVICE_ID,
ROOM,
PUSH_ONOFF,
SOCIAL_ID,
SOCIAL_KEY,
PICTURE_URI
}
