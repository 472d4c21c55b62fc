/*
 * Lets the user pick a city from a bundled SQLite database and returns it to the caller. initView
 * opens the database and shows the provinces through a CityAdapter over a cursor; a tap on a
 * province swaps in that province's cities. A tap on a city puts its name in the result Intent
 * under result and finishes, so the area query is issued but the activity closes right after. The
 * level field, set by each query method, tells the tap handler which list is on screen, and
 * onDestroy closes the database.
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

public class SearchLawCityActivity extends ActionBarActivity{
    private SQLiteDatabase db = null;
    private ListView lstv;
    private CityAdapter adapter;
    private Cursor c;
    private String pro;
    private String district;
    /**
     * level records which list the adapter shows: 1 provinces, 2 cities, 3 areas. Only the query
     * methods set it.
     */
    private int level = 0;
    private TextView cityName;
    private Toolbar toolbar;
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        initToolbar();
        initView();

    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_city);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ImageView back = (ImageView) findViewById(R.id.city_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        // Reset here, then queryPro sets it to 1 before the adapter is built.
        level = 0;

        //打开城市数据库
        db = new DBImporterCity(this).openDataBase();
        lstv = (ListView) findViewById(R.id.city_listview);
        cityName = (TextView) findViewById(R.id.city_cityname);
        c = queryPro();
        adapter = new CityAdapter(SearchLawCityActivity.this, c);
        lstv.setAdapter(adapter);
        lstv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cursor itemc = (Cursor) adapter.getItem(position);
                // Each query selects _id, an id column and a name column in that order, so column
                // 2 is the displayed name and column 1 the id used as the next query's father
                // value.
                String name = itemc.getString(itemc.getColumnIndex(itemc.getColumnName(2)));
                // Level 3 has no case, so taps on the area list do nothing.
                switch (level) {
                    case 1:
                        pro = name;
                        String provinceID = itemc.getString(itemc.getColumnIndex(itemc.getColumnName(1)));
                        adapter.swapCursor(queryDistrict(provinceID));
                        lstv.setTop(0);
                        cityName.setText(pro);
                        break;
                    case 2:
                        // Rows named 市辖区 or 县 return an empty string, so the caller's city filter
                        // is cleared for them; only the city name is returned, never the province.
                        if (name.equals("市辖区")||name.equals("县")) {
                            name = "";
                        }
                            district = name;
                        String cityID = itemc.getString(itemc.getColumnIndex(itemc.getColumnName(1)));
                        adapter.swapCursor(queryName(cityID));
                        lstv.setTop(0);
                        cityName.setText(pro + " " + district);
                        Intent intent = new Intent();
                        intent.putExtra("result", district);
                        setResult(RESULT_OK, intent);
                        finish();
                        break;


                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Closing in onDestroy keeps the database open for as long as the adapter's cursors may be
        // read.
        closeDB();
        super.onDestroy();
    }

    /*
    查询省份列表
   */
    public Cursor queryPro() {
        level = 1;
        return db.rawQuery("SELECT _id,provinceID,province from povince", null);
    }

    /*
    根据选中的省对应的ID得到市的列表
     */
    public Cursor queryDistrict(String provinceID) {
        level = 2;
        return db.rawQuery("SELECT _id,cityID,city FROM city where father = ? ", new String[]{provinceID});

    }

    public Cursor queryName(String cityID) {
        level = 3;
        return db.rawQuery("SELECT _id,areaID,area FROM area where father = ?", new String[]{cityID});
    }

    public void closeDB() {
        if (db != null)
            db.close();
    }
}
