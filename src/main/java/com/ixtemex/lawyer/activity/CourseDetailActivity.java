/*
 * Loads and shows one course. onCreate wires the toolbar back arrow, looks up the detail views and
 * posts a #selectCourseById request through HttpService with the "id" extra. On success,
 * httpGetCourse parses the reply into a list of maps and passes the first row to initValue, which
 * fills the views and starts the image load. A request error appears as a toast of the error text.
 * A reply that fails to parse is only printed, so the screen keeps its inflated content.
 */
package com.ixtemex.lawyer.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.base.MyApplication;
import com.ixtemex.lawyer.util.HttpService;
import com.ixtemex.lawyer.util.HttpUrl;
import com.ixtemex.lawyer.util.L;
import com.ixtemex.lawyer.util.ParseJson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 课程详情：课程列表和我的课程点击后，按 "id"（course_id）取课程
 */
public class CourseDetailActivity extends ActionBarActivity {

    private HttpService httpService;
    private TextView name, teacher, time, price, content;
    private ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_course_detail);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ImageView back = (ImageView) findViewById(R.id.course_detail_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The views are looked up before the request is started, because the response callback
        // reaches them through initValue and these fields.
        image = (ImageView) findViewById(R.id.course_detail_image);
        name = (TextView) findViewById(R.id.course_detail_name);
        teacher = (TextView) findViewById(R.id.course_detail_teacher);
        time = (TextView) findViewById(R.id.course_detail_time);
        price = (TextView) findViewById(R.id.course_detail_price);
        content = (TextView) findViewById(R.id.course_detail_content);

        httpService = new HttpService();
        // The "id" extra goes into the request params as received, with no check on its value.
        httpGetCourse(getIntent().getStringExtra("id"));
    }

    private void httpGetCourse(String id) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("action", "#selectCourseById");
        params.put("id", id);
        httpService.DoStringRequest(Request.Method.POST, HttpUrl.SERVICE_SERVLET, params, new HttpService.OnStringRequestResponseListener() {
            @Override
            public void OnStringSuccessResponse(String response) {
                L.e("CourseDetailActivity", response);
                try {
                    // Only the first row is used. A reply with several rows shows the first one,
                    // and an empty list leaves the views as inflated with no message.
                    List<Map<String, Object>> list = ParseJson.parseJSON2List(response);
                    if (list.size() > 0) {
                        initValue(list.get(0));
                    }
                } catch (JSONException e) {
                    // A body that is not parsable JSON ends here and only reaches the stack trace,
                    // so the user sees no toast.
                    e.printStackTrace();
                }
            }

            @Override
            public void OnStringErrorResponse(String errorResult) {
                Toast.makeText(CourseDetailActivity.this, errorResult, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each of these six keys must be present and non-null in the row, because toString is called
     * on every value. The teacher gets the 讲师： prefix and the price the 元 suffix, so a
     * course_price of 199 shows as 199元. The image URL is HttpUrl.IP followed by course_image as
     * sent.
     */
    private void initValue(Map<String, Object> course) {
        name.setText(course.get("course_name").toString());
        teacher.setText("讲师：" + course.get("course_teacher").toString());
        time.setText(course.get("course_time").toString());
        price.setText(course.get("course_price").toString() + "元");
        content.setText(course.get("course_content").toString());
        ImageLoader.getInstance().displayImage(HttpUrl.IP + course.get("course_image").toString(), image, MyApplication.options);
    }
}
