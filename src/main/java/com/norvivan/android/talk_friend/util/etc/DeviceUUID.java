/*
 * Returns an identifier for the device that stays the same between calls. It reads the value saved
 * in preferences first. Only when that is empty does it build one from ANDROID_ID, or a random one
 * for the listed value, and save it.
 */
package com.norvivan.android.talk_friend.util.etc;

import android.provider.Settings;
import android.text.TextUtils;

import com.norvivan.android.talk_friend.state.TFApplication;
import com.norvivan.android.talk_friend.util.state.PrefKindStr;
import com.norvivan.android.talk_friend.util.state.PrefUtil;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceUUID {

    public static String getDeviceUUID() {
        // Once a value is saved, it is returned and ANDROID_ID is not read again.
        String uuid = PrefUtil.getStr(PrefKindStr.DEVICE_ID);
        if (TextUtils.isEmpty(uuid)) {
            final String androidId = Settings.Secure.getString(TFApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            try {
                // Known shared ANDROID_ID of some devices; fall back to a random UUID
                if (!"9774d56d682e549c".equals(androidId)) {
                    // This name-based UUID depends only on ANDROID_ID, so clearing preferences
                    // gives back the same value.
                    uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
                } else {
                    uuid = UUID.randomUUID().toString();
                }
                // Saving matters most for the random branch, because a second random UUID would
                // differ.
                PrefUtil.setStr(PrefKindStr.DEVICE_ID, uuid);

            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }

        return uuid;
    }
}
