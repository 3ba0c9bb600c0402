// Stand-in for the app's own HTTP server: the people list (/setting/list_people_v2) and hearts
// (/heart).
package standin.server;

import static standin.server.TalkServer.cols;
import static standin.server.TalkServer.result;
import static standin.server.TalkServer.route;
import static standin.server.TalkServer.row;

import java.time.Year;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class PeopleApi {

    private PeopleApi() {
    }

    static void register() {
        route("/setting/list_people_v2", PeopleApi::people);
        route("/heart/insert_heart", FriendApi.pair((s, r, me, other) -> s.hearts.add(Store.dir(me, other))));
        route("/heart/delete_heart", FriendApi.pair((s, r, me, other) -> s.hearts.remove(Store.dir(me, other))));
    }

    /**
     * One page (page_size rows, newest members first) of the signed-up members other than me that
     * are not withdrawn, suspended or blocked either way, filtered by my settings ("" = any). Past
     * the end the answer has no idx key, which the app takes as the end of the list.
     */
    private static Object people(Store s, TalkServer.Req r) {
        Store.Member me = s.member(r.p("idx"));
        if (me == null) {
            return result(false);
        }
        int page;
        try {
            page = Math.max(1, Integer.parseInt(r.p("page").trim()));
        } catch (NumberFormatException e) {
            page = 1;
        }
        int min = age(me.selAgeY);
        int max = age(me.selAgeO);
        List<Store.Member> found = new ArrayList<>();
        for (Store.Member m : s.members.values()) {
            if (m == me || m.withdrawn || s.suspended(m) || s.blocked(me.idx, m.idx) || m.nickname.isEmpty()
                    || !any(me.selGender, m.gender) || !any(me.selCountry, m.country)
                    || !any(me.selLocation, m.location)) {
                continue;
            }
            if (min >= 0 || max >= 0) {
                int age = age(m.year.length() > 2 ? m.year : "");
                if (age < 0 || (min >= 0 && age < min) || (max >= 0 && age > max)) {
                    continue;
                }
            }
            found.add(m);
        }
        Collections.reverse(found);
        int from = (page - 1) * s.pageSize;
        if (from >= found.size()) {
            return result(false);
        }
        Map<String, Object> o = cols("nickname", "idx", "year", "introduce", "profile", "connect", "gender",
                "longitude", "latitude", "gpstime", "heart");
        for (Store.Member m : found.subList(from, Math.min(found.size(), from + s.pageSize))) {
            row(o, m.nickname, m.idx, m.year, m.introduce, m.profile, s.connect(m), m.gender, m.longitude,
                    m.latitude, m.gpstime, s.hearts.contains(Store.dir(me.idx, m.idx)) ? "1" : "");
        }
        return o;
    }

    private static boolean any(String wanted, String value) {
        return wanted.isEmpty() || wanted.equals(value);
    }

    /**
     * The app's age rule (SetActivity): text longer than 2 characters is a birth year, giving
     * thisYear - year + 1; shorter text is the age itself. -1 when empty or not a number.
     */
    static int age(String text) {
        try {
            int n = Integer.parseInt(text.trim());
            return text.trim().length() > 2 ? Year.now().getValue() - n + 1 : n;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
