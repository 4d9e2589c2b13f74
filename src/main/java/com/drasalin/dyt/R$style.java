/*
 * Gives each style and theme name an int key, in the same shape as the string keys: public static
 * final int fields with literal values and nothing else. The values run unbroken from 2131361792
 * to 2131361845, each used once, while the fields are listed by name.
 */
package com.drasalin.dyt;

/**
 * The constants are copied into the classes that read them when those classes are built, so
 * renumbering one needs every reader rebuilt.
 */
public final class R$style {
	public static final int ActionBarStyle = 2131361822;
	/**
	 * AppBaseTheme holds the lowest value, 2131361792. AppTheme sits at 2131361794, and dytimg
	 * takes 2131361793 between them.
	 */
	public static final int AppBaseTheme = 2131361792;
	public static final int AppTheme = 2131361794;
	public static final int DialogStyle = 2131361828;
	public static final int DytCheckBox = 2131361827;
	public static final int MyDialogStyle = 2131361825;
	/**
	 * The Theme_UM entries (2131361841, 2131361842) sit inside the run that the umeng_socialize_
	 * styles fill from 2131361833 to 2131361845. Every value below 2131361833 belongs to a name
	 * with neither prefix.
	 */
	public static final int Theme_UMDefault = 2131361842;
	public static final int Theme_UMDialog = 2131361841;
	public static final int alertView = 2131361832;
	public static final int animation = 2131361823;
	public static final int bottom = 2131361799;
	public static final int bottom_img = 2131361800;
	public static final int bottom_text = 2131361801;
	public static final int dialogAnim = 2131361829;
	public static final int dialog_background = 2131361804;
	public static final int divider_horizontal = 2131361830;
	public static final int divider_vertical = 2131361831;
	public static final int dyga_line_background = 2131361803;
	public static final int dytimg = 2131361793;
	public static final int line_background = 2131361802;
	public static final int mainTabs_radio = 2131361826;
	public static final int my_index = 2131361824;
	/**
	 * Names keep their exact spelling and mixed case, as in my_index_Rightimage and
	 * perfect_informaitin_hight. Java names are case-sensitive, so callers must match them letter
	 * for letter.
	 */
	public static final int my_index_Rightimage = 2131361805;
	public static final int my_index_line = 2131361810;
	public static final int my_index_line_long = 2131361811;
	public static final int my_index_position = 2131361809;
	public static final int my_index_text = 2131361816;
	public static final int my_index_text_ico = 2131361817;
	public static final int news_count_bottom = 2131361821;
	public static final int news_count_top = 2131361820;
	public static final int news_from_time = 2131361808;
	public static final int news_title = 2131361806;
	public static final int padding = 2131361813;
	public static final int perfect_info_binding_number = 2131361807;
	public static final int perfect_informaitin_hight = 2131361812;
	public static final int perfect_informaitin_left = 2131361814;
	public static final int perfect_informaitin_right = 2131361815;
	public static final int pwd_style = 2131361819;
	public static final int top = 2131361795;
	public static final int top_topic = 2131361818;
	public static final int topic_allBack = 2131361796;
	public static final int topic_text_center = 2131361797;
	public static final int topic_text_right = 2131361798;
	public static final int umeng_socialize_action_bar_item_im = 2131361834;
	public static final int umeng_socialize_action_bar_item_tv = 2131361835;
	public static final int umeng_socialize_action_bar_itemlayout = 2131361833;
	public static final int umeng_socialize_dialog_anim_fade = 2131361839;
	public static final int umeng_socialize_dialog_animations = 2131361838;
	public static final int umeng_socialize_divider = 2131361843;
	public static final int umeng_socialize_edit_padding = 2131361845;
	public static final int umeng_socialize_list_item = 2131361844;
	public static final int umeng_socialize_popup_dialog = 2131361837;
	public static final int umeng_socialize_popup_dialog_anim = 2131361836;
	public static final int umeng_socialize_shareboard_animation = 2131361840;
}
