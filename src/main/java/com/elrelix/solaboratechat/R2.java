/*
 * Maps resource names to fixed int numbers, with one nested class for each kind of resource:
 * attributes, booleans, colors, dimensions, arrays, drawables, strings, integers and view ids.
 * Apart from an empty constructor, the enclosing class has no code of its own. Every other member
 * is a static final int in one of the nine nested classes, so callers read a value as
 * R2.group.name without creating anything. No field depends on another and none is written after
 * class loading, so there is no shared mutable state and no call order to keep. Every field is an
 * int, so the compiler does not stop a number from one group being passed where a number from
 * another group is expected.
 */
package com.elrelix.solaboratechat;

/**
 * Every field below is a static final int set from a literal, which makes it a compile-time
 * constant. The compiler copies the number into each class that reads it, so changing a value here
 * has no effect on already-compiled callers until they are rebuilt too. The same property lets
 * these fields appear in switch case labels and annotation values. No number is shared between two
 * nested classes: each class keeps to its own block, e.g. attr stays within 2130771968..2130772238
 * and id within 2131558400..2131558743. So a value alone tells which group it came from.
 */
public final class R2 {
    /**
     * Public no-argument constructor with an empty body. An instance has no state, because every
     * member of R2 and of its nested classes is static. R2.attr.title reads the same number
     * whether or not any R2 object has been made.
     */
    public R2() {
    }

    /**
     * Attribute numbers, 271 fields in all, listed in two runs. The 58 fields from layoutManager
     * to backgroundTintMode take 2130772181..2130772238. The 213 fields from drawerArrowStyle to
     * state_above_anchor take 2130771968..2130772180. Within each run the number rises by one per
     * line, so the two runs cover the whole block with no gap. No number in that block is left for
     * a further attribute.
     */
    public static final class attr {
        /**
         * First line in the source but not the lowest value. 2130772181 is one above
         * state_above_anchor (2130772180) at the bottom of this class, so this run picks up where
         * the listing ends. Reading the fields from top to bottom does not give rising numbers.
         */
        public static final int layoutManager = 2130772181;
        public static final int spanCount = 2130772182;
        public static final int reverseLayout = 2130772183;
        public static final int stackFromEnd = 2130772184;
        /**
         * No other group in R2 has a field with this name, and R2 has no nested class for layouts.
         * This number, 2130772185, lies in the attribute block 2130771968..2130772238 like every
         * other attr field, not in any other group's range.
         */
        public static final int layout = 2130772185;
        public static final int iconifiedByDefault = 2130772186;
        public static final int queryHint = 2130772187;
        public static final int defaultQueryHint = 2130772188;
        public static final int closeIcon = 2130772189;
        public static final int goIcon = 2130772190;
        public static final int searchIcon = 2130772191;
        public static final int searchHintIcon = 2130772192;
        public static final int voiceIcon = 2130772193;
        public static final int commitIcon = 2130772194;
        public static final int suggestionRowLayout = 2130772195;
        public static final int queryBackground = 2130772196;
        public static final int submitBackground = 2130772197;
        public static final int mode = 2130772198;
        public static final int viewAbove = 2130772199;
        public static final int viewBehind = 2130772200;
        public static final int behindOffset = 2130772201;
        public static final int behindWidth = 2130772202;
        public static final int behindScrollScale = 2130772203;
        public static final int touchModeAbove = 2130772204;
        public static final int touchModeBehind = 2130772205;
        public static final int shadowDrawable = 2130772206;
        public static final int shadowWidth = 2130772207;
        public static final int fadeEnabled = 2130772208;
        public static final int fadeDegree = 2130772209;
        public static final int selectorEnabled = 2130772210;
        public static final int selectorDrawable = 2130772211;
        /**
         * Each of track through showText holds one more than the line above: track 2130772212,
         * thumbTextPadding 2130772213, and so on up to showText at 2130772218, seven numbers in a
         * row.
         */
        public static final int track = 2130772212;
        public static final int thumbTextPadding = 2130772213;
        public static final int switchTextAppearance = 2130772214;
        public static final int switchMinWidth = 2130772215;
        public static final int switchPadding = 2130772216;
        public static final int splitTrack = 2130772217;
        public static final int showText = 2130772218;
        public static final int titleTextAppearance = 2130772219;
        public static final int subtitleTextAppearance = 2130772220;
        /**
         * The titleMargin fields sit in a row, titleMargins 2130772221 and then Start, End, Top
         * and Bottom at 2130772222..2130772225. A name with a side suffix gets no number derived
         * from titleMargins beyond that order, so each must be named in full.
         */
        public static final int titleMargins = 2130772221;
        public static final int titleMarginStart = 2130772222;
        public static final int titleMarginEnd = 2130772223;
        public static final int titleMarginTop = 2130772224;
        public static final int titleMarginBottom = 2130772225;
        public static final int maxButtonHeight = 2130772226;
        public static final int collapseIcon = 2130772227;
        public static final int collapseContentDescription = 2130772228;
        public static final int navigationIcon = 2130772229;
        public static final int navigationContentDescription = 2130772230;
        public static final int logoDescription = 2130772231;
        public static final int titleTextColor = 2130772232;
        public static final int subtitleTextColor = 2130772233;
        public static final int paddingStart = 2130772234;
        public static final int paddingEnd = 2130772235;
        public static final int theme = 2130772236;
        public static final int backgroundTint = 2130772237;
        /**
         * Highest attribute number, 2130772238. layoutManager, 57 lines above, holds 2130772181,
         * and 2130772238 − 2130772181 = 57, so this first run has no gap.
         */
        public static final int backgroundTintMode = 2130772238;
        /**
         * Lowest attribute number, 2130771968, and the start of the second run.
         * state_above_anchor, 212 lines further down, holds 2130771968 + 212 = 2130772180, which
         * confirms one step per line in this run.
         */
        public static final int drawerArrowStyle = 2130771968;
        public static final int height = 2130771969;
        public static final int isLightTheme = 2130771970;
        /**
         * A field named title also exists in id, with the value 2131558459. Writing attr.title
         * where id.title was meant still compiles, because both are int, but the caller gets
         * 2130771971 instead.
         */
        public static final int title = 2130771971;
        public static final int navigationMode = 2130771972;
        public static final int displayOptions = 2130771973;
        public static final int subtitle = 2130771974;
        public static final int titleTextStyle = 2130771975;
        public static final int subtitleTextStyle = 2130771976;
        /**
         * id has a field named icon too, with 2131558458. Only the group name in front tells the
         * two apart. Mixing them up compiles and yields a number from the wrong block.
         */
        public static final int icon = 2130771977;
        /**
         * drawable also has a logo field, holding 2130837833. This one holds 2130771978, inside
         * the attribute block, so a value check against 2130771968..2130772238 tells which was
         * passed.
         */
        public static final int logo = 2130771978;
        public static final int divider = 2130771979;
        /**
         * drawable.background holds 2130837583 and this field holds 2130771980. The same name in
         * two groups gives two unrelated numbers, and nothing in the int type keeps them apart.
         */
        public static final int background = 2130771980;
        public static final int backgroundStacked = 2130771981;
        public static final int backgroundSplit = 2130771982;
        public static final int customNavigationLayout = 2130771983;
        public static final int homeLayout = 2130771984;
        public static final int progressBarStyle = 2130771985;
        public static final int indeterminateProgressStyle = 2130771986;
        public static final int progressBarPadding = 2130771987;
        public static final int itemPadding = 2130771988;
        public static final int hideOnContentScroll = 2130771989;
        public static final int contentInsetStart = 2130771990;
        public static final int contentInsetEnd = 2130771991;
        public static final int contentInsetLeft = 2130771992;
        public static final int contentInsetRight = 2130771993;
        public static final int elevation = 2130771994;
        public static final int popupTheme = 2130771995;
        public static final int closeItemLayout = 2130771996;
        public static final int initialActivityCount = 2130771997;
        public static final int expandActivityOverflowButtonDrawable = 2130771998;
        public static final int buttonPanelSideLayout = 2130771999;
        public static final int listLayout = 2130772000;
        public static final int multiChoiceItemLayout = 2130772001;
        public static final int singleChoiceItemLayout = 2130772002;
        public static final int listItemLayout = 2130772003;
        /**
         * srcCompat, textAllCaps and the six window fields that follow hold
         * 2130772004..2130772013, one per line. The window fields are not grouped by width or
         * height in value: windowFixedWidthMajor is 2130772010 and windowFixedHeightMajor is
         * 2130772013.
         */
        public static final int srcCompat = 2130772004;
        public static final int textAllCaps = 2130772005;
        public static final int windowActionBar = 2130772006;
        public static final int windowNoTitle = 2130772007;
        public static final int windowActionBarOverlay = 2130772008;
        public static final int windowActionModeOverlay = 2130772009;
        public static final int windowFixedWidthMajor = 2130772010;
        public static final int windowFixedHeightMinor = 2130772011;
        public static final int windowFixedWidthMinor = 2130772012;
        public static final int windowFixedHeightMajor = 2130772013;
        public static final int windowMinWidthMajor = 2130772014;
        public static final int windowMinWidthMinor = 2130772015;
        public static final int actionBarTabStyle = 2130772016;
        public static final int actionBarTabBarStyle = 2130772017;
        public static final int actionBarTabTextStyle = 2130772018;
        public static final int actionOverflowButtonStyle = 2130772019;
        public static final int actionOverflowMenuStyle = 2130772020;
        public static final int actionBarPopupTheme = 2130772021;
        public static final int actionBarStyle = 2130772022;
        public static final int actionBarSplitStyle = 2130772023;
        public static final int actionBarTheme = 2130772024;
        public static final int actionBarWidgetTheme = 2130772025;
        public static final int actionBarSize = 2130772026;
        public static final int actionBarDivider = 2130772027;
        public static final int actionBarItemBackground = 2130772028;
        public static final int actionMenuTextAppearance = 2130772029;
        public static final int actionMenuTextColor = 2130772030;
        public static final int actionModeStyle = 2130772031;
        public static final int actionModeCloseButtonStyle = 2130772032;
        public static final int actionModeBackground = 2130772033;
        public static final int actionModeSplitBackground = 2130772034;
        public static final int actionModeCloseDrawable = 2130772035;
        public static final int actionModeCutDrawable = 2130772036;
        public static final int actionModeCopyDrawable = 2130772037;
        public static final int actionModePasteDrawable = 2130772038;
        public static final int actionModeSelectAllDrawable = 2130772039;
        public static final int actionModeShareDrawable = 2130772040;
        public static final int actionModeFindDrawable = 2130772041;
        public static final int actionModeWebSearchDrawable = 2130772042;
        public static final int actionModePopupWindowStyle = 2130772043;
        public static final int textAppearanceLargePopupMenu = 2130772044;
        public static final int textAppearanceSmallPopupMenu = 2130772045;
        public static final int dialogTheme = 2130772046;
        public static final int dialogPreferredPadding = 2130772047;
        public static final int listDividerAlertDialog = 2130772048;
        public static final int actionDropDownStyle = 2130772049;
        public static final int dropdownListPreferredItemHeight = 2130772050;
        public static final int spinnerDropDownItemStyle = 2130772051;
        public static final int homeAsUpIndicator = 2130772052;
        public static final int actionButtonStyle = 2130772053;
        public static final int buttonBarStyle = 2130772054;
        public static final int buttonBarButtonStyle = 2130772055;
        public static final int selectableItemBackground = 2130772056;
        public static final int selectableItemBackgroundBorderless = 2130772057;
        public static final int borderlessButtonStyle = 2130772058;
        public static final int dividerVertical = 2130772059;
        public static final int dividerHorizontal = 2130772060;
        public static final int activityChooserViewStyle = 2130772061;
        public static final int toolbarStyle = 2130772062;
        public static final int toolbarNavigationButtonStyle = 2130772063;
        public static final int popupMenuStyle = 2130772064;
        public static final int popupWindowStyle = 2130772065;
        public static final int editTextColor = 2130772066;
        public static final int editTextBackground = 2130772067;
        public static final int imageButtonStyle = 2130772068;
        public static final int textAppearanceSearchResultTitle = 2130772069;
        public static final int textAppearanceSearchResultSubtitle = 2130772070;
        public static final int textColorSearchUrl = 2130772071;
        public static final int searchViewStyle = 2130772072;
        public static final int listPreferredItemHeight = 2130772073;
        public static final int listPreferredItemHeightSmall = 2130772074;
        public static final int listPreferredItemHeightLarge = 2130772075;
        public static final int listPreferredItemPaddingLeft = 2130772076;
        public static final int listPreferredItemPaddingRight = 2130772077;
        public static final int dropDownListViewStyle = 2130772078;
        public static final int listPopupWindowStyle = 2130772079;
        public static final int textAppearanceListItem = 2130772080;
        public static final int textAppearanceListItemSmall = 2130772081;
        public static final int panelBackground = 2130772082;
        public static final int panelMenuListWidth = 2130772083;
        public static final int panelMenuListTheme = 2130772084;
        public static final int listChoiceBackgroundIndicator = 2130772085;
        /**
         * The color fields colorPrimary through colorSwitchThumbNormal hold eight numbers in a
         * row, 2130772086..2130772093. They are attribute numbers and are unrelated to the numbers
         * in the color group, which start at 2131492864.
         */
        public static final int colorPrimary = 2130772086;
        public static final int colorPrimaryDark = 2130772087;
        public static final int colorAccent = 2130772088;
        public static final int colorControlNormal = 2130772089;
        public static final int colorControlActivated = 2130772090;
        public static final int colorControlHighlight = 2130772091;
        public static final int colorButtonNormal = 2130772092;
        public static final int colorSwitchThumbNormal = 2130772093;
        public static final int controlBackground = 2130772094;
        public static final int alertDialogStyle = 2130772095;
        public static final int alertDialogButtonGroupStyle = 2130772096;
        public static final int alertDialogCenterButtons = 2130772097;
        public static final int alertDialogTheme = 2130772098;
        public static final int textColorAlertDialogListItem = 2130772099;
        public static final int buttonBarPositiveButtonStyle = 2130772100;
        public static final int buttonBarNegativeButtonStyle = 2130772101;
        public static final int buttonBarNeutralButtonStyle = 2130772102;
        public static final int autoCompleteTextViewStyle = 2130772103;
        public static final int buttonStyle = 2130772104;
        public static final int buttonStyleSmall = 2130772105;
        public static final int checkboxStyle = 2130772106;
        public static final int checkedTextViewStyle = 2130772107;
        public static final int editTextStyle = 2130772108;
        public static final int radioButtonStyle = 2130772109;
        public static final int ratingBarStyle = 2130772110;
        public static final int ratingBarStyleIndicator = 2130772111;
        public static final int ratingBarStyleSmall = 2130772112;
        public static final int seekBarStyle = 2130772113;
        public static final int spinnerStyle = 2130772114;
        public static final int switchStyle = 2130772115;
        public static final int allowStacking = 2130772116;
        /**
         * This name starts with a capital letter, unlike its neighbours. Java names are case
         * sensitive, so attr.Data resolves and attr.data does not compile. Its value 2130772117
         * lies between allowStacking (2130772116) and civ_border (2130772118).
         */
        public static final int Data = 2130772117;
        /**
         * civ_border through civ_shadow_radius hold six numbers in a row, 2130772118..2130772123,
         * in the order listed. For example, civ_shadow = civ_border + 3 = 2130772121.
         */
        public static final int civ_border = 2130772118;
        public static final int civ_border_width = 2130772119;
        public static final int civ_border_color = 2130772120;
        public static final int civ_shadow = 2130772121;
        public static final int civ_shadow_color = 2130772122;
        public static final int civ_shadow_radius = 2130772123;
        public static final int buttonTint = 2130772124;
        public static final int buttonTintMode = 2130772125;
        /**
         * This field is named color, and attr sits next to a nested class also named color. Inside
         * the body of attr, the simple name color in an expression means this int field, because
         * Java prefers a variable over a type when a name could be either. Code placed inside attr
         * must write R2.color.black, not color.black, to reach the color group. Outside attr the
         * two never meet, because this field is reached only as attr.color.
         */
        public static final int color = 2130772126;
        public static final int spinBars = 2130772127;
        public static final int drawableSize = 2130772128;
        public static final int gapBetweenBars = 2130772129;
        public static final int arrowHeadLength = 2130772130;
        public static final int arrowShaftLength = 2130772131;
        public static final int barLength = 2130772132;
        public static final int thickness = 2130772133;
        /**
         * The five emojicon fields hold 2130772134..2130772138 in the order listed, from
         * emojiconSize to emojiconUseSystemDefault. They are attribute numbers, separate from the
         * emoji-named ids near 2131558549.
         */
        public static final int emojiconSize = 2130772134;
        public static final int emojiconAlignment = 2130772135;
        public static final int emojiconTextStart = 2130772136;
        public static final int emojiconTextLength = 2130772137;
        public static final int emojiconUseSystemDefault = 2130772138;
        public static final int horizontalSpacing = 2130772139;
        public static final int verticalSpacing = 2130772140;
        public static final int layout_spacing = 2130772141;
        public static final int breakLine = 2130772142;
        /**
         * The name looks like fadeEnabled and fadeDegree, but the value is far from theirs. Those
         * two hold 2130772208 and 2130772209 in the first run, while this field holds 2130772143
         * in the second. Names that sort together are not neighbours in value across the two runs.
         */
        public static final int fadeDuration = 2130772143;
        public static final int viewAspectRatio = 2130772144;
        /**
         * placeholderImage through progressBarImageScaleType hold eight numbers in a row,
         * 2130772145..2130772152. Each image field is followed by its ScaleType partner, so each
         * ScaleType field is one above its image field, for example retryImage 2130772147 and
         * retryImageScaleType 2130772148.
         */
        public static final int placeholderImage = 2130772145;
        public static final int placeholderImageScaleType = 2130772146;
        public static final int retryImage = 2130772147;
        public static final int retryImageScaleType = 2130772148;
        public static final int failureImage = 2130772149;
        public static final int failureImageScaleType = 2130772150;
        public static final int progressBarImage = 2130772151;
        public static final int progressBarImageScaleType = 2130772152;
        public static final int progressBarAutoRotateInterval = 2130772153;
        public static final int actualImageScaleType = 2130772154;
        public static final int backgroundImage = 2130772155;
        public static final int overlayImage = 2130772156;
        public static final int pressedStateOverlayImage = 2130772157;
        public static final int roundAsCircle = 2130772158;
        /**
         * roundedCornerRadius and the four corner fields hold 2130772159..2130772163. The corners
         * run top-left, top-right, bottom-right, bottom-left, so roundBottomLeft is the highest,
         * not roundBottomRight.
         */
        public static final int roundedCornerRadius = 2130772159;
        public static final int roundTopLeft = 2130772160;
        public static final int roundTopRight = 2130772161;
        public static final int roundBottomRight = 2130772162;
        public static final int roundBottomLeft = 2130772163;
        public static final int roundWithOverlayColor = 2130772164;
        public static final int roundingBorderWidth = 2130772165;
        public static final int roundingBorderColor = 2130772166;
        public static final int roundingBorderPadding = 2130772167;
        public static final int gifSource = 2130772168;
        public static final int isOpaque = 2130772169;
        public static final int freezesAnimation = 2130772170;
        public static final int measureWithLargestChild = 2130772171;
        public static final int showDividers = 2130772172;
        public static final int dividerPadding = 2130772173;
        public static final int showAsAction = 2130772174;
        public static final int actionLayout = 2130772175;
        public static final int actionViewClass = 2130772176;
        public static final int actionProviderClass = 2130772177;
        public static final int preserveIconSpacing = 2130772178;
        public static final int overlapAnchor = 2130772179;
        /**
         * Last field of attr and the top of the second run, 2130772180. The next number,
         * 2130772181, is layoutManager at the head of the class. Every number from 2130771968 to
         * 2130772238 now belongs to exactly one attribute, so none in that range is free.
         */
        public static final int state_above_anchor = 2130772180;
    }

    /**
     * Eight boolean numbers that fill 2131165184..2131165191 with no gap. They are not listed by
     * value: the last three digits in source order are 185, 188, 184, 187, 189, 186, 190, 191. So
     * the first line is not the lowest value, and position in the list says nothing about the
     * number.
     */
    public static final class bool {
        public static final int abc_action_bar_embed_tabs_pre_jb = 2131165185;
        public static final int abc_action_bar_expanded_action_views_exclusive = 2131165188;
        /**
         * Lowest value in bool, 2131165184, even though it is the third field listed.
         */
        public static final int abc_allow_stacked_button_bar = 2131165184;
        public static final int abc_action_bar_embed_tabs = 2131165187;
        public static final int abc_config_actionMenuItemAllCaps = 2131165189;
        public static final int abc_config_allowActionMenuItemTextWithIcon = 2131165186;
        public static final int abc_config_closeDialogWhenTouchOutside = 2131165190;
        /**
         * Highest value in bool, 2131165191. With the lowest at 2131165184, that gives 2131165191
         * − 2131165184 + 1 = 8 numbers, one for each field.
         */
        public static final int abc_config_showMenuShortcutsWhenKeyboardPresent = 2131165191;
    }

    /**
     * Color numbers, 132 fields from 2131492864 to 2131492995, rising by one per line. The listing
     * is two alphabetical runs: abc_input_method_navigation_guard through xlight_blue, then
     * abc_background_cache_hint_selector_material_dark through text_darker_grey_light_blue. A
     * name's place in the alphabet alone does not tell its value.
     */
    public static final class color {
        /**
         * Lowest color number, 2131492864, and the start of the first alphabetical run.
         */
        public static final int abc_input_method_navigation_guard = 2131492864;
        public static final int abc_search_url_text_normal = 2131492865;
        public static final int abc_search_url_text_pressed = 2131492866;
        public static final int abc_search_url_text_selected = 2131492867;
        public static final int accent_material_dark = 2131492868;
        public static final int accent_material_light = 2131492869;
        public static final int background_floating_material_dark = 2131492870;
        public static final int background_floating_material_light = 2131492871;
        public static final int background_material_dark = 2131492872;
        public static final int background_material_light = 2131492873;
        public static final int black = 2131492874;
        public static final int black_more_transparent = 2131492875;
        public static final int black_more_transparent_livebradcast = 2131492876;
        public static final int black_transparent = 2131492877;
        public static final int bright_foreground_disabled_material_dark = 2131492878;
        public static final int bright_foreground_disabled_material_light = 2131492879;
        public static final int bright_foreground_inverse_material_dark = 2131492880;
        public static final int bright_foreground_inverse_material_light = 2131492881;
        public static final int bright_foreground_material_dark = 2131492882;
        public static final int bright_foreground_material_light = 2131492883;
        public static final int button_material_dark = 2131492884;
        public static final int button_material_light = 2131492885;
        public static final int calls_below_buttons = 2131492886;
        public static final int calls_profile_picture_border = 2131492887;
        public static final int calls_status = 2131492888;
        public static final int calls_user_description = 2131492889;
        public static final int circle_color_inner_blue = 2131492890;
        public static final int circle_color_outer_blue = 2131492891;
        public static final int com_facebook_picker_search_bar_background = 2131492892;
        public static final int dark_blue = 2131492893;
        public static final int dark_blue_more_transparent = 2131492894;
        public static final int dark_blue_trans = 2131492895;
        public static final int dark_darker_grey = 2131492896;
        public static final int dark_grey = 2131492897;
        public static final int dark_ligher_grey = 2131492898;
        public static final int dark_red = 2131492899;
        public static final int dark_yellow = 2131492900;
        public static final int darker_blue = 2131492901;
        public static final int darker_dark_grey = 2131492902;
        public static final int darker_grey = 2131492903;
        public static final int dim_foreground_disabled_material_dark = 2131492904;
        public static final int dim_foreground_disabled_material_light = 2131492905;
        public static final int dim_foreground_material_dark = 2131492906;
        public static final int dim_foreground_material_light = 2131492907;
        public static final int facebook = 2131492908;
        public static final int footer_grey = 2131492909;
        public static final int foreground_material_dark = 2131492910;
        public static final int foreground_material_light = 2131492911;
        public static final int google = 2131492912;
        public static final int green = 2131492913;
        public static final int grey = 2131492914;
        public static final int halftrasnparent = 2131492915;
        public static final int highlighted_text_material_dark = 2131492916;
        public static final int highlighted_text_material_light = 2131492917;
        public static final int hint_foreground_material_dark = 2131492918;
        public static final int hint_foreground_material_light = 2131492919;
        public static final int horizontal_divider = 2131492920;
        public static final int horizontal_vertical = 2131492921;
        public static final int label_grey = 2131492922;
        public static final int light_black = 2131492923;
        public static final int light_blue = 2131492924;
        public static final int light_green = 2131492925;
        public static final int light_grey = 2131492926;
        public static final int light_light_grey = 2131492927;
        public static final int light_red = 2131492928;
        public static final int light_yellow = 2131492929;
        public static final int linkedin = 2131492930;
        public static final int login = 2131492931;
        public static final int material_blue_grey_800 = 2131492932;
        public static final int material_blue_grey_900 = 2131492933;
        public static final int material_blue_grey_950 = 2131492934;
        public static final int material_deep_teal_200 = 2131492935;
        public static final int material_deep_teal_500 = 2131492936;
        public static final int material_grey_100 = 2131492937;
        public static final int material_grey_300 = 2131492938;
        public static final int material_grey_50 = 2131492939;
        public static final int material_grey_600 = 2131492940;
        public static final int material_grey_800 = 2131492941;
        public static final int material_grey_850 = 2131492942;
        public static final int material_grey_900 = 2131492943;
        public static final int medium_blue = 2131492944;
        public static final int medium_grey = 2131492945;
        public static final int medium_yellow = 2131492946;
        public static final int orange = 2131492947;
        public static final int orange_transparent = 2131492948;
        public static final int primary = 2131492949;
        public static final int primary_dark = 2131492950;
        public static final int primary_dark_material_dark = 2131492951;
        public static final int primary_dark_material_light = 2131492952;
        public static final int primary_material_dark = 2131492953;
        public static final int primary_material_light = 2131492954;
        public static final int primary_text_default_material_dark = 2131492955;
        public static final int primary_text_default_material_light = 2131492956;
        public static final int primary_text_disabled_material_dark = 2131492957;
        public static final int primary_text_disabled_material_light = 2131492958;
        public static final int prime_gray = 2131492959;
        public static final int ripple_material_dark = 2131492960;
        public static final int ripple_material_light = 2131492961;
        public static final int score_activity = 2131492962;
        public static final int score_connections = 2131492963;
        public static final int score_followers = 2131492964;
        public static final int score_members = 2131492965;
        public static final int secondary_text_default_material_dark = 2131492966;
        public static final int secondary_text_default_material_light = 2131492967;
        public static final int secondary_text_disabled_material_dark = 2131492968;
        public static final int secondary_text_disabled_material_light = 2131492969;
        public static final int strong_green = 2131492970;
        public static final int strong_red = 2131492971;
        public static final int switch_thumb_disabled_material_dark = 2131492972;
        public static final int switch_thumb_disabled_material_light = 2131492973;
        public static final int switch_thumb_normal_material_dark = 2131492974;
        public static final int switch_thumb_normal_material_light = 2131492975;
        public static final int trans_blue = 2131492976;
        public static final int transparent = 2131492977;
        public static final int tvnointernet1 = 2131492978;
        public static final int tvnointernet2 = 2131492979;
        public static final int white = 2131492980;
        public static final int white_transparent = 2131492981;
        /**
         * End of the first alphabetical run, at 2131492982. The next line starts over at abc_ with
         * 2131492983. A name that sorts between entries of the first run does not fall between
         * their numbers here.
         */
        public static final int xlight_blue = 2131492982;
        /**
         * Start of the second alphabetical run. For example, switch_thumb_material_dark below
         * holds 2131492993, while switch_thumb_disabled_material_dark in the first run holds
         * 2131492972, so related names can be 21 apart.
         */
        public static final int abc_background_cache_hint_selector_material_dark = 2131492983;
        public static final int abc_background_cache_hint_selector_material_light = 2131492984;
        public static final int abc_color_highlight_material = 2131492985;
        public static final int abc_primary_text_disable_only_material_dark = 2131492986;
        public static final int abc_primary_text_disable_only_material_light = 2131492987;
        public static final int abc_primary_text_material_dark = 2131492988;
        public static final int abc_primary_text_material_light = 2131492989;
        public static final int abc_search_url_text = 2131492990;
        public static final int abc_secondary_text_material_dark = 2131492991;
        public static final int abc_secondary_text_material_light = 2131492992;
        public static final int switch_thumb_material_dark = 2131492993;
        public static final int switch_thumb_material_light = 2131492994;
        /**
         * Highest color number, 2131492995. There are 132 lines from
         * abc_input_method_navigation_guard (2131492864) to here, and 2131492864 + 131 =
         * 2131492995.
         */
        public static final int text_darker_grey_light_blue = 2131492995;
    }

    /**
     * Dimension numbers, 104 fields covering 2131230720..2131230823, each number used once.
     * Eighteen fields take 2131230720..2131230737 and are scattered through the list. The other 86
     * take 2131230738..2131230823 in source order. For example, the first line holds 2131230721,
     * while the next line jumps to 2131230738.
     */
    public static final class dimen {
        /**
         * One of the eighteen scattered low values: 2131230721, one above
         * abc_alert_dialog_button_bar_height, which is listed fifteen lines further down.
         */
        public static final int abc_action_bar_default_height_material = 2131230721;
        public static final int abc_action_bar_icon_vertical_padding_material = 2131230738;
        public static final int abc_action_bar_overflow_padding_end_material = 2131230739;
        public static final int abc_action_bar_overflow_padding_start_material = 2131230740;
        public static final int abc_action_bar_progress_bar_size = 2131230722;
        public static final int abc_action_bar_stacked_max_height = 2131230741;
        public static final int abc_action_bar_stacked_tab_max_width = 2131230742;
        public static final int abc_action_bar_subtitle_bottom_margin_material = 2131230743;
        public static final int abc_action_bar_subtitle_top_margin_material = 2131230744;
        public static final int abc_action_button_min_height_material = 2131230745;
        public static final int abc_action_button_min_width_material = 2131230746;
        public static final int abc_action_button_min_width_overflow_material = 2131230747;
        /**
         * abc_action_bar_default_padding_end_material holds 2131230734 and the start field after
         * it holds 2131230735. They belong to the scattered low block, so they break the rising
         * order around them, where the line above holds 2131230747.
         */
        public static final int abc_action_bar_default_padding_end_material = 2131230734;
        public static final int abc_action_bar_default_padding_start_material = 2131230735;
        public static final int abc_action_bar_content_inset_material = 2131230733;
        /**
         * Lowest dimension number, 2131230720, even though it is the sixteenth field listed.
         */
        public static final int abc_alert_dialog_button_bar_height = 2131230720;
        public static final int abc_button_inset_horizontal_material = 2131230748;
        public static final int abc_button_inset_vertical_material = 2131230749;
        public static final int abc_button_padding_horizontal_material = 2131230750;
        public static final int abc_button_padding_vertical_material = 2131230751;
        public static final int abc_config_prefDialogWidth = 2131230725;
        public static final int abc_control_corner_material = 2131230752;
        public static final int abc_control_inset_material = 2131230753;
        public static final int abc_control_padding_material = 2131230754;
        public static final int abc_dialog_fixed_height_major = 2131230726;
        public static final int abc_dialog_fixed_height_minor = 2131230727;
        public static final int abc_dialog_fixed_width_major = 2131230728;
        public static final int abc_dialog_fixed_width_minor = 2131230729;
        public static final int abc_dialog_list_padding_vertical_material = 2131230755;
        public static final int abc_dialog_min_width_major = 2131230730;
        public static final int abc_dialog_min_width_minor = 2131230731;
        public static final int abc_dialog_padding_material = 2131230756;
        public static final int abc_dialog_padding_top_material = 2131230757;
        public static final int abc_disabled_alpha_material_dark = 2131230758;
        public static final int abc_disabled_alpha_material_light = 2131230759;
        public static final int abc_dropdownitem_icon_width = 2131230760;
        public static final int abc_dropdownitem_text_padding_left = 2131230761;
        public static final int abc_dropdownitem_text_padding_right = 2131230762;
        public static final int abc_edit_text_inset_bottom_material = 2131230763;
        public static final int abc_edit_text_inset_horizontal_material = 2131230764;
        public static final int abc_edit_text_inset_top_material = 2131230765;
        public static final int abc_floating_window_z = 2131230766;
        public static final int abc_list_item_padding_horizontal_material = 2131230767;
        public static final int abc_panel_menu_list_width = 2131230768;
        public static final int abc_search_view_preferred_width = 2131230769;
        /**
         * Part of the scattered low block: 2131230732, between abc_search_view_preferred_width
         * (2131230769) and abc_seekbar_track_background_height_material (2131230770) in the
         * listing.
         */
        public static final int abc_search_view_text_min_width = 2131230732;
        public static final int abc_seekbar_track_background_height_material = 2131230770;
        public static final int abc_seekbar_track_progress_height_material = 2131230771;
        public static final int abc_select_dialog_padding_start_material = 2131230772;
        public static final int abc_switch_padding = 2131230736;
        public static final int abc_text_size_body_1_material = 2131230773;
        public static final int abc_text_size_body_2_material = 2131230774;
        public static final int abc_text_size_button_material = 2131230775;
        public static final int abc_text_size_caption_material = 2131230776;
        public static final int abc_text_size_display_1_material = 2131230777;
        public static final int abc_text_size_display_2_material = 2131230778;
        public static final int abc_text_size_display_3_material = 2131230779;
        public static final int abc_text_size_display_4_material = 2131230780;
        public static final int abc_text_size_headline_material = 2131230781;
        public static final int abc_text_size_large_material = 2131230782;
        public static final int abc_text_size_medium_material = 2131230783;
        public static final int abc_text_size_menu_material = 2131230784;
        public static final int abc_text_size_small_material = 2131230785;
        public static final int abc_text_size_subhead_material = 2131230786;
        public static final int abc_text_size_subtitle_material_toolbar = 2131230723;
        public static final int abc_text_size_title_material = 2131230787;
        public static final int abc_text_size_title_material_toolbar = 2131230724;
        /**
         * activity_horizontal_margin holds 2131230737 and activity_vertical_margin on the next
         * line holds 2131230788. The two are 51 apart because the horizontal one belongs to the
         * scattered low block and the vertical one to the ordered run.
         */
        public static final int activity_horizontal_margin = 2131230737;
        public static final int activity_vertical_margin = 2131230788;
        public static final int call_members_item_decoration = 2131230789;
        public static final int chat_profile_picture_size = 2131230790;
        public static final int disabled_alpha_material_dark = 2131230791;
        public static final int disabled_alpha_material_light = 2131230792;
        public static final int folder_cover_size = 2131230793;
        public static final int highlight_alpha_material_colored = 2131230794;
        public static final int highlight_alpha_material_dark = 2131230795;
        public static final int highlight_alpha_material_light = 2131230796;
        public static final int image_size = 2131230797;
        public static final int incoming_call_accept_margin = 2131230798;
        public static final int incoming_call_button_between = 2131230799;
        public static final int incoming_call_button_margin = 2131230800;
        public static final int incoming_call_circle_marginTop = 2131230801;
        public static final int incoming_call_circle_wh = 2131230802;
        public static final int incoming_call_user_info_margin = 2131230803;
        public static final int incoming_call_username_margin = 2131230804;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131230805;
        public static final int left_margin_button_call = 2131230806;
        public static final int notification_large_icon_height = 2131230807;
        public static final int notification_large_icon_width = 2131230808;
        public static final int notification_subtext_size = 2131230809;
        public static final int outgoing_call_accept_margin = 2131230810;
        public static final int outgoing_call_button_between = 2131230811;
        public static final int outgoing_call_button_margin = 2131230812;
        public static final int outgoing_call_circle_marginTop = 2131230813;
        public static final int outgoing_call_circle_wh = 2131230814;
        public static final int outgoing_call_disconnect_height = 2131230815;
        public static final int outgoing_call_disconnect_margin_bottom = 2131230816;
        public static final int outgoing_call_menu_bar_margin = 2131230817;
        public static final int outgoing_call_minimized_size = 2131230818;
        public static final int outgoing_call_user_info_margin = 2131230819;
        public static final int outgoing_call_username_margin = 2131230820;
        public static final int outgoing_call_video_minimized_height = 2131230821;
        public static final int outgoing_call_video_minimized_width = 2131230822;
        /**
         * Highest dimension number, 2131230823. From call_members_item_decoration at 2131230789
         * the values rise by one per line to here, 35 fields in all.
         */
        public static final int space_size = 2131230823;
    }

    /**
     * Array numbers, ten fields on 2131427328..2131427337, one per line in source order. Several
     * names here also exist as strings with different numbers.
     */
    public static final class array {
        public static final int chat_firstletter_backgrounds = 2131427328;
        public static final int contacts = 2131427329;
        /**
         * drawable also has a field named online, holding 2130837879. Both are int, so mixing them
         * up compiles. A value in 2131427328..2131427337 is an array, while 2130837879 is in the
         * drawable block.
         */
        public static final int online = 2131427330;
        public static final int quick_messages = 2131427331;
        public static final int quick_messages_busy = 2131427332;
        /**
         * string.wifi_eap_method holds 2131099817, a different number with the same name. An array
         * read with the string's number, or the reverse, compiles without complaint because both
         * fields are plain int.
         */
        public static final int wifi_eap_method = 2131427333;
        /**
         * string.wifi_ip_settings exists as well, with 2131099823. This array field is 2131427334.
         */
        public static final int wifi_ip_settings = 2131427334;
        public static final int wifi_phase2_entries = 2131427335;
        public static final int wifi_proxy_settings = 2131427336;
        /**
         * Highest array number, 2131427337. string.wifi_security, with the same name, holds
         * 2131099827.
         */
        public static final int wifi_security = 2131427337;
    }

    /**
     * Drawable numbers, 476 fields covering 2130837504..2130837979. All but one rise by one per
     * line in source order. notification_template_icon_bg sits among the n names alphabetically
     * but holds the top number, 2130837979, while offline right after it takes 2130837878. So a
     * name's alphabetical neighbour can differ from it in value by 102.
     */
    public static final class drawable {
        /**
         * Lowest drawable number, 2130837504. The abc_ fields run from here to 2130837578 before
         * the other names begin.
         */
        public static final int abc_ab_share_pack_mtrl_alpha = 2130837504;
        public static final int abc_action_bar_item_background_material = 2130837505;
        public static final int abc_btn_borderless_material = 2130837506;
        public static final int abc_btn_check_material = 2130837507;
        /**
         * The suffixes _000 and _015 are part of the names only. The two fields are consecutive
         * numbers, 2130837508 and 2130837509, not 15 apart.
         */
        public static final int abc_btn_check_to_on_mtrl_000 = 2130837508;
        public static final int abc_btn_check_to_on_mtrl_015 = 2130837509;
        public static final int abc_btn_colored_material = 2130837510;
        public static final int abc_btn_default_mtrl_shape = 2130837511;
        public static final int abc_btn_radio_material = 2130837512;
        public static final int abc_btn_radio_to_on_mtrl_000 = 2130837513;
        public static final int abc_btn_radio_to_on_mtrl_015 = 2130837514;
        public static final int abc_btn_rating_star_off_mtrl_alpha = 2130837515;
        public static final int abc_btn_rating_star_on_mtrl_alpha = 2130837516;
        public static final int abc_btn_switch_to_on_mtrl_00001 = 2130837517;
        public static final int abc_btn_switch_to_on_mtrl_00012 = 2130837518;
        public static final int abc_cab_background_internal_bg = 2130837519;
        public static final int abc_cab_background_top_material = 2130837520;
        public static final int abc_cab_background_top_mtrl_alpha = 2130837521;
        public static final int abc_control_background_material = 2130837522;
        public static final int abc_dialog_material_background_dark = 2130837523;
        public static final int abc_dialog_material_background_light = 2130837524;
        public static final int abc_edit_text_material = 2130837525;
        public static final int abc_ic_ab_back_mtrl_am_alpha = 2130837526;
        public static final int abc_ic_clear_mtrl_alpha = 2130837527;
        public static final int abc_ic_commit_search_api_mtrl_alpha = 2130837528;
        public static final int abc_ic_go_search_api_mtrl_alpha = 2130837529;
        public static final int abc_ic_menu_copy_mtrl_am_alpha = 2130837530;
        public static final int abc_ic_menu_cut_mtrl_alpha = 2130837531;
        public static final int abc_ic_menu_moreoverflow_mtrl_alpha = 2130837532;
        public static final int abc_ic_menu_paste_mtrl_am_alpha = 2130837533;
        public static final int abc_ic_menu_selectall_mtrl_alpha = 2130837534;
        public static final int abc_ic_menu_share_mtrl_alpha = 2130837535;
        public static final int abc_ic_search_api_mtrl_alpha = 2130837536;
        public static final int abc_ic_star_black_16dp = 2130837537;
        public static final int abc_ic_star_black_36dp = 2130837538;
        public static final int abc_ic_star_half_black_16dp = 2130837539;
        public static final int abc_ic_star_half_black_36dp = 2130837540;
        public static final int abc_ic_voice_search_api_mtrl_alpha = 2130837541;
        public static final int abc_item_background_holo_dark = 2130837542;
        public static final int abc_item_background_holo_light = 2130837543;
        public static final int abc_list_divider_mtrl_alpha = 2130837544;
        public static final int abc_list_focused_holo = 2130837545;
        public static final int abc_list_longpressed_holo = 2130837546;
        public static final int abc_list_pressed_holo_dark = 2130837547;
        public static final int abc_list_pressed_holo_light = 2130837548;
        public static final int abc_list_selector_background_transition_holo_dark = 2130837549;
        public static final int abc_list_selector_background_transition_holo_light = 2130837550;
        public static final int abc_list_selector_disabled_holo_dark = 2130837551;
        public static final int abc_list_selector_disabled_holo_light = 2130837552;
        public static final int abc_list_selector_holo_dark = 2130837553;
        public static final int abc_list_selector_holo_light = 2130837554;
        public static final int abc_menu_hardkey_panel_mtrl_mult = 2130837555;
        public static final int abc_popup_background_mtrl_mult = 2130837556;
        public static final int abc_ratingbar_full_material = 2130837557;
        public static final int abc_ratingbar_indicator_material = 2130837558;
        public static final int abc_ratingbar_small_material = 2130837559;
        public static final int abc_scrubber_control_off_mtrl_alpha = 2130837560;
        public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2130837561;
        public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2130837562;
        public static final int abc_scrubber_primary_mtrl_alpha = 2130837563;
        public static final int abc_scrubber_track_mtrl_alpha = 2130837564;
        public static final int abc_seekbar_thumb_material = 2130837565;
        public static final int abc_seekbar_track_material = 2130837566;
        public static final int abc_spinner_mtrl_am_alpha = 2130837567;
        public static final int abc_spinner_textfield_background_material = 2130837568;
        public static final int abc_switch_thumb_material = 2130837569;
        public static final int abc_switch_track_mtrl_alpha = 2130837570;
        public static final int abc_tab_indicator_material = 2130837571;
        public static final int abc_tab_indicator_mtrl_alpha = 2130837572;
        public static final int abc_text_cursor_material = 2130837573;
        public static final int abc_textfield_activated_mtrl_alpha = 2130837574;
        public static final int abc_textfield_default_mtrl_alpha = 2130837575;
        public static final int abc_textfield_search_activated_mtrl_alpha = 2130837576;
        public static final int abc_textfield_search_default_mtrl_alpha = 2130837577;
        public static final int abc_textfield_search_material = 2130837578;
        /**
         * First drawable without the abc_ prefix, at 2130837579. From here on the names are
         * alphabetical, with a lower-case sort, so blue_left comes before boo.
         */
        public static final int angry = 2130837579;
        public static final int animation = 2130837580;
        public static final int anoyed = 2130837581;
        public static final int asy = 2130837582;
        /**
         * attr.background holds 2130771980. This drawable field holds 2130837583, and code that
         * needs an image number must use this group.
         */
        public static final int background = 2130837583;
        public static final int background_connection_lost = 2130837584;
        public static final int background_edittext = 2130837585;
        public static final int bgr_circle = 2130837586;
        public static final int black_add_people = 2130837587;
        public static final int black_audio_call = 2130837588;
        public static final int black_mute_all = 2130837589;
        public static final int black_tv = 2130837590;
        public static final int blue_border_chat_balloon = 2130837591;
        public static final int blue_chat_balloon = 2130837592;
        public static final int blue_left = 2130837593;
        public static final int blue_right = 2130837594;
        public static final int boo = 2130837595;
        public static final int border_bottom = 2130837596;
        public static final int border_bottom_blue = 2130837597;
        public static final int border_bottom_dark_blue = 2130837598;
        public static final int border_bottom_selector = 2130837599;
        public static final int border_bottom_thick = 2130837600;
        public static final int border_left_dark = 2130837601;
        public static final int boss = 2130837602;
        public static final int bossy = 2130837603;
        public static final int btn_audio_to_video = 2130837604;
        public static final int btn_back = 2130837605;
        public static final int btn_back_camera = 2130837606;
        public static final int btn_call = 2130837607;
        public static final int btn_camera = 2130837608;
        public static final int btn_camera_green = 2130837609;
        public static final int btn_camera_l = 2130837610;
        public static final int btn_end_call = 2130837611;
        public static final int btn_end_call_l = 2130837612;
        public static final int btn_minimize = 2130837613;
        public static final int btn_selected = 2130837614;
        public static final int btn_speaker = 2130837615;
        public static final int btn_unselected = 2130837616;
        public static final int btn_video_call_chat = 2130837617;
        public static final int btnback = 2130837618;
        public static final int btnconnectgreen = 2130837619;
        public static final int button_edittext = 2130837620;
        public static final int button_gradient = 2130837621;
        public static final int button_selected_blue = 2130837622;
        public static final int button_selected_red = 2130837623;
        public static final int button_shape = 2130837624;
        public static final int call_circles_blue = 2130837625;
        public static final int chat_firstletter_textview_background = 2130837626;
        public static final int chat_groups = 2130837627;
        public static final int chat_groups_transparent = 2130837628;
        public static final int chat_noconnection = 2130837629;
        public static final int chat_switch_camera = 2130837630;
        public static final int chatadd = 2130837631;
        public static final int chatdelete = 2130837632;
        public static final int chatexplore = 2130837633;
        public static final int chatgroup = 2130837634;
        public static final int chatgroup_blue = 2130837635;
        public static final int chatpeople = 2130837636;
        public static final int chatplus = 2130837637;
        public static final int chatplus_blue = 2130837638;
        public static final int chatprofile = 2130837639;
        public static final int chatsearch = 2130837640;
        public static final int chatsend = 2130837641;
        public static final int chatsetting = 2130837642;
        public static final int chatsettings = 2130837643;
        public static final int chatsettings_blue = 2130837644;
        public static final int chattv = 2130837645;
        public static final int chattv_off = 2130837646;
        public static final int chatuser = 2130837647;
        public static final int chatuser_blue = 2130837648;
        public static final int chatvideocall = 2130837649;
        public static final int checked_blue = 2130837650;
        public static final int chrome = 2130837651;
        /**
         * The circle fields are sorted as text, not as numbers. circle1 is followed by circle10,
         * circle11 and circle12 before circle1_red and circle2, and the values follow that text
         * order: circle0 = 2130837652, circle1 = 2130837654, circle2 = 2130837662. Adding 2n to
         * circle0 gives circle1 for n = 1, but for n = 2 it gives 2130837656, which is
         * circle10_red. Each circle field must be named in full.
         */
        public static final int circle0 = 2130837652;
        public static final int circle0_red = 2130837653;
        public static final int circle1 = 2130837654;
        public static final int circle10 = 2130837655;
        public static final int circle10_red = 2130837656;
        public static final int circle11 = 2130837657;
        public static final int circle11_red = 2130837658;
        public static final int circle12 = 2130837659;
        public static final int circle12_red = 2130837660;
        public static final int circle1_red = 2130837661;
        public static final int circle2 = 2130837662;
        public static final int circle2_red = 2130837663;
        public static final int circle3 = 2130837664;
        public static final int circle3_red = 2130837665;
        public static final int circle4 = 2130837666;
        public static final int circle4_red = 2130837667;
        public static final int circle5 = 2130837668;
        public static final int circle5_red = 2130837669;
        public static final int circle6 = 2130837670;
        public static final int circle6_red = 2130837671;
        public static final int circle7 = 2130837672;
        public static final int circle7_red = 2130837673;
        public static final int circle8 = 2130837674;
        public static final int circle8_red = 2130837675;
        public static final int circle9 = 2130837676;
        public static final int circle9_red = 2130837677;
        public static final int circle_transparent_background_black = 2130837678;
        public static final int circle_transparent_background_white = 2130837679;
        public static final int close = 2130837680;
        public static final int close_white = 2130837681;
        public static final int closedeye_tongue = 2130837682;
        public static final int connection_grey = 2130837683;
        public static final int connection_white = 2130837684;
        public static final int cool = 2130837685;
        public static final int crying = 2130837686;
        public static final int cutesmile = 2130837687;
        /**
         * date is a drawable name only. The id group has time and the string group has text, but
         * neither has date.
         */
        public static final int date = 2130837688;
        public static final int debug_drawer_header_bg = 2130837689;
        public static final int default_error = 2130837690;
        public static final int device_register = 2130837691;
        public static final int device_status_indicator_offline = 2130837692;
        public static final int device_status_indicator_online = 2130837693;
        public static final int device_status_selector = 2130837694;
        /**
         * The doc fields from docavi to doczip take 25 numbers in a row, 2130837695..2130837719,
         * in alphabetical order. The number carries nothing of the text after doc, so each field
         * must be named by its exact name.
         */
        public static final int docavi = 2130837695;
        public static final int docblank = 2130837696;
        public static final int doccss = 2130837697;
        public static final int doccsv = 2130837698;
        public static final int docdoc = 2130837699;
        public static final int docdocx = 2130837700;
        public static final int doceps = 2130837701;
        public static final int docgif = 2130837702;
        public static final int dochtml = 2130837703;
        public static final int docmidi = 2130837704;
        public static final int docmov = 2130837705;
        public static final int docmp3 = 2130837706;
        public static final int docmpeg = 2130837707;
        public static final int docpdf = 2130837708;
        public static final int docpng = 2130837709;
        public static final int docppt = 2130837710;
        public static final int docpptx = 2130837711;
        public static final int docrar = 2130837712;
        public static final int doctxt = 2130837713;
        public static final int docwav = 2130837714;
        public static final int docwma = 2130837715;
        public static final int docwmv = 2130837716;
        public static final int docxls = 2130837717;
        public static final int docxlsx = 2130837718;
        public static final int doczip = 2130837719;
        public static final int dot_stages = 2130837720;
        /**
         * dots holds 2130837721 and dots2 to dots5 follow at 2130837722..2130837725. Here dotsN =
         * dots + N − 1, for example dots4 = 2130837721 + 3 = 2130837724, but only while these five
         * lines keep their values.
         */
        public static final int dots = 2130837721;
        public static final int dots2 = 2130837722;
        public static final int dots3 = 2130837723;
        public static final int dots4 = 2130837724;
        public static final int dots5 = 2130837725;
        public static final int evil = 2130837726;
        public static final int exit = 2130837727;
        public static final int expand = 2130837728;
        public static final int facebook_icon = 2130837729;
        public static final int flash_off = 2130837730;
        public static final int flash_on = 2130837731;
        public static final int followers_grey = 2130837732;
        public static final int followers_white = 2130837733;
        public static final int forms = 2130837734;
        public static final int funny = 2130837735;
        public static final int funnyface = 2130837736;
        public static final int gallery_chat = 2130837737;
        public static final int girl = 2130837738;
        public static final int google_icon = 2130837739;
        public static final int graduated = 2130837740;
        public static final int green_chat_balloon = 2130837741;
        public static final int green_left = 2130837742;
        public static final int green_right = 2130837743;
        public static final int grey_chat_balloon = 2130837744;
        public static final int grinning_face = 2130837745;
        public static final int group_back_active_video = 2130837746;
        public static final int group_back_audio = 2130837747;
        public static final int group_back_video = 2130837748;
        public static final int group_image = 2130837749;
        public static final int group_unit_blue = 2130837750;
        public static final int group_unit_red = 2130837751;
        public static final int group_unit_transparent = 2130837752;
        public static final int group_unit_transparent_audio = 2130837753;
        public static final int ic_answer_call = 2130837754;
        public static final int ic_arrow_back_24dp = 2130837755;
        public static final int ic_audio = 2130837756;
        public static final int ic_audio_active = 2130837757;
        public static final int ic_audio_small_active = 2130837758;
        public static final int ic_call_redial = 2130837759;
        public static final int ic_chat_video = 2130837760;
        public static final int ic_chat_video_active = 2130837761;
        public static final int ic_close_white_24dp = 2130837762;
        public static final int ic_emoji_people_light = 2130837763;
        public static final int ic_emoji_people_light_activated = 2130837764;
        public static final int ic_emoji_people_light_normal = 2130837765;
        public static final int ic_emoji_recent_light = 2130837766;
        public static final int ic_emoji_recent_light_activated = 2130837767;
        public static final int ic_emoji_recent_light_normal = 2130837768;
        public static final int ic_foother_creategroup = 2130837769;
        public static final int ic_foother_search = 2130837770;
        public static final int ic_green_redial = 2130837771;
        public static final int ic_joystick = 2130837772;
        public static final int ic_launcher = 2130837773;
        public static final int ic_menu_chat = 2130837774;
        public static final int ic_menu_group = 2130837775;
        public static final int ic_menu_history = 2130837776;
        public static final int ic_menu_settings = 2130837777;
        public static final int ic_microphone = 2130837778;
        public static final int ic_microphone_active = 2130837779;
        public static final int ic_microphone_small = 2130837780;
        public static final int ic_microphone_small_active = 2130837781;
        public static final int ic_minimize_video = 2130837782;
        public static final int ic_mute_video = 2130837783;
        public static final int ic_quick_message = 2130837784;
        public static final int ic_recall = 2130837785;
        public static final int ic_search_bar = 2130837786;
        public static final int ic_switch_video = 2130837787;
        public static final int ic_three_dots = 2130837788;
        public static final int ic_tv = 2130837789;
        public static final int ic_tv_xxl = 2130837790;
        public static final int ic_video_call_end_2 = 2130837791;
        public static final int ic_voice_call_end = 2130837792;
        public static final int ic_voice_call_end_2 = 2130837793;
        public static final int ic_voice_video = 2130837794;
        public static final int ic_white_three_dots = 2130837795;
        public static final int ico_black_end_video = 2130837796;
        public static final int ico_black_end_video_active = 2130837797;
        public static final int ico_black_end_video_small = 2130837798;
        public static final int ico_black_end_video_small_active = 2130837799;
        public static final int ico_decline_voice_call = 2130837800;
        public static final int ico_mute_mic = 2130837801;
        public static final int ico_red_chat = 2130837802;
        public static final int ico_red_end_video = 2130837803;
        public static final int ico_transfer_to_tv = 2130837804;
        public static final int ico_transfer_to_tv_gray = 2130837805;
        public static final int ico_voice_call = 2130837806;
        public static final int image_background = 2130837807;
        public static final int image_choose = 2130837808;
        public static final int image_delete = 2130837809;
        public static final int image_selector = 2130837810;
        public static final int image_take = 2130837811;
        public static final int keyboard_background_holo = 2130837812;
        public static final int kiss = 2130837813;
        public static final int kiss_smilyeyes = 2130837814;
        public static final int kissed = 2130837815;
        public static final int link = 2130837816;
        public static final int linkedin_icon = 2130837817;
        public static final int list_item_call_member_background = 2130837818;
        public static final int list_item_call_member_left_circle_backgroung = 2130837819;
        public static final int list_item_call_member_right_circle_backgroung = 2130837820;
        public static final int live_broadcasting_comment = 2130837821;
        public static final int live_broadcasting_pause = 2130837822;
        public static final int live_broadcasting_play = 2130837823;
        public static final int live_broadcasting_tv_device = 2130837824;
        /**
         * loader_01 to loader_03 hold 2130837825..2130837827, one apart, with loading right after
         * at 2130837828.
         */
        public static final int loader_01 = 2130837825;
        public static final int loader_02 = 2130837826;
        public static final int loader_03 = 2130837827;
        public static final int loading = 2130837828;
        public static final int loading_transparent_background = 2130837829;
        public static final int location_white = 2130837830;
        public static final int login_logo = 2130837831;
        public static final int login_logo_single = 2130837832;
        /**
         * attr.logo holds 2130771978 and this drawable holds 2130837833. logo2 on the next line is
         * 2130837834.
         */
        public static final int logo = 2130837833;
        public static final int logo2 = 2130837834;
        public static final int logout = 2130837835;
        public static final int love = 2130837836;
        public static final int makecall = 2130837837;
        public static final int menu_down = 2130837838;
        public static final int menu_side = 2130837839;
        public static final int messages = 2130837840;
        public static final int microphone = 2130837841;
        public static final int microphone_mute = 2130837842;
        public static final int minimize_white = 2130837843;
        public static final int mobile = 2130837844;
        public static final int money = 2130837845;
        /**
         * string.next holds 2131099745. This drawable holds 2130837846, and both names resolve
         * only with their group in front.
         */
        public static final int next = 2130837846;
        public static final int next_down = 2130837847;
        public static final int next_down_blue = 2130837848;
        public static final int next_up = 2130837849;
        public static final int next_up_blue = 2130837850;
        /**
         * The noimage fields hold 2130837851..2130837877 in alphabetical order. A 1 or 2 suffix is
         * text, not an offset: noimage1 is 2130837851 and noimage2 is 2130837852, but noimageapp1
         * is 2130837853.
         */
        public static final int noimage1 = 2130837851;
        public static final int noimage2 = 2130837852;
        public static final int noimageapp1 = 2130837853;
        public static final int noimageapp2 = 2130837854;
        public static final int noimagecompany1 = 2130837855;
        public static final int noimagecompany2 = 2130837856;
        public static final int noimageevent1 = 2130837857;
        public static final int noimageevent2 = 2130837858;
        public static final int noimagegroup = 2130837859;
        public static final int noimagelarge = 2130837860;
        public static final int noimagelarge1 = 2130837861;
        public static final int noimagelink1 = 2130837862;
        public static final int noimagelink2 = 2130837863;
        public static final int noimagephoto = 2130837864;
        public static final int noimagephoto1 = 2130837865;
        public static final int noimagephoto2 = 2130837866;
        public static final int noimageproduct1 = 2130837867;
        public static final int noimageproduct2 = 2130837868;
        public static final int noimagepublication1 = 2130837869;
        public static final int noimagepublication2 = 2130837870;
        public static final int noimageuser = 2130837871;
        public static final int noimageuser1 = 2130837872;
        public static final int noimageuser2 = 2130837873;
        public static final int noimageusergroup1 = 2130837874;
        public static final int noimageusergroup2 = 2130837875;
        public static final int noimagevideo1 = 2130837876;
        public static final int noimagevideo2 = 2130837877;
        /**
         * Highest drawable number, 2130837979, placed by name rather than by value. noimagevideo2
         * just above holds 2130837877 and offline just below holds 2130837878.
         */
        public static final int notification_template_icon_bg = 2130837979;
        public static final int offline = 2130837878;
        /**
         * array.online holds 2131427330. This drawable holds 2130837879, one above offline.
         */
        public static final int online = 2130837879;
        public static final int onlyme_grey = 2130837880;
        public static final int onlyme_white = 2130837881;
        public static final int openeye_tongue = 2130837882;
        public static final int openmouth = 2130837883;
        public static final int pencil = 2130837884;
        public static final int pirate = 2130837885;
        public static final int play = 2130837886;
        public static final int public_grey = 2130837887;
        public static final int public_white = 2130837888;
        public static final int puke = 2130837889;
        public static final int relieved = 2130837890;
        public static final int round_button_double_border = 2130837891;
        public static final int round_button_recall = 2130837892;
        public static final int round_button_selected = 2130837893;
        public static final int round_button_selected_green = 2130837894;
        public static final int round_button_selector = 2130837895;
        public static final int round_button_selector_double = 2130837896;
        public static final int round_button_selector_green = 2130837897;
        public static final int round_button_selector_red = 2130837898;
        public static final int round_button_selector_white = 2130837899;
        public static final int round_button_selector_white_going_call = 2130837900;
        public static final int round_button_switch_camera = 2130837901;
        public static final int round_button_unselected = 2130837902;
        public static final int round_button_unselected_green = 2130837903;
        public static final int round_button_unselected_red = 2130837904;
        public static final int round_button_unselected_white = 2130837905;
        public static final int sad = 2130837906;
        public static final int security_camera = 2130837907;
        public static final int security_camera_white = 2130837908;
        public static final int select_arrow_active = 2130837909;
        public static final int select_arrow_inactive = 2130837910;
        public static final int select_selector_arrow = 2130837911;
        public static final int selected_item = 2130837912;
        public static final int selector_chatgroup = 2130837913;
        public static final int selector_chatsettings = 2130837914;
        public static final int selector_chatuser = 2130837915;
        public static final int selector_listitem = 2130837916;
        public static final int send_blue = 2130837917;
        public static final int send_files_selector = 2130837918;
        public static final int send_message_blue = 2130837919;
        public static final int send_send_selector = 2130837920;
        public static final int settings = 2130837921;
        public static final int shadow_horizontal = 2130837922;
        public static final int skull = 2130837923;
        public static final int sl2 = 2130837924;
        public static final int sl3 = 2130837925;
        public static final int sl4 = 2130837926;
        public static final int sl5 = 2130837927;
        public static final int sleeping = 2130837928;
        public static final int smile = 2130837929;
        public static final int smiling_eyes = 2130837930;
        public static final int smilingface_wierdyes = 2130837931;
        public static final int smirking = 2130837932;
        public static final int spinner_ab = 2130837933;
        public static final int spinner_ab_disabled = 2130837934;
        public static final int spinner_ab_pressed = 2130837935;
        public static final int spinner_background_ab = 2130837936;
        public static final int sym_keyboard_delete_holo_dark = 2130837937;
        public static final int tags_black = 2130837938;
        public static final int tags_blue = 2130837939;
        public static final int tags_dark_orange = 2130837940;
        public static final int tags_green = 2130837941;
        public static final int tags_orange = 2130837942;
        public static final int tags_white = 2130837943;
        /**
         * id.time holds 2131558623. This drawable holds 2130837944.
         */
        public static final int time = 2130837944;
        public static final int tired = 2130837945;
        public static final int top_shadow = 2130837946;
        public static final int transfer_background = 2130837947;
        /**
         * The five tv_device_wifi_signal_strength fields hold 2130837948..2130837952, so here the
         * digit matches the offset from strength_0. For example, 3 gives 2130837948 + 3 =
         * 2130837951. That holds only while the five lines keep these values.
         */
        public static final int tv_device_wifi_signal_strength_0 = 2130837948;
        public static final int tv_device_wifi_signal_strength_1 = 2130837949;
        public static final int tv_device_wifi_signal_strength_2 = 2130837950;
        public static final int tv_device_wifi_signal_strength_3 = 2130837951;
        public static final int tv_device_wifi_signal_strength_4 = 2130837952;
        public static final int tv_device_wifi_strength = 2130837953;
        public static final int tv_device_wifi_strength_3 = 2130837954;
        public static final int vampire = 2130837955;
        public static final int videocall = 2130837956;
        public static final int visibility_white = 2130837957;
        public static final int voicecall = 2130837958;
        public static final int warn = 2130837959;
        public static final int white_add_people = 2130837960;
        public static final int white_audio_call = 2130837961;
        public static final int white_mute_all = 2130837962;
        public static final int white_tv = 2130837963;
        public static final int whitepxl = 2130837964;
        /**
         * wifi_signal_level_N and wifi_signal_level_N_nolock alternate, so level N holds
         * 2130837965 + 2N and its _nolock partner one more. For example, level_3 is 2130837971 and
         * level_3_nolock is 2130837972.
         */
        public static final int wifi_signal_level_0 = 2130837965;
        public static final int wifi_signal_level_0_nolock = 2130837966;
        public static final int wifi_signal_level_1 = 2130837967;
        public static final int wifi_signal_level_1_nolock = 2130837968;
        public static final int wifi_signal_level_2 = 2130837969;
        public static final int wifi_signal_level_2_nolock = 2130837970;
        public static final int wifi_signal_level_3 = 2130837971;
        public static final int wifi_signal_level_3_nolock = 2130837972;
        public static final int wifi_signal_level_4 = 2130837973;
        public static final int wifi_signal_level_4_nolock = 2130837974;
        public static final int wifi_signal_strength_no_security = 2130837975;
        public static final int wifi_signal_strength_with_security = 2130837976;
        public static final int worried = 2130837977;
        /**
         * Last drawable line, 2130837978, one below notification_template_icon_bg. The numbers
         * from offline to here run 2130837878..2130837978, 101 fields.
         */
        public static final int yummy = 2130837978;
    }

    /**
     * String numbers, 186 fields on 2131099648..2131099833. They rise by one per line except
     * status_bar_notification_info_overflow, which holds 2131099667. That is the number between
     * abc_toolbar_collapse_description (2131099666) and action_call (2131099668).
     */
    public static final class string {
        /**
         * Lowest string number, 2131099648. The abc_ strings run from here to 2131099666.
         */
        public static final int abc_action_bar_home_description = 2131099648;
        public static final int abc_action_bar_home_description_format = 2131099649;
        public static final int abc_action_bar_home_subtitle_description_format = 2131099650;
        public static final int abc_action_bar_up_description = 2131099651;
        public static final int abc_action_menu_overflow_description = 2131099652;
        public static final int abc_action_mode_done = 2131099653;
        public static final int abc_activity_chooser_view_see_all = 2131099654;
        public static final int abc_activitychooserview_choose_application = 2131099655;
        public static final int abc_capital_off = 2131099656;
        public static final int abc_capital_on = 2131099657;
        public static final int abc_search_hint = 2131099658;
        public static final int abc_searchview_description_clear = 2131099659;
        public static final int abc_searchview_description_query = 2131099660;
        public static final int abc_searchview_description_search = 2131099661;
        public static final int abc_searchview_description_submit = 2131099662;
        public static final int abc_searchview_description_voice = 2131099663;
        public static final int abc_shareactionprovider_share_with = 2131099664;
        public static final int abc_shareactionprovider_share_with_application = 2131099665;
        public static final int abc_toolbar_collapse_description = 2131099666;
        /**
         * The first string after the gap. It holds 2131099668, not 2131099667, because 2131099667
         * belongs to status_bar_notification_info_overflow further down.
         */
        public static final int action_call = 2131099668;
        /**
         * id.action_done holds 2131558738. This string holds 2131099669, and both are plain int,
         * so a swap compiles.
         */
        public static final int action_done = 2131099669;
        public static final int action_options = 2131099670;
        public static final int action_search = 2131099671;
        public static final int action_videocall = 2131099672;
        public static final int app_name = 2131099673;
        public static final int audio = 2131099674;
        public static final int auth_client_needs_enabling_title = 2131099675;
        public static final int auth_client_needs_installation_title = 2131099676;
        public static final int auth_client_needs_update_title = 2131099677;
        public static final int auth_client_play_services_err_notification_msg = 2131099678;
        public static final int auth_client_requested_by_msg = 2131099679;
        public static final int auth_client_using_bad_version_title = 2131099680;
        public static final int button_add_tv_device = 2131099681;
        public static final int button_choose = 2131099682;
        public static final int button_continue = 2131099683;
        public static final int call_answer = 2131099684;
        public static final int call_audio = 2131099685;
        public static final int call_audio_description = 2131099686;
        public static final int call_chat = 2131099687;
        public static final int call_decline = 2131099688;
        public static final int call_initiate_call = 2131099689;
        public static final int call_minimize = 2131099690;
        public static final int call_speaker = 2131099691;
        public static final int call_video = 2131099692;
        public static final int call_video_description = 2131099693;
        public static final int call_video_in_call = 2131099694;
        public static final int calls_permission_request = 2131099695;
        public static final int camera_permission_name = 2131099696;
        /**
         * id.cancel holds 2131558579, so text and view lookups need different fields even though
         * the names match.
         */
        public static final int cancel = 2131099697;
        public static final int cannot_use_offline_device = 2131099698;
        public static final int chat = 2131099699;
        public static final int chat_group = 2131099700;
        public static final int chat_search = 2131099701;
        public static final int choose_your_wifi_hint = 2131099702;
        /**
         * id.connection_lost holds 2131558600, a separate number for the same name.
         */
        public static final int connection_lost = 2131099703;
        public static final int copy_link = 2131099704;
        public static final int create = 2131099705;
        public static final int delete_device_dialog_message = 2131099706;
        public static final int delete_device_dialog_title = 2131099707;
        public static final int device_info = 2131099708;
        public static final int device_name_label = 2131099709;
        public static final int disconnect_call = 2131099710;
        public static final int done = 2131099711;
        public static final int dummyString = 2131099712;
        public static final int enable_background_audio = 2131099713;
        public static final int error_drm_not_supported = 2131099714;
        public static final int error_drm_unknown = 2131099715;
        public static final int error_drm_unsupported_scheme = 2131099716;
        public static final int error_instantiating_decoder = 2131099717;
        public static final int error_no_decoder = 2131099718;
        public static final int error_no_secure_decoder = 2131099719;
        public static final int error_querying_decoders = 2131099720;
        public static final int fb_app_id = 2131099721;
        public static final int folder_all = 2131099722;
        public static final int generating_qr_code = 2131099723;
        public static final int get_started = 2131099724;
        public static final int hello_world = 2131099725;
        public static final int i_agree = 2131099726;
        public static final int i_agree_signup = 2131099727;
        public static final int image_content_description = 2131099728;
        public static final int internet_error_message = 2131099729;
        public static final int link_photo = 2131099730;
        public static final int locked = 2131099731;
        public static final int logging = 2131099732;
        public static final int logging_normal = 2131099733;
        public static final int logging_verbose = 2131099734;
        public static final int menu = 2131099735;
        public static final int message_not_sent_click_to_try_again = 2131099736;
        public static final int message_resending = 2131099737;
        public static final int motion_detection_on = 2131099738;
        public static final int msg_amount_limit = 2131099739;
        public static final int msg_no_camera = 2131099740;
        public static final int msg_video_limit = 2131099741;
        public static final int network_label = 2131099742;
        public static final int network_type_ethernet = 2131099743;
        public static final int network_type_wifi = 2131099744;
        /**
         * drawable.next holds 2130837846. This string holds 2131099745.
         */
        public static final int next = 2131099745;
        public static final int no_internet_connection = 2131099746;
        public static final int no_signalr_connection = 2131099747;
        public static final int no_tv_devices_added = 2131099748;
        public static final int off = 2131099749;
        public static final int owner_label = 2131099750;
        /**
         * id.password holds 2131558709. This string holds 2131099751.
         */
        public static final int password = 2131099751;
        public static final int password_short_error = 2131099752;
        public static final int photo = 2131099753;
        public static final int photo_unit = 2131099754;
        public static final int please_select_phase2 = 2131099755;
        public static final int pref_speakerphone_default = 2131099756;
        public static final int pref_speakerphone_dlg = 2131099757;
        public static final int pref_speakerphone_key = 2131099758;
        public static final int pref_speakerphone_title = 2131099759;
        public static final int preview = 2131099760;
        public static final int privacy_label = 2131099761;
        public static final int privacy_level_limited_description = 2131099762;
        public static final int privacy_level_limited_label = 2131099763;
        public static final int privacy_level_private_description = 2131099764;
        public static final int privacy_level_private_label = 2131099765;
        public static final int privacy_level_public_description = 2131099766;
        public static final int privacy_level_public_label = 2131099767;
        public static final int privacy_text = 2131099768;
        public static final int proxy_exclusionlist_hint = 2131099769;
        public static final int proxy_exclusionlist_label = 2131099770;
        public static final int proxy_hostname_hint = 2131099771;
        public static final int proxy_hostname_label = 2131099772;
        public static final int proxy_port_hint = 2131099773;
        public static final int proxy_port_label = 2131099774;
        /**
         * id.proxy_settings_title holds 2131558716. This string holds 2131099775.
         */
        public static final int proxy_settings_title = 2131099775;
        public static final int proxy_url_hint = 2131099776;
        public static final int proxy_url_title = 2131099777;
        /**
         * id.proxy_warning_limited_support holds 2131558718. This string holds 2131099778.
         */
        public static final int proxy_warning_limited_support = 2131099778;
        public static final int qr_code_usage_description = 2131099779;
        public static final int quick_message = 2131099780;
        public static final int quick_message_placeholder = 2131099781;
        public static final int record_audio_permission_name = 2131099782;
        public static final int retry = 2131099783;
        public static final int save = 2131099784;
        /**
         * id.send holds 2131558578. This string holds 2131099785.
         */
        public static final int send = 2131099785;
        public static final int sign_in = 2131099786;
        public static final int sign_up = 2131099787;
        public static final int sign_with = 2131099788;
        public static final int sign_with_email = 2131099789;
        public static final int signup_with = 2131099790;
        /**
         * Listed among the s names but numbered 2131099667, below every field from action_call
         * onward. The field after it, storage_permission_denied, continues at 2131099791, one
         * above signup_with (2131099790).
         */
        public static final int status_bar_notification_info_overflow = 2131099667;
        public static final int storage_permission_denied = 2131099791;
        public static final int switch_camera = 2131099792;
        public static final int switch_speaker = 2131099793;
        public static final int terms = 2131099794;
        /**
         * id.text holds 2131558603. This string holds 2131099795.
         */
        public static final int text = 2131099795;
        public static final int tip_take_photo = 2131099796;
        public static final int transfer_to_device = 2131099797;
        public static final int tvdevice_ask_user_permission = 2131099798;
        public static final int user_busy = 2131099799;
        public static final int user_connecting = 2131099800;
        public static final int user_declined = 2131099801;
        public static final int user_declined_call = 2131099802;
        public static final int user_is_busy = 2131099803;
        public static final int user_left = 2131099804;
        public static final int user_not_answering = 2131099805;
        public static final int user_offline = 2131099806;
        public static final int user_reconnecting = 2131099807;
        public static final int username = 2131099808;
        public static final int video = 2131099809;
        public static final int wifi_dns1 = 2131099810;
        public static final int wifi_dns1_hint = 2131099811;
        public static final int wifi_dns2 = 2131099812;
        public static final int wifi_dns2_hint = 2131099813;
        public static final int wifi_eap_anonymous = 2131099814;
        public static final int wifi_eap_ca_cert = 2131099815;
        public static final int wifi_eap_identity = 2131099816;
        /**
         * array.wifi_eap_method holds 2131427333. This string with the same name is 2131099817.
         */
        public static final int wifi_eap_method = 2131099817;
        public static final int wifi_eap_user_cert = 2131099818;
        public static final int wifi_gateway = 2131099819;
        public static final int wifi_gateway_hint = 2131099820;
        public static final int wifi_ip_address = 2131099821;
        public static final int wifi_ip_address_hint = 2131099822;
        /**
         * array.wifi_ip_settings holds 2131427334. This string is 2131099823.
         */
        public static final int wifi_ip_settings = 2131099823;
        public static final int wifi_network_prefix_length = 2131099824;
        public static final int wifi_network_prefix_length_hint = 2131099825;
        public static final int wifi_password = 2131099826;
        /**
         * array.wifi_security holds 2131427337. This string is 2131099827.
         */
        public static final int wifi_security = 2131099827;
        public static final int wifi_show_advanced = 2131099828;
        public static final int wifi_show_password = 2131099829;
        public static final int wifi_ssid = 2131099830;
        public static final int wifi_ssid_hint = 2131099831;
        public static final int write_a_quick_message = 2131099832;
        /**
         * Highest string number, 2131099833. storage_permission_denied is at 2131099791, and there
         * are 42 steps of one from there to here.
         */
        public static final int write_message = 2131099833;
    }

    /**
     * Five integer numbers, 2131361792..2131361796. abc_max_action_buttons holds the lowest even
     * though it is listed third. The other four rise from 2131361793 in source order.
     */
    public static final class integer {
        public static final int abc_config_activityDefaultDur = 2131361793;
        public static final int abc_config_activityShortDur = 2131361794;
        public static final int abc_max_action_buttons = 2131361792;
        public static final int cancel_button_image_alpha = 2131361795;
        /**
         * Highest integer number, 2131361796. With the lowest at 2131361792 that gives 2131361796
         * − 2131361792 + 1 = 5 numbers, one for each field.
         */
        public static final int status_bar_notification_info_maxnum = 2131361796;
    }

    /**
     * Holds 344 fields within 2131558400..2131558743, from action_bar_activity_content (lowest) to
     * tvTitle (highest). They are listed by name, not by value. Many names here also exist in
     * other groups with other numbers, e.g. icon, title, cancel, text, time, send and password.
     * Statically importing two groups that share a name makes the bare name ambiguous at each use
     * and the compile fails. Write the group name in front instead.
     */
    public static final class id {
        /**
         * Listed first because the list sorts by character code, where a capital E comes before
         * every lower-case letter. Its value, 2131558548, is in the middle of the range. The emoji
         * ids that follow it in value, emojicon_icon and emojis_tab through emojis_pager, hold
         * 2131558549..2131558554.
         */
        public static final int Emoji_GridView = 2131558548;
        public static final int action0 = 2131558624;
        public static final int action_bar = 2131558482;
        /**
         * Lowest id number, 2131558400. action_bar_spinner holds 2131558401, and
         * action_menu_divider and action_menu_presenter hold 2131558402 and 2131558403, so the
         * smallest ids sit together in value though not in the listing.
         */
        public static final int action_bar_activity_content = 2131558400;
        public static final int action_bar_container = 2131558481;
        public static final int action_bar_root = 2131558477;
        public static final int action_bar_spinner = 2131558401;
        public static final int action_bar_subtitle = 2131558451;
        public static final int action_bar_title = 2131558450;
        public static final int action_browser = 2131558734;
        public static final int action_context_bar = 2131558483;
        public static final int action_creategroup = 2131558736;
        public static final int action_divider = 2131558628;
        public static final int action_done = 2131558738;
        public static final int action_info = 2131558737;
        public static final int action_menu_divider = 2131558402;
        public static final int action_menu_presenter = 2131558403;
        public static final int action_mode_bar = 2131558479;
        public static final int action_mode_bar_stub = 2131558478;
        public static final int action_mode_close_button = 2131558452;
        public static final int action_next = 2131558735;
        public static final int activity_chooser_view_content = 2131558453;
        public static final int activity_request_call_permission = 2131558519;
        public static final int alertTitle = 2131558465;
        /**
         * always, collapseActionView, ifRoom, never and withText hold 2131558441..2131558445, one
         * apart in alphabetical order. beginning, end and middle sit just below them at
         * 2131558438..2131558440.
         */
        public static final int always = 2131558441;
        public static final int anonymous = 2131558706;
        /**
         * baseline through focusCrop, ten names spread through the list, hold the numbers
         * 2131558428..2131558437 in a row: baseline 428, bottom 429, center 430, then centerCrop,
         * centerInside, fitCenter, fitEnd, fitStart, fitXY and focusCrop up to 437.
         */
        public static final int baseline = 2131558428;
        public static final int beginning = 2131558438;
        public static final int bottom = 2131558429;
        public static final int bottom_relativelayout = 2131558502;
        public static final int btnAnswerOnTv = 2131558668;
        public static final int btnCopyLink = 2131558543;
        public static final int btnDone = 2131558523;
        public static final int btnImages = 2131558512;
        public static final int btnOpenChrome = 2131558546;
        public static final int btnStartLiveBroadcasting = 2131558640;
        public static final int btnVideos = 2131558513;
        public static final int buttonPanel = 2131558460;
        public static final int button_camera = 2131558680;
        public static final int button_chat = 2131558683;
        public static final int button_mute = 2131558681;
        public static final int button_mute_audio = 2131558597;
        public static final int button_mute_video = 2131558598;
        public static final int button_recall = 2131558601;
        public static final int button_switch_camera = 2131558688;
        public static final int button_switch_speaker = 2131558682;
        public static final int ca_cert = 2131558700;
        /**
         * string.cancel holds 2131099697. This id holds 2131558579, one above send (2131558578).
         */
        public static final int cancel = 2131558579;
        public static final int cancel_action = 2131558625;
        public static final int center = 2131558430;
        public static final int centerBtn = 2131558665;
        public static final int centerCrop = 2131558431;
        public static final int centerInside = 2131558432;
        public static final int chatConnectionText = 2131558522;
        public static final int chatConnections = 2131558521;
        public static final int check = 2131558613;
        public static final int checkbox = 2131558474;
        public static final int checkmark = 2131558587;
        public static final int chronometer = 2131558630;
        public static final int circle = 2131558507;
        public static final int collapseActionView = 2131558442;
        public static final int connection_dots = 2131558659;
        public static final int connection_lost = 2131558600;
        public static final int connection_text = 2131558677;
        public static final int container = 2131558570;
        public static final int contentPanel = 2131558466;
        public static final int control = 2131558499;
        public static final int controllerLayout = 2131558660;
        public static final int cover = 2131558580;
        public static final int custom = 2131558472;
        public static final int customPanel = 2131558471;
        public static final int debug_network_endpoint_spinner = 2131558542;
        public static final int decor_content_parent = 2131558480;
        public static final int default_activity_button = 2131558456;
        public static final int description = 2131558520;
        /**
         * disableHome, homeAsUp, none, showCustom, showHome, showTitle and useLogo hold
         * 2131558415..2131558421, followed by wrap_content at 2131558422. listMode, normal and
         * tabMode sit just below at 2131558412..2131558414.
         */
        public static final int disableHome = 2131558415;
        public static final int dns1 = 2131558731;
        public static final int dns2 = 2131558732;
        public static final int eap = 2131558694;
        public static final int editText1 = 2131558662;
        public static final int edit_query = 2131558484;
        public static final int emojicon_icon = 2131558549;
        public static final int emojis_backspace = 2131558553;
        public static final int emojis_pager = 2131558554;
        public static final int emojis_tab = 2131558550;
        /**
         * The digit in the name does not order the values. emojis_tab_0_recents holds 2131558552
         * and emojis_tab_1_people holds the lower 2131558551, so adding the digit to one tab id
         * does not reach the other.
         */
        public static final int emojis_tab_0_recents = 2131558552;
        public static final int emojis_tab_1_people = 2131558551;
        public static final int end = 2131558439;
        public static final int end_padder = 2131558634;
        public static final int expand_activities_button = 2131558454;
        public static final int expanded_menu = 2131558473;
        public static final int extraMenuItems = 2131558531;
        public static final int ffwd = 2131558619;
        public static final int fitCenter = 2131558433;
        public static final int fitEnd = 2131558434;
        public static final int fitStart = 2131558435;
        public static final int fitXY = 2131558436;
        public static final int focusCrop = 2131558437;
        public static final int frOutgoingMenubar = 2131558530;
        public static final int frVideoHolder = 2131558588;
        public static final int fullscreen = 2131558448;
        public static final int gateway = 2131558729;
        public static final int glOutgoingView = 2131558674;
        public static final int grid = 2131558562;
        public static final int headerTags = 2131558605;
        public static final int helloListView = 2131558541;
        public static final int holder = 2131558515;
        public static final int home = 2131558404;
        public static final int homeAsUp = 2131558416;
        public static final int horizontalScroll = 2131558590;
        public static final int ibAction = 2131558571;
        public static final int ibAnimationCircle = 2131558505;
        public static final int ibAnswerOnTv = 2131558572;
        public static final int ibBack = 2131558509;
        public static final int ibBusyCancel = 2131558685;
        public static final int ibChat = 2131558536;
        public static final int ibCloseLiveStream = 2131558639;
        public static final int ibDisconnect = 2131558575;
        public static final int ibEndCall = 2131558537;
        public static final int ibFlash = 2131558504;
        public static final int ibIncomingAccept = 2131558574;
        public static final int ibIncomingChat = 2131558669;
        public static final int ibIncomingPicture = 2131558667;
        public static final int ibIncomingVideo = 2131558573;
        public static final int ibRecall = 2131558686;
        public static final int ibSend = 2131558508;
        public static final int ibStart = 2131558506;
        public static final int ibSwitchCamera = 2131558503;
        public static final int ibToggleCamera = 2131558533;
        public static final int ibToggleMic = 2131558534;
        public static final int ibToggleSpeaker = 2131558535;
        public static final int ibTransfer = 2131558532;
        /**
         * attr.icon holds 2130771977. This id holds 2131558458, one below title (2131558459).
         */
        public static final int icon = 2131558458;
        public static final int identity = 2131558704;
        public static final int ifRoom = 2131558443;
        public static final int image = 2131558455;
        public static final int image_grid = 2131558514;
        public static final int imgAddFiles = 2131558547;
        public static final int imgCreateGroup = 2131558544;
        public static final int imgPlayVideo = 2131558585;
        public static final int imgProfileLiveStream = 2131558642;
        public static final int imgTagSelected = 2131558609;
        public static final int indicator = 2131558581;
        public static final int info = 2131558633;
        public static final int ip_fields = 2131558725;
        public static final int ip_settings = 2131558726;
        public static final int ipaddress = 2131558728;
        public static final int item_touch_helper_previous_elevation = 2131558405;
        public static final int ivAddMore = 2131558602;
        public static final int ivConnectionDots = 2131558739;
        public static final int ivIncomingPicture = 2131558566;
        public static final int ivResult = 2131558498;
        public static final int ivTransferToApp = 2131558672;
        public static final int ivTransferToTv = 2131558671;
        public static final int ivTransferedInfo = 2131558676;
        /**
         * Each l_ field is one below its partner without the prefix: l_method 2131558695 and
         * method 2131558696, l_phase2 697 and phase2 698, l_ca_cert 699 and ca_cert 700,
         * l_user_cert 701 and user_cert 702, l_identity 703 and identity 704, l_anonymous 705 and
         * anonymous 706. The six pairs fill 2131558695..2131558706.
         */
        public static final int l_anonymous = 2131558705;
        public static final int l_ca_cert = 2131558699;
        public static final int l_identity = 2131558703;
        public static final int l_method = 2131558695;
        public static final int l_phase2 = 2131558697;
        public static final int l_user_cert = 2131558701;
        public static final int layout_buttons = 2131558596;
        public static final int left = 2131558446;
        public static final int leftBtn = 2131558664;
        public static final int line1 = 2131558629;
        public static final int line3 = 2131558632;
        public static final int list = 2131558518;
        public static final int listMode = 2131558412;
        public static final int listOfTvs = 2131558564;
        public static final int listOfTvsHeader = 2131558563;
        public static final int listPost = 2131558610;
        public static final int list_id = 2131558406;
        public static final int list_item = 2131558457;
        public static final int list_users = 2131558661;
        public static final int llControlsLayout = 2131558740;
        public static final int llMyCameraView = 2131558687;
        public static final int loader = 2131558560;
        /**
         * local_video_layout 2131558656 and local_video_view 2131558657 are one apart, as are
         * remote_video_layout 2131558637 and remote_video_view 2131558638. The local and remote
         * pairs are 19 apart, so neither pair can be derived from the other.
         */
        public static final int local_video_layout = 2131558656;
        public static final int local_video_view = 2131558657;
        public static final int margin = 2131558449;
        public static final int mask = 2131558586;
        public static final int media_actions = 2131558627;
        public static final int mediacontroller_progress = 2131558622;
        public static final int message = 2131558577;
        public static final int method = 2131558696;
        public static final int middle = 2131558440;
        public static final int multiply = 2131558423;
        public static final int name = 2131558582;
        public static final int navContainer = 2131558511;
        public static final int network_prefix_length = 2131558730;
        public static final int never = 2131558444;
        public static final int none = 2131558417;
        public static final int normal = 2131558413;
        public static final int openComments = 2131558620;
        public static final int outgoingContainer = 2131558673;
        public static final int overlay = 2131558670;
        public static final int parentPanel = 2131558462;
        /**
         * string.password holds 2131099751. This id holds 2131558709, between paswordHolder
         * (2131558708) and show_password_layout (2131558710), with password_layout just below at
         * 2131558707.
         */
        public static final int password = 2131558709;
        public static final int password_layout = 2131558707;
        public static final int paswordHolder = 2131558708;
        public static final int path = 2131558583;
        public static final int pause = 2131558618;
        public static final int phase2 = 2131558698;
        public static final int playerContainer = 2131558500;
        public static final int profilePic = 2131558635;
        public static final int progressBarTagsList = 2131558528;
        public static final int progress_circular = 2131558407;
        public static final int progress_horizontal = 2131558408;
        public static final int proxy_exclusionlist = 2131558724;
        public static final int proxy_fields = 2131558721;
        public static final int proxy_hostname = 2131558722;
        public static final int proxy_pac = 2131558720;
        public static final int proxy_pac_field = 2131558719;
        public static final int proxy_port = 2131558723;
        public static final int proxy_settings = 2131558717;
        /**
         * proxy_settings_fields through proxy_exclusionlist fill ten numbers in a row,
         * 2131558715..2131558724, in an order that is not alphabetical. The ip fields continue
         * from 2131558725: ip_fields, ip_settings, staticip, ipaddress, gateway,
         * network_prefix_length, dns1, then dns2 at 2131558732.
         */
        public static final int proxy_settings_fields = 2131558715;
        public static final int proxy_settings_title = 2131558716;
        public static final int proxy_warning_limited_support = 2131558718;
        public static final int radio = 2131558476;
        public static final int recyclerView = 2131558741;
        public static final int remote_video_layout = 2131558637;
        public static final int remote_video_view = 2131558638;
        public static final int rew = 2131558617;
        public static final int right = 2131558447;
        public static final int rightBtn = 2131558666;
        public static final int rlBusyLayout = 2131558684;
        public static final int rlConnectionLostWrapper = 2131558599;
        public static final int rlDevicesList = 2131558540;
        public static final int rlLiveStream = 2131558636;
        public static final int rlMainContainer = 2131558591;
        public static final int rlOutgoingView = 2131558675;
        public static final int rlProfile = 2131558641;
        public static final int rlShadowContainer = 2131558593;
        /**
         * The ten screenSecurity ids hold 2131558646..2131558655. rlscreenSecurity comes first,
         * then screenSecurity, RoomName, RoomTime, RoomCalendar, RoomMovement, Microphone,
         * RoomMovementDetection, CheckBox and Minimize. The names are case sensitive, so the
         * lower-case s after rl is part of the name.
         */
        public static final int rlscreenSecurity = 2131558646;
        public static final int root = 2131558555;
        public static final int screen = 2131558424;
        public static final int screenSecurity = 2131558647;
        public static final int screenSecurityCheckBox = 2131558654;
        public static final int screenSecurityMicrophone = 2131558652;
        public static final int screenSecurityMinimize = 2131558655;
        public static final int screenSecurityRoomCalendar = 2131558650;
        public static final int screenSecurityRoomMovement = 2131558651;
        public static final int screenSecurityRoomMovementDetection = 2131558653;
        public static final int screenSecurityRoomName = 2131558648;
        public static final int screenSecurityRoomTime = 2131558649;
        public static final int scrollIndicatorDown = 2131558470;
        public static final int scrollIndicatorUp = 2131558467;
        public static final int scrollTags = 2131558525;
        public static final int scrollTagsLinear = 2131558526;
        public static final int scrollView = 2131558468;
        /**
         * edit_query 2131558484 and the search ids hold 2131558484..2131558495 in a row, with
         * submit_area (2131558493) among them. search_close_btn is 2131558492 and search_go_btn is
         * 2131558494, so related buttons are not next to each other in value.
         */
        public static final int search_badge = 2131558486;
        public static final int search_bar = 2131558485;
        public static final int search_button = 2131558487;
        public static final int search_close_btn = 2131558492;
        public static final int search_edit_frame = 2131558488;
        public static final int search_go_btn = 2131558494;
        public static final int search_mag_icon = 2131558489;
        public static final int search_plate = 2131558490;
        public static final int search_src_text = 2131558491;
        public static final int search_voice_btn = 2131558495;
        public static final int security = 2131558692;
        public static final int security_fields = 2131558693;
        public static final int select_dialog_listview = 2131558496;
        public static final int selected = 2131558733;
        public static final int selected_view = 2131558409;
        /**
         * string.send holds 2131099785. This id holds 2131558578.
         */
        public static final int send = 2131558578;
        public static final int shortcut = 2131558475;
        public static final int showCustom = 2131558418;
        public static final int showHome = 2131558419;
        public static final int showTitle = 2131558420;
        public static final int show_password = 2131558711;
        public static final int show_password_layout = 2131558710;
        public static final int shutter = 2131558558;
        public static final int size = 2131558584;
        public static final int slidingmenumain = 2131558663;
        public static final int spacer = 2131558461;
        public static final int split_action_bar = 2131558410;
        public static final int src_atop = 2131558425;
        public static final int src_in = 2131558426;
        public static final int src_over = 2131558427;
        public static final int ssid = 2131558691;
        public static final int ssidHolder = 2131558690;
        public static final int staticip = 2131558727;
        public static final int status_bar_latest_event_content = 2131558626;
        public static final int submit_area = 2131558493;
        public static final int subtitles = 2131558559;
        public static final int surface_view = 2131558557;
        public static final int tabMode = 2131558414;
        public static final int tagingFlow = 2131558527;
        public static final int tagsElementLayout = 2131558606;
        public static final int tagsHeaderLayout = 2131558604;
        public static final int tagsListLV = 2131558529;
        /**
         * string.text holds 2131099795. This id holds 2131558603, and text2 holds 2131558631, 28
         * higher, not one higher.
         */
        public static final int text = 2131558603;
        public static final int text2 = 2131558631;
        public static final int textSpacerNoButtons = 2131558469;
        /**
         * drawable.time holds 2130837944. This id holds 2131558623, two above time_current
         * (2131558621).
         */
        public static final int time = 2131558623;
        public static final int time_current = 2131558621;
        public static final int timer_textview = 2131558501;
        /**
         * attr.title holds 2130771971. This id holds 2131558459, and title_template holds
         * 2131558464.
         */
        public static final int title = 2131558459;
        public static final int title_template = 2131558464;
        public static final int toolbar = 2131558510;
        public static final int topPanel = 2131558463;
        public static final int tvAddDescriptionLiveStream = 2131558644;
        /**
         * tvCallStatusTime 2131558742 and txtCallStatusTime 2131558539 differ only in prefix but
         * are 203 apart. Each layout that uses one of these names refers to a separate number.
         */
        public static final int tvCallStatusTime = 2131558742;
        public static final int tvConnectionLost = 2131558658;
        public static final int tvDeviceHeaderLayout = 2131558614;
        public static final int tvDeviceName = 2131558616;
        public static final int tvLocationLiveStream = 2131558678;
        public static final int tvProfileNameLiveStream = 2131558643;
        public static final int tvStatus = 2131558615;
        /**
         * txtTitle holds 2131558538. This similar name holds a separate number, so the two are not
         * interchangeable.
         */
        public static final int tvTitle = 2131558743;
        public static final int tvVisibilityLiveStream = 2131558645;
        public static final int tvconnecting = 2131558679;
        public static final int txtCallStatusTime = 2131558539;
        public static final int txtCallType = 2131558569;
        public static final int txtCopyLink = 2131558545;
        public static final int txtIncomingUser = 2131558567;
        public static final int txtIncomingUserTitle = 2131558568;
        public static final int txtName = 2131558594;
        public static final int txtPosition = 2131558595;
        public static final int txtQuickMessage = 2131558576;
        public static final int txtSearchTags = 2131558524;
        public static final int txtTitle = 2131558538;
        public static final int txtUserName = 2131558608;
        public static final int type = 2131558689;
        public static final int up = 2131558411;
        public static final int useLogo = 2131558421;
        public static final int userCallInfo = 2131558565;
        public static final int userPhoto = 2131558607;
        public static final int userPicture = 2131558592;
        public static final int user_cert = 2131558702;
        public static final int videoFrame = 2131558497;
        public static final int videoThumbnail = 2131558589;
        public static final int video_frame = 2131558556;
        public static final int visibilityImage = 2131558611;
        public static final int visibilityName = 2131558612;
        public static final int webView = 2131558561;
        public static final int wifi_advanced_fields = 2131558714;
        public static final int wifi_advanced_toggle = 2131558712;
        public static final int wifi_advanced_togglebox = 2131558713;
        public static final int withText = 2131558445;
        public static final int wrap_content = 2131558422;
        public static final int writeMessage = 2131558517;
        /**
         * Last line in the source but not the highest value. The list ends alphabetically at
         * writeMessageWrapper, 2131558516, one below writeMessage (2131558517).
         */
        public static final int writeMessageWrapper = 2131558516;
    }
}
