/*
 * Holds the styleable attribute tables for the custom views: each int array lists attribute
 * resource ids, and each int constant named after that array gives a position inside it. An index
 * constant is only meaningful together with its own array, so the constants of one view must stay
 * below that array's length and stay in step with the order of its entries. The class is only a
 * holder of constants and has no behaviour of its own.
 */
package com.melberia.vcaidan;

/**
 * Attribute arrays and attribute indexes used to read the styled attributes
 * of the custom views.
 */
public final class Styleable {
    /**
     * The nine indexes 0 to 8 for this view are declared out of order but each one points at a
     * distinct slot of the nine-entry array below.
     */
    public static final int TwoWayAbsListView_cacheColorHint = 5;
    public static final int TwoWayAbsListView_drawSelectorOnTop = 1;
    public static final int TwoWayAbsListView_listSelector = 0;
    public static final int TwoWayAbsListView_scrollDirectionLandscape = 8;
    public static final int TwoWayAbsListView_scrollDirectionPortrait = 7;
    public static final int TwoWayAbsListView_scrollingCache = 3;
    public static final int TwoWayAbsListView_smoothScrollbar = 6;
    public static final int TwoWayAbsListView_stackFromBottom = 2;
    public static final int TwoWayAbsListView_transcriptMode = 4;
    /**
     * Nine entries, so indexes 0 to 8 are valid; reordering entries would silently change which
     * attribute each constant reads.
     */
    public static final int[] TwoWayAbsListView = new int[]{
            2130771972, 2130771973, 2130771974, 2130771975, 2130771976,
            2130771977, 2130771978, 2130771979, 2130771980
    };
    public static final int Gallery_android_galleryItemBackground = 0;
    /**
     * Single-entry array, so index 0 is its only valid position.
     */
    public static final int[] Gallery = new int[]{
            16842828
    };
    /**
     * Eight entries, matched one-to-one by the indexes 0 to 7 declared just after it.
     */
    public static final int[] TwoWayGridView = new int[]{
            2130771970, 2130771981, 2130771982, 2130771983,
            2130771984, 2130771985, 2130771986, 2130771987
    };
    public static final int TwoWayGridView_gravity = 0;
    public static final int TwoWayGridView_horizontalSpacing = 1;
    public static final int TwoWayGridView_verticalSpacing = 2;
    public static final int TwoWayGridView_stretchMode = 3;
    public static final int TwoWayGridView_columnWidth = 4;
    public static final int TwoWayGridView_rowHeight = 5;
    public static final int TwoWayGridView_numColumns = 6;
    public static final int TwoWayGridView_numRows = 7;
    /**
     * Two entries: position 0 is the round width and position 1 is the round height.
     */
    public static final int[] RoundAngleImageView = new int[]{
            2130771968, 2130771969
    };
    public static final int RoundAngleImageView_roundWidth = 0;
    public static final int RoundAngleImageView_roundHeight = 1;
    /**
     * Eight entries; the indexes 0 to 7 below follow the order listed in the comment that follows.
     */
    public static final int[] RoundProgressBar = new int[]{
            2130771988, 2130771989, 2130771990,
            2130771991, 2130771992, 2130771993,
            2130771994, 2130771995
    };
    // roundColor,roundProgressColor,roundProgressWidth,textColor,textSize,max,
    // textIsDisplayable,style
    public static final int RoundProgressBar_roundColor = 0;
    public static final int RoundProgressBar_roundProgressColor = 1;
    public static final int RoundProgressBar_roundProgressWidth = 2;
    public static final int RoundProgressBar_textColor = 3;
    public static final int RoundProgressBar_textSize = 4;
    public static final int RoundProgressBar_max = 5;
    public static final int RoundProgressBar_textIsDisplayable = 6;
    public static final int RoundProgressBar_style = 7;
    // 属性的定义
    public static final int[] SeekBarPressure = new int[]{
            2130771997, 2130771998, 2130771999,
            2130772000, 2130772001
    };
    // 滑动条最小值
    public static final int SeekBarPressure_minValue = 0;
    // 滑动条最大值
    public static final int SeekBarPressure_maxValue = 1;
    /**
     * Index 2 of the five-entry SeekBarPressure array.
     */
    public static final int SeekBarPressure_duration = 2;
    // 游标的宽度
    public static final int SeekBarPressure_width = 3;
    // 游标的高度
    public static final int SeekBarPressure_height = 4;
    // 定义属性
    public static final int[] XToggleButton = new int[]{
            2130771996
    };
    // 滑动条开关
    public static final int XToggleButton_isCheck = 0;
}
