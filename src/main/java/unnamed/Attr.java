/*
 * Attribute resource ids kept as compile-time int constants, so code can name an attribute instead
 * of writing its number. Every value shares the 0x7f04 prefix, and the low 16 bits rise strictly
 * from 0x0000 to 0x02aa as the names go in case-sensitive character-code order, so no two fields
 * hold the same id. Java copies such constants into each class that reads them, so a changed value
 * only reaches those callers once they are recompiled. The class holds no state, so fields can be
 * read in any order from any thread.
 */
package unnamed;

/**
 * Attribute resource ids.
 */
public final class Attr {
    /**
     * Entry index 0 and the lowest id here. Android packs a resource id as a package byte, a type
     * byte and a 16-bit entry index. Every field shares the 0x7f and 0x04 bytes, so only the entry
     * index in the low 16 bits tells them apart.
     */
    public static final int actionBarDivider = 0x7f040000;

    /**
     * Each field is static final with a constant initializer, so it can serve as a switch case
     * label. Because the values rise strictly, no two labels in such a switch can collide, which
     * would otherwise stop it compiling.
     */
    public static final int actionBarItemBackground = 0x7f040001;

    public static final int actionBarPopupTheme = 0x7f040002;

    public static final int actionBarSize = 0x7f040003;

    public static final int actionBarSplitStyle = 0x7f040004;

    public static final int actionBarStyle = 0x7f040005;

    public static final int actionBarTabBarStyle = 0x7f040006;

    public static final int actionBarTabStyle = 0x7f040007;

    public static final int actionBarTabTextStyle = 0x7f040008;

    public static final int actionBarTheme = 0x7f040009;

    /**
     * Every id here lies below Integer.MAX_VALUE, which is 0x7fffffff, so all values are positive.
     * Comparing or sorting these ints as signed numbers gives the same order as reading the hex.
     */
    public static final int actionBarWidgetTheme = 0x7f04000a;

    public static final int actionButtonStyle = 0x7f04000b;

    public static final int actionDropDownStyle = 0x7f04000c;

    public static final int actionLayout = 0x7f04000d;

    public static final int actionMenuTextAppearance = 0x7f04000e;

    public static final int actionMenuTextColor = 0x7f04000f;

    public static final int actionModeBackground = 0x7f040010;

    public static final int actionModeCloseButtonStyle = 0x7f040011;

    public static final int actionModeCloseDrawable = 0x7f040012;

    public static final int actionModeCopyDrawable = 0x7f040013;

    public static final int actionModeCutDrawable = 0x7f040014;

    public static final int actionModeFindDrawable = 0x7f040015;

    public static final int actionModePasteDrawable = 0x7f040016;

    public static final int actionModePopupWindowStyle = 0x7f040017;

    public static final int actionModeSelectAllDrawable = 0x7f040018;

    public static final int actionModeShareDrawable = 0x7f040019;

    public static final int actionModeSplitBackground = 0x7f04001a;

    public static final int actionModeStyle = 0x7f04001b;

    public static final int actionModeWebSearchDrawable = 0x7f04001c;

    public static final int actionOverflowButtonStyle = 0x7f04001d;

    public static final int actionOverflowMenuStyle = 0x7f04001e;

    public static final int actionProviderClass = 0x7f04001f;

    public static final int actionViewClass = 0x7f040020;

    public static final int activityChooserViewStyle = 0x7f040021;

    /**
     * The entry index jumps from 0x21 to 0x23 here, so ids are not contiguous. Never derive an id
     * by adding one to a neighbour's value; always name the constant.
     */
    public static final int alertDialogButtonGroupStyle = 0x7f040023;

    public static final int alertDialogCenterButtons = 0x7f040024;

    public static final int alertDialogStyle = 0x7f040025;

    public static final int alertDialogTheme = 0x7f040026;

    /**
     * allowStacking sits at 0x2c, six past alertDialogTheme at 0x26. The ascending order still
     * holds, because each value is larger than the one above it.
     */
    public static final int allowStacking = 0x7f04002c;

    public static final int alpha = 0x7f04002d;

    public static final int alphabeticModifiers = 0x7f04002e;

    public static final int arrowHeadLength = 0x7f04002f;

    public static final int arrowShaftLength = 0x7f040030;

    public static final int autoCompleteTextViewStyle = 0x7f040031;

    public static final int autoSizeMaxTextSize = 0x7f040032;

    public static final int autoSizeMinTextSize = 0x7f040033;

    public static final int autoSizePresetSizes = 0x7f040034;

    public static final int autoSizeStepGranularity = 0x7f040035;

    public static final int autoSizeTextType = 0x7f040036;

    /**
     * A name that is a prefix of another sorts first. background (0x37) comes before
     * backgroundSplit (0x38) and backgroundStacked (0x39).
     */
    public static final int background = 0x7f040037;

    public static final int backgroundSplit = 0x7f040038;

    public static final int backgroundStacked = 0x7f040039;

    public static final int backgroundTint = 0x7f04003a;

    public static final int backgroundTintMode = 0x7f04003b;

    public static final int barLength = 0x7f04003c;

    /**
     * borderlessButtonStyle at 0x44 follows barLength at 0x3c, a step of 8. Value order matching
     * name order is the only relation between neighbours the table keeps; the size of a step
     * carries no meaning.
     */
    public static final int borderlessButtonStyle = 0x7f040044;

    public static final int buttonBarButtonStyle = 0x7f040052;

    public static final int buttonBarNegativeButtonStyle = 0x7f040053;

    public static final int buttonBarNeutralButtonStyle = 0x7f040054;

    public static final int buttonBarPositiveButtonStyle = 0x7f040055;

    public static final int buttonBarStyle = 0x7f040056;

    public static final int buttonCompat = 0x7f040057;

    public static final int buttonGravity = 0x7f040058;

    public static final int buttonIconDimen = 0x7f040059;

    public static final int buttonPanelSideLayout = 0x7f04005a;

    public static final int buttonStyle = 0x7f04005c;

    public static final int buttonStyleSmall = 0x7f04005d;

    public static final int buttonTint = 0x7f04005e;

    public static final int buttonTintMode = 0x7f04005f;

    /**
     * checkboxStyle comes before checkedTextViewStyle because b sorts before e, matching 0x68
     * below 0x6d.
     */
    public static final int checkboxStyle = 0x7f040068;

    public static final int checkedTextViewStyle = 0x7f04006d;

    public static final int closeIcon = 0x7f040087;

    public static final int closeItemLayout = 0x7f04008e;

    public static final int collapseContentDescription = 0x7f04008f;

    public static final int collapseIcon = 0x7f040090;

    /**
     * Like every field here, this holds an id, not a colour value.
     */
    public static final int color = 0x7f040093;

    public static final int colorAccent = 0x7f040094;

    public static final int colorBackgroundFloating = 0x7f040095;

    public static final int colorButtonNormal = 0x7f040096;

    public static final int colorControlActivated = 0x7f040097;

    public static final int colorControlHighlight = 0x7f040098;

    public static final int colorControlNormal = 0x7f040099;

    public static final int colorError = 0x7f04009a;

    public static final int colorPrimary = 0x7f04009b;

    public static final int colorPrimaryDark = 0x7f04009c;

    public static final int colorSwitchThumbNormal = 0x7f04009f;

    public static final int commitIcon = 0x7f0400a0;

    public static final int contentDescription = 0x7f0400a1;

    public static final int contentInsetEnd = 0x7f0400a2;

    public static final int contentInsetEndWithActions = 0x7f0400a3;

    public static final int contentInsetLeft = 0x7f0400a4;

    public static final int contentInsetRight = 0x7f0400a5;

    public static final int contentInsetStart = 0x7f0400a6;

    public static final int contentInsetStartWithNavigation = 0x7f0400a7;

    public static final int controlBackground = 0x7f0400ae;

    public static final int customNavigationLayout = 0x7f0400b5;

    public static final int defaultQueryHint = 0x7f0400b6;

    public static final int dialogCornerRadius = 0x7f0400b9;

    public static final int dialogPreferredPadding = 0x7f0400be;

    public static final int dialogTheme = 0x7f0400bf;

    public static final int displayOptions = 0x7f0400c2;

    public static final int divider = 0x7f0400c3;

    public static final int dividerHorizontal = 0x7f0400c7;

    public static final int dividerPadding = 0x7f0400c8;

    public static final int dividerVertical = 0x7f0400c9;

    public static final int drawableBottomCompat = 0x7f0400ca;

    public static final int drawableEndCompat = 0x7f0400cb;

    public static final int drawableLeftCompat = 0x7f0400cc;

    public static final int drawableRightCompat = 0x7f0400cd;

    public static final int drawableSize = 0x7f0400ce;

    public static final int drawableStartCompat = 0x7f0400cf;

    public static final int drawableTint = 0x7f0400d0;

    public static final int drawableTintMode = 0x7f0400d1;

    public static final int drawableTopCompat = 0x7f0400d2;

    public static final int drawerArrowStyle = 0x7f0400d3;

    public static final int dropDownListViewStyle = 0x7f0400d4;

    /**
     * dropDownListViewStyle precedes dropdownListPreferredItemHeight because uppercase D has a
     * lower character code than lowercase d, which keeps 0x7f0400d4 below 0x7f0400d5. The order is
     * by character code and does not ignore case.
     */
    public static final int dropdownListPreferredItemHeight = 0x7f0400d5;

    public static final int editTextBackground = 0x7f0400d7;

    public static final int editTextColor = 0x7f0400d8;

    public static final int editTextStyle = 0x7f0400da;

    public static final int elevation = 0x7f0400db;

    public static final int expandActivityOverflowButtonDrawable = 0x7f0400e3;

    /**
     * From here the entry index passes 0xff. 0x10b is 267, so the index needs more than one byte,
     * which is why it takes the whole low 16 bits of the id.
     */
    public static final int firstBaselineToTopHeight = 0x7f04010b;

    public static final int font = 0x7f04010f;

    public static final int fontFamily = 0x7f040110;

    public static final int fontProviderAuthority = 0x7f040111;

    public static final int fontProviderCerts = 0x7f040112;

    public static final int fontProviderFetchStrategy = 0x7f040113;

    public static final int fontProviderFetchTimeout = 0x7f040114;

    public static final int fontProviderPackage = 0x7f040115;

    public static final int fontProviderQuery = 0x7f040116;

    public static final int fontStyle = 0x7f040117;

    public static final int fontVariationSettings = 0x7f040118;

    public static final int fontWeight = 0x7f040119;

    public static final int gapBetweenBars = 0x7f04011c;

    public static final int goIcon = 0x7f04011d;

    public static final int height = 0x7f04011f;

    public static final int hideOnContentScroll = 0x7f040124;

    public static final int homeAsUpIndicator = 0x7f040129;

    public static final int homeLayout = 0x7f04012a;

    public static final int icon = 0x7f04012c;

    public static final int iconTint = 0x7f040133;

    public static final int iconTintMode = 0x7f040134;

    /**
     * iconifiedByDefault comes after iconTintMode for the same reason: uppercase T sorts before
     * lowercase i, so 0x135 follows 0x134.
     */
    public static final int iconifiedByDefault = 0x7f040135;

    public static final int imageButtonStyle = 0x7f040138;

    public static final int indeterminateProgressStyle = 0x7f040139;

    /**
     * The same value written in decimal is 2130968890. That is 0x7f040000, or 2130968576, plus
     * entry 0x13a, or 314.
     */
    public static final int initialActivityCount = 0x7f04013a;

    public static final int isLightTheme = 0x7f04013d;

    public static final int itemPadding = 0x7f040145;

    public static final int lastBaselineToBottomHeight = 0x7f04014f;

    public static final int layout = 0x7f040150;

    public static final int lineHeight = 0x7f040167;

    public static final int listChoiceBackgroundIndicator = 0x7f040169;

    public static final int listChoiceIndicatorMultipleAnimated = 0x7f04016a;

    public static final int listChoiceIndicatorSingleAnimated = 0x7f04016b;

    public static final int listDividerAlertDialog = 0x7f04016c;

    public static final int listItemLayout = 0x7f04016d;

    public static final int listLayout = 0x7f04016e;

    public static final int listMenuViewStyle = 0x7f04016f;

    public static final int listPopupWindowStyle = 0x7f040170;

    public static final int listPreferredItemHeight = 0x7f040171;

    public static final int listPreferredItemHeightLarge = 0x7f040172;

    public static final int listPreferredItemHeightSmall = 0x7f040173;

    public static final int listPreferredItemPaddingEnd = 0x7f040174;

    public static final int listPreferredItemPaddingLeft = 0x7f040175;

    public static final int listPreferredItemPaddingRight = 0x7f040176;

    public static final int listPreferredItemPaddingStart = 0x7f040177;

    public static final int logo = 0x7f040178;

    public static final int logoDescription = 0x7f040179;

    public static final int maxButtonHeight = 0x7f040186;

    public static final int measureWithLargestChild = 0x7f04019b;

    public static final int menu = 0x7f04019c;

    public static final int multiChoiceItemLayout = 0x7f0401c6;

    public static final int navigationContentDescription = 0x7f0401c7;

    public static final int navigationIcon = 0x7f0401c8;

    public static final int navigationMode = 0x7f0401c9;

    public static final int numericModifiers = 0x7f0401cc;

    public static final int overlapAnchor = 0x7f0401cf;

    public static final int paddingBottomNoButtons = 0x7f0401d0;

    public static final int paddingEnd = 0x7f0401d1;

    public static final int paddingStart = 0x7f0401d2;

    public static final int paddingTopNoTitle = 0x7f0401d3;

    public static final int panelBackground = 0x7f0401d4;

    public static final int panelMenuListTheme = 0x7f0401d5;

    public static final int panelMenuListWidth = 0x7f0401d6;

    public static final int popupMenuStyle = 0x7f0401dd;

    public static final int popupTheme = 0x7f0401de;

    public static final int popupWindowStyle = 0x7f0401df;

    public static final int preserveIconSpacing = 0x7f0401ef;

    public static final int progressBarPadding = 0x7f0401f1;

    public static final int progressBarStyle = 0x7f0401f2;

    public static final int queryBackground = 0x7f0401f3;

    public static final int queryHint = 0x7f0401f4;

    public static final int radioButtonStyle = 0x7f0401f5;

    public static final int ratingBarStyle = 0x7f0401f6;

    public static final int ratingBarStyleIndicator = 0x7f0401f7;

    public static final int ratingBarStyleSmall = 0x7f0401f8;

    public static final int searchHintIcon = 0x7f04020a;

    public static final int searchIcon = 0x7f04020b;

    public static final int searchViewStyle = 0x7f04020c;

    public static final int seekBarStyle = 0x7f04020f;

    public static final int selectableItemBackground = 0x7f040211;

    public static final int selectableItemBackgroundBorderless = 0x7f040212;

    public static final int showAsAction = 0x7f040214;

    public static final int showDividers = 0x7f040218;

    public static final int showText = 0x7f04021b;

    public static final int showTitle = 0x7f04021c;

    public static final int singleChoiceItemLayout = 0x7f04021d;

    public static final int spinBars = 0x7f040224;

    public static final int spinnerDropDownItemStyle = 0x7f040225;

    public static final int spinnerStyle = 0x7f040226;

    public static final int splitTrack = 0x7f040227;

    public static final int srcCompat = 0x7f040228;

    /**
     * state_above_anchor is the only name with underscores. It still falls between srcCompat and
     * subMenuArrow, because its second letter t sorts between r and u.
     */
    public static final int state_above_anchor = 0x7f04022a;

    /**
     * subMenuArrow (0x234) and submitBackground (0x235) differ only in the case of one letter.
     * Uppercase M sorts first, so that name gets the lower id.
     */
    public static final int subMenuArrow = 0x7f040234;

    public static final int submitBackground = 0x7f040235;

    public static final int subtitle = 0x7f040236;

    public static final int subtitleTextAppearance = 0x7f040237;

    public static final int subtitleTextColor = 0x7f040238;

    public static final int subtitleTextStyle = 0x7f040239;

    public static final int suggestionRowLayout = 0x7f04023a;

    public static final int switchMinWidth = 0x7f04023e;

    public static final int switchPadding = 0x7f04023f;

    public static final int switchStyle = 0x7f040242;

    public static final int switchTextAppearance = 0x7f040243;

    public static final int textAllCaps = 0x7f040260;

    public static final int textAppearanceLargePopupMenu = 0x7f04026b;

    public static final int textAppearanceListItem = 0x7f04026c;

    public static final int textAppearanceListItemSecondary = 0x7f04026d;

    public static final int textAppearanceListItemSmall = 0x7f04026e;

    public static final int textAppearancePopupMenuHeader = 0x7f040270;

    public static final int textAppearanceSearchResultSubtitle = 0x7f040271;

    public static final int textAppearanceSearchResultTitle = 0x7f040272;

    public static final int textAppearanceSmallPopupMenu = 0x7f040273;

    public static final int textColorAlertDialogListItem = 0x7f040276;

    public static final int textColorSearchUrl = 0x7f040277;

    public static final int textLocale = 0x7f04027a;

    public static final int theme = 0x7f04027c;

    public static final int thickness = 0x7f04027d;

    public static final int thumbTextPadding = 0x7f04027e;

    public static final int thumbTint = 0x7f04027f;

    public static final int thumbTintMode = 0x7f040280;

    public static final int tickMark = 0x7f040281;

    public static final int tickMarkTint = 0x7f040282;

    public static final int tickMarkTintMode = 0x7f040283;

    public static final int tint = 0x7f040284;

    public static final int tintMode = 0x7f040285;

    public static final int title = 0x7f040286;

    public static final int titleMargin = 0x7f040288;

    public static final int titleMarginBottom = 0x7f040289;

    public static final int titleMarginEnd = 0x7f04028a;

    public static final int titleMarginStart = 0x7f04028b;

    public static final int titleMarginTop = 0x7f04028c;

    public static final int titleMargins = 0x7f04028d;

    public static final int titleTextAppearance = 0x7f04028e;

    public static final int titleTextColor = 0x7f04028f;

    public static final int titleTextStyle = 0x7f040290;

    public static final int toolbarNavigationButtonStyle = 0x7f040292;

    public static final int toolbarStyle = 0x7f040293;

    public static final int tooltipForegroundColor = 0x7f040294;

    public static final int tooltipFrameBackground = 0x7f040295;

    public static final int tooltipText = 0x7f040296;

    public static final int track = 0x7f040297;

    public static final int trackTint = 0x7f040298;

    public static final int trackTintMode = 0x7f040299;

    public static final int ttcIndex = 0x7f04029a;

    public static final int viewInflaterClass = 0x7f04029e;

    public static final int voiceIcon = 0x7f04029f;

    public static final int windowActionBar = 0x7f0402a1;

    public static final int windowActionBarOverlay = 0x7f0402a2;

    public static final int windowActionModeOverlay = 0x7f0402a3;

    public static final int windowFixedHeightMajor = 0x7f0402a4;

    public static final int windowFixedHeightMinor = 0x7f0402a5;

    public static final int windowFixedWidthMajor = 0x7f0402a6;

    public static final int windowFixedWidthMinor = 0x7f0402a7;

    public static final int windowMinWidthMajor = 0x7f0402a8;

    public static final int windowMinWidthMinor = 0x7f0402a9;

    /**
     * windowNoTitle at 0x7f0402aa is the highest id, entry index 0x2aa or 682. A new entry whose
     * name sorts after it would need a value above this to keep the ascending order.
     */
    public static final int windowNoTitle = 0x7f0402aa;
}
