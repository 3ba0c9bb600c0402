package com.norvivan.android.talk_friend.util;

public class Constant {

    // The server's address is a setting (system property talkfriend.base_url), so that a run here
    // points the app at a server on this machine; the address below is the default.
    public static String BASE_URL = System.getProperty("talkfriend.base_url", "http://203.0.113.10");




    // # 방입장
    public static String roomin=BASE_URL+"/chatroom/roomin";
    // # 신고등록
    public static String insert_singo=BASE_URL+"/singo/insert_singo";
    // # 내 비상연락처 업데이트
    public static String update_ect = BASE_URL+"/member/update_ect";
    // # 회원정보 보이기 허용하기/차단하기 API
    public static String update_public = BASE_URL+"/member/update_public";
    // # 닉네임 변경 API
    public static String update_nickname = BASE_URL+"/member/update_nickname";
    // # 국가설정 API
    public static String update_country =BASE_URL+"/member/update_country";
    //  # 친구요청 거부/해제
    public static String ask_deny=BASE_URL+"/friend/ask_deny";
    // # 차단하기
    public static String block_insert=BASE_URL+"/friend/block_insert";
    public static String update_profile=BASE_URL+"/member/update_profile";
    // # 친구신청취소/요청거부
    public static String ask_del=BASE_URL+"/friend/ask_del";
    public static String update_select_gender=BASE_URL+"/setting/update_select_gender";
    // # 설정 리스트/읽기 API (프로필용)
    public static String view_setting=BASE_URL+"/setting/view_setting/";
    // # 친구요청하기
    public static String friend_insert=BASE_URL+"/friend/friend_insert";
    public static String update_select_age_range=BASE_URL+"/setting/update_select_age_range";
    public static String update_pay=BASE_URL+"/member/update_pay";
    // # 받은사람 수
    public static String receive_count =BASE_URL+"/friend/receive_count";
    // # 설정-국가
    public static String update_select_country=BASE_URL+"/setting/update_select_country";
    public static String update_select_age_o=BASE_URL+"/setting/update_select_age_o";
    // # 방이미지 업데이트
    public static String update_img_chatroom=BASE_URL+"/chatroom/update_img";
    public static String room_del=BASE_URL+"/chatroom/room_del";
    // # 내 소개 업데이트
    public static String update_introduce=BASE_URL+"/member/update_introduce";
    // # 회원 삭제
    public static String del_member=BASE_URL+"/setting/del_member";
    public static String insert_visit_point=BASE_URL+"/point/insert_visit_point";
    // # 회원 푸시 동의여부 업데이트
    public static String update_push_ok=BASE_URL+"/member/update_push_ok";
    // # 회원 이미지 업데이트
    public static String update_img=BASE_URL+"/member/update_img";
    public static String update_receive_friend=BASE_URL+"/setting/update_receive_friend";
    public static String update_push_ok_=BASE_URL+"/member/update_push_ok_";
    public static String inck=BASE_URL+"/chatroom/inck";
    public static String last_chat_check=BASE_URL+"/chatroom/last_chat_check";
    // ### 회원 지역 업데이트
    public static String update_location=BASE_URL+"/member/update_location";
    public static String roomout=BASE_URL+"/chatroom/roomout";
    public static String last_chat_insert=BASE_URL+"/chatroom/last_chat_insert";
    public static String selepay_url=BASE_URL+"/member/select_pay2";
    // # 잔여시간
    public static String url_time=BASE_URL+"/member/update_connect";
    // #  신고 이미지 리스트 가져오기
    public static String select_singo=BASE_URL+"/singo/select_singo";
    // #  보낸 친구요청 리스트
    public static String ask_send_list=BASE_URL+"/friend/ask_send_list";
    public static String room_list=BASE_URL+"/chatroom/room_list/";
    public static String select_pay2=BASE_URL+"/member/select_pay2";
    // # GPS 업데이트
    public static String update_gps=BASE_URL+"/member/update_gps";
    // # 받은 친구요청 리스트
    public static String ask_receive_list=BASE_URL+"/friend/ask_receive_list";
    // # 핵심2
    public static  String list_people_v2=BASE_URL+"/setting/list_people_v2/";
    // # 친선해제
    public static String outfriend_insert=BASE_URL+"/friend/outfriend_insert";
    // # 친구 프로필
    public static String view=BASE_URL+"/friend/view";
    // # 회원 프로필
    public static String member_view=BASE_URL+"/member/view";
    // # 회원 자세히 보기 API
    public static String view_img=BASE_URL+"/member/view_img";
    // # 친구친청 읽음 표시
    public static String ask_read =BASE_URL+"/friend/ask_read";
    // # 방만들기
    public static String room_insert =BASE_URL+"/chatroom/room_insert";
    // # 포인트 조회
    public static String remain_point =BASE_URL+"/point/remain_point";
    public static String use_request_range_point=BASE_URL+"/point/use_request_range_point";
    // # 포인트 차감

    public static String use_request_time_point=BASE_URL+"/point/use_request_time_point";
    // # 포인트 추가
    public static String insert_buy_point=BASE_URL+"/point/insert_buy_point";
    public static String update_pay2=BASE_URL+"/member/update_pay2";
    // # 설정 지역 업데이트
    public static String update_select_location=BASE_URL+"/setting/update_select_location";
    // # Social id 가입시
    public static String select_by_socialid=BASE_URL+"/member/select_by_socialid";
    public static String update_phone_by_socialid=BASE_URL+"/member/update_phone_by_socialid";
    public static String insert_select=BASE_URL+"/member/insert_select";
    public static String social_login=BASE_URL+"/member/social_login";
    public static String update_token=BASE_URL+"/member/update_token";
    // # 친구리스트 로그인 업데이트
    public static String login_update=BASE_URL+"/member/login_update";
    // #### 찜하기 ####
    public static String insert_heart=BASE_URL+"/heart/insert_heart";
    public static String delete_heart=BASE_URL+"/heart/delete_heart";
    // # 프로필 친구요청 버튼
    public static String ask_insert=BASE_URL+"/friend/ask_insert";
    // # 포인트 차감
    public static String use_request_point=BASE_URL+"/point/use_request_point";
    // # 친구리스트
    public static String friend_list =BASE_URL+"/friend/friend_list";


    public static boolean isAdmobAds = false;
    public static int AdsClickCount = 20;


    // Test - admob
    public static String admob_banner_ad_unit_id = "ca-app-pub-3940256099942544/6300978111";
    public static String admob_interstitial_ad_unit_id = "ca-app-pub-3940256099942544/1033173712";
    public static String admob_native_ad_unit_id = "ca-app-pub-3940256099942544/5224354917";

    // Facebook
    public static String fb_banner_ad_unit_id = "YOUR_FB_BANNER_PLACEMENT_ID";
    public static String fb_interstitial_ad_unit_id = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
    public static String fb_native_ad_unit_id = "YOUR_FB_NATIVE_PLACEMENT_ID";
    public static String fb_reward_ad_unit_id = "YOUR_FB_REWARD_PLACEMENT_ID";

    public static String testDeviceId="YOUR_TEST_DEVICE_ID";
}
