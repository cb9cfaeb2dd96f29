/*
 * Holds integer identifiers for the progress view's custom attributes; every value here also
 * appears in R$styleable.CircularProgressView.
 */
package com.github.bradaza.circularprogressview;

public final class R$attr {
    public static final int backgroundAlphaEnabled = 2130968634;
    public static final int backgroundColor = 2130968635;
    public static final int max = 2130969044;
    public static final int progress = 2130969113;
    public static final int progressBarColor = 2130969114;
    public static final int progressBarThickness = 2130969117;
    public static final int progressThumb = 2130969118;
    public static final int reverse = 2130969131;
    public static final int shadow = 2130969147;
    public static final int startingAngle = 2130969169;

    /**
     * Private constructor blocks instantiation, since only the static constants are used.
     */
    private R$attr() {
    }
}
