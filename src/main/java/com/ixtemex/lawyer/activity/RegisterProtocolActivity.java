/*
 * Shows the registration agreement layout. Its only behaviour is the back arrow, which finishes
 * this activity and returns to the registration form, which is still open beneath it.
 */
package com.ixtemex.lawyer.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageView;

import com.ixtemex.lawyer.R;

public class RegisterProtocolActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_protocol);

        // The arrow id is looked up in this activity's own layout, activity_register_protocol.
        ImageView imageView = (ImageView) findViewById(R.id.register_toolbar_arrow);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterProtocolActivity.this.finish();
            }
        });
    }




}
