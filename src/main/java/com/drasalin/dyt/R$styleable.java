/*
 * Describes, for each of several view types, which XML attributes it reads and where each one sits
 * in the values that come back. Each group has one int[] of attribute ids and a set of int index
 * constants named Group_attribute, where an index is the position of that attribute's id in the
 * group's array. With Android's obtainStyledAttributes, the returned TypedArray holds at position
 * i the value for the i-th id of the array passed in, so each index constant reads its own
 * attribute. That means the array and its indices must change together. The class has only static
 * fields and no methods.
 */
package com.drasalin.dyt;

/**
 * The index fields are constant variables copied into callers at build time, but the int[] fields
 * are created when the class initializes. final pins only the array reference, so a write to any
 * element is seen by every reader.
 */
public final class R$styleable {
	/**
	 * Within each group the indices are listed by name, yet they cover 0 up to the array length
	 * minus one with no gaps or repeats. Here they run 0 to 10 over the eleven ids in AbsListView.
	 */
	public static final int AbsListView_cacheColorHint = 6;
	public static final int AbsListView_choiceMode = 9;
	public static final int AbsListView_drawSelectorOnTop = 1;
	public static final int AbsListView_fastScrollAlwaysVisible = 10;
	public static final int AbsListView_fastScrollEnabled = 7;
	/**
	 * listSelector is index 0, so it reads AbsListView[0] = 2130772097, and transcriptMode at 5
	 * reads 2130772102.
	 */
	public static final int AbsListView_listSelector = 0;
	public static final int AbsListView_scrollingCache = 3;
	public static final int AbsListView_smoothScrollbar = 8;
	public static final int AbsListView_stackFromBottom = 2;
	public static final int AbsListView_textFilterEnabled = 4;
	public static final int AbsListView_transcriptMode = 5;
	/**
	 * The ids rise by one from 2130772097 to 2130772107, so position i holds 2130772097 + i.
	 */
	public static final int[] AbsListView = new int[] { 2130772097, 2130772098, 2130772099, 2130772100, 2130772101, 2130772102, 2130772103, 2130772104, 2130772105, 2130772106, 2130772107 };
	/**
	 * border_width (0) maps to 2130772014 and border_color (1) to 2130772015, the reverse of the
	 * order in which the two fields are listed.
	 */
	public static final int CircleImageView_border_color = 1;
	public static final int CircleImageView_border_width = 0;
	public static final int[] CircleImageView = new int[] { 2130772014, 2130772015 };
	/**
	 * ListView indices 0 to 4 select 2130772108 to 2130772112. For example, footerDividersEnabled
	 * at 2 reads 2130772110.
	 */
	public static final int ListView_dividerHeight = 0;
	public static final int ListView_footerDividersEnabled = 2;
	public static final int ListView_headerDividersEnabled = 1;
	public static final int ListView_overScrollFooter = 4;
	public static final int ListView_overScrollHeader = 3;
	public static final int[] ListView = new int[] { 2130772108, 2130772109, 2130772110, 2130772111, 2130772112 };
	/**
	 * In PagerSlidingTabStrip, index 0 (pstsIndicatorColor) reads 2130772003 and index 10
	 * (pstsTextAllCaps) reads the last id, 2130772013.
	 */
	public static final int PagerSlidingTabStrip_pstsDividerColor = 2;
	public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;
	public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
	public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
	public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;
	public static final int PagerSlidingTabStrip_pstsShouldExpand = 9;
	public static final int PagerSlidingTabStrip_pstsTabBackground = 8;
	public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 6;
	public static final int PagerSlidingTabStrip_pstsTextAllCaps = 10;
	public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;
	public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;
	public static final int[] PagerSlidingTabStrip = new int[] { 2130772003, 2130772004, 2130772005, 2130772006, 2130772007, 2130772008, 2130772009, 2130772010, 2130772011, 2130772012, 2130772013 };
	/**
	 * plaColumnNumber at 0 and plaLandscapeColumnNumber at 1 read 2130772016 and 2130772017. The
	 * two padding attributes follow at 2 and 3.
	 */
	public static final int PinterestLikeAdapterView_plaColumnNumber = 0;
	public static final int PinterestLikeAdapterView_plaColumnPaddingLeft = 2;
	public static final int PinterestLikeAdapterView_plaColumnPaddingRight = 3;
	public static final int PinterestLikeAdapterView_plaLandscapeColumnNumber = 1;
	public static final int[] PinterestLikeAdapterView = new int[] { 2130772016, 2130772017, 2130772018, 2130772019 };
	/**
	 * After View, PullToRefresh has the widest index range here, 0 to 18. For example, ptrMode = 4
	 * reads PullToRefresh[4] = 2130771968 + 4 = 2130771972.
	 */
	public static final int PullToRefresh_ptrAdapterViewBackground = 16;
	public static final int PullToRefresh_ptrAnimationStyle = 12;
	public static final int PullToRefresh_ptrDrawable = 6;
	public static final int PullToRefresh_ptrDrawableBottom = 18;
	public static final int PullToRefresh_ptrDrawableEnd = 8;
	public static final int PullToRefresh_ptrDrawableStart = 7;
	public static final int PullToRefresh_ptrDrawableTop = 17;
	public static final int PullToRefresh_ptrHeaderBackground = 1;
	public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
	public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
	public static final int PullToRefresh_ptrHeaderTextColor = 2;
	public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
	public static final int PullToRefresh_ptrMode = 4;
	public static final int PullToRefresh_ptrOverScroll = 9;
	public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
	public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
	public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
	public static final int PullToRefresh_ptrShowIndicator = 5;
	public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
	/**
	 * Its ids start at 2130771968, the smallest id in any array in this class, and rise by one to
	 * 2130771986.
	 */
	public static final int[] PullToRefresh = new int[] { 2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986 };
	/**
	 * TagCloudView indices run 0 to 13. tcvTagResId = 13 reads the last id, 2130771989 + 13 =
	 * 2130772002.
	 */
	public static final int TagCloudView_tcvBackground = 0;
	public static final int TagCloudView_tcvBorder = 2;
	public static final int TagCloudView_tcvBorderItem = 4;
	public static final int TagCloudView_tcvCanTagClick = 12;
	public static final int TagCloudView_tcvEndText = 10;
	public static final int TagCloudView_tcvItemBorderHorizontal = 6;
	public static final int TagCloudView_tcvItemBorderVertical = 5;
	public static final int TagCloudView_tcvRightResId = 11;
	public static final int TagCloudView_tcvShowEndText = 8;
	public static final int TagCloudView_tcvShowRightImg = 9;
	public static final int TagCloudView_tcvSingleLine = 7;
	public static final int TagCloudView_tcvTagResId = 13;
	public static final int TagCloudView_tcvTextColor = 1;
	public static final int TagCloudView_tcvTextSize = 3;
	public static final int[] TagCloudView = new int[] { 2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995, 2130771996, 2130771997, 2130771998, 2130771999, 2130772000, 2130772001, 2130772002 };
	/**
	 * View indices run 0 to 66 over 67 ids. For example, padding = 4 reads View[4] = 2130772020 +
	 * 4 = 2130772024, and accessibilityFocusable = 66 reads the last, 2130772086.
	 */
	public static final int View_accessibilityFocusable = 66;
	public static final int View_alpha = 50;
	public static final int View_clickable = 36;
	public static final int View_contentDescription = 47;
	public static final int View_drawingCacheQuality = 40;
	public static final int View_duplicateParentState = 42;
	public static final int View_fadeScrollbars = 18;
	public static final int View_fadingEdge = 28;
	public static final int View_fadingEdgeLength = 30;
	public static final int View_filterTouchesWhenObscured = 39;
	public static final int View_fitsSystemWindows = 14;
	public static final int View_focusable = 11;
	public static final int View_focusableInTouchMode = 12;
	public static final int View_hapticFeedbackEnabled = 46;
	/**
	 * id and tag take the first two positions, so index 0 of a TypedArray obtained with this array
	 * returns the value of the id attribute.
	 */
	public static final int View_id = 0;
	public static final int View_importantForAccessibility = 65;
	public static final int View_isScrollContainer = 17;
	public static final int View_keepScreenOn = 41;
	public static final int View_layerType = 61;
	public static final int View_layoutDirection = 62;
	public static final int View_longClickable = 37;
	public static final int View_minHeight = 43;
	public static final int View_minWidth = 44;
	public static final int View_nextFocusDown = 34;
	public static final int View_nextFocusForward = 35;
	public static final int View_nextFocusLeft = 31;
	public static final int View_nextFocusRight = 32;
	public static final int View_nextFocusUp = 33;
	public static final int View_onClick = 48;
	public static final int View_overScrollMode = 49;
	public static final int View_padding = 4;
	public static final int View_paddingBottom = 8;
	public static final int View_paddingEnd = 10;
	public static final int View_paddingLeft = 5;
	public static final int View_paddingRight = 7;
	public static final int View_paddingStart = 9;
	public static final int View_paddingTop = 6;
	public static final int View_requiresFadingEdge = 29;
	public static final int View_rotation = 55;
	public static final int View_rotationX = 56;
	public static final int View_rotationY = 57;
	public static final int View_saveEnabled = 38;
	public static final int View_scaleX = 58;
	public static final int View_scaleY = 59;
	public static final int View_scrollX = 2;
	public static final int View_scrollY = 3;
	public static final int View_scrollbarAlwaysDrawHorizontalTrack = 26;
	public static final int View_scrollbarAlwaysDrawVerticalTrack = 27;
	public static final int View_scrollbarDefaultDelayBeforeFade = 20;
	public static final int View_scrollbarFadeDuration = 19;
	public static final int View_scrollbarSize = 21;
	public static final int View_scrollbarStyle = 16;
	public static final int View_scrollbarThumbHorizontal = 22;
	public static final int View_scrollbarThumbVertical = 23;
	public static final int View_scrollbarTrackHorizontal = 24;
	public static final int View_scrollbarTrackVertical = 25;
	public static final int View_scrollbars = 15;
	public static final int View_soundEffectsEnabled = 45;
	public static final int View_tag = 1;
	public static final int View_textAlignment = 64;
	public static final int View_textDirection = 63;
	public static final int View_transformPivotX = 53;
	public static final int View_transformPivotY = 54;
	public static final int View_translationX = 51;
	public static final int View_translationY = 52;
	public static final int View_verticalScrollbarPosition = 60;
	public static final int View_visibility = 13;
	/**
	 * Holds 67 ids rising by one from 2130772020. Removing or inserting an id shifts every later
	 * position, and the index constants above would then read different attributes.
	 */
	public static final int[] View = new int[] { 2130772020, 2130772021, 2130772022, 2130772023, 2130772024, 2130772025, 2130772026, 2130772027, 2130772028, 2130772029, 2130772030, 2130772031, 2130772032, 2130772033, 2130772034, 2130772035, 2130772036, 2130772037, 2130772038, 2130772039, 2130772040, 2130772041, 2130772042, 2130772043, 2130772044, 2130772045, 2130772046, 2130772047, 2130772048, 2130772049, 2130772050, 2130772051, 2130772052, 2130772053, 2130772054, 2130772055, 2130772056, 2130772057, 2130772058, 2130772059, 2130772060, 2130772061, 2130772062, 2130772063, 2130772064, 2130772065, 2130772066, 2130772067, 2130772068, 2130772069, 2130772070, 2130772071, 2130772072, 2130772073, 2130772074, 2130772075, 2130772076, 2130772077, 2130772078, 2130772079, 2130772080, 2130772081, 2130772082, 2130772083, 2130772084, 2130772085, 2130772086 };
	/**
	 * ViewGroup indices run 0 to 9. clipToPadding = 2 reads 2130772087 + 2 = 2130772089.
	 */
	public static final int ViewGroup_addStatesFromChildren = 7;
	public static final int ViewGroup_alwaysDrawnWithCache = 6;
	public static final int ViewGroup_animateLayoutChanges = 0;
	public static final int ViewGroup_animationCache = 4;
	public static final int ViewGroup_clipChildren = 1;
	public static final int ViewGroup_clipToPadding = 2;
	public static final int ViewGroup_descendantFocusability = 8;
	public static final int ViewGroup_layoutAnimation = 3;
	public static final int ViewGroup_persistentDrawingCache = 5;
	public static final int ViewGroup_splitMotionEvents = 9;
	/**
	 * Its ids, 2130772087 to 2130772096, lie just below those of AbsListView (from 2130772097),
	 * which lie just below those of ListView (from 2130772108).
	 */
	public static final int[] ViewGroup = new int[] { 2130772087, 2130772088, 2130772089, 2130772090, 2130772091, 2130772092, 2130772093, 2130772094, 2130772095, 2130772096 };
}
