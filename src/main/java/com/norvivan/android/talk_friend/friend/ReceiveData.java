package com.norvivan.android.talk_friend.friend;

import java.text.Collator;
import java.util.Comparator;

/**
 * One incoming request. with and sin are 1 for withdrawn and reported members. ifread is 0 for
 * unread.
 */
public class ReceiveData {
    public String name;
    public String intr;
    public String Image;
    public int idx;
    public int with;
    public int ifread;
    public int sin;

    public static final Comparator<ReceiveData> ALPHA_COMPARATOR = new Comparator<ReceiveData>() {
        public final Collator sCollator = Collator.getInstance();
        @Override
        public int compare(ReceiveData first, ReceiveData second) {
            return sCollator.compare(first.name, second.name);
        }
    };
}
