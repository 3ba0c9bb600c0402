// Stand-in for the app's own HTTP server: its stored state (members, requests, friends, rooms), in
// memory. TalkServer runs every endpoint while holding this object's lock, so the area files read
// and write these fields directly; the public methods are for tests that set what the app cannot.
package standin.server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class Store {

    /** PointProvider.RequestPoint: the price of one friend request. */
    static final int REQUEST_POINT = 40;
    static final long HOUR = 3600_000L;
    static final DateTimeFormatter SECONDS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    // Settings (system properties), read when the server starts. The app gives none of these
    // numbers, so each is a setting with a plain default.
    final int firstIdx = Integer.getInteger("talkserver.first_idx", 1);
    final int startPoints = Integer.getInteger("talkserver.start_points", 100);
    final int visitPoints = Integer.getInteger("talkserver.visit_points", 10);
    final int pageSize = Integer.getInteger("talkserver.page_size", 30);
    final int rejoinHours = Integer.getInteger("talkserver.rejoin_hours", 24);

    final Map<Integer, Member> members = new TreeMap<>();
    final List<Ask> asks = new ArrayList<>();
    /** Friendships by pair(a, b), valued by when they began. */
    final Map<String, Long> friends = new HashMap<>();
    /** Ended friendships (outfriend_insert), blocks, reports and hearts, by dir(me, other). */
    final Set<String> outfriends = new HashSet<>();
    final Set<String> blocks = new HashSet<>();
    final Map<String, String> reports = new HashMap<>();
    final Set<String> hearts = new HashSet<>();
    final Map<Integer, Room> rooms = new TreeMap<>();
    final List<Msg> messages = new ArrayList<>();
    /** Uploaded files by the path they are served under. */
    final Map<String, byte[]> files = new HashMap<>();

    private int nextIdx = firstIdx;
    private int nextFile = 1;
    private long seq;

    static final class Member {
        final int idx;
        String uuid = "";
        String socialid = "";
        String socialkey = "";
        String pushToken = "";
        String phone = "";
        // CommonUtils: "1" is a regular member, "0" one still signing up.
        String phoneVerified = "0";
        String nickname = "";
        String gender = "";
        String year = "";
        String country = "";
        String location = "";
        String introduce = "";
        String profile = "";
        int open = 1;
        final String[] ect = {"", "", "", "", "", "", ""};
        final String[] ectContent = {"", "", "", "", "", "", ""};
        String longitude = "";
        String latitude = "";
        String gpstime = "";
        long connectTime;
        int point;
        LocalDate lastVisit;
        int payOk;
        int payOk2;
        // Push flags default to on; the app gives no default.
        String receiveFriend = "1";
        String pushOk_ = "1";
        String pushOk = "1";
        String selGender = "";
        String selAgeY = "";
        String selAgeO = "";
        String selCountry = "";
        String selLocation = "";
        boolean withdrawn;
        long withdrawnAt;
        /** 0 none, 1 three-day suspension until singoUntil, 2 permanent. */
        int singo;
        long singoUntil;
        final List<String> album = new ArrayList<>();
        int lastMassCount;

        Member(int idx) {
            this.idx = idx;
        }
    }

    /** A friend request from -> to. */
    static final class Ask {
        int from;
        int to;
        String message;
        int ifread;
        int deny;
        long seq;
    }

    static final class Room {
        int idx;
        String name;
        final int[] who = new int[2];
        final int[] unread = new int[2];
        final boolean[] inside = new boolean[2];
        final boolean[] deleted = new boolean[2];
        String lastChat = "";
        long lastTime;
        long activity;

        /** 0 or 1 for the pair's members, -1 for anyone else. */
        int side(int member) {
            return who[0] == member ? 0 : who[1] == member ? 1 : -1;
        }
    }

    static final class Msg {
        int idx;
        int room;
        int sender;
        String text;
        long time;
    }

    /**
     * Suspends a member (what select_singo reports): kind 1 for three days from now, 2 for good,
     * 0 lifts it.
     */
    public synchronized void suspend(int idx, int kind) {
        Member m = members.get(idx);
        m.singo = kind;
        m.singoUntil = kind == 1 ? System.currentTimeMillis() + 72 * HOUR : 0;
    }

    /** Sets a member's ad-free flag (what select_pay2 reports as pay_ok2), which no endpoint sets. */
    public synchronized void setPayOk2(int idx, int payOk2) {
        members.get(idx).payOk2 = payOk2;
    }

    long tick() {
        return ++seq;
    }

    Member newMember(String uuid) {
        Member m = new Member(nextIdx++);
        m.uuid = uuid;
        m.point = startPoints;
        members.put(m.idx, m);
        return m;
    }

    /** The member whose idx is this text, or null. */
    Member member(String idx) {
        try {
            return members.get(Integer.parseInt(idx.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The active (not withdrawn) member signed in with this provider label and key, or null. */
    Member bySocial(String socialid, String socialkey) {
        for (Member m : members.values()) {
            if (!m.withdrawn && !socialid.isEmpty() && m.socialid.equals(socialid) && m.socialkey.equals(socialkey)) {
                return m;
            }
        }
        return null;
    }

    /** Keeps an uploaded file and answers the path it is served under (starting with "/"). */
    String upload(TalkServer.Upload up) {
        String path = "/upload/" + nextFile++ + "_" + up.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(path, up.data);
        return path;
    }

    static String dir(int from, int to) {
        return from + ">" + to;
    }

    static String pair(int a, int b) {
        return Math.min(a, b) + "-" + Math.max(a, b);
    }

    Ask ask(int from, int to) {
        for (Ask a : asks) {
            if (a.from == from && a.to == to) {
                return a;
            }
        }
        return null;
    }

    boolean isFriend(int a, int b) {
        return friends.containsKey(pair(a, b));
    }

    boolean blocked(int a, int b) {
        return blocks.contains(dir(a, b)) || blocks.contains(dir(b, a));
    }

    boolean outfriend(int a, int b) {
        return outfriends.contains(dir(a, b)) || outfriends.contains(dir(b, a));
    }

    /** Ends the pair's friendship and drops the requests between them both ways. */
    void unlink(int a, int b) {
        friends.remove(pair(a, b));
        asks.removeIf(x -> (x.from == a && x.to == b) || (x.from == b && x.to == a));
    }

    boolean suspended(Member m) {
        return m.singo == 2 || (m.singo == 1 && System.currentTimeMillis() < m.singoUntil);
    }

    /**
     * The "singo" flag of lists and view (inferred from its labels): 1 when the member is
     * suspended now or the viewer has reported them; the app shows it as "reported member" and
     * also uses that text for a repeated report.
     */
    int singoFlag(int viewer, Member m) {
        return suspended(m) || reports.containsKey(dir(viewer, m.idx)) ? 1 : 0;
    }

    /** Last-seen text in the words of R.string.connect_1..5, which LanguageKeyValue maps back to them. */
    String connect(Member m) {
        if (m.connectTime == 0) {
            return "오래 전";
        }
        long min = (System.currentTimeMillis() - m.connectTime) / 60_000;
        if (min < 1) {
            return "방금 전";
        } else if (min < 60) {
            return min + "분 전";
        } else if (min < 24 * 60) {
            return min / 60 + "시간 전";
        } else if (min < 30 * 24 * 60) {
            return min / (24 * 60) + "일 전";
        }
        return "오래 전";
    }

    static String now(DateTimeFormatter f) {
        return LocalDateTime.now().format(f);
    }
}
