package cc.kind.child;

public final class R {
	public static final class styleable {
		// Home Page
		public static final int[] homeStyleAttrs = { 2130772008, 2130772009,
				2130772010, 2130772011, 2130772012, 2130772013, 2130772014,
				2130772015, 2130772016, 2130772017, 2130772018, 2130772019,
				2130772020, 2130772021, 2130772022, 2130772023, 2130772024,
				2130772025, 2130772026, 2130772027, 2130772028, 2130772029,
				2130772030, 2130772031, 2130772032, 2130772033, 2130772034,
				2130772035, 2130772036, 2130772037, 2130772038, 2130772039,
				2130772040, 2130772041, 2130772042, 2130772043, 2130772044,
				2130772045, 2130772046, 2130772047 };
		public static final int AppStyleAttr_Home_bkg_sliding_menu = 0x00000000;
		public static final int AppStyleAttr_Home_btn_close_sliding_menu = 0x00000001;
		public static final int AppStyleAttr_Home_btn_send_babynews = 0x00000002;
		public static final int AppStyleAttr_Home_btn_show_sliding_menu = 0x00000003;
		public static final int AppStyleAttr_Home_btn_discovery = 0x00000004;
		public static final int AppStyleAttr_Home_btn_friendzone = 0x00000005;
		public static final int AppStyleAttr_Home_btn_gohome = 0x00000006;
		public static final int AppStyleAttr_Home_btn_search = 0x00000007;
		public static final int AppStyleAttr_Home_bkg_color_common_view_top = 0x00000008;
		public static final int AppStyleAttr_Home_word_color_sliding_menu_item = 0x00000009;
		public static final int AppStyleAttr_Home_bkg_main_sliding_menu_item = 0x0000000a;
		public static final int AppStyleAttr_Home_selector_main_sliding_menu_item = 0x0000000b;
		public static final int AppStyleAttr_Home_bkg_main_sliding_menu_item_leftview = 0x0000000c;
		public static final int AppStyleAttr_Home_bkg_main_bottom = 0x0000000d;
		public static final int AppStyleAttr_Home_color_baby_news_item_from = 0x0000000e;
		public static final int AppStyleAttr_Home_color_baby_news_item_date = 0x0000000f;
		public static final int AppStyleAttr_Home_color_baby_news_item_name = 0x00000010;
		public static final int AppStyleAttr_Home_color_baby_news_item_content = 0x00000011;
		public static final int AppStyleAttr_Home_color_baby_news_item_bottom = 0x00000012;
		public static final int AppStyleAttr_Home_color_baby_news_item_hasloved = 0x00000013;
		public static final int AppStyleAttr_Home_color_baby_news_item_hascomment = 0x00000014;
		public static final int AppStyleAttr_Home_btn_baby_news_item_share = 0x00000015;
		public static final int AppStyleAttr_Home_btn_baby_news_item_share_pressed = 0x00000016;
		public static final int AppStyleAttr_Home_btn_baby_news_item_love = 0x00000017;
		public static final int AppStyleAttr_Home_btn_baby_news_item_love_pressed = 0x00000018;
		public static final int AppStyleAttr_Home_btn_baby_news_item_comment = 0x00000019;
		public static final int AppStyleAttr_Home_btn_baby_news_item_comment_pressed = 0x0000001a;
		public static final int AppStyleAttr_Home_btn_baby_news_item_comment_normal = 0x0000001b;
		public static final int AppStyleAttr_Home_selector_video_tag = 0x0000001c;
		public static final int AppStyleAttr_Home_selector_voice3 = 0x0000001d;
		public static final int AppStyleAttr_Home_anim_playmusic = 0x0000001e;
		public static final int AppStyleAttr_Home_selector_progressbar_color = 0x0000001f;
		public static final int AppStyleAttr_Home_color_progress_bkg = 0x00000020;
		public static final int AppStyleAttr_Home_color_progress_start = 0x00000021;
		public static final int AppStyleAttr_Home_drawable_btn_loading = 0x00000022;
		public static final int AppStyleAttr_Home_xlistview_arrow = 0x00000023;
		public static final int AppStyleAttr_Home_color_comment_name = 0x00000024;
		public static final int AppStyleAttr_Home_color_comment_date = 0x00000025;
		public static final int AppStyleAttr_Home_color_comment_content = 0x00000026;
		public static final int AppStyleAttr_Home_color_comment_reply = 0x00000027;

		// Discover Page
		public static final int[] discoverStyleAttrs = { 2130772048, 2130772049,
				2130772050, 2130772051 };
		public static final int AppStyleAttr_Discover_discover_color_c1 = 0x00000000;
		public static final int AppStyleAttr_Discover_discover_color_c2 = 0x00000001;
		public static final int AppStyleAttr_Discover_discover_color_c3 = 0x00000002;
		public static final int AppStyleAttr_Discover_discover_color_c4 = 0x00000003;

		// Login Page
		public static final int[] loginStyleAttrs = { 2130772053, 2130772054,
				2130772055, 2130772056, 2130772057, 2130772058, 2130772059,
				2130772060, 2130772061 };
		public static final int AppStyleAttr_Login_login_bkg_default = 0x00000000;
		public static final int AppStyleAttr_Login_login_bkg_bottom = 0x00000001;
		public static final int AppStyleAttr_Login_login_bkg_username = 0x00000002;
		public static final int AppStyleAttr_Login_login_bkg_pwd = 0x00000003;
		public static final int AppStyleAttr_Login_color_login_enter = 0x00000004;
		public static final int AppStyleAttr_Login_color_login_other = 0x00000005;
		public static final int AppStyleAttr_Login_login_btn_login = 0x00000006;
		public static final int AppStyleAttr_Login_login_btn_registration = 0x00000007;
		public static final int AppStyleAttr_Login_login_checkbox = 0x00000008;
		// Modify Password Page
		public static final int[] modifyPasswordStyleAttrs = { 2130772071 };
		public static final int AppStyleAttr_ModifyPassword_modify_password_btn_bkg = 0x00000000;
		// MyWallet
		public static final int[] myWalletStyleAttrs = { 2130772072, 2130772073 };
		public static final int AppStyleAttr_MyWallet_mywallet_radiobtn_bkg = 0x00000000;
		public static final int AppStyleAttr_MyWallet_mywallet_radiobtn_text_color = 0x00000001;
		// User Agreement Page
		public static final int[] userAgreementStyleAttrs = { 2130772062 };
		public static final int AppStyleAttr_UserAgreement_user_agreement_bkg = 0x00000000;
		// Send Baby News Page
		public static final int[] sendBabyNewsStyleAttrs = { 2130772065,
				2130772066, 2130772067, 2130772068, 2130772069, 2130772070 };
		public static final int AppStyleAttr_SendBabyNews_selector_btn_send_babynews_phiz = 0x00000000;
		public static final int AppStyleAttr_SendBabyNews_selector_btn_send_babynews_camera = 0x00000001;
		public static final int AppStyleAttr_SendBabyNews_selector_btn_send_babynews_image = 0x00000002;
		public static final int AppStyleAttr_SendBabyNews_selector_btn_send_babynews_voice = 0x00000003;
		public static final int AppStyleAttr_SendBabyNews_selector_btn_send_babynews_location = 0x00000004;
		public static final int AppStyleAttr_SendBabyNews_selector_btn_send_babynews_keyboard = 0x00000005;
		// Splash Page
		public static final int[] splashStyleAttrs = { 2130772052 };
		public static final int AppStyleAttr_Splash_splash_bkg_default = 0x00000000;
		// Select Local Picture Page
		public static final int[] selectLocalPictureStyleAttrs = { 2130772063,
				2130772064 };
		public static final int AppStyleAttr_SelectLocalPicture_select_local_picture_text_color = 0x00000000;
		public static final int AppStyleAttr_SelectLocalPicture_select_local_picture_text_bkg = 0x00000001;

		// Progress Wheel
		public static final int[] progressWheelAttrs = { 2130772097, 2130772098,
				2130772099, 2130772100, 2130772101, 2130772102, 2130772103,
				2130772104, 2130772105, 2130772106, 2130772107, 2130772108 };
		public static final int ProgressWheel_text = 0x00000000;
		public static final int ProgressWheel_textColor = 0x00000001;
		public static final int ProgressWheel_textSize = 0x00000002;
		public static final int ProgressWheel_pbarColor = 0x00000003;
		public static final int ProgressWheel_rimColor = 0x00000004;
		public static final int ProgressWheel_rimWidth = 0x00000005;
		public static final int ProgressWheel_spinSpeed = 0x00000006;
		public static final int ProgressWheel_delayMillis = 0x00000007;
		public static final int ProgressWheel_circleColor = 0x00000008;
		public static final int ProgressWheel_pw_radius = 0x00000009;
		public static final int ProgressWheel_barWidth = 0x0000000a;
		public static final int ProgressWheel_barLength = 0x0000000b;

		// Ray Layout
		public static final int[] rayLayoutAttrs = { 2130772096 };
		public static final int RayLayout_leftHolderWidth = 0x00000000;

		// Pager Sliding Tab Strip for Viewpager
		public static final int[] pagerSlidingTabStripAttrs = { 2130771997,
				2130771998, 2130771999, 2130772000, 2130772001, 2130772002,
				2130772003, 2130772004, 2130772005, 2130772006, 2130772007 };
		public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0x00000000;
		public static final int PagerSlidingTabStrip_pstsUnderlineColor = 0x00000001;
		public static final int PagerSlidingTabStrip_pstsDividerColor = 0x00000002;
		public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 0x00000003;
		public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 0x00000004;
		public static final int PagerSlidingTabStrip_pstsDividerPadding = 0x00000005;
		public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 0x00000006;
		public static final int PagerSlidingTabStrip_pstsScrollOffset = 0x00000007;
		public static final int PagerSlidingTabStrip_pstsTabBackground = 0x00000008;
		public static final int PagerSlidingTabStrip_pstsShouldExpand = 0x00000009;
		public static final int PagerSlidingTabStrip_pstsTextAllCaps = 0x0000000a;

		// Pie Progress
		public static final int[] pieProgressAttrs = new int[] { 2130772109,
				2130772110 };
		public static final int PieProgress_foregroundColor = 0x00000000;
		public static final int PieProgress_backgroundColor = 0x00000001;

		public static final int[] circleViewAttrs = new int[] { 2130772178 };
		public static final int CircleView_circleView_bkg_color = 0x00000000;

		// Arc Layout
		public static final int[] arcLayoutAttrs = { 2130772093, 2130772094,
				2130772095 };
		public static final int ArcLayout_fromDegrees = 0x00000000;
		public static final int ArcLayout_toDegrees = 0x00000001;
		public static final int ArcLayout_childSize = 0x00000002;

		// Arc Menu
		public static final int[] arcMenuAttrs = { 2130772093, 2130772094,
				2130772095 };
		public static final int ArcMenu_fromDegrees = 0x00000000;
		public static final int ArcMenu_toDegrees = 0x00000001;
		public static final int ArcMenu_childSize = 0x00000002;

		public static final int[] gridLayoutContainerAttrs = { 2130771968,
				2130771969, 2130771970, 2130771971, 2130771972, 2130771973,
				2130771974 };
		public static final int GridLayout_orientation = 0x00000000;
		public static final int GridLayout_rowCount = 0x00000001;
		public static final int GridLayout_columnCount = 0x00000002;
		public static final int GridLayout_useDefaultMargins = 0x00000003;
		public static final int GridLayout_alignmentMode = 0x00000004;
		public static final int GridLayout_rowOrderPreserved = 0x00000005;
		public static final int GridLayout_columnOrderPreserved = 0x00000006;

		public static final int[] gridLayoutAttrs = { 16842996, 16842997,
				16842998, 16842999, 16843000, 16843001, 16843002,
				2130771975, 2130771976, 2130771977, 2130771978, 2130771979 };
		public static final int GridLayout_Layout_android_layout_margin = 0x00000002;
		public static final int GridLayout_Layout_android_layout_marginLeft = 0x00000003;
		public static final int GridLayout_Layout_android_layout_marginTop = 0x00000004;
		public static final int GridLayout_Layout_android_layout_marginRight = 0x00000005;
		public static final int GridLayout_Layout_android_layout_marginBottom = 0x00000006;
		public static final int GridLayout_Layout_android_layout_width = 0x00000000;
		public static final int GridLayout_Layout_android_layout_height = 0x00000001;
		public static final int GridLayout_Layout_layout_column = 0x00000009;
		public static final int GridLayout_Layout_layout_columnSpan = 0x0000000a;
		public static final int GridLayout_Layout_layout_gravity = 0x0000000b;
		public static final int GridLayout_Layout_layout_row = 0x00000007;
		public static final int GridLayout_Layout_layout_rowSpan = 0x00000008;

		public static final int[] horizontalListViewAttrs = { 16842976,
				16843049, 16843685, 2130772177 };
		public static final int HorizontalListView_android_fadingEdgeLength = 0x00000000;
		public static final int HorizontalListView_android_divider = 0x00000001;
		public static final int HorizontalListView_android_requiresFadingEdge = 0x00000002;
		public static final int HorizontalListView_dividerWidth = 0x00000003;

		public static final int[] pageScrollControllerAttrs = { 2130772173,
				2130772174, 2130772175, 2130772176 };
		public static final int PageScrollController_barColor = 0x00000000;
		public static final int PageScrollController_highlightColor = 0x00000001;
		public static final int PageScrollController_fadeDelay = 0x00000002;
		public static final int PageScrollController_fadeDuration = 0x00000003;
		// Page Scroll View
		public static final int[] pageScrollViewAttrs = { 2130772169,
				2130772170, 2130772171, 2130772172 };
		public static final int PageScrollView_defaultScreen = 0x00000000;
		public static final int PageScrollView_autoScroll = 0x00000001;
		public static final int PageScrollView_timePerios = 0x00000002;
		public static final int PageScrollView_isCirle = 0x00000003;
		// Pager Indicator
		public static final int[] pagerIndicatorAttrs = { 2130772135,
				2130772136, 2130772137, 2130772138, 2130772139, 2130772140,
				2130772141, 2130772142, 2130772143, 2130772144, 2130772145,
				2130772146, 2130772147, 2130772148, 2130772149, 2130772150,
				2130772151, 2130772152, 2130772153, 2130772154, 2130772155,
				2130772156 };
		public static final int PagerIndicator_visibility = 0x00000000;
		public static final int PagerIndicator_shape = 0x00000001;
		public static final int PagerIndicator_selected_color = 0x00000002;
		public static final int PagerIndicator_unselected_color = 0x00000003;
		public static final int PagerIndicator_selected_drawable = 0x00000004;
		public static final int PagerIndicator_unselected_drawable = 0x00000005;
		public static final int PagerIndicator_selected_width = 0x00000006;
		public static final int PagerIndicator_selected_height = 0x00000007;
		public static final int PagerIndicator_unselected_width = 0x00000008;
		public static final int PagerIndicator_unselected_height = 0x00000009;
		public static final int PagerIndicator_padding_left = 0x0000000a;
		public static final int PagerIndicator_padding_right = 0x0000000b;
		public static final int PagerIndicator_padding_top = 0x0000000c;
		public static final int PagerIndicator_padding_bottom = 0x0000000d;
		public static final int PagerIndicator_selected_padding_left = 0x0000000e;
		public static final int PagerIndicator_selected_padding_right = 0x0000000f;
		public static final int PagerIndicator_selected_padding_top = 0x00000010;
		public static final int PagerIndicator_selected_padding_bottom = 0x00000011;
		public static final int PagerIndicator_unselected_padding_left = 0x00000012;
		public static final int PagerIndicator_unselected_padding_right = 0x00000013;
		public static final int PagerIndicator_unselected_padding_top = 0x00000014;
		public static final int PagerIndicator_unselected_padding_bottom = 0x00000015;
		// Preference
		public static final int[] preferenceAttrs = { 2130772111, 2130772112,
				2130772113, 2130772114, 2130772115, 2130772116, 2130772117,
				2130772118, 2130772119, 2130772120, 2130772121, 2130772122,
				2130772123, 2130772124, 2130772125, 2130772126, 2130772127,
				2130772128 };
		public static final int Preference_title = 0x00000000;
		public static final int Preference_enabled = 0x00000001;
		public static final int Preference_persistent = 0x00000002;
		public static final int Preference_titleCondensed = 0x00000003;
		public static final int Preference_alphabeticShortcut = 0x00000004;
		public static final int Preference_numericShortcut = 0x00000005;
		public static final int Preference_checkable = 0x00000006;
		public static final int Preference_selectable = 0x00000007;
		public static final int Preference_orderingFromXml = 0x00000008;
		public static final int Preference_key = 0x00000009;
		public static final int Preference_summary = 0x0000000a;
		public static final int Preference_order = 0x0000000b;
		public static final int Preference_widgetLayout = 0x0000000c;
		public static final int Preference_dependency = 0x0000000d;
		public static final int Preference_defaultValue = 0x0000000e;
		public static final int Preference_shouldDisableView = 0x0000000f;
		public static final int Preference_summaryOn = 0x00000010;
		public static final int Preference_summaryOff = 0x00000011;
		public static final int[] pullToUpdateListViewAttrs = { 2130772164,
				2130772165, 2130772166 };
		public static final int PullToUpdateListView_pullListView_bkg_color = 0x00000000;
		public static final int PullToUpdateListView_pullListView_text_color = 0x00000001;
		public static final int PullToUpdateListView_pullListView_arrow_img = 0x00000002;

		// StickyListHeadersListView
		public static final int[] stickyListHeadersListViewAttrs = { 16842879,
				16842965, 16842966, 16842967, 16842968, 16842969, 16842974,
				16842976, 16842987, 16843003, 16843004, 16843006, 16843008,
				16843009, 16843049, 16843050, 16843051, 16843302, 16843457,
				16843573, 16843685, 2130772129, 2130772130 };
		public static final int StickyListHeadersListView_android_scrollbarStyle = 0;
		public static final int StickyListHeadersListView_android_padding = 1;
		public static final int StickyListHeadersListView_android_paddingLeft = 2;
		public static final int StickyListHeadersListView_android_paddingTop = 3;
		public static final int StickyListHeadersListView_android_paddingRight = 4;
		public static final int StickyListHeadersListView_android_paddingBottom = 5;
		public static final int StickyListHeadersListView_android_scrollbars = 6;
		public static final int StickyListHeadersListView_android_fadingEdgeLength = 7;
		public static final int StickyListHeadersListView_android_clipToPadding = 8;
		public static final int StickyListHeadersListView_android_listSelector = 9;
		public static final int StickyListHeadersListView_android_drawSelectorOnTop = 10;
		public static final int StickyListHeadersListView_android_scrollingCache = 11;
		public static final int StickyListHeadersListView_android_transcriptMode = 12;
		public static final int StickyListHeadersListView_android_cacheColorHint = 13;
		public static final int StickyListHeadersListView_android_divider = 14;
		public static final int StickyListHeadersListView_android_dividerHeight = 15;
		public static final int StickyListHeadersListView_android_choiceMode = 16;
		public static final int StickyListHeadersListView_android_fastScrollEnabled = 17;
		public static final int StickyListHeadersListView_android_overScrollMode = 18;
		public static final int StickyListHeadersListView_android_fastScrollAlwaysVisible = 19;
		public static final int StickyListHeadersListView_android_requiresFadingEdge = 20;
		public static final int StickyListHeadersListView_hasStickyHeaders = 21;
		public static final int StickyListHeadersListView_isDrawingListUnderStickyHeader = 22;

		// Sliding Menu
		public static final int[] slidingMenuAttrs = { 2130772074, 2130772075,
				2130772076, 2130772077, 2130772078, 2130772079, 2130772080,
				2130772081, 2130772082, 2130772083, 2130772084, 2130772085,
				2130772086, 2130772087 };
		public static final int SlidingMenu_mode = 0;
		public static final int SlidingMenu_viewAbove = 1;
		public static final int SlidingMenu_viewBehind = 2;
		public static final int SlidingMenu_behindOffset = 3;
		public static final int SlidingMenu_behindWidth = 4;
		public static final int SlidingMenu_behindScrollScale = 5;
		public static final int SlidingMenu_touchModeAbove = 6;
		public static final int SlidingMenu_touchModeBehind = 7;
		public static final int SlidingMenu_shadowDrawable = 8;
		public static final int SlidingMenu_shadowWidth = 9;
		public static final int SlidingMenu_fadeEnabled = 10;
		public static final int SlidingMenu_fadeDegree = 11;
		public static final int SlidingMenu_selectorEnabled = 12;
		public static final int SlidingMenu_selectorDrawable = 13;

		public static final int[] Emojicon = new int[] { 2130771986 };

		public static final int Emojicon_isDynamic = 0;
		public static final int[] RoundedImageView = { 16843037, 2130772088,
				2130772089, 2130772090, 2130772091, 2130772092 };
		public static final int RoundedImageView_android_scaleType = 0;
		public static final int RoundedImageView_corner_radius = 1;
		public static final int RoundedImageView_border_width = 2;
		public static final int RoundedImageView_border_color = 3;
		public static final int RoundedImageView_mutate_background = 4;
		public static final int RoundedImageView_oval = 5;

		public static final int[] Themes = { 2130772157, 2130772158 };

		public static final int Themes_SliderStyle = 0;
		public static final int Themes_PagerIndicatorStyle = 1;

		public static final int[] SliderLayoutAttrs = { 2130772131, 2130772132,
				2130772133, 2130772134 };

		public static final int SliderLayout_indicator_visibility = 0;
		public static final int SliderLayout_auto_cycle = 1;
		public static final int SliderLayout_pager_animation = 2;
		public static final int SliderLayout_pager_animation_span = 3;

		public static final int[] TimeView = new int[] { 2130772159, 2130772160,
				2130772161, 2130772162, 2130772163 };
		public static final int TimeView_timeView_color_watchHand = 0;
		public static final int TimeView_timeView_color_clockBkg = 1;
		public static final int TimeView_timeView_showBorder = 2;
		public static final int TimeView_timeView_animEnable = 3;
		public static final int TimeView_timeView_color_border = 4;

		public static final int[] CirclePageIndicator = { 16842948, 16842964,
				2130771987, 2130771988, 2130771989, 2130771990, 2130771991,
				2130771992, 2130771993, 2130771994, 2130771995 };
		public static final int CirclePageIndicator_android_orientation = 0;
		public static final int CirclePageIndicator_android_background = 1;
		public static final int CirclePageIndicator_centered = 2;
		public static final int CirclePageIndicator_fillColor = 3;
		public static final int CirclePageIndicator_pageColor = 4;
		public static final int CirclePageIndicator_c_radius = 5;
		public static final int CirclePageIndicator_snap = 6;
		public static final int CirclePageIndicator_strokeColor = 7;
		public static final int CirclePageIndicator_strokeWidth = 8;
		public static final int CirclePageIndicator_selectedColor = 9;
		public static final int CirclePageIndicator_unselectedColor = 10;


		public static final int[] CYTextView = { 2130772167, 2130772168 };
		public static final int CYTextView_cyTextView_line_color = 0x00000000;
		public static final int CYTextView_cyTextView_line_type = 0x00000001;

		public static final int[] SwipeBackLayout = { 2130771980, 2130771981,
				2130771982, 2130771983, 2130771984 };
		public static final int SwipeBackLayout_edge_size = 0x00000000;
		public static final int SwipeBackLayout_edge_flag = 0x00000001;
		public static final int SwipeBackLayout_shadow_left = 0x00000002;
		public static final int SwipeBackLayout_shadow_right = 0x00000003;
		public static final int SwipeBackLayout_shadow_bottom = 0x00000004;

		public static final int[] SwipeLayout = { 2130772179, 2130772180,
				2130772181, 2130772182 };
		public static final int SwipeLayout_drag_edge = 0x00000000;
		public static final int SwipeLayout_horizontalSwipeOffset = 0x00000001;
		public static final int SwipeLayout_verticalSwipeOffset = 0x00000002;
		public static final int SwipeLayout_show_mode = 0x00000003;
	}
}
