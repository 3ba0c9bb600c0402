/*
 * A plain holder for one sent-request row, filled by SendActivity.setConn. SendAdapter compares
 * deny, ifread and with against 1. ALPHA_COMPARATOR orders rows by name with the default-locale
 * Collator.
 */
package com.norvivan.android.talk_friend.friend;

import java.text.Collator;
import java.util.Comparator;

public class SendData {

	public String Image;
	public String name;
	public String intr;
	public int idx;
	public int deny;
	public int ifread;
	public int with;
	public int sin;

	public static final Comparator<SendData> ALPHA_COMPARATOR = new Comparator<SendData>() {
		private final Collator sCollator = Collator.getInstance();
		@Override
		public int compare(SendData sendData, SendData t1) {
			return sCollator.compare(sendData.name, t1.name);
		}

	};
}
