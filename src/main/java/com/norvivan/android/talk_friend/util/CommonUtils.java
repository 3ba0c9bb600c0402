/*
 * Two public static fields that any class can read or reassign.
 */
package com.norvivan.android.talk_friend.util;

public class CommonUtils {

    // # 1 --> 일반회원  0-->가입

    public static String VERIFY ="1";

    // # 회원번호
    public static int LAST_USER_ID =79191;
}
