package app.locale;

/**
 * A list of locales held as androidx's LocaleListCompat holds it: behind an impl that gives the
 * platform list.
 */
public final class LocaleHolder {
    public interface Impl {
        Object getLocaleList();
    }

    public Impl impl;
}
