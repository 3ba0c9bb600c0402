package com.norvivan.android.talk_friend.chat;

/**
 * One chat room row of room_list: the room, the other member and the room's last message.
 * unread is my unread count in the room (reaadread).
 */
public class ChatData {

    public String room_idx;
    public String room;
    public String friend_idx;
    public String name;
    public String Image;
    public String last;
    public String time;
    public int unread;
}
