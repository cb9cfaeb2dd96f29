/*
 * Callback: onResult gets a binding with a value, onUpdate gets key paths, position and columns.
 */
package app.model2;

import java.util.ArrayList;

import app.pager.PagerBinding;

public interface ResultListener
{

    void onResult(PagerBinding binding, Object value);

    void onUpdate(KeyPath currentKey, int cursorPosition, ArrayList columns, KeyPath key);

}
