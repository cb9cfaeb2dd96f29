package app.cursor;

import android.database.Cursor;
import android.widget.Filter;

/**
 * Filter
 */
public final class CursorFilter extends Filter {
    /**
     * Marker for adapters that this filter works on.
     */
    public interface CursorFilterHost
    {
    }

    public CursorListAdapter adapter;

    public CursorFilter(CursorListAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public final CharSequence convertResultToString(Object resultValue)
    {
        // resultValue is expected to be the cursor that getItem returns; any other type throws
        // ClassCastException.
        Cursor cursor = (Cursor) resultValue;
        String s;
        if (cursor == null)
        {
            s = null;
        }
        else
        {
            // getColumnIndex gives -1 when the column is missing.
            s = getColumnString(cursor, cursor.getColumnIndex("suggest_intent_query"));
        }
        return s;
    }

    /**
     * The column's text, or null when the column is missing (-1) or cannot be read.
     */
    public static String getColumnString(Cursor cursor, int col)
    {
        if (col == -1)
        {
            return null;
        }
        try
        {
            return cursor.getString(col);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    @Override
    public final FilterResults performFiltering(CharSequence constraint)
    {
        if ( null != constraint )
        {
            constraint.toString();
        }
        // no query is run, filtering always ends in a NullPointerException
        throw null;
    }

    /**
     * Hands a new result cursor to the adapter.
     */
    @Override
    public final void publishResults(CharSequence constraint, FilterResults results)
    {
        Cursor cursor = adapter.cursor;
        Object values = results.values;

        // A null result, or the adapter's current cursor, leaves the adapter unchanged; otherwise
        // changeCursor closes the previous cursor.
        if (values != null && values != cursor)
        {
            adapter.changeCursor((Cursor) values);
        }
    }

}
