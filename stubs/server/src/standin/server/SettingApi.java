// Stand-in for the app's own HTTP server: the settings screen's endpoints (/setting, and the two
// push switches under /member) and withdrawal.
package standin.server;

import static standin.server.MemberApi.edit;
import static standin.server.TalkServer.obj;
import static standin.server.TalkServer.result;
import static standin.server.TalkServer.route;

final class SettingApi {

    private SettingApi() {
    }

    static void register() {
        route("/setting/view_setting", (s, r) -> {
            Store.Member m = s.member(r.p("idx"));
            if (m == null) {
                return result(false);
            }
            return obj("result", "true", "gender", m.selGender, "age_y", m.selAgeY, "age_o", m.selAgeO,
                    "country", m.selCountry, "location", m.selLocation, "receive_friend", m.receiveFriend,
                    "push_ok_", m.pushOk_, "push_ok", m.pushOk);
        });
        // The app sends the same request to turn each switch on or off: the server flips it.
        route("/setting/update_receive_friend", edit((m, r) -> m.receiveFriend = flip(m.receiveFriend)));
        route("/member/update_push_ok_", edit((m, r) -> m.pushOk_ = flip(m.pushOk_)));
        route("/member/update_push_ok", edit((m, r) -> m.pushOk = flip(m.pushOk)));
        route("/setting/update_select_gender", edit((m, r) -> m.selGender = r.p("select_gender")));
        route("/setting/update_select_age_range", edit((m, r) -> {
            m.selAgeY = r.p("select_age_y");
            m.selAgeO = r.p("select_age_o");
        }));
        route("/setting/update_select_age_o", edit((m, r) -> m.selAgeO = r.p("select_age_o")));
        route("/setting/update_select_country", edit((m, r) -> m.selCountry = r.p("select_country")));
        route("/setting/update_select_location", edit((m, r) -> m.selLocation = r.p("select_location")));
        // Withdrawal keeps the social link, so social_login can answer "withdrawaldate" until
        // rejoin_hours have passed; others see withdrawal 1 from now on.
        route("/setting/del_member", edit((m, r) -> {
            m.withdrawn = true;
            m.withdrawnAt = System.currentTimeMillis();
        }));
    }

    private static String flip(String on) {
        return "1".equals(on) ? "0" : "1";
    }
}
