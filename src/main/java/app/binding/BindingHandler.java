package app.binding;

/**
 * The handler a PagerBinding hands back from put; the binding only stores it.
 */
public interface BindingHandler {
}
