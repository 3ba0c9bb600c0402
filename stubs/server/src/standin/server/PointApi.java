// Stand-in for the app's own HTTP server: the /point endpoints (balance, paying for requests, the
// daily visit bonus, bought points, mass friend requests) and /friend/receive_count.
package standin.server;

import static standin.server.TalkServer.obj;
import static standin.server.TalkServer.result;
import static standin.server.TalkServer.route;

import java.time.LocalDate;

final class PointApi {

    private PointApi() {
    }

    static void register() {
        route("/point/remain_point", (s, r) -> {
            Store.Member m = s.member(r.p("idx"));
            return obj("result", m == null ? "false" : String.valueOf(m.point));
        });
        route("/point/use_request_point", (s, r) -> {
            Store.Member m = s.member(r.p("idx"));
            if (m == null || m.point < Store.REQUEST_POINT) {
                return result(false);
            }
            m.point -= Store.REQUEST_POINT;
            return obj("result", String.valueOf(m.point));
        });
        // SetActivity shows "already_visit" as the once-a-day notice and any other text as the
        // points added.
        route("/point/insert_visit_point", (s, r) -> {
            Store.Member m = s.member(r.p("idx"));
            if (m == null) {
                return result(false);
            }
            if (LocalDate.now().equals(m.lastVisit)) {
                return obj("result", "already_visit");
            }
            m.lastVisit = LocalDate.now();
            m.point += s.visitPoints;
            return obj("result", String.valueOf(s.visitPoints));
        });
        route("/point/insert_buy_point", (s, r) -> {
            Store.Member m = s.member(r.p("idx"));
            if (m == null || !r.p("point").trim().matches("[0-9]{1,9}")) {
                return result(false);
            }
            m.point += Integer.parseInt(r.p("point").trim());
            return obj("result", String.valueOf(m.point));
        });
        route("/point/use_request_time_point", (s, r) -> massRequest(s, r, true));
        route("/point/use_request_range_point", (s, r) -> massRequest(s, r, false));
        route("/friend/receive_count", (s, r) -> {
            Store.Member m = s.member(r.p("idx"));
            return obj("result", m == null ? "false" : String.valueOf(m.lastMassCount));
        });
    }

    /**
     * One friend request with the message to every member matching gender and country ("" = any),
     * for 40 points once. Never to myself, withdrawn members, a pair blocked either way, or members
     * already related to me by a request (either way) or a friendship, present or ended
     * (outfriend: the profile screen shows "can't request" for those). "time" only reaches members
     * connected within the last 24 hours.
     */
    private static Object massRequest(Store s, TalkServer.Req r, boolean recent) {
        Store.Member me = s.member(r.p("idx"));
        if (me == null || me.point < Store.REQUEST_POINT || r.p("message").isEmpty()) {
            return result(false);
        }
        me.point -= Store.REQUEST_POINT;
        long since = System.currentTimeMillis() - 24 * Store.HOUR;
        int count = 0;
        for (Store.Member m : s.members.values()) {
            if (m == me || m.withdrawn || s.blocked(me.idx, m.idx) || s.isFriend(me.idx, m.idx)
                    || s.outfriend(me.idx, m.idx) || s.ask(me.idx, m.idx) != null || s.ask(m.idx, me.idx) != null
                    || (!r.p("gender").isEmpty() && !r.p("gender").equals(m.gender))
                    || (!r.p("country").isEmpty() && !r.p("country").equals(m.country))
                    || (recent && (m.connectTime == 0 || m.connectTime < since))) {
                continue;
            }
            FriendApi.add(s, me.idx, m.idx, r.p("message"));
            count++;
        }
        me.lastMassCount = count;
        return result(true);
    }
}
