/*
 * Maps the CircularProgressView attribute set to array positions: the CircularProgressView array
 * lists the attribute identifiers in ascending order, and each CircularProgressView_ constant is
 * the index of its attribute in that array, so values read from a TypedArray built on this array
 * are fetched by these indices.
 */
package com.github.bradaza.circularprogressview;

public final class R$styleable {
    /**
     * Indices 0 to 20 cover all 21 array entries with no gaps, so adding or reordering an
     * attribute means renumbering every later constant.
     */
    public static final int CircularProgressView_backgroundAlphaEnabled = 0;
    public static final int CircularProgressView_backgroundColor = 1;
    public static final int CircularProgressView_cpv_animAutostart = 2;
    public static final int CircularProgressView_cpv_animDuration = 3;
    public static final int CircularProgressView_cpv_animSteps = 4;
    public static final int CircularProgressView_cpv_animSwoopDuration = 5;
    public static final int CircularProgressView_cpv_animSyncDuration = 6;
    public static final int CircularProgressView_cpv_color = 7;
    public static final int CircularProgressView_cpv_indeterminate = 8;
    public static final int CircularProgressView_cpv_maxProgress = 9;
    public static final int CircularProgressView_cpv_progress = 10;
    public static final int CircularProgressView_cpv_startAngle = 11;
    public static final int CircularProgressView_cpv_thickness = 12;
    public static final int CircularProgressView_max = 13;
    public static final int CircularProgressView_progress = 14;
    public static final int CircularProgressView_progressBarColor = 15;
    public static final int CircularProgressView_progressBarThickness = 16;
    public static final int CircularProgressView_progressThumb = 17;
    public static final int CircularProgressView_reverse = 18;
    public static final int CircularProgressView_shadow = 19;
    public static final int CircularProgressView_startingAngle = 20;
    /**
     * For example, CircularProgressView_max is 13, and element 13 is 2130969044, the same value as
     * R$attr.max; element 20 likewise matches R$attr.startingAngle.
     */
    public static final int[] CircularProgressView = {2130968634, 2130968635, 2130968772, 2130968773, 2130968774, 2130968775, 2130968776, 2130968777, 2130968778, 2130968779, 2130968780, 2130968781, 2130968782, 2130969044, 2130969113, 2130969114, 2130969117, 2130969118, 2130969131, 2130969147, 2130969169};

    private R$styleable() {
    }
}
