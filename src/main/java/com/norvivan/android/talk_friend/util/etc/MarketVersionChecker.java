package com.norvivan.android.talk_friend.util.etc;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the version that the market page shows for an app. The page address is the setting
 * talkfriend.market_url followed by the package name.
 */
public class MarketVersionChecker {

    private static final Pattern VERSION = Pattern.compile("itemprop=\"softwareVersion\"[^>]*>\\s*([^<]*?)\\s*<");

    /**
     * Network I/O: call it off the main thread. Returns null when the page can't be read or shows
     * no version; it never throws.
     */
    public static String getMarketVersion(String packageName) {
        HttpURLConnection conn = null;
        try {
            String prefix = System.getProperty("talkfriend.market_url", "https://play.google.com/store/apps/details?id=");
            conn = (HttpURLConnection) new URL(prefix + packageName).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }

            StringBuilder page = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    page.append(line).append('\n');
                }
            }

            Matcher m = VERSION.matcher(page);
            if (!m.find() || m.group(1).isEmpty()) {
                return null;
            }
            return m.group(1);
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
