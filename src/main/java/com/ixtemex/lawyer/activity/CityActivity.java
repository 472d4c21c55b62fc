/*
 * Lets the user pick a province, then a city, then an area from a bundled SQLite database, and
 * returns the three names joined by spaces. One ListView and one CityAdapter serve all three
 * steps. Each query method sets level to the step its cursor holds, and the click handler uses
 * that level to swap in the next step's cursor. Names picked along the way are kept in fields so
 * the heading and the final result can show the whole path. The database opened in initView is
 * closed in onDestroy.
 */
package com.ixtemex.lawyer.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.adapter.CityAdapter;
import com.ixtemex.lawyer.db.DBImporterCity;

public class CityActivity extends ActionBarActivity {
    private CityAdapter adapter;
    /**
     * The names chosen at the province, city and area steps are held in pro, district and area
     * until the area step builds the result.
     */
    private String area;
    private Cursor c;
    private TextView cityName;
    private String district;
    private ListView lstv;
    private String pro;
    private String result;
    private Toolbar toolbar;
    private SQLiteDatabase db = null;
    /**
     * Set only by initView and the three query methods, so it names the kind of rows in the
     * adapter's current cursor.
     */
    private int level = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        initToolbar();
        initView();
    }

    private void initToolbar() {
        this.toolbar = (Toolbar) findViewById(R.id.toolbar_city);
        this.toolbar.setTitle("");
        setSupportActionBar(this.toolbar);
        ImageView back = (ImageView) findViewById(R.id.city_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CityActivity.this.finish();
            }
        });
    }

    private void initView() {
        this.level = 0;
        // Opened here and closed in onDestroy through closeDB; every query runs on this handle.
        this.db = new DBImporterCity(this).openDataBase();
        this.lstv = (ListView) findViewById(R.id.city_listview);
        this.cityName = (TextView) findViewById(R.id.city_cityname);
        this.c = queryPro();
        this.adapter = new CityAdapter(this, this.c);
        this.lstv.setAdapter(this.adapter);
        this.lstv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
                Cursor c = (Cursor) CityActivity.this.adapter.getItem(position);
                // Each query selects _id, an id column and a name column in that order. Column 2
                // is therefore the shown name, and column 1 is the id used as father in the next
                // query.
                String name = c.getString(c.getColumnIndex(c.getColumnName(2)));
                // level: 1 province, 2 city, 3 area
                switch (CityActivity.this.level) {
                    case 1:
                        CityActivity.this.pro = name;
                        String provinceID = c.getString(c.getColumnIndex(c.getColumnName(1)));
                        CityActivity.this.adapter.swapCursor(CityActivity.this.queryDistrict(provinceID));
                        CityActivity.this.lstv.setTop(0);
                        CityActivity.this.cityName.setText(CityActivity.this.pro);
                        return;
                    case 2:
                        // Either of these two names is stored as empty, so the result leaves it
                        // out; for example, a blanked city yields pro, two spaces, then area.
                        if (name.equals("市辖区") || name.equals("县")) {
                            name = "";
                        }
                        CityActivity.this.district = name;
                        String cityID = c.getString(c.getColumnIndex(c.getColumnName(1)));
                        CityActivity.this.adapter.swapCursor(CityActivity.this.queryName(cityID));
                        CityActivity.this.lstv.setTop(0);
                        CityActivity.this.cityName.setText(CityActivity.this.pro + " " + CityActivity.this.district);
                        return;
                    case 3:
                        if (name.equals("市辖区") || name.equals("县")) {
                            name = "";
                        }
                        CityActivity.this.area = name;
                        CityActivity.this.cityName.setText(CityActivity.this.pro + " " + CityActivity.this.district + " " + CityActivity.this.area);
                        Intent intent = new Intent();
                        // Joins the three names with single spaces, the same text just shown in
                        // cityName.
                        intent.putExtra("result", CityActivity.this.pro + " " + CityActivity.this.district + " " + CityActivity.this.area);
                        // callers read the text under "result"
                        CityActivity.this.setResult(RESULT_OK, intent);
                        CityActivity.this.finish();
                        return;
                    default:
                        return;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the database opened in initView.
        closeDB();
        super.onDestroy();
    }

    public Cursor queryPro() {
        // Each query method sets level before returning its cursor, which is how the click handler
        // knows what the tapped row is.
        this.level = 1;
        return this.db.rawQuery("SELECT _id,provinceID,province from povince", null);
    }

    public Cursor queryDistrict(String provinceID) {
        this.level = 2;
        // Cities whose father column equals the chosen provinceID, bound as a query parameter.
        return this.db.rawQuery("SELECT _id,cityID,city FROM city where father = ? ", new String[]{provinceID});
    }

    public Cursor queryName(String cityID) {
        this.level = 3;
        return this.db.rawQuery("SELECT _id,areaID,area FROM area where father = ?", new String[]{cityID});
    }

    public void closeDB() {
        if (this.db != null) {
            this.db.close();
        }
    }
}
