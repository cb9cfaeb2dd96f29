/*
 * Holds integer identifiers of string resources describing the circular progress view library: one
 * define entry plus twelve library_ entries for metadata such as name, version, license and
 * repository.
 */
package com.github.bradaza.circularprogressview;

public final class R$string {
    public static final int define_androidCircularProgressView = 2131689584;
    /**
     * The library_ identifiers run consecutively from 2131689664 to 2131689675, one per metadata
     * field, ordered alphabetically by field name.
     */
    public static final int library_androidCircularProgressView_author = 2131689664;
    public static final int library_androidCircularProgressView_authorWebsite = 2131689665;
    public static final int library_androidCircularProgressView_classPath = 2131689666;
    public static final int library_androidCircularProgressView_isOpenSource = 2131689667;
    public static final int library_androidCircularProgressView_libraryDescription = 2131689668;
    public static final int library_androidCircularProgressView_libraryName = 2131689669;
    public static final int library_androidCircularProgressView_libraryVersion = 2131689670;
    public static final int library_androidCircularProgressView_libraryWebsite = 2131689671;
    public static final int library_androidCircularProgressView_licenseId = 2131689672;
    public static final int library_androidCircularProgressView_owner = 2131689673;
    public static final int library_androidCircularProgressView_repositoryLink = 2131689674;
    public static final int library_androidCircularProgressView_year = 2131689675;

    /**
     * Private constructor blocks instantiation, since only the static constants are used.
     */
    private R$string() {
    }
}
