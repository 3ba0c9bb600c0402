/*
 * Holds one friend row: server idx, profile image path, nickname, intro and two int flags, with
 * and sin. ALPHA_COMPARATOR orders rows by name using a default-locale Collator.
 */
package com.norvivan.android.talk_friend.friend;

import java.text.Collator;
import java.util.Comparator;

public class IngData {

    public int idx;
    public String Image;
    public String name;
    public String intr;
    public int with;
    public int sin;

    public static final Comparator<IngData> ALPHA_COMPARATOR = new Comparator<IngData>() {
        public final Collator sCollator = Collator.getInstance();

        @Override
        public int compare(IngData sortKey, IngData sortKey1) {
            return sCollator.compare(sortKey.name, sortKey1.name);
        }
    };


}
