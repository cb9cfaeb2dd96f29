package app.cursor;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;


/**
 * Adapter——在游標中提供連接資料和檢視的橋樑
 *
 */
public abstract class CursorListAdapter extends BaseAdapter implements Filterable, CursorFilter.CursorFilterHost
{

    /**
     * True if the cursor is valid, false otherwise.
     */
    public boolean dataValid;
    public Cursor cursor;
    /**
     * Index of the "_id" column, or -1 when there is no cursor.
     */
    public int idColumn;
    public CursorFilter filter;

    /**
     * Changes the cursor and closes the old one. Nothing happens when the
     * given cursor is already the current one.
     */
    public void changeCursor(Cursor cursor)
    {
        Cursor old = this.cursor;
        // Passing the current cursor again does nothing: old is cleared so the cursor still in use
        // is not closed and observers are not notified.
        if (cursor == old)
        {
            old = null;
        }
        else
        {
            this.cursor = cursor;
            if (cursor != null)
            {
                // The new cursor needs an "_id" column. getColumnIndexOrThrow throws
                // IllegalArgumentException otherwise, after this.cursor has already been replaced.
                idColumn = cursor.getColumnIndexOrThrow("_id");
                dataValid = true;
                notifyDataSetChanged();
            }
            else
            {
                idColumn = -1;
                dataValid = false;
                notifyDataSetInvalidated();
            }
        }
        // Closing comes last, after this.cursor and the notification already point at the new
        // cursor.
        if (old != null)
        {
            old.close();
        }
    }

    /**
     * @see #dataValid
     * @see #cursor
     */
    @Override
    public final int getCount()
    {
        if (dataValid && cursor != null)
        {
            return cursor.getCount();
        }
        return 0;
    }

    /**
     * @see #cursor
     */
    @Override
    public final Object getItem(int position)
    {
        if (dataValid && cursor != null)
        {
            // The cursor itself is returned, moved to the row, so a later move by any other call
            // changes which row it shows.
            cursor.moveToPosition(position);
            return cursor;
        }
        return null;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        if (dataValid)
        {
            cursor.moveToPosition(position);
            // no view is created here, a view to reuse is required
            if (convertView == null)
            {
                throw null;
            }
            bindView(convertView, cursor);
            return convertView;
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (!dataValid)
        {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        // moveToPosition returns false outside 0 to getCount() - 1.
        if (!cursor.moveToPosition(position))
        {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        // no view is created here, a view to reuse is required
        if (convertView == null)
        {
            throw null;
        }
        bindView(convertView, cursor);
        return convertView;
    }

    /**
     * @see #cursor
     */
    @Override
    public final long getItemId(int position)
    {
        // Returns 0 when there is no valid cursor or the position is out of range.
        if (dataValid && this.cursor != null && this.cursor.moveToPosition(position))
        {
            return this.cursor.getLong((int) idColumn);
        }
        return 0;
    }

    /**
     * Binds the cursor's current row to the given view.
     */
    public abstract void bindView(View view, Cursor cursor);

    @Override
    public final Filter getFilter()
    {
        // Created once on first use and reused afterwards.
        if (filter == null)
        {
            filter = new CursorFilter( this );
        }
        return filter;
    }
}
