/*
 * Collects a complaint form and uploads it: target type, target name, cause, details and at least
 * one image. mSelectPath holds the chosen image paths followed by the placeholder "addPic", which
 * the grid shows as an add cell. selectImg, onActivityResult and dialog each edit that list, and
 * each keeps the placeholder last. The submit button first checks login. comSubmit then validates
 * the fields, compresses the images and calls Requester.addComplain, closing the screen on
 * success.
 */
package com.ixtemex.lawyer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.adapter.ImagesAdapter;
import com.ixtemex.lawyer.bean.wrapper.ComplainWrapper;
import com.ixtemex.lawyer.multi_image_selector.MultiImageSelectorActivity;
import com.ixtemex.lawyer.shared.UserInfoSharedPreferences;
import com.ixtemex.lawyer.util.HttpCallBack;
import com.ixtemex.lawyer.util.ImgUtil;
import com.ixtemex.lawyer.util.Requester;
import com.ixtemex.lawyer.util.ToastUtil;
import com.ixtemex.lawyer.util.UserManager;
import com.ixtemex.lawyer.view.ScrollGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*投诉维权类*/

public class ComplainActivity extends Activity implements View.OnClickListener {
    /**
     * Compressed copies of the chosen images. The list is cleared and rebuilt on every submit.
     */
    private ArrayList<File> fileList = new ArrayList<>();
    /**
     * Image paths shown in the grid, always ending with the "addPic" placeholder except while the
     * picker is open.
     */
    private ArrayList<String> mSelectPath;
    private ImagesAdapter imagesAdapter;
    private Spinner spinner;
    private EditText comObject;
    private EditText cause;
    private EditText content;
    /**
     * Spinner position plus one, so a value from 1 to 3. comSubmit sets it and its success
     * callback reads it.
     */
    private int targetType;
    private static ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_complain);
        ImageView iv = (ImageView) findViewById(R.id.complain_toolbar_arrow);
        TextView submit = (TextView) findViewById(R.id.com_complain_submit);
        spinner = (Spinner) findViewById(R.id.com_complain_spinner);
        comObject = (EditText) findViewById(R.id.com_object_name);
        cause = (EditText) findViewById(R.id.com_thing_cause);
        content = (EditText) findViewById(R.id.com_detail);

        final ScrollGridView imgsGridView = (ScrollGridView) findViewById(R.id.complain_gridView);

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, getDataResource());
        spinner.setAdapter(spinnerAdapter);

        mSelectPath = new ArrayList<>();
        // Starts with only the placeholder, so the grid shows a single add cell.
        mSelectPath.add("addPic");
        imagesAdapter = new ImagesAdapter(this, mSelectPath);
        imgsGridView.setAdapter(imagesAdapter);

        imgsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder is the last cell, at index size - 1. With 3 images the size is
                // 4: positions 0 to 2 open the remove dialog, and position 3 (> 2) opens the
                // picker. With no images the size is 1, and position 0 (> -1) opens the picker.
                if (position > mSelectPath.size() - 2) {
                    selectImg();
                } else {
                    dialog(position);
                }
            }
        });

        iv.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    /**
     * Checks the three text fields in order and stops at the first one that is blank after
     * trimming, showing an error on it. If all are filled, it compresses each real image and
     * uploads the form.
     */
    private void comSubmit() {
        if (comObject.getText() == null || comObject.getText().toString().trim().equals("")) {
            comObject.setError("请填写对象全称");
            return;
        }
        if (cause.getText() == null || cause.getText().toString().trim().equals("")) {
            cause.setError("请填写维权事由");
            return;
        }
        if (content.getText() == null || content.getText().toString().trim().equals("")) {
            content.setError("请填写维权详情");
            return;
        }
        // Spinner position 0, 1 or 2 becomes 1, 2 or 3.
        targetType = spinner.getSelectedItemPosition() + 1;
        //压缩图片
        fileList.clear();
        // A size above 1 means at least one real path besides the placeholder. Otherwise the user
        // is asked to add an image and nothing is sent.
        if (mSelectPath.size() > 1) {
            for (String url : mSelectPath) {
                // "addPic" is the grid's add-button placeholder, not an image file
                if (!url.equals("addPic")) {
                    // Each image is passed through ImgUtil.compress with 70 before upload.
                    fileList.add(ImgUtil.compress(new File(url), 70));
                }
            }
            File[] imgs = fileList.toArray(new File[fileList.size()]);

            // Whichever upload callback runs dismisses this dialog.
            pd = ProgressDialog.show(this, null, "正在拼命上传，请稍候...");
            Requester.addComplain(targetType, comObject.getText().toString().trim(),
                    cause.getText().toString().trim(), content.getText().toString().trim(),
                    UserInfoSharedPreferences.getUserInfoKey(this, "user_id"),
                    imgs, new HttpCallBack<ComplainWrapper>() {
                        @Override
                        public void onSucceed(ComplainWrapper data) {
                            pd.dismiss();
                            // Type 3, the third spinner entry, shows a different toast. Both
                            // branches close the screen.
                            if (targetType == 3) {
                                ToastUtil.showShortToast("提交成功,等待审核");
                                finish();
                            } else {
                                ToastUtil.showShortToast("提交成功");
                                finish();
                            }
                        }

                        @Override
                        protected void onNetError() {
                            super.onNetError();
                            pd.dismiss();
                        }

                        @Override
                        protected void onServerError(ComplainWrapper data) {
                            super.onServerError(data);
                            pd.dismiss();
                        }
                    });
        } else {
            ToastUtil.showShortToast("请添加图片");
            return;
        }


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one selectImg uses.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // The list returned by the picker replaces the old one, and the placeholder is
                // then appended at the end again.
                mSelectPath = data.getStringArrayListExtra("select_result");
                mSelectPath.add("addPic");
                imagesAdapter.onDataChange(mSelectPath);
            } else {
                // On cancel the old paths stay, and the placeholder that selectImg removed is
                // restored.
                mSelectPath.add("addPic");
            }
        }
    }

    /**
     * Asks before removing the image at position. The grid click handler sends the placeholder
     * cell to the picker instead, so position always points at a real image and the placeholder
     * stays last.
     */
    protected void dialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认移除已添加图片吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mSelectPath.remove(position);
                imagesAdapter.onDataChange(mSelectPath);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * Opens the picker with the camera shown, a limit of 9 images and count mode 1. The current
     * paths are passed as the preselected list.
     */
    private void selectImg() {
        Intent intent = new Intent(ComplainActivity.this, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        int limit = 9;
        intent.putExtra("max_select_count", limit);
        intent.putExtra("select_count_mode", 1);
        // Removing the placeholder first keeps it out of the preselected list. onActivityResult
        // puts it back whether the picker succeeds or not.
        mSelectPath.remove("addPic");
        if (mSelectPath != null && mSelectPath.size() > 0) {
            intent.putExtra("default_list", mSelectPath);
        }
        startActivityForResult(intent, 0);

    }

    /**
     * The order of these entries fixes targetType: 1, 2 and 3.
     */
    public List<String> getDataResource() {
        List<String> list = new ArrayList<String>();
        list.add("公司机构组织");
        list.add("个体商户卖家");
        list.add("政府机关单位");
        return list;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.com_complain_submit:
                // If the user is not logged in, a toast shows and the login screen opens instead
                // of submitting.
                if (UserManager.isLogin(this)) {
                    comSubmit();
                } else {
                    ToastUtil.showShortToast("请登录");
                    startActivity(new Intent(this, EntryActivity.class));
                }

                break;
            case R.id.complain_toolbar_arrow:
                finish();
                break;
        }
    }
}
