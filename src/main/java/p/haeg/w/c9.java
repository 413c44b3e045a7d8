package p.haeg.w;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Base of the table convertors: an entity to the ContentValues of its row, and a row back.
 */
public abstract class c9<T> {
    public abstract ContentValues a(T t);

    public abstract T a(Cursor cursor);
}
