// Stand-in for the app's own HTTP server: the /chatroom endpoints (1:1 rooms, messages, unread
// counts).
package standin.server;

import static standin.server.TalkServer.cols;
import static standin.server.TalkServer.obj;
import static standin.server.TalkServer.result;
import static standin.server.TalkServer.route;
import static standin.server.TalkServer.row;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class ChatApi {

    private ChatApi() {
    }

    /** Acts on room room_idx for my_idx, one of its pair (side 0 or 1). */
    interface RoomEdit {
        Object apply(Store s, TalkServer.Req r, Store.Room room, int side);
    }

    static void register() {
        // The pair's one room, made on first use; it comes back into my list if I had deleted it.
        route("/chatroom/room_insert", (s, r) -> {
            Store.Member a = s.member(r.p("my_idx"));
            Store.Member b = s.member(r.p("friend_idx"));
            if (a == null || b == null || a == b) {
                return result(false);
            }
            int me = a.idx;
            int other = b.idx;
            Store.Room room = null;
            for (Store.Room x : s.rooms.values()) {
                if (x.side(me) >= 0 && x.side(other) >= 0) {
                    room = x;
                }
            }
            if (room == null) {
                room = new Store.Room();
                room.idx = s.rooms.size() + 1;
                room.name = "room_" + Math.min(me, other) + "_" + Math.max(me, other);
                room.who[0] = me;
                room.who[1] = other;
                room.activity = s.tick();
                s.rooms.put(room.idx, room);
            }
            room.deleted[room.side(me)] = false;
            return obj("result", "true", "room", room.name, "room_idx", room.idx);
        });
        route("/chatroom/inck", room((s, r, room, side) -> {
            room.unread[side] = 0;
            return result(true);
        }));
        route("/chatroom/roomin", room((s, r, room, side) -> {
            room.unread[side] = 0;
            room.inside[side] = true;
            return result(true);
        }));
        route("/chatroom/roomout", room((s, r, room, side) -> {
            room.inside[side] = false;
            return result(true);
        }));
        route("/chatroom/room_del", room((s, r, room, side) -> {
            room.deleted[side] = true;
            room.inside[side] = false;
            room.unread[side] = 0;
            return result(true);
        }));
        route("/chatroom/last_chat_insert", room((s, r, room, side) -> {
            if (r.p("message").isEmpty()) {
                return result(false);
            }
            Store.Msg msg = new Store.Msg();
            msg.idx = s.messages.size() + 1;
            msg.room = room.idx;
            msg.sender = room.who[side];
            msg.text = r.p("message");
            msg.time = System.currentTimeMillis();
            s.messages.add(msg);
            room.lastChat = msg.text;
            room.lastTime = msg.time;
            room.activity = s.tick();
            int other = 1 - side;
            if (!room.inside[other]) {
                room.unread[other]++;
            }
            room.deleted[other] = false;
            return obj("result", "true", "idx", msg.idx);
        }));
        // The room's messages after last_idx (default 0), oldest first.
        route("/chatroom/last_chat_check", room((s, r, room, side) -> {
            int last;
            try {
                last = Integer.parseInt(r.p("last_idx").trim());
            } catch (NumberFormatException e) {
                last = 0;
            }
            Map<String, Object> o = cols("idx", "sender_idx", "message", "time");
            for (Store.Msg m : s.messages) {
                if (m.room == room.idx && m.idx > last) {
                    row(o, m.idx, m.sender, m.text, time(m.time));
                }
            }
            return o;
        }));
        // My rooms not deleted by me, newest activity first; reaadread is my unread count.
        route("/chatroom/room_list", (s, r) -> {
            Map<String, Object> o = cols("room_idx", "room", "friend_idx", "nickname", "profile", "last_chat",
                    "last_time", "reaadread");
            Store.Member me = s.member(r.p("my_idxa"));
            List<Store.Room> list = new ArrayList<>(s.rooms.values());
            list.sort(Comparator.comparingLong((Store.Room x) -> x.activity).reversed());
            for (Store.Room room : list) {
                int side = me == null ? -1 : room.side(me.idx);
                if (side >= 0 && !room.deleted[side]) {
                    Store.Member f = s.members.get(room.who[1 - side]);
                    row(o, room.idx, room.name, f.idx, f.nickname, f.profile, room.lastChat,
                            room.lastTime == 0 ? "" : time(room.lastTime), room.unread[side]);
                }
            }
            return o;
        });
    }

    private static String time(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()).format(Store.MINUTES);
    }

    /** {"result":"false"} unless room_idx names a room of my_idx. */
    private static TalkServer.Api room(RoomEdit edit) {
        return (s, r) -> {
            Store.Room room;
            Store.Member me = s.member(r.p("my_idx"));
            try {
                room = s.rooms.get(Integer.parseInt(r.p("room_idx").trim()));
            } catch (NumberFormatException e) {
                room = null;
            }
            if (room == null || me == null || room.side(me.idx) < 0) {
                return result(false);
            }
            return edit.apply(s, r, room, room.side(me.idx));
        };
    }
}
