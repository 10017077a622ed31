package com.nortazo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.nortazo.db.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    @Test
    public void nestedOpensShareOneDatabaseClosedByTheLastClose() {
        DatabaseManager manager = DatabaseManager.getInstance();
        SQLiteDatabase outer = manager.openDatabase();
        SQLiteDatabase inner = manager.openDatabase();
        assertSame(outer, inner);

        manager.closeDatabase();
        assertTrue(outer.isOpen());
        manager.closeDatabase();
        assertFalse(outer.isOpen());

        manager.closeDatabase();
        assertTrue(manager.openDatabase().isOpen());
        manager.closeDatabase();
    }
}
