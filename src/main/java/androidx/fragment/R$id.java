/*
 * Holds three fixed integer identifiers as public static constants, read without creating an
 * instance.
 */
package androidx.fragment;

public final class R$id {

    public static final int fragment_container_view_tag = 2131296484;
    public static final int special_effects_controller_view_tag = 2131296683;
    public static final int visible_removing_fragment_view_tag = 2131296763;

    /**
     * Private so no instance can be made from outside this class.
     */
    private R$id() {}
}
