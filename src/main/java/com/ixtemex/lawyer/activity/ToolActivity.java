/*
 * Fee calculator screen: the user picks one of three fee types from a dialog, enters an amount and
 * taps the count button to get the result. The picked type is kept only as the text of the type
 * view, and initCount maps that text back to a code from 1 to 3 for CalculateAsyncTask. The task
 * runs the matching CalculateUtil method off the main thread while the button is disabled and a
 * SpotsDialog is shown. It then writes the returned string into the result view.
 */
package com.ixtemex.lawyer.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.util.CalculateUtil;
import dmax.dialog.SpotsDialog;

public class ToolActivity extends ActionBarActivity implements View.OnClickListener {

    private TextView type;
    private TextView result;
    private TextView count;
    private EditText property;

    /**
     * Created on the first calculation and reused for later ones.
     */
    private SpotsDialog spotsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool);
        initToolbar();
        initTextView();
    }

    private void initTextView() {
        type=(TextView)findViewById(R.id.tool_type);
        result=(TextView)findViewById(R.id.tool_result);
        count=(TextView)findViewById(R.id.tool_count);
        property=(EditText)findViewById(R.id.tool_property);
        type.setOnClickListener(this);
        count.setOnClickListener(this);
        count.setEnabled(true);
    }

    private void initToolbar() {
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar_tool);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        ImageView back=(ImageView)findViewById(R.id.tool_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tool_type:
                initAlertDialog();
                break;
            case R.id.tool_count:
                initCount();
                break;
        }
    }

    private void initCount() {
        // The amount must parse as a number: digits with at most one point, not a lone ".".
        if (property.getText()==null || !property.getText().toString().trim().matches("\\d+\\.?\\d*|\\.\\d+")){
            property.setError("请输入财产标的额");
        }else{
            // These labels must match the strings set by initAlertDialog exactly; the placeholder
            // text prompts for a choice, and any other text does nothing.
            switch (type.getText().toString()) {
                case "点击选择——":
                    Toast.makeText(ToolActivity.this, "请选择计算类型", Toast.LENGTH_SHORT).show();
                    break;
                case "案件受理费":
                    new CalculateAsyncTask().execute(1);
                    break;
                case "财产保全费":
                    new CalculateAsyncTask().execute(2);
                    break;
                case "申请执行费":
                    new CalculateAsyncTask().execute(3);
                    break;
            }
        }
    }

    private void initAlertDialog() {
        final String[] arrayMethod = {
                "案件受理费",
                "财产保全费",
                "申请执行费",
        };

        AlertDialog dialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle("请选择")
                .setItems(arrayMethod, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(ToolActivity.this, arrayMethod[which], Toast.LENGTH_SHORT).show();
                        // which is the index into arrayMethod, so 0 to 2 set the same labels that
                        // initCount switches on.
                        switch (which) {
                            case 0:
                                type.setText("案件受理费");
                                break;
                            case 1:
                                type.setText("财产保全费");
                                break;
                            case 2:
                                type.setText("申请执行费");
                                break;
                        }
                    }
                })
                .create();
        dialog.show();
    }

    class CalculateAsyncTask extends AsyncTask<Integer, Void, String>{

        @Override
        protected void onPreExecute() {
            // Disabling the button keeps a second tap from starting another task before this one
            // finishes; onPostExecute enables it again.
            count.setEnabled(false);
            if(spotsDialog==null){
                spotsDialog=new SpotsDialog(ToolActivity.this);
            }
            spotsDialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Integer... params) {
            // Stays empty if the code is not 1, 2 or 3, which then clears the result view.
            String fee="";
            switch (params[0]){
                case 1:
                    // The amount has already passed initCount's pattern, so it parses as a double.
                    fee= CalculateUtil.calculateCase(Double.parseDouble(property.getText().toString()));
                    break;
                case 2:
                    fee= CalculateUtil.calculatePreservation(Double.parseDouble(property.getText().toString()));
                    break;
                case 3:
                    fee=CalculateUtil.calculateExecutive(Double.parseDouble(property.getText().toString()));
                    break;
            }
            return fee;
        }

        @Override
        protected void onPostExecute(String s) {
            count.setEnabled(true);
            spotsDialog.dismiss();
            result.setText(s);
            super.onPostExecute(s);
        }
    }
}
