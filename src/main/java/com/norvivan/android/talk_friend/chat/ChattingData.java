package com.norvivan.android.talk_friend.chat;

/**
 * One message of a room; mine is true when I sent it.
 */
public class ChattingData {

    public String message;
    public String time;
    public boolean mine;
}
