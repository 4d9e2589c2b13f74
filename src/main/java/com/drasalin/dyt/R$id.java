/*
 * Holds named int constants and nothing else: there are no methods, no instance state and no
 * logic, so code uses it only by naming a field to get its fixed number. Each field is public,
 * static, final and set from an int literal, which makes it a compile-time constant. A class that
 * reads one gets the number copied into its own compiled form, and that read does not require this
 * class to be initialized. There is no call order or shared mutable state, since nothing here can
 * change after compilation. An edited value therefore reaches only the code that is recompiled
 * against it.
 */
package com.drasalin.dyt;

/**
 * Being final, the class cannot be extended. It declares no constructor, so Java supplies an
 * implicit public no-argument one, and any instance made that way holds no data because every
 * field is static. Reading a field through an instance or through the class name yields the same
 * number.
 */
public final class R$id
{
  /**
   * Every field below is a constant variable, so it can serve as a case label in a switch over an
   * int, and its value is copied into whatever reads it. All of them are plain ints with no
   * distinct type, so the compiler cannot stop one from being passed where another was wanted. If
   * one literal were edited to equal another, a switch naming both as labels would stop compiling,
   * because Java rejects duplicate case labels.
   */
  public static final int ImgQRcode = 2131099856;
  /**
   * Declaration order has no effect on values. MyBroke_Back is declared first yet holds
   * 2131099962, above the three MyBroke_content_ fields after it, which hold 2131099959 to
   * 2131099961. Moving, sorting or inserting lines leaves every existing number unchanged; only
   * editing a literal changes what readers get, and they see the change only once recompiled.
   */
  public static final int MyBroke_Back = 2131099962;
  public static final int MyBroke_content_content01 = 2131099959;
  public static final int MyBroke_content_date01 = 2131099960;
  public static final int MyBroke_content_image01 = 2131099961;
  public static final int MyBroke_details_Back = 2131099760;
  /**
   * Values do not follow line order here either. SayCountBack is 2131099801, SayCountSend
   * 2131099802, SayCountImg 2131099803, SayTitle 2131099804 and SayCountCount 2131099805, so
   * SayTitle falls inside the SayCount run by value even though it is written after all four.
   * SayArea, at 2131099739, is nowhere near them.
   */
  public static final int SayArea = 2131099739;
  public static final int SayCountBack = 2131099801;
  public static final int SayCountCount = 2131099805;
  public static final int SayCountImg = 2131099803;
  public static final int SayCountSend = 2131099802;
  public static final int SayTitle = 2131099804;
  /**
   * SurfaceViewLayout (2131099827) is followed by value by cloud_area at 2131099828 and
   * dyga_play_surfaceView at 2131099829, and both of those are declared much further down. Fields
   * with neighbouring numbers can be far apart in the file, so finding a field by its value means
   * scanning the whole list.
   */
  public static final int SurfaceViewLayout = 2131099827;
  /**
   * The act_ fields interleave by value with unrelated ones. about_version_code is 2131099718,
   * split (declared near the end) is 2131099719, then come act_img 2131099720, act_type
   * 2131099721, act_name 2131099722 and act_address 2131099723. act_tuiguan, act_back, act_title
   * and act_history then take 2131099728 to 2131099731, in that order.
   */
  public static final int about_version_code = 2131099718;
  public static final int act_address = 2131099723;
  public static final int act_back = 2131099729;
  public static final int act_history = 2131099731;
  public static final int act_img = 2131099720;
  /**
   * act_info_back, act_info_webView and the four actinfo_ fields together hold the six consecutive
   * values 2131099733 to 2131099738. By value their order is back, act_detil, share, webView,
   * nonet, nonet_refresh, which differs from the order the lines are written in.
   */
  public static final int act_info_back = 2131099733;
  public static final int act_info_webView = 2131099736;
  public static final int act_interest = 2131099725;
  public static final int act_main_pull_refresh = 2131099732;
  public static final int act_name = 2131099722;
  public static final int act_sign = 2131099727;
  public static final int act_sign_logo = 2131099726;
  public static final int act_time = 2131099724;
  public static final int act_title = 2131099730;
  public static final int act_tuiguan = 2131099728;
  public static final int act_type = 2131099721;
  public static final int actinfo_act_detil = 2131099734;
  public static final int actinfo_nonet = 2131099737;
  public static final int actinfo_nonet_refresh = 2131099738;
  public static final int actinfo_share = 2131099735;
  /**
   * action_contact holds 2131100362, one above webmain_SayArea at 2131100361, even though it is
   * declared before that whole run. activity_selectimg_send on the next line is 2131100035,
   * several hundred lower, so adjacent lines say nothing about adjacent values.
   */
  public static final int action_contact = 2131100362;
  public static final int activity_selectimg_send = 2131100035;
  /**
   * From ad_rl to webmain_SayArea, the ten fields are written in strict value order, each one
   * above the one before: 2131100352, 2131100353 and so on up to 2131100361. Nothing in the class
   * enforces that run, so editing a single literal in it would break any reader that relied on it
   * being contiguous.
   */
  public static final int ad_rl = 2131100352;
  public static final int pager_banner = 2131100353;
  public static final int webmain_back = 2131100354;
  public static final int webmain_reload = 2131100355;
  public static final int webmain_title = 2131100356;
  public static final int webmain_close = 2131100357;
  public static final int webmain_webView = 2131100358;
  public static final int web_main_news_nonet = 2131100359;
  public static final int web_main_news_nonet_refresh = 2131100360;
  public static final int webmain_SayArea = 2131100361;
  /**
   * Every value here lies within a few hundred of 2131100000, far below Integer.MAX_VALUE
   * (2147483647); 2131100362 is 16383285 short of it, so small offsets added to these numbers
   * cannot overflow. A literal edited past the int maximum would not compile at all, since an int
   * literal must fit in 32 signed bits.
   */
  public static final int album = 2131100173;
  public static final int all = 2131099697;
  public static final int animation = 2131099695;
  public static final int binding_pass_layout = 2131100154;
  public static final int binding_pass_layout_line = 2131100157;
  /**
   * Fields sharing the broke_ prefix occupy separate numeric areas. broke_topic to
   * broke_gridview_item_iv span 2131099756 to 2131099775, broke_back to broke_vip_phone span
   * 2131100034 to 2131100042, and broke_amount sits alone at 2131099966. A shared prefix therefore
   * implies nothing about how close the values are.
   */
  public static final int broke_amount = 2131099966;
  public static final int broke_area = 2131100039;
  public static final int broke_area_button = 2131100040;
  public static final int broke_back = 2131100034;
  public static final int broke_content = 2131099764;
  public static final int broke_date = 2131099770;
  public static final int broke_detail_webView = 2131099761;
  public static final int broke_details_news_nonet = 2131099762;
  public static final int broke_details_nonet_refresh = 2131099763;
  public static final int broke_editText = 2131100037;
  public static final int broke_gridview = 2131100038;
  public static final int broke_gridview_item_iv = 2131099775;
  /**
   * broke_image1 to broke_image4 take the consecutive values 2131099766 to 2131099769, with
   * broke_imgs_layout at 2131099765 just below and broke_date at 2131099770 just above. The
   * numeric suffix in these names matches their order by value, but nothing checks that.
   */
  public static final int broke_image1 = 2131099766;
  public static final int broke_image2 = 2131099767;
  public static final int broke_image3 = 2131099768;
  public static final int broke_image4 = 2131099769;
  public static final int broke_imgs_layout = 2131099765;
  public static final int broke_location = 2131099772;
  public static final int broke_location_png = 2131099771;
  public static final int broke_mybroke = 2131099757;
  public static final int broke_newbroke = 2131099759;
  public static final int broke_state = 2131099773;
  public static final int broke_text_count = 2131100036;
  public static final int broke_topic = 2131099756;
  public static final int broke_use_vip_infomation = 2131100041;
  public static final int broke_vip_phone = 2131100042;
  public static final int buttonLayout = 2131099755;
  public static final int button_back = 2131099748;
  /**
   * Short names declared far apart cluster by value: nan 2131100168, nv 2131100169, cancel
   * 2131100170, perfect_Layou1 2131100171, takephoto 2131100172, album 2131100173 and
   * upload_photo_cancel 2131100174 form one unbroken run of seven numbers scattered across the
   * alphabet.
   */
  public static final int cancel = 2131100170;
  public static final int categ_list = 2131100007;
  /**
   * The password-change fields run changepwd_back 2131099776, change_pwd_old 2131099777,
   * change_pwd_new 2131099778, change_pwd_confirmnew 2131099779 and change_pwd_submit 2131099780.
   * Because the lines here are in name order, changepwd_back, the lowest of the five, is written
   * last.
   */
  public static final int change_pwd_confirmnew = 2131099779;
  public static final int change_pwd_new = 2131099778;
  public static final int change_pwd_old = 2131099777;
  public static final int change_pwd_submit = 2131099780;
  public static final int changepwd_back = 2131099776;
  public static final int cloud_area = 2131099828;
  public static final int commonMainLayou = 2131100206;
  public static final int common_cancel = 2131100207;
  public static final int common_submit = 2131100208;
  /**
   * dialog (2131099781), dialog_adr (2131099782), title (2131099783), title_divider (2131099784),
   * dialogLayout (2131099785) and ok (2131099786) form one run of six values, although title,
   * title_divider and ok are declared far from the dialog fields.
   */
  public static final int dialog = 2131099781;
  public static final int dialogLayout = 2131099785;
  public static final int dialog_adr = 2131099782;
  public static final int defaultPosition = 2131099676;
  public static final int disabled = 2131099648;
  public static final int dotLayout = 2131099910;
  public static final int download = 2131100057;
  /**
   * dygaBack and dygaTitle hold 2131099812 and 2131099813, directly after the cameralist and
   * camera_list fields at 2131099807 to 2131099811. dyga_usermobile, dyga_checkbox, dyga_agreement
   * and dyga_login then continue at 2131099814 to 2131099817, so this group forms one stretch by
   * value despite its scattered lines.
   */
  public static final int dygaBack = 2131099812;
  public static final int dygaTitle = 2131099813;
  public static final int dyga_agreement = 2131099816;
  public static final int dyga_camera_list_play = 2131099811;
  public static final int dyga_camera_list_title = 2131099810;
  public static final int dyga_cameralist_back = 2131099807;
  public static final int dyga_cameralist_cameras = 2131099809;
  public static final int dyga_cameralist_title = 2131099808;
  public static final int dyga_checkbox = 2131099815;
  public static final int dyga_index_back = 2131099818;
  public static final int dyga_index_feedback = 2131099820;
  public static final int dyga_index_gridView = 2131099821;
  public static final int dyga_index_gridview_image = 2131099822;
  public static final int dyga_index_gridview_name = 2131099823;
  public static final int dyga_index_title = 2131099819;
  public static final int dyga_login = 2131099817;
  /**
   * dyga_playBack, dyga_play_title and dyga_play_live take 2131099824 to 2131099826, and
   * dyga_play_backimg through dyga_play_count take 2131099830 to 2131099836, in the order written.
   * The gap between the two runs holds SurfaceViewLayout, cloud_area and dyga_play_surfaceView,
   * and the last of these is declared after all the others.
   */
  public static final int dyga_playBack = 2131099824;
  public static final int dyga_play_title = 2131099825;
  public static final int dyga_play_live = 2131099826;
  public static final int dyga_play_backimg = 2131099830;
  public static final int dyga_play_start = 2131099831;
  public static final int dyga_play_ad0 = 2131099832;
  public static final int dyga_play_notwifi = 2131099833;
  public static final int dyga_play_name = 2131099834;
  public static final int dyga_play_num = 2131099835;
  public static final int dyga_play_count = 2131099836;
  public static final int dyga_play_surfaceView = 2131099829;
  public static final int dyga_usermobile = 2131099814;
  public static final int dyt_agree_back = 2131099787;
  public static final int dyt_agree_share = 2131099789;
  public static final int dyt_agree_title = 2131099788;
  public static final int dyt_agree_webView = 2131099790;
  public static final int dyt_agree_news_nonet = 2131099791;
  public static final int dyt_agree_news_nonet_refresh = 2131099792;
  /**
   * dyt_jump (2131100270) sits directly after imageAD at 2131100268 and imageDYT at 2131100269,
   * which are declared among the image fields. The four feedback_ fields that follow take
   * 2131100271 to 2131100274 in the order written.
   */
  public static final int dyt_jump = 2131100270;
  public static final int edit_userImg_CircleImageView = 2131100177;
  public static final int encode_failed = 2131099710;
  public static final int encode_succeeded = 2131099711;
  public static final int et_common = 2131100209;
  public static final int feedback_back = 2131100271;
  public static final int feedback_submit = 2131100272;
  public static final int feedback_text = 2131100273;
  public static final int feedback_editText = 2131100274;
  public static final int firstStrong = 2131099685;
  public static final int fl_inner = 2131100197;
  /**
   * fontMainLayou is 2131099837, fontBig, fontMid and fontMin follow at 2131099838 to 2131099840,
   * then come textView1 at 2131099841 and the five forget_pwd_ fields at 2131099842 to 2131099846.
   * Ten consecutive values thus span three differently named groups.
   */
  public static final int fontBig = 2131099838;
  public static final int fontMainLayou = 2131099837;
  public static final int fontMid = 2131099839;
  public static final int fontMin = 2131099840;
  public static final int forget_pwd_back = 2131099842;
  public static final int forget_pwd_checkmsg = 2131099844;
  public static final int forget_pwd_getmsg = 2131099845;
  public static final int forget_pwd_next = 2131099846;
  public static final int forget_pwd_phone = 2131099843;
  public static final int fov_title = 2131099913;
  public static final int gallery_image = 2131099881;
  public static final int gallery_text = 2131099882;
  public static final int girview_image = 2131099848;
  /**
   * gone (2131099662), invisible (2131099661) and visible (2131099660, declared near the end) are
   * three consecutive values. Java sees them only as unrelated ints, so nothing keeps a reader
   * from mixing one up with any other constant in this class.
   */
  public static final int gone = 2131099662;
  public static final int gravity = 2131099687;
  public static final int gridview = 2131099657;
  public static final int guidePages = 2131099851;
  public static final int hardware = 2131099680;
  public static final int image = 2131099847;
  public static final int imageAD = 2131100268;
  public static final int imageDYT = 2131100269;
  public static final int imageSay = 2131100077;
  public static final int imageText = 2131100076;
  public static final int imageTitle = 2131100072;
  public static final int imageView1 = 2131099948;
  public static final int image_item = 2131099793;
  public static final int imgDytTitle = 2131099744;
  public static final int imgQiandao = 2131099857;
  public static final int imgview = 2131099855;
  public static final int imgview1 = 2131099853;
  public static final int imgs_layout = 2131100059;
  public static final int include1 = 2131099742;
  /**
   * index_huodong_1 to index_huodong_4 are 2131099865 to 2131099868, and index_ad_1 is 2131099869.
   * layout_shops1 (2131099870) falls between index_ad_1 and index_shops_1 (2131099871), and
   * layout_shops2 (2131099873) falls between index_shops_2 and index_shops_3, so the shops
   * numbering alternates between two name prefixes.
   */
  public static final int index_huodong_1 = 2131099865;
  public static final int index_huodong_2 = 2131099866;
  public static final int index_huodong_3 = 2131099867;
  public static final int index_huodong_4 = 2131099868;
  public static final int index_ad_1 = 2131099869;
  public static final int index_shops_1 = 2131099871;
  public static final int index_shops_2 = 2131099872;
  public static final int index_shops_3 = 2131099874;
  public static final int index_shops_4 = 2131099875;
  public static final int index_news_txt = 2131099877;
  public static final int index_news = 2131099880;
  public static final int index_pull_refresh_scrollview = 2131099858;
  public static final int index_slideshowView = 2131099859;
  public static final int index_weather_txt = 2131099860;
  public static final int index_weather_class_img = 2131099861;
  public static final int index_weather_more = 2131099862;
  public static final int index_gridView = 2131099863;
  public static final int index_gridview_image = 2131099883;
  public static final int index_gridview_name = 2131099884;
  /**
   * The info_ and perfect_info_ or perfect_informaitin_ fields alternate by value: info_changehead
   * 2131100178, perfect_info_name 2131100179, info_changename 2131100180, perfect_informaitin_sex
   * 2131100181, info_changesex 2131100182, and so on up to perfect_informaitin_interest at
   * 2131100191. Renaming any field breaks compilation of every reader that names it, so spellings
   * stay as declared.
   */
  public static final int info_adress = 2131100187;
  public static final int info_changeadress = 2131100188;
  public static final int info_changecity = 2131100186;
  public static final int info_changehead = 2131100178;
  public static final int info_changeinterest = 2131100190;
  public static final int info_changename = 2131100180;
  public static final int info_changephone = 2131100184;
  public static final int info_changesex = 2131100182;
  public static final int info_city = 2131100185;
  public static final int information_back = 2131100176;
  public static final int information_name_back = 2131100164;
  public static final int information_submit = 2131100175;
  public static final int inherit = 2131099683;
  public static final int invisible = 2131099661;
  /**
   * item_popupwindows_camera, _Photo and _cancel hold 2131099900, 2131099901 and 2131099902,
   * directly after parent (2131099898) and ll_popup (2131099899). Photo is written first because,
   * in this name-ordered stretch, uppercase letters sort before lowercase ones.
   */
  public static final int item_popupwindows_Photo = 2131099901;
  public static final int item_popupwindows_camera = 2131099900;
  public static final int item_popupwindows_cancel = 2131099902;
  public static final int iv_default = 2131099889;
  public static final int iv_default_nouser = 2131099896;
  public static final int jifen_check_QRcode = 2131099907;
  public static final int jifen_check_back = 2131099904;
  public static final int jifen_check_check = 2131099908;
  public static final int jifen_check_number = 2131099906;
  /**
   * The layout_et and layout_default fields and their _nouser variants alternate with pai_ fields
   * by value. layout_et is 2131099886, pai_pic 2131099887, layout_default 2131099888, iv_default
   * 2131099889 and pai_praise 2131099890, followed by pai_circleImageView and pai_title; the
   * _nouser fields and pai_pic_nouser then fill 2131099893 to 2131099897.
   */
  public static final int layout_default = 2131099888;
  public static final int layout_default_nouser = 2131099895;
  public static final int layout_et = 2131099886;
  public static final int layout_et_nouser = 2131099893;
  public static final int layout_huodong = 2131099864;
  public static final int layout_shops1 = 2131099870;
  public static final int layout_shops2 = 2131099873;
  public static final int layout_news = 2131099876;
  public static final int linearLayout1 = 2131099849;
  public static final int linearLayout01 = 2131099850;
  /**
   * listView1, listView2 and listView3 are 2131099921, 2131099923 and 2131099925, two apart each.
   * my_index_change (2131099922) and my_index_activity (2131099924) fill the gaps, so adding one
   * to listView1 does not give listView2.
   */
  public static final int listCommonReply = 2131100215;
  public static final int listView = 2131100301;
  public static final int listView1 = 2131099921;
  public static final int listView2 = 2131099923;
  public static final int listView3 = 2131099925;
  public static final int listview = 2131099774;
  public static final int ll_popup = 2131099899;
  public static final int locale = 2131099684;
  public static final int ltr = 2131099681;
  /**
   * main_radio and the five mainTabs_radio_ fields take 2131099795 to 2131099800 in the order
   * written: main_radio, then index, news, activity, near and mine. This is one of the few groups
   * whose declared order matches its value order throughout.
   */
  public static final int main_radio = 2131099795;
  public static final int mainTabs_radio_index = 2131099796;
  public static final int mainTabs_radio_news = 2131099797;
  public static final int mainTabs_radio_activity = 2131099798;
  public static final int mainTabs_radio_near = 2131099799;
  public static final int mainTabs_radio_mine = 2131099800;
  public static final int messageTextView = 2131099754;
  public static final int multipleChoiceModal = 2131099705;
  public static final int mybroke_name = 2131099965;
  public static final int mybroke_person = 2131099964;
  public static final int mybusiness_back = 2131099911;
  public static final int mybusiness_check = 2131099969;
  public static final int mybusiness_list = 2131099912;
  public static final int mybusiness_name = 2131099968;
  public static final int mymsgfov_back = 2131099970;
  public static final int mymsgfov_ptrList = 2131099972;
  public static final int mymsgfov_title = 2131099971;
  /**
   * The mypai_ values run title 2131100133, userlogo 2131100135, username 2131100136, amount
   * 2131100137, list 2131100138 and nonet 2131100139. The skipped 2131100134 belongs to
   * special_mrcio, which is declared among the special_ fields.
   */
  public static final int mypai_amount = 2131100137;
  public static final int mypai_list = 2131100138;
  public static final int mypai_nonet = 2131100139;
  public static final int mypai_title = 2131100133;
  public static final int mypai_userlogo = 2131100135;
  public static final int mypai_username = 2131100136;
  public static final int msg_time = 2131099958;
  public static final int msg_title = 2131099957;
  /**
   * The my_index_ fields occupy 2131099914 (my_index_circleImageView) through 2131099943
   * (my_index_back), interleaved with listView1 to listView3 and with slideSwitch_push at
   * 2131099938. The name order of these lines bears no relation to that sequence.
   */
  public static final int my_index_aboutus = 2131099942;
  public static final int my_index_activity = 2131099924;
  public static final int my_index_back = 2131099943;
  public static final int my_index_broke = 2131099916;
  public static final int my_index_business = 2131099927;
  public static final int my_index_bussetting = 2131099928;
  public static final int my_index_change = 2131099922;
  public static final int my_index_changepwd = 2131099933;
  public static final int my_index_checkvision = 2131099941;
  public static final int my_index_circleImageView = 2131099914;
  public static final int my_index_clear = 2131099939;
  public static final int my_index_collection = 2131099920;
  public static final int my_index_coupons = 2131099926;
  public static final int my_index_drasalin = 2131099935;
  public static final int my_index_huanghenews = 2131099936;
  public static final int my_index_info = 2131099917;
  public static final int my_index_jifenchecke = 2131099929;
  public static final int my_index_login = 2131099918;
  public static final int my_index_nick = 2131099919;
  public static final int my_index_opinion = 2131099940;
  public static final int my_index_personal = 2131099930;
  public static final int my_index_readnews = 2131099934;
  public static final int my_index_setting = 2131099937;
  public static final int my_index_takephoto = 2131099915;
  public static final int my_index_tuijian = 2131099932;
  public static final int my_index_uernumber = 2131099931;
  public static final int my_login_Back = 2131099945;
  public static final int my_login_chat = 2131099956;
  public static final int my_login_checkbox = 2131099951;
  public static final int my_login_forget_pwd = 2131099949;
  public static final int my_login_qq = 2131099955;
  public static final int my_login_scrollview = 2131099946;
  public static final int my_login_submit = 2131099953;
  public static final int my_login_userid = 2131099947;
  public static final int my_login_userpwd = 2131099950;
  public static final int my_login_weibo = 2131099954;
  public static final int nan = 2131100168;
  public static final int nearShopInfoBack = 2131100014;
  public static final int nearShopInfoFav = 2131100016;
  public static final int nearShopInfoShare = 2131100015;
  public static final int nearShopInfowebView = 2131100017;
  /**
   * The near_addshop_ fields hold fifteen consecutive values, from 2131099973 (back) to 2131099987
   * (shoppic). By value their order is back, submit, shopname, area, area_more, categ, categ1,
   * operate, shoptel1, shoptel2, address, reloadadd, selectpic1, selectpic2, shoppic.
   */
  public static final int near_addshop_address = 2131099983;
  public static final int near_addshop_area = 2131099976;
  public static final int near_addshop_area_more = 2131099977;
  public static final int near_addshop_back = 2131099973;
  public static final int near_addshop_categ = 2131099978;
  public static final int near_addshop_categ1 = 2131099979;
  public static final int near_addshop_operate = 2131099980;
  public static final int near_addshop_reloadadd = 2131099984;
  public static final int near_addshop_selectpic1 = 2131099985;
  public static final int near_addshop_selectpic2 = 2131099986;
  public static final int near_addshop_shopname = 2131099975;
  public static final int near_addshop_shoppic = 2131099987;
  public static final int near_addshop_shoptel1 = 2131099981;
  public static final int near_addshop_shoptel2 = 2131099982;
  public static final int near_addshop_submit = 2131099974;
  public static final int near_back = 2131100018;
  public static final int near_cliam_back = 2131100010;
  public static final int near_cliam_submit = 2131100011;
  public static final int near_list_address = 2131099994;
  public static final int near_list_addshop = 2131099990;
  /**
   * The near_list_ fields hold 2131099988 to 2131099995 in the order back, title, addshop,
   * scantext, btnscan, ptrList, address, reload, and the near_shop_ fields continue from
   * 2131099996.
   */
  public static final int near_list_back = 2131099988;
  public static final int near_list_btnscan = 2131099992;
  public static final int near_list_ptrList = 2131099993;
  public static final int near_list_reload = 2131099995;
  public static final int near_list_scantext = 2131099991;
  public static final int near_list_title = 2131099989;
  /**
   * near_main_ptr, near_main_scantext and near_main_btnscan are 2131100019 to 2131100021, and the
   * twelve two-letter near_main_ fields fill 2131100022 to 2131100033, so all fifteen form one
   * block. broke_back, at 2131100034, comes next.
   */
  public static final int near_main_btnscan = 2131100021;
  public static final int near_main_gc = 2131100028;
  public static final int near_main_gw = 2131100024;
  public static final int near_main_jd = 2131100027;
  public static final int near_main_jy = 2131100030;
  public static final int near_main_ms = 2131100022;
  public static final int near_main_qc = 2131100031;
  public static final int near_main_qt = 2131100033;
  public static final int near_main_ptr = 2131100019;
  public static final int near_main_scantext = 2131100020;
  public static final int near_main_ss = 2131100025;
  public static final int near_main_tx = 2131100032;
  public static final int near_main_yd = 2131100029;
  public static final int near_main_yh = 2131100026;
  public static final int near_main_yl = 2131100023;
  public static final int near_report_back = 2131100004;
  public static final int near_reporterr_count = 2131100006;
  public static final int near_reporterr_submit = 2131100005;
  public static final int near_shopCateg_c = 2131100008;
  public static final int near_shopCateg_f = 2131100009;
  public static final int near_shop_cliam_name = 2131100012;
  public static final int near_shop_cliam_tel = 2131100013;
  public static final int near_shop_fw = 2131099998;
  public static final int near_shop_hui = 2131100002;
  /**
   * These values are decimal and run on across a digit rollover: near_shop_pls is 2131099999 and
   * near_shop_jl is 2131100000, adjacent values despite how different they look. near_shop_img
   * (2131099996) starts this group by value and near_shop_tel (2131100003) ends it.
   */
  public static final int near_shop_img = 2131099996;
  public static final int near_shop_jl = 2131100000;
  public static final int near_shop_name = 2131099997;
  public static final int near_shop_pls = 2131099999;
  public static final int near_shop_tel = 2131100003;
  public static final int near_shop_zen = 2131100001;
  public static final int newpai_back = 2131100113;
  public static final int newpai_editText = 2131100115;
  public static final int newpai_img = 2131100114;
  public static final int newpai_submit = 2131100122;
  public static final int newsCountFont = 2131100049;
  public static final int newsCountReturn = 2131100048;
  public static final int newsCountShare = 2131100050;
  public static final int newsPhotoImageSwitcher = 2131100075;
  public static final int newsPhotosFont = 2131100073;
  public static final int newsPhotosReturn = 2131100054;
  public static final int newsPhotosShare = 2131100074;
  public static final int news_bottom = 2131099747;
  public static final int news_list = 2131099885;
  public static final int textnews_more = 2131099878;
  public static final int news_more = 2131099879;
  public static final int newsSpecialReturn = 2131100079;
  public static final int newsSpecialShare = 2131100081;
  public static final int newsSpecialTitle = 2131100080;
  public static final int news_nonet = 2131100052;
  public static final int news_nonet_refresh = 2131100053;
  public static final int news_pull_refresh = 2131100071;
  public static final int news_top = 2131099743;
  public static final int news_special = 2131100082;
  public static final int news_special_news_nonet = 2131100083;
  public static final int news_special_nonet_refresh = 2131100084;
  /**
   * news_title, news_from, news_type, news_time and news_img hold 2131100066 to 2131100070, but
   * news_type (2131100068) is written before news_from (2131100067), so these lines follow neither
   * name order nor value order.
   */
  public static final int news_title = 2131100066;
  public static final int news_type = 2131100068;
  public static final int news_from = 2131100067;
  public static final int news_time = 2131100069;
  public static final int news_img = 2131100070;
  public static final int news_big_image_from = 2131100046;
  public static final int news_big_image_img = 2131100045;
  public static final int news_big_image_time = 2131100047;
  public static final int news_big_image_title = 2131100044;
  /**
   * news_image_title is 2131100058, imgs_layout 2131100059, img1 to img3 2131100060 to 2131100062,
   * bigimg 2131100063, from 2131100064 and time 2131100065. This unbroken run is continued by
   * news_title at 2131100066.
   */
  public static final int news_image_bigimg = 2131100063;
  public static final int news_image_from = 2131100064;
  public static final int news_image_img1 = 2131100060;
  public static final int news_image_img2 = 2131100061;
  public static final int news_image_img3 = 2131100062;
  public static final int news_image_time = 2131100065;
  public static final int news_image_title = 2131100058;
  public static final int news_webView = 2131100051;
  public static final int no = 2131099694;
  public static final int noCommon = 2131100210;
  public static final int normal = 2131099701;
  public static final int nv = 2131100169;
  public static final int ok = 2131099786;
  public static final int pager = 2131099746;
  public static final int imageCount = 2131100056;
  public static final int pai_addTags = 2131100116;
  public static final int pai_agreement = 2131100120;
  public static final int pai_all_tag_cloud = 2131100112;
  public static final int pai_area = 2131100118;
  public static final int pai_area_button = 2131100119;
  public static final int pai_back = 2131100085;
  public static final int pai_circleImageView = 2131099891;
  public static final int pai_hot_tag_cloud = 2131100111;
  /**
   * pai_imgTag1 to pai_imgTag4 hold 2131100090 to 2131100093, and pai_textTag1 to pai_textTag4
   * hold 2131100094 to 2131100097, so fields with the same number are four apart; for example,
   * pai_imgTag2 is 2131100091 and pai_textTag2 is 2131100095. Any pairing between them exists only
   * in the names.
   */
  public static final int pai_imgTag1 = 2131100090;
  public static final int pai_imgTag2 = 2131100091;
  public static final int pai_imgTag3 = 2131100092;
  public static final int pai_imgTag4 = 2131100093;
  public static final int pai_list = 2131100087;
  public static final int pai_mrcio = 2131100086;
  public static final int pai_news_nonet = 2131100104;
  public static final int pai_nonet_refresh = 2131100105;
  public static final int pai_pic = 2131099887;
  public static final int pai_picComment = 2131100099;
  public static final int pai_pic_nouser = 2131099894;
  public static final int pai_picinfo_back = 2131100101;
  public static final int pai_picinfo_share = 2131100102;
  public static final int pai_picinfo_webView = 2131100103;
  public static final int pai_praise = 2131099890;
  public static final int pai_registration_agreement = 2131100121;
  public static final int pai_showAllTags = 2131100089;
  public static final int pai_showTags = 2131100117;
  public static final int pai_slideshowView = 2131100088;
  public static final int pai_tag_back = 2131100106;
  public static final int pai_tag_count_list = 2131100109;
  public static final int pai_tag_mrcio = 2131100108;
  public static final int pai_tag_title = 2131100107;
  public static final int pai_textTag1 = 2131100094;
  public static final int pai_textTag2 = 2131100095;
  public static final int pai_textTag3 = 2131100096;
  public static final int pai_textTag4 = 2131100097;
  public static final int pai_title = 2131099892;
  /**
   * paispecialcount_Back (2131100143), view_title (2131100144) and paispecialcount_webView
   * (2131100145) are adjacent. special_back (2131100132) and special_list (2131100141) bracket the
   * mypai_ and paispecical_ fields, and paispecial_header_activity_detil sits at 2131100142.
   */
  public static final int paispecialcount_Back = 2131100143;
  public static final int paispecialcount_webView = 2131100145;
  public static final int paispecical_top_center_text = 2131100140;
  public static final int paispecial_header_activity_detil = 2131100142;
  public static final int special_back = 2131100132;
  public static final int special_list = 2131100141;
  public static final int view_title = 2131100144;
  public static final int special_mrcio = 2131100134;
  public static final int parent = 2131099898;
  public static final int pb_load = 2131100100;
  public static final int perfect_Layou = 2131100167;
  public static final int perfect_Layou1 = 2131100171;
  /**
   * The perfect_info_binding_ fields take 2131100146 (Topic) to 2131100158 (ok), with
   * binding_pass_layout (2131100154) and binding_pass_layout_line (2131100157) inside the run.
   * Each T-prefixed variant sits one below its plain partner, for example Tphone at 2131100148 and
   * phone at 2131100149.
   */
  public static final int perfect_info_binding_back = 2131100147;
  public static final int perfect_info_binding_Topic = 2131100146;
  public static final int perfect_info_binding_phone = 2131100149;
  public static final int perfect_info_binding_Tphone = 2131100148;
  public static final int perfect_info_binding_Tnewphone = 2131100150;
  public static final int perfect_info_binding_newphone = 2131100151;
  public static final int perfect_info_binding_news = 2131100152;
  public static final int perfect_info_binding_getmsg = 2131100153;
  public static final int perfect_info_binding_pass = 2131100156;
  public static final int perfect_info_binding_Tpass = 2131100155;
  public static final int perfect_info_binding_ok = 2131100158;
  public static final int perfect_info_changename = 2131100165;
  public static final int perfect_info_changeok = 2131100166;
  public static final int perfect_info_intererstok = 2131100159;
  public static final int perfect_info_intererstback = 2131100160;
  public static final int perfect_info_intererst_gv = 2131100161;
  public static final int perfect_info_intererst_tv = 2131100162;
  public static final int perfect_info_name = 2131100179;
  public static final int perfect_info_registertime = 2131100189;
  public static final int perfect_informaitin_interest = 2131100191;
  public static final int perfect_informaitin_mobile = 2131100183;
  public static final int perfect_informaitin_sex = 2131100181;
  public static final int perfect_submit = 2131100163;
  public static final int photoBrowserImageSwitcher = 2131100055;
  public static final int ptr_MyBroke_List = 2131099967;
  public static final int pull_refresh = 2131099758;
  /**
   * The pull_to_refresh_ and pull_to_load_ fields cover 2131100192 to 2131100201. By value they
   * run header, progress, image, text, updated_at, then fl_inner at 2131100197 and sub_text at
   * 2131100198, then the load progress, image and text at 2131100199 to 2131100201.
   */
  public static final int pull_to_load_image = 2131100200;
  public static final int pull_to_load_progress = 2131100199;
  public static final int pull_to_load_text = 2131100201;
  public static final int pull_to_refresh_header = 2131100192;
  public static final int pull_to_refresh_image = 2131100194;
  public static final int pull_to_refresh_progress = 2131100193;
  public static final int pull_to_refresh_sub_text = 2131100198;
  public static final int pull_to_refresh_text = 2131100195;
  public static final int pull_to_refresh_updated_at = 2131100196;
  /**
   * quit (2131099713), restart_preview (2131099714) and return_scan_result (2131099715) are
   * consecutive. A reader that looks a field up by name at run time through reflection gets the
   * number stored in this class, while one that names it in source keeps the number from its own
   * compilation, so after an edit the two can disagree until everything is rebuilt.
   */
  public static final int quit = 2131099713;
  public static final int registration_agreement = 2131099952;
  /**
   * reset_pwd_back (2131100202), reset_pwd (2131100203), reset_pwd_confirm and reset_pwd_submit
   * take four consecutive values. The common_, et_common, noCommon and saylist fields then carry
   * on without a gap up to saylistcount_countent at 2131100216.
   */
  public static final int reset_pwd = 2131100203;
  public static final int reset_pwd_back = 2131100202;
  public static final int reset_pwd_confirm = 2131100204;
  public static final int reset_pwd_submit = 2131100205;
  public static final int restart_preview = 2131099714;
  public static final int return_scan_result = 2131099715;
  public static final int row_icon = 2131100098;
  public static final int rtl = 2131099682;
  public static final int say_Note = 2131099806;
  public static final int saylist_ptr = 2131100211;
  public static final int saylistcount_countent = 2131100216;
  public static final int saylistcount_times = 2131100214;
  public static final int saylistcount_userimg = 2131100212;
  public static final int saylistcount_usernick = 2131100213;
  /**
   * The sc_ fields form one run, from sc_info_back at 2131100217 to sc_ptr at 2131100231, except
   * sc_info_title, which holds 2131099963 and sits next to the mybroke fields by value. A prefix
   * search for sc_ therefore finds one field outside the run.
   */
  public static final int sc_back = 2131100230;
  public static final int sc_care = 2131100229;
  public static final int sc_img = 2131100227;
  public static final int sc_info_back = 2131100217;
  public static final int sc_info_item_name = 2131100224;
  public static final int sc_info_item_time = 2131100225;
  public static final int sc_info_item_thumb = 2131100226;
  public static final int sc_info_logo = 2131100219;
  public static final int sc_info_ptrList = 2131100223;
  public static final int sc_info_scname = 2131100220;
  public static final int sc_info_sctel = 2131100221;
  public static final int sc_info_show = 2131100222;
  public static final int sc_info_slideshowView = 2131100218;
  public static final int sc_info_title = 2131099963;
  public static final int sc_name = 2131100228;
  public static final int sc_ptr = 2131100231;
  public static final int scrollview = 2131099659;
  public static final int search_book_contents_failed = 2131099716;
  public static final int search_book_contents_succeeded = 2131099717;
  public static final int select_tag_back = 2131100110;
  /**
   * The sgin_ values start at sgin_sub_title1 (2131100232) and continue through sgin_info_exchange
   * (2131100267), with the mySgin fields at 2131100258 to 2131100261 inside the run.
   * sgin_btn_sgin, written first, is 2131100252, near the middle. Names such as sgin and nifo are
   * spelled as declared and must be referenced that way.
   */
  public static final int sgin_btn_sgin = 2131100252;
  public static final int sgin_layout_jf = 2131100247;
  public static final int sgin_btn_jifen = 2131100248;
  public static final int sgin_layout_gl = 2131100249;
  public static final int sgin_btn_jifengl = 2131100250;
  public static final int sgin_layout_sgin = 2131100251;
  public static final int sgin_sub_title1 = 2131100232;
  public static final int sgin_btn_history1 = 2131100233;
  public static final int sgin_list_point = 2131100236;
  public static final int sgin_tv_jf = 2131100237;
  public static final int sgin_layout_price = 2131100238;
  public static final int sgin_list_plus_plus = 2131100239;
  public static final int sgin_list_plus_price = 2131100240;
  public static final int sgin_list_plus_pricetext = 2131100241;
  public static final int sgin_list_price = 2131100242;
  public static final int sgin_list_stock = 2131100243;
  public static final int sgin_list_title = 2131100235;
  public static final int sgin_main_listimg = 2131100234;
  public static final int sginmain_back = 2131100244;
  public static final int sgin_main_title = 2131100245;
  public static final int sginmain_my = 2131100246;
  public static final int sgin_main_ad1 = 2131100253;
  public static final int sgin_sub_title = 2131100255;
  public static final int sgin_btn_history = 2131100256;
  public static final int sgin_layout_his = 2131100254;
  public static final int sgin_main_ptrList = 2131100257;
  public static final int mySginTitle = 2131100258;
  public static final int mySginstate = 2131100259;
  public static final int mySginTaskTitle = 2131100260;
  public static final int mySginTaskProgress = 2131100261;
  public static final int sgin_info_back = 2131100262;
  public static final int sgin_info_title = 2131100263;
  public static final int sgin_nifo_share = 2131100264;
  public static final int sgin_info_webView = 2131100265;
  public static final int sgin_layout_exchange = 2131100266;
  public static final int sgin_info_exchange = 2131100267;
  public static final int singleChoice = 2131099703;
  public static final int slideSwitch_push = 2131099938;
  public static final int slideshowView = 2131100078;
  public static final int software = 2131099679;
  public static final int tabs = 2131099745;
  public static final int tag = 2131099903;
  public static final int takephoto = 2131100172;
  public static final int textView = 2131100043;
  public static final int textView1 = 2131099841;
  public static final int text_item = 2131099794;
  public static final int textview = 2131099854;
  public static final int textview_title = 2131099749;
  public static final int title = 2131099783;
  public static final int titileicon = 2131099752;
  public static final int titleLayout = 2131099750;
  public static final int titleTextView = 2131099753;
  public static final int titleiconLayout = 2131099751;
  public static final int title_divider = 2131099784;
  public static final int toast_image = 2131100276;
  public static final int toast_layout_root = 2131100275;
  public static final int toast_text = 2131100277;
  public static final int traceroute_rootview = 2131099944;
  public static final int tuijan_man_number = 2131099905;
  public static final int tuijian_back = 2131100278;
  public static final int tuijian_submit_content = 2131100279;
  public static final int tuijian_submit = 2131100280;
  public static final int tuijian_name = 2131100281;
  public static final int tuijian_number = 2131100282;
  public static final int tuijian_text = 2131100283;
  public static final int tv_default_nouser = 2131099897;
  /**
   * The fields from here to the title-bar entries share one long prefix and take 2131100284 to
   * 2131100351. section, search_text, slideBar, header, webView and progress_bar_parent are
   * interleaved among them by value, and the switcher field, declared seventh, holds the lowest
   * number of the group.
   */
  public static final int umeng_socialize_list_recently_fds_root = 2131100285;
  public static final int umeng_socialize_list_fds_root = 2131100288;
  public static final int umeng_socialize_list_fds = 2131100286;
  public static final int umeng_socialize_list_progress = 2131100287;
  public static final int umeng_socialize_avatar_imv = 2131100289;
  public static final int umeng_socialize_text_view = 2131100290;
  public static final int umeng_socialize_switcher = 2131100284;
  public static final int umeng_socialize_full_alert_dialog_item_icon = 2131100291;
  public static final int umeng_socialize_full_alert_dialog_item_text = 2131100292;
  public static final int umeng_socialize_full_alert_dialog_item_status = 2131100293;
  public static final int umeng_socialize_title = 2131100294;
  public static final int umeng_socialize_share_info = 2131100295;
  public static final int umeng_socialize_platforms_lv = 2131100296;
  public static final int umeng_socialize_platforms_lv_second = 2131100297;
  public static final int umeng_socialize_line_serach = 2131100299;
  public static final int section = 2131100298;
  public static final int search_text = 2131100300;
  public static final int slideBar = 2131100302;
  public static final int umeng_socialize_progress = 2131100303;
  public static final int umeng_socialize_tipinfo = 2131100304;
  public static final int umeng_socialize_alert_body = 2131100305;
  public static final int umeng_socialize_alert_footer = 2131100306;
  public static final int umeng_socialize_alert_button = 2131100307;
  public static final int umeng_socialize_bind_qzone = 2131100308;
  public static final int umeng_socialize_bind_tel = 2131100309;
  public static final int umeng_socialize_bind_sina = 2131100310;
  public static final int umeng_socialize_bind_renren = 2131100311;
  public static final int umeng_socialize_bind_douban = 2131100312;
  public static final int umeng_socialize_bind_no_tip = 2131100313;
  public static final int umeng_socialize_bind_cancel = 2131100314;
  /**
   * header (2131100315) and webView (2131100325) are generic names placed by value inside that
   * prefixed run. webView differs from webview (2131099658) only in letter case, and Java names
   * are case-sensitive, so a one-letter slip in a reader still compiles and silently selects a
   * different number.
   */
  public static final int header = 2131100315;
  public static final int umeng_xp_ScrollView = 2131100316;
  public static final int umeng_socialize_first_area_title = 2131100317;
  public static final int umeng_socialize_first_area = 2131100318;
  public static final int umeng_socialize_second_area_title = 2131100319;
  public static final int umeng_socialize_second_area = 2131100320;
  public static final int umeng_socialize_full_alert_dialog_divider = 2131100321;
  public static final int umeng_socialize_titlebar = 2131100322;
  public static final int umeng_socialize_follow = 2131100323;
  public static final int umeng_socialize_follow_check = 2131100324;
  public static final int webView = 2131100325;
  public static final int progress_bar_parent = 2131100326;
  public static final int umeng_socialize_share_root = 2131100327;
  public static final int umeng_socialize_share_titlebar = 2131100328;
  public static final int umeng_socialize_share_bottom_area = 2131100329;
  public static final int umeng_socialize_follow_layout = 2131100330;
  public static final int umeng_socialize_share_location = 2131100331;
  public static final int umeng_socialize_location_ic = 2131100332;
  public static final int umeng_socialize_location_progressbar = 2131100333;
  public static final int umeng_socialize_share_at = 2131100334;
  public static final int umeng_socialize_share_previewImg = 2131100335;
  public static final int umeng_socialize_share_previewImg_remove = 2131100336;
  public static final int umeng_socialize_share_previewImg_progressbar = 2131100337;
  public static final int umeng_socialize_share_edittext = 2131100338;
  public static final int umeng_socialize_share_word_num = 2131100339;
  public static final int umeng_socialize_post_fetch_image = 2131100340;
  public static final int umeng_socialize_shareboard_image = 2131100341;
  public static final int umeng_socialize_shareboard_pltform_name = 2131100342;
  public static final int umeng_socialize_spinner_img = 2131100343;
  public static final int umeng_socialize_spinner_txt = 2131100344;
  public static final int umeng_socialize_title_bar_leftBt = 2131100345;
  public static final int umeng_socialize_title_bar_middleTv = 2131100346;
  public static final int umeng_socialize_title_bar_middle_tab = 2131100347;
  public static final int umeng_socialize_title_middle_left = 2131100348;
  public static final int umeng_socialize_title_middle_right = 2131100349;
  public static final int umeng_socialize_title_bar_rightBt = 2131100350;
  public static final int umeng_socialize_title_bar_rightBt_progress = 2131100351;
  public static final int upload_photo_cancel = 2131100174;
  public static final int viewGroup = 2131099852;
  public static final int viewPager = 2131099909;
  public static final int visible = 2131099660;
  public static final int webview = 2131099658;
  /**
   * The xlistview_header_ fields hold 2131100126 to 2131100131, while the footer fields, declared
   * after them, hold the lower values 2131100123 to 2131100125. Together they fill the nine values
   * between newpai_submit (2131100122) and special_back (2131100132).
   */
  public static final int xlistview_header_content = 2131100126;
  public static final int xlistview_header_text = 2131100127;
  public static final int xlistview_header_hint_textview = 2131100128;
  public static final int xlistview_header_time = 2131100129;
  public static final int xlistview_header_arrow = 2131100130;
  public static final int xlistview_header_progressbar = 2131100131;
  public static final int xlistview_footer_content = 2131100123;
  public static final int xlistview_footer_progressbar = 2131100124;
  public static final int xlistview_footer_hint_textview = 2131100125;
  /**
   * From yes onward the lines hold values from the low cluster, in no single order. yes
   * (2131099693) and no (2131099694) are adjacent, as are left (2131099677) and right
   * (2131099678), and horizontal (2131099664) and vertical (2131099665).
   */
  public static final int yes = 2131099693;
  public static final int anyRtl = 2131099686;
  public static final int always = 2131099673;
  public static final int ifContentScrolls = 2131099674;
  public static final int never = 2131099675;
  public static final int beforeDescendants = 2131099698;
  public static final int afterDescendants = 2131099699;
  public static final int blocksDescendants = 2131099700;
  public static final int low = 2131099671;
  public static final int high = 2131099672;
  public static final int auto = 2131099670;
  public static final int left = 2131099677;
  public static final int right = 2131099678;
  public static final int alwaysScroll = 2131099702;
  public static final int center = 2131099690;
  /**
   * pullFromStart (2131099649) through pullUpFromBottom (2131099654) are six consecutive values in
   * the order written, with disabled at 2131099648 just below and rotate at 2131099655 just above.
   */
  public static final int pullFromStart = 2131099649;
  public static final int pullFromEnd = 2131099650;
  public static final int both = 2131099651;
  public static final int manualOnly = 2131099652;
  public static final int pullDownFromTop = 2131099653;
  public static final int pullUpFromBottom = 2131099654;
  /**
   * The four overlay and inset fields take 2131099666 to 2131099669, but their lines put
   * outsideOverlay (2131099668) first and none (2131099663) in between, so this group is written
   * out of value order.
   */
  public static final int outsideOverlay = 2131099668;
  public static final int none = 2131099663;
  public static final int scrolling = 2131099696;
  public static final int insideOverlay = 2131099666;
  public static final int insideInset = 2131099667;
  public static final int outsideInset = 2131099669;
  public static final int flip = 2131099656;
  public static final int rotate = 2131099655;
  public static final int multipleChoice = 2131099704;
  public static final int horizontal = 2131099664;
  public static final int vertical = 2131099665;
  /**
   * viewfinder_view (2131099741) is written before preview_view (2131099740). auto_focus, decode,
   * decode_failed and decode_succeeded then take 2131099706 to 2131099709, continuing directly
   * into encode_failed and encode_succeeded, which are declared far above at 2131099710 and
   * 2131099711.
   */
  public static final int viewfinder_view = 2131099741;
  public static final int preview_view = 2131099740;
  public static final int launch_product_query = 2131099712;
  public static final int auto_focus = 2131099706;
  public static final int decode = 2131099707;
  public static final int decode_failed = 2131099708;
  public static final int decode_succeeded = 2131099709;
  public static final int split = 2131099719;
  /**
   * textStart (2131099688) and textEnd (2131099689) are followed by value by center at 2131099690,
   * which is declared earlier, then by viewStart (2131099691) and viewEnd (2131099692). viewEnd
   * sits directly below yes, at 2131099693.
   */
  public static final int textStart = 2131099688;
  public static final int textEnd = 2131099689;
  public static final int viewStart = 2131099691;
  public static final int viewEnd = 2131099692;
}
