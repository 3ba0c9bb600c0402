package com.norvivan.android.talk_friend.member;

import android.graphics.Bitmap;

/**
 * One slot of the album grid: a picked photo (bit) or a photo on the server (url). A slot with
 * both null is the "add photo" slot.
 */
public class ProfileData {

    public Bitmap bit;
    public String url;
}
