/*
 * Maps each string name the app refers to onto an int key, so code can name a piece of text by a
 * fixed number rather than by the text itself. Every field is a public static final int set from a
 * literal, and the class holds nothing else: no methods, no instances and no state that changes.
 * The values have the form of Android string resource ids, the int keys that calls such as
 * Context.getString(int) accept. The fields are listed by name, while their values form one
 * unbroken run from 2131230720 to 2131230847, with each number used once.
 */
package com.drasalin.dyt;

/**
 * Final and made only of static members, so it cannot be extended, and every use goes through the
 * class name rather than through an instance.
 */
public final class R$string {
	/**
	 * Each field here is a constant variable (static, final, primitive, with a literal
	 * initializer). Java copies its value into every class that reads it, so changing a number
	 * here has no effect on callers already built until they are rebuilt. The same rule lets these
	 * names appear as switch case labels.
	 */
	public static final int action_contact = 2131230759;
	public static final int action_settings = 2131230758;
	public static final int address_text = 2131230771;
	public static final int album = 2131230750;
	public static final int alias_hint = 2131230782;
	public static final int app_name = 2131230727;
	public static final int camera_cancel = 2131230753;
	public static final int dyt_alertdialog_title = 2131230744;
	public static final int dyt_reply_success_text = 2131230745;
	public static final int dyt_say_act = 2131230773;
	public static final int dyt_say_broken = 2131230777;
	public static final int dyt_say_micro = 2131230778;
	public static final int dyt_say_nearshop = 2131230775;
	public static final int dyt_say_nearshop_cliam = 2131230779;
	public static final int dyt_say_news = 2131230774;
	public static final int dyt_say_sc = 2131230776;
	public static final int dyt_summary = 2131230780;
	/**
	 * The error_ keys take the consecutive values 2131230784 through 2131230788. Because the
	 * listing is alphabetical, error_style_empty (784) comes after error_network (788), so
	 * declaration order says nothing about value order.
	 */
	public static final int error_alias_empty = 2131230785;
	public static final int error_network = 2131230788;
	public static final int error_style_empty = 2131230784;
	public static final int error_tag_empty = 2131230786;
	public static final int error_tag_gs_empty = 2131230787;
	public static final int finish = 2131230747;
	public static final int fujin_text = 2131230731;
	public static final int huodong_text = 2131230730;
	public static final int index_gridview_add_text = 2131230740;
	/**
	 * The index_gridview_ keys together fill 2131230733 through 2131230740 with no number shared,
	 * so two of these names never resolve to the same key.
	 */
	public static final int index_gridview_baoliao_text = 2131230735;
	public static final int index_gridview_bbs_text = 2131230736;
	public static final int index_gridview_fuwu_text = 2131230738;
	public static final int index_gridview_pai_text = 2131230737;
	public static final int index_gridview_shangjia_text = 2131230733;
	public static final int index_gridview_weizhang_text = 2131230739;
	public static final int index_gridview_youhui_text = 2131230734;
	public static final int index_news_more = 2131230743;
	public static final int index_news_text = 2131230742;
	public static final int index_text = 2131230728;
	public static final int index_weather_text = 2131230741;
	public static final int invalidSD = 2131230748;
	public static final int logining = 2131230789;
	public static final int me_text = 2131230732;
	public static final int near_reporterr_text = 2131230772;
	public static final int news_text = 2131230729;
	public static final int noNet = 2131230791;
	public static final int no_photo = 2131230754;
	public static final int only_choose_num = 2131230746;
	public static final int photo = 2131230749;
	public static final int preview = 2131230751;
	/**
	 * The ptr_ keys occupy 2131230760 through 2131230763. They are distinct from the similarly
	 * worded pull_to_refresh_ keys, so a caller must pick the group whose name it means.
	 */
	public static final int ptr_last_updated = 2131230763;
	public static final int ptr_pull_to_refresh = 2131230760;
	public static final int ptr_refreshing = 2131230762;
	public static final int ptr_release_to_refresh = 2131230761;
	/**
	 * The footer labels take 2131230755 to 2131230757, the release label holding the lowest of the
	 * three.
	 */
	public static final int pull_to_refresh_footer_pull_label = 2131230756;
	public static final int pull_to_refresh_footer_refreshing_label = 2131230757;
	public static final int pull_to_refresh_footer_release_label = 2131230755;
	/**
	 * The from_bottom labels sit at 2131230723 to 2131230725, directly after the three plain
	 * pull_to_refresh_ labels.
	 */
	public static final int pull_to_refresh_from_bottom_pull_label = 2131230723;
	public static final int pull_to_refresh_from_bottom_refreshing_label = 2131230725;
	public static final int pull_to_refresh_from_bottom_release_label = 2131230724;
	/**
	 * Holds 2131230720, the smallest value in the class. The plain pull, release and refreshing
	 * labels run 720, 721, 722 in that order.
	 */
	public static final int pull_to_refresh_pull_label = 2131230720;
	public static final int pull_to_refresh_refreshing_label = 2131230722;
	public static final int pull_to_refresh_release_label = 2131230721;
	/**
	 * At 2131230792, this is the highest value given to any name that does not start with umeng_.
	 * Every such name falls between 2131230720 and this number.
	 */
	public static final int pull_to_refresh_tap_label = 2131230792;
	public static final int scan_text = 2131230726;
	public static final int setting_su = 2131230790;
	public static final int style_hint = 2131230783;
	public static final int tag_hint = 2131230781;
	/**
	 * Although its prefix differs from umeng_socialize_, its value 2131230841 lies inside the same
	 * run. Every name starting with umeng_ has a value from 2131230793 to 2131230847.
	 */
	public static final int umeng_example_home_btn_plus = 2131230841;
	public static final int umeng_socialize_back = 2131230796;
	public static final int umeng_socialize_cancel_btn_str = 2131230844;
	public static final int umeng_socialize_comment = 2131230794;
	public static final int umeng_socialize_comment_detail = 2131230795;
	public static final int umeng_socialize_content_hint = 2131230843;
	public static final int umeng_socialize_friends = 2131230798;
	public static final int umeng_socialize_img_des = 2131230846;
	public static final int umeng_socialize_login = 2131230809;
	public static final int umeng_socialize_login_qq = 2131230808;
	public static final int umeng_socialize_msg_hor = 2131230804;
	public static final int umeng_socialize_msg_min = 2131230803;
	public static final int umeng_socialize_msg_sec = 2131230802;
	public static final int umeng_socialize_near_At = 2131230797;
	/**
	 * At 2131230793, this is the lowest value among the umeng_ names, one above
	 * pull_to_refresh_tap_label.
	 */
	public static final int umeng_socialize_network_break_alert = 2131230793;
	public static final int umeng_socialize_send = 2131230799;
	public static final int umeng_socialize_send_btn_str = 2131230845;
	/**
	 * Holds 2131230847, the largest value in the class.
	 */
	public static final int umeng_socialize_share = 2131230847;
	public static final int umeng_socialize_share_content = 2131230807;
	public static final int umeng_socialize_text_add_custom_platform = 2131230840;
	public static final int umeng_socialize_text_authorize = 2131230811;
	public static final int umeng_socialize_text_choose_account = 2131230810;
	public static final int umeng_socialize_text_comment_hint = 2131230815;
	public static final int umeng_socialize_text_douban_key = 2131230837;
	public static final int umeng_socialize_text_friend_list = 2131230816;
	public static final int umeng_socialize_text_loading_message = 2131230831;
	public static final int umeng_socialize_text_login_fail = 2131230814;
	public static final int umeng_socialize_text_qq_key = 2131230834;
	public static final int umeng_socialize_text_qq_zone_key = 2131230835;
	public static final int umeng_socialize_text_renren_key = 2131230836;
	public static final int umeng_socialize_text_sina_key = 2131230833;
	public static final int umeng_socialize_text_tencent_key = 2131230832;
	public static final int umeng_socialize_text_tencent_no_connection = 2131230818;
	public static final int umeng_socialize_text_tencent_no_install = 2131230821;
	public static final int umeng_socialize_text_tencent_oauth_login_fail = 2131230819;
	public static final int umeng_socialize_text_tencent_version_no_match = 2131230820;
	public static final int umeng_socialize_text_ucenter = 2131230813;
	public static final int umeng_socialize_text_unauthorize = 2131230812;
	public static final int umeng_socialize_text_visitor = 2131230817;
	public static final int umeng_socialize_text_waitting = 2131230822;
	public static final int umeng_socialize_text_waitting_message = 2131230830;
	public static final int umeng_socialize_text_waitting_qq = 2131230827;
	public static final int umeng_socialize_text_waitting_qzone = 2131230828;
	public static final int umeng_socialize_text_waitting_redirect = 2131230829;
	public static final int umeng_socialize_text_waitting_share = 2131230842;
	public static final int umeng_socialize_text_waitting_weixin = 2131230823;
	public static final int umeng_socialize_text_waitting_weixin_circle = 2131230824;
	public static final int umeng_socialize_text_waitting_yixin = 2131230825;
	public static final int umeng_socialize_text_waitting_yixin_circle = 2131230826;
	public static final int umeng_socialize_text_weixin_circle_key = 2131230839;
	public static final int umeng_socialize_text_weixin_key = 2131230838;
	public static final int umeng_socialize_tip_blacklist = 2131230800;
	public static final int umeng_socialize_tip_loginfailed = 2131230801;
	public static final int umeng_socialize_ucenter_login_title_guide = 2131230805;
	public static final int umeng_socialize_ucenter_login_title_platform = 2131230806;
	public static final int unfinished = 2131230752;
	public static final int upload_pic_text = 2131230770;
	/**
	 * The xlistview_ keys fill 2131230764 to 2131230769, with the header hints taking the lower
	 * half and the footer hints the top two.
	 */
	public static final int xlistview_footer_hint_normal = 2131230768;
	public static final int xlistview_footer_hint_ready = 2131230769;
	public static final int xlistview_header_hint_loading = 2131230766;
	public static final int xlistview_header_hint_normal = 2131230764;
	public static final int xlistview_header_hint_ready = 2131230765;
	/**
	 * Last by name, not by value. Every number from 2131230720 to 2131230847 is already taken, so
	 * any added key must avoid all of them to stay distinct.
	 */
	public static final int xlistview_header_last_time = 2131230767;
}
