// Stand-in for the app's own HTTP server: the /singo endpoints (reports, and the suspension that
// MainActivity checks). Suspensions are set by tests through Store.suspend.
package standin.server;

import static standin.server.TalkServer.obj;
import static standin.server.TalkServer.result;
import static standin.server.TalkServer.route;

final class SingoApi {

    private SingoApi() {
    }

    static void register() {
        // "false" makes MainActivity show the suspension dialog: singo 1 three days, 2 for good.
        // An unknown member is not suspended.
        route("/singo/select_singo", (s, r) -> {
            Store.Member m = s.member(r.p("my_idx"));
            if (m == null || !s.suspended(m)) {
                return obj("result", "true", "singo", 0);
            }
            return obj("result", "false", "singo", m.singo);
        });
        route("/singo/insert_singo", (s, r) -> {
            Store.Member me = s.member(r.p("my_idx"));
            Store.Member other = s.member(r.p("friend_idx"));
            if (me == null || other == null || me == other) {
                return result(false);
            }
            if (s.reports.containsKey(Store.dir(me.idx, other.idx))) {
                return obj("result", "duplicate");
            }
            s.reports.put(Store.dir(me.idx, other.idx), r.p("content"));
            return result(true);
        });
    }
}
