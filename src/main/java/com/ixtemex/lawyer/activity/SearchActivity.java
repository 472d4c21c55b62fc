/*
 * Shows a menu of twelve legal-service categories and opens SearchLawActivity for the one tapped.
 * onCreate binds each TextView and gives it its own listener. That listener builds an Intent
 * carrying the category's display label under the "type" extra, so the next screen learns the
 * category only from that text. No state is kept between clicks and nothing is returned to this
 * screen.
 */
package com.ixtemex.lawyer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.TextView;

import com.ixtemex.lawyer.R;

public class SearchActivity extends ActionBarActivity{
    /**
     * These are fields, but each one is used only inside onCreate to attach its listener.
     */
    private TextView counselor;
    private TextView great;
    private TextView schedule;
    private TextView personal;
    private TextView write;
    private TextView contract;
    private TextView entrust;
    private TextView invovle;
    private TextView abministrative;
    private TextView civil;
    private TextView interent;
    private TextView criminal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sreach);

        // Every entry below follows this pattern: find the view, then start SearchLawActivity with
        // a fixed label. The label is sent exactly as written, so editing its text changes what
        // the next screen receives.
        counselor = (TextView) findViewById(R.id.sreach_counselor);
        counselor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchActivity.this, SearchLawActivity.class);
                intent.putExtra("type","常年法律顾问");
                // startActivity is called without finish, so this menu stays on the back stack and
                // the user can come back to pick another category.
                startActivity(intent);
            }
        });



        great = (TextView) findViewById(R.id.sreach_great);
        great.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchActivity.this, SearchLawActivity.class);
                intent.putExtra("type","公司重大法律事项");
                startActivity(intent);
            }
        });
        schedule = (TextView) findViewById(R.id.sreach_schedule);
        schedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchActivity.this, SearchLawActivity.class);
                intent.putExtra("type","公司日程法律事项");
                startActivity(intent);
            }
        });
        personal = (TextView) findViewById(R.id.sreach_personal);
        personal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchActivity.this, SearchLawActivity.class);
                intent.putExtra("type","个人日常法律事项");
                startActivity(intent);
            }
        });
        write = (TextView) findViewById(R.id.sreach_write);

        write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchActivity.this, SearchLawActivity.class);
                intent.putExtra("type","文书合同");
                startActivity(intent);
            }
        });
        // The label each listener sends is written into that listener and is not derived from the
        // view id or field name. A view's name therefore says nothing certain about the category
        // it opens.
        contract = (TextView) findViewById(R.id.sreach_contract);

        contract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchActivity.this, SearchLawActivity.class);
                intent.putExtra("type","保全执行");
                startActivity(intent);
            }
        });
        entrust = (TextView) findViewById(R.id.sreach_entrust);

        entrust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchActivity.this, SearchLawActivity.class);
                intent.putExtra("type","涉外诉讼");
                startActivity(intent);
            }
        });
        invovle = (TextView) findViewById(R.id.sreach_invovle);

        invovle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchActivity.this, SearchLawActivity.class);
                intent.putExtra("type","知识产权诉讼");
                startActivity(intent);
            }
        });
        abministrative = (TextView) findViewById(R.id.sreach_abministrative);

        abministrative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchActivity.this, SearchLawActivity.class);
                intent.putExtra("type","行政诉讼");
                startActivity(intent);
            }
        });
        civil = (TextView) findViewById(R.id.sreach_civil);

        civil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchActivity.this, SearchLawActivity.class);
                intent.putExtra("type","民事纠纷");
                startActivity(intent);
            }
        });
        // All twelve listeners repeat the same steps. A new category needs its own view in
        // activity_sreach and another block like these.
        interent = (TextView) findViewById(R.id.sreach_interent);

        interent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchActivity.this, SearchLawActivity.class);
                intent.putExtra("type","电子商务类新型诉讼");
                startActivity(intent);
            }
        });
        criminal = (TextView) findViewById(R.id.sreach_criminal);

        criminal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last of the twelve entries. Like the others, it uses SearchActivity.this as
                // the Intent context, since a bare this here would refer to the anonymous
                // listener.
                Intent intent = new Intent(SearchActivity.this, SearchLawActivity.class);
                intent.putExtra("type","刑事诉讼");
                startActivity(intent);
            }
        });


    }






}
