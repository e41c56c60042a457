/*
 * Wraps a cursor of entry ids and exposes each row as _id, japanese, reading and meaning, taking
 * the text columns from entry_sum through a second query. Every move repositions the wrapped
 * cursor and then reruns that query with the new row's id as its argument, so the text always
 * belongs to the current row. Numeric getters return zero, and isNull is always false.
 */
package com.elrerel.japanese.test;

import android.database.AbstractCursor;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;

import com.elrerel.japanese.JapaneseDatabase;

public class JCursor extends AbstractCursor
{
    
    /**
     * Refreshed from column 0 of the wrapped cursor on every move; getJapanese, getReading and
     * getMeaning look up the word by it.
     */
    int id = 0;
    JapaneseDatabase database;
    SQLiteCursor jCursor;
    Cursor cursor;

    public JCursor(Cursor cursor, JapaneseDatabase database)
    {
        this.database = database;
        jCursor = (SQLiteCursor) database.rawQuery("SELECT kanji, kana, gloss FROM entry_sum WHERE id = ?", null);
        this.cursor = cursor;
    }

    @Override
    public String[] getColumnNames()
    {
        return new String[]{"_id", "japanese", "reading", "meaning", "type"};
    }

    @Override
    public int getCount()
    {
        return cursor.getCount();
    }

    @Override
    public double getDouble(int column)
    {
        return 0;
    }

    @Override
    public float getFloat(int column)
    {
        return 0;
    }

    @Override
    public int getInt(int column)
    {
        return 0;
    }

    @Override
    public long getLong(int column)
    {
        return 0;
    }

    @Override
    public short getShort(int column)
    {
        return 0;
    }

    @Override
    public String getString(int column)
    {
        String value = null;
        // Column 0 comes from the wrapped cursor, and columns 1 to 3 map to kanji, kana and gloss;
        // any other column, including type, gives null.
        switch (column)
        {
            case 0:
                value = cursor.getString(0);
                break;
            case 1:
                value = jCursor.getString(0);
                break;
            case 2:
                value = jCursor.getString(1);
                break;
            case 3:
                value = jCursor.getString(2);
                break;
        }
        return value;
    }

    @Override
    public boolean isNull(int column)
    {
        return false;
    }
    
    public String getJapanese()
    {
        return database.getWordKanji(id);
    }

    public String getReading()
    {
        return database.getWordReading(id);
    }

    public String getMeaning()
    {
        return database.getWordMeaning(id);
    }
    
    @Override
    public void close()
    {
        super.close();
        this.cursor.close();
        jCursor.close();
    }
    
    @Override
    public boolean onMove(int oldPosition, int newPosition)
    {
        boolean moved = cursor.moveToPosition(newPosition);
        id = cursor.getInt(0);
        String[] args = {cursor.getString(0)};
        jCursor.setSelectionArguments(args);
        jCursor.requery();
        // Places the cursor on the first entry_sum row matching the id, which getString then
        // reads.
        jCursor.moveToFirst();
        return moved;
    }
}
