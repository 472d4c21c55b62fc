package com.ixtemex.lawyer.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBImporterCityTest {

    @Test
    public void answersThePickersQueries() {
        SQLiteDatabase db = new DBImporterCity(RuntimeEnvironment.getApplication()).openDataBase();
        // the three queries of CityActivity, HomecityActivity and SearchLawCityActivity
        Map<String, String> provinces = rows(db.rawQuery("SELECT _id,provinceID,province from povince", null));
        assertEquals(34, provinces.size());
        Map<String, String> cities = rows(db.rawQuery("SELECT _id,cityID,city FROM city where father = ? ",
                new String[]{provinces.get("北京市")}));
        assertEquals(2, cities.size());
        assertTrue(cities.containsKey("县"));
        Map<String, String> areas = rows(db.rawQuery("SELECT _id,areaID,area FROM area where father = ?",
                new String[]{cities.get("市辖区")}));
        assertTrue(areas.containsKey("东城区"));
        // every province has cities, every city has areas
        assertEquals(0, count(db, "SELECT count(*) FROM povince WHERE provinceID NOT IN (SELECT father FROM city)"));
        assertEquals(0, count(db, "SELECT count(*) FROM city WHERE cityID NOT IN (SELECT father FROM area)"));
        db.close();

        // a later open reuses the imported file
        db = new DBImporterCity(RuntimeEnvironment.getApplication()).openDataBase();
        assertEquals(34, count(db, "SELECT count(*) FROM povince"));
        db.close();
    }

    /** name (column 2) to id (column 1), as the pickers read them */
    private static Map<String, String> rows(Cursor c) {
        Map<String, String> rows = new HashMap<>();
        while (c.moveToNext()) {
            rows.put(c.getString(2), c.getString(1));
        }
        c.close();
        return rows;
    }

    private static int count(SQLiteDatabase db, String sql) {
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }
}
