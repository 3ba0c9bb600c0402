// Stand-in for the app's own HTTP server: the /member endpoints (sign-in, sign-up, presence, my
// profile and album, the pay flag).
package standin.server;

import static standin.server.TalkServer.obj;
import static standin.server.TalkServer.result;
import static standin.server.TalkServer.route;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

final class MemberApi {

    private MemberApi() {
    }

    static void register() {
        // Finds the member of this device, or makes one with empty fields (MemberInitInfoCheck).
        route("/member/insert_select", (s, r) -> {
            Store.Member m = null;
            for (Store.Member x : s.members.values()) {
                if (!x.withdrawn && !r.p("uuid").isEmpty() && x.uuid.equals(r.p("uuid"))) {
                    m = x;
                }
            }
            if (m == null) {
                m = s.newMember(r.p("uuid"));
            }
            return obj("result", "true", "idx", m.idx, "profile", m.profile, "socialid", m.socialid,
                    "socialkey", m.socialkey, "push_token", m.pushToken, "year", m.year, "gender", m.gender,
                    "nickname", m.nickname);
        });
        route("/member/select_by_socialid", (s, r) -> {
            Store.Member m = s.bySocial(r.p("socialid"), r.p("socialkey"));
            if (m == null) {
                return result(false);
            }
            return obj("result", "true", "nickname", m.nickname, "gender", m.gender, "year", m.year,
                    "location", m.location, "country", m.country, "profile", m.profile, "push_token", m.pushToken,
                    "isPhoneVerified", m.phoneVerified);
        });
        route("/member/social_login", MemberApi::socialLogin);
        route("/member/update_token", edit((m, r) -> m.pushToken = r.p("push_token")));
        route("/member/update_connect", edit((m, r) -> m.connectTime = System.currentTimeMillis()));
        // LocationWorker retries unless the body is exactly "success".
        route("/member/update_gps", (s, r) -> {
            Store.Member m = s.member(r.p("my_idx"));
            if (m == null) {
                return "false";
            }
            m.longitude = r.p("longitude");
            m.latitude = r.p("latitude");
            m.gpstime = Store.now(Store.SECONDS);
            return "success";
        });
        route("/member/select_pay2", (s, r) -> {
            Store.Member m = s.member(r.p("my_idx"));
            return obj("result", m == null ? "false" : "true", "pay_ok2", m == null ? 0 : m.payOk2);
        });
        route("/member/view", (s, r) -> {
            Store.Member m = s.member(r.p("idx"));
            if (m == null) {
                return result(false);
            }
            Map<String, Object> o = obj("result", "true", "nickname", m.nickname, "gender", m.gender, "year", m.year,
                    "country", m.country, "location", m.location, "introduce", m.introduce, "profile", m.profile,
                    "public", m.open);
            ects(o, m);
            return o;
        });
        route("/member/view_img", (s, r) -> {
            Store.Member m = s.member(r.p("idx"));
            if (m == null) {
                return result(false);
            }
            return obj("result", "true", "img", obj("url", new ArrayList<>(m.album)));
        });
        route("/member/update_nickname", edit((m, r) -> m.nickname = r.p("nickname")));
        // The profile screen resets the city when the country changes but sends no location, so the
        // stored location is cleared with it.
        route("/member/update_country", edit((m, r) -> {
            m.country = r.p("country");
            m.location = "";
        }));
        route("/member/update_location", edit((m, r) -> m.location = r.p("location")));
        route("/member/update_introduce", edit((m, r) -> m.introduce = r.p("introduce")));
        // public is 1 (all), 2 (friends) or 3 (nobody); friend/view reads it with getInt, so any
        // other text is refused and the old value kept.
        route("/member/update_public", (s, r) -> {
            Store.Member m = s.member(r.p("idx"));
            if (m == null || !r.p("publica").matches("[123]")) {
                return result(false);
            }
            m.open = Integer.parseInt(r.p("publica"));
            return result(true);
        });
        for (int n = 1; n <= 6; n++) {
            final int i = n;
            route("/member/update_ect" + i, edit((m, r) -> {
                m.ect[i] = r.p("ect" + i);
                m.ectContent[i] = r.p("ect" + i + "_content");
            }));
        }
        route("/member/update_profile", (s, r) -> {
            Store.Member m = s.member(r.p("idx"));
            TalkServer.Upload up = r.files.get("profile");
            if (m == null || up == null) {
                return result(false);
            }
            m.profile = s.upload(up);
            return obj("result", "true", "url", m.profile);
        });
        // The whole album, img[0..n-1], replaces the stored one; with no files AQuery posts a plain
        // form and the album becomes empty. At most 8 are kept (CheckActivity has 8 slots).
        route("/member/update_img", (s, r) -> {
            Store.Member m = s.member(r.p("idx"));
            if (m == null) {
                return result(false);
            }
            List<String> album = new ArrayList<>();
            for (int i = 0; album.size() < 8 && r.files.containsKey("img[" + i + "]"); i++) {
                album.add(s.upload(r.files.get("img[" + i + "]")));
            }
            m.album.clear();
            m.album.addAll(album);
            return result(true);
        });
        // The sign-up profile sent by TosActivity: what makes a member complete enough for MainActivity.
        route("/member/login_update", edit((m, r) -> {
            m.nickname = r.p("nickname");
            m.gender = r.p("gender");
            m.year = r.p("year");
            m.country = r.p("country");
            m.location = r.p("location");
            m.introduce = r.p("introduce");
        }));
        route("/member/update_phone_by_socialid", (s, r) -> {
            Store.Member m = s.bySocial(r.p("socialid"), r.p("socialkey"));
            if (m == null) {
                return result(false);
            }
            m.phoneVerified = "1";
            m.phone = r.p("phone");
            return result(true);
        });
    }

    /**
     * The member of (socialid, socialkey); a member withdrawn less than rejoin_hours ago answers
     * "withdrawaldate" with the whole hours left (rounded up) in h. Else the device's member made
     * by insert_select and not yet linked takes the social id, or a new member is made.
     */
    private static Object socialLogin(Store s, TalkServer.Req r) {
        String socialid = r.p("socialid");
        String socialkey = r.p("socialkey");
        Store.Member m = s.bySocial(socialid, socialkey);
        if (m == null) {
            long now = System.currentTimeMillis();
            for (Store.Member x : s.members.values()) {
                long left = x.withdrawnAt + s.rejoinHours * Store.HOUR - now;
                if (x.withdrawn && x.socialid.equals(socialid) && x.socialkey.equals(socialkey) && left > 0) {
                    return obj("result", "withdrawaldate", "h", String.valueOf((left + Store.HOUR - 1) / Store.HOUR));
                }
            }
            for (Store.Member x : s.members.values()) {
                if (!x.withdrawn && x.socialid.isEmpty() && !r.p("uuid").isEmpty() && x.uuid.equals(r.p("uuid"))) {
                    m = x;
                }
            }
            if (m == null) {
                m = s.newMember(r.p("uuid"));
            }
            m.socialid = socialid;
            m.socialkey = socialkey;
        }
        m.uuid = r.p("uuid");
        m.pushToken = r.p("push_token");
        return obj("result", "true", "idx", m.idx, "nickname", m.nickname, "gender", m.gender, "year", m.year,
                "location", m.location, "country", m.country, "profile", m.profile, "socialid", m.socialid,
                "socialkey", m.socialkey, "isPhoneVerified", m.phoneVerified);
    }

    static void ects(Map<String, Object> o, Store.Member m) {
        for (int i = 1; i <= 6; i++) {
            o.put("ect" + i, m.ect[i]);
        }
        for (int i = 1; i <= 6; i++) {
            o.put("ect" + i + "_content", m.ectContent[i]);
        }
    }

    /** An update of the member named by idx (or my_idx): {"result":"true"}, unknown idx "false". */
    static TalkServer.Api edit(BiConsumer<Store.Member, TalkServer.Req> change) {
        return (s, r) -> {
            Store.Member m = s.member(r.params.containsKey("idx") ? r.p("idx") : r.p("my_idx"));
            if (m == null) {
                return result(false);
            }
            change.accept(m, r);
            return result(true);
        };
    }
}
