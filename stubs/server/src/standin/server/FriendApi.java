// Stand-in for the app's own HTTP server: the /friend endpoints (another member's profile, friend
// requests, friends, ending a friendship, blocking).
package standin.server;

import static standin.server.TalkServer.cols;
import static standin.server.TalkServer.obj;
import static standin.server.TalkServer.result;
import static standin.server.TalkServer.route;
import static standin.server.TalkServer.row;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class FriendApi {

    private FriendApi() {
    }

    /** Acts on the pair (my_idx, friend_idx) of two different known members. */
    interface PairEdit {
        void apply(Store s, TalkServer.Req r, int me, int other);
    }

    static void register() {
        route("/friend/view", FriendApi::view);
        // Named "send list", but every screen reads it as the requests sent TO idx. Denied ones and
        // pairs that ended or blocked are left out; newest first.
        route("/friend/ask_send_list", (s, r) -> {
            Map<String, Object> o = cols("idx", "nickname", "introduce", "profile", "withdrawal", "singo", "ifread");
            int me = idx(s, r.p("idx"));
            for (Store.Ask a : newest(s)) {
                if (a.to == me && a.deny == 0 && !s.blocked(me, a.from) && !s.outfriend(me, a.from)) {
                    Store.Member m = s.members.get(a.from);
                    row(o, m.idx, m.nickname, m.introduce, m.profile, m.withdrawn ? 1 : 0, s.singoFlag(me, m), a.ifread);
                }
            }
            return rows(o);
        });
        // Named "receive list", but read as the requests sent BY idx, denied ones included.
        route("/friend/ask_receive_list", (s, r) -> {
            Map<String, Object> o = cols("idx", "nickname", "introduce", "profile", "withdrawal", "singo", "deny", "ifread");
            int me = idx(s, r.p("idx"));
            for (Store.Ask a : newest(s)) {
                if (a.from == me) {
                    Store.Member m = s.members.get(a.to);
                    row(o, m.idx, m.nickname, m.introduce, m.profile, m.withdrawn ? 1 : 0, s.singoFlag(me, m),
                            a.deny, a.ifread);
                }
            }
            return rows(o);
        });
        route("/friend/friend_list", (s, r) -> {
            Map<String, Object> o = cols("idx", "nickname", "introduce", "profile", "withdrawal", "singo");
            int me = idx(s, r.p("idx"));
            List<Map.Entry<String, Long>> list = new ArrayList<>(s.friends.entrySet());
            list.sort(Map.Entry.<String, Long>comparingByValue().reversed());
            for (Map.Entry<String, Long> e : list) {
                String[] ab = e.getKey().split("-");
                int a = Integer.parseInt(ab[0]);
                int b = Integer.parseInt(ab[1]);
                if (a == me || b == me) {
                    Store.Member m = s.members.get(a == me ? b : a);
                    row(o, m.idx, m.nickname, m.introduce, m.profile, m.withdrawn ? 1 : 0, s.singoFlag(me, m));
                }
            }
            return rows(o);
        });
        // my_idx is the receiver, friend_idx the sender of the request.
        route("/friend/ask_read", pair((s, r, me, other) -> {
            Store.Ask a = s.ask(other, me);
            if (a != null) {
                a.ifread = 1;
            }
        }));
        // A new or replacing pending request; the points are taken by use_request_point, not here.
        // The receiver's receive_friend switch does not refuse it: the app only shows
        // and toggles that switch, and the sender's screen shows the request as sent whatever the
        // answer.
        route("/friend/ask_insert", pair((s, r, me, other) -> {
            s.asks.removeIf(a -> a.from == me && a.to == other);
            add(s, me, other, r.p("message"));
        }));
        route("/friend/ask_del", pair((s, r, me, other) -> s.asks.removeIf(a -> a.from == me && a.to == other)));
        // Accepting a request: the pair become friends and their requests go.
        route("/friend/friend_insert", pair((s, r, me, other) -> {
            s.unlink(me, other);
            s.friends.put(Store.pair(me, other), s.tick());
        }));
        // my_idx refuses friend_idx's request: it stays in the sender's list with deny 1.
        route("/friend/ask_deny", pair((s, r, me, other) -> {
            Store.Ask a = s.ask(other, me);
            if (a != null) {
                a.deny = 1;
                a.ifread = 1;
            }
        }));
        route("/friend/outfriend_insert", pair((s, r, me, other) -> {
            s.unlink(me, other);
            s.outfriends.add(Store.dir(me, other));
        }));
        route("/friend/block_insert", pair("block_idx", (s, r, me, other) -> {
            s.unlink(me, other);
            s.blocks.add(Store.dir(me, other));
        }));
    }

    /** What friend/view answers for viewer my_idx about member idx. */
    private static Object view(Store s, TalkServer.Req r) {
        Store.Member x = s.member(r.p("idx"));
        if (x == null) {
            return result(false);
        }
        Store.Member viewer = s.member(r.p("my_idx"));
        int me = viewer == null ? -1 : viewer.idx;
        Store.Ask mine = s.ask(me, x.idx);
        Store.Ask theirs = s.ask(x.idx, me);
        int ck = 0;
        String message = "";
        if (s.isFriend(me, x.idx)) {
            ck = 1;
        } else if (mine != null && mine.deny == 0) {
            ck = 2;
            message = mine.message;
        } else if (theirs != null && theirs.deny == 0) {
            ck = 3;
            message = theirs.message;
        }
        Map<String, Object> o = obj("result", "true", "nickname", x.nickname, "gender", x.gender, "year", x.year,
                "country", x.country, "location", x.location, "introduce", x.introduce, "profile", x.profile,
                "message", message, "connect", s.connect(x), "deny", mine != null && mine.deny == 1 ? "1" : "0",
                "longitude", x.longitude, "latitude", x.latitude, "gpstime", x.gpstime,
                // pay_ok is the viewer's own flag: it unlocks the viewer's sight of the photos.
                "pay_ok", viewer == null ? 0 : viewer.payOk, "ck", ck,
                "outfriendnum", s.outfriend(me, x.idx) ? 1 : 0, "blocknum", s.blocked(me, x.idx) ? 1 : 0,
                "singo", s.singoFlag(me, x), "withdrawal", x.withdrawn ? 1 : 0, "public", x.open);
        MemberApi.ects(o, x);
        return o;
    }

    /**
     * A list with no rows answers {"result":"false"} without the arrays: the list screens then show
     * their empty panel and "no ..." toast, and the badge counters take it as 0.
     */
    private static Object rows(Map<String, Object> o) {
        return ((List<?>) o.get("idx")).isEmpty() ? result(false) : o;
    }

    static void add(Store s, int from, int to, String message) {
        Store.Ask a = new Store.Ask();
        a.from = from;
        a.to = to;
        a.message = message;
        a.seq = s.tick();
        s.asks.add(a);
    }

    private static List<Store.Ask> newest(Store s) {
        List<Store.Ask> list = new ArrayList<>(s.asks);
        list.sort(Comparator.comparingLong((Store.Ask a) -> a.seq).reversed());
        return list;
    }

    private static int idx(Store s, String text) {
        Store.Member m = s.member(text);
        return m == null ? -1 : m.idx;
    }

    /** {"result":"true"} after the edit, "false" when either member is unknown or they are the same. */
    static TalkServer.Api pair(PairEdit edit) {
        return pair("friend_idx", edit);
    }

    static TalkServer.Api pair(String otherKey, PairEdit edit) {
        return (s, r) -> {
            Store.Member me = s.member(r.p("my_idx"));
            Store.Member other = s.member(r.p(otherKey));
            if (me == null || other == null || me == other) {
                return result(false);
            }
            edit.apply(s, r, me.idx, other.idx);
            return result(true);
        };
    }
}
