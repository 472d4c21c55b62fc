/*
 * Collects a complaint text and one or more pictures for a target, then uploads them. The picture
 * paths live in mSelectPath, which keeps a final "addPic" entry that the grid shows as the add
 * cell, and every path before it is a real selection. Tapping that last cell hands the real paths
 * to MultiImageSelectorActivity, and onActivityResult rebuilds the list with the marker appended
 * again. Sending checks the text and the picture count, compresses each picture and uploads it
 * all. On success it sets ComMinuteActivity.ADDFLAG so the record list reloads when shown again.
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
import android.widget.EditText;
import android.widget.ImageView;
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
import com.ixtemex.lawyer.view.ScrollGridView;

import java.io.File;
import java.util.ArrayList;

public class AddMinuteActivity extends Activity implements View.OnClickListener {
    /**
     * Request code passed by selectImg and matched in onActivityResult to recognise the picker's
     * answer.
     */
    public static final int REQUEST_IMAGE = 0;
    /**
     * Shown while uploading; the success, network-error and server-error callbacks each dismiss
     * it.
     */
    private static ProgressDialog pd;
    private EditText content;
    private ImagesAdapter imagesAdapter;
    private File[] imgs;
    private ScrollGridView imgsGridView;
    /**
     * Selected picture paths followed by the "addPic" marker; a size of 1 means nothing is
     * selected yet.
     */
    private ArrayList<String> mSelectPath;
    /**
     * Read from the launching intent and sent with the upload.
     */
    private String targetID;
    private ArrayList<File> fileList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complain_add);
        this.targetID = getIntent().getStringExtra("targetID");
        ImageView iv = (ImageView) findViewById(R.id.com_add_toolbar_arrow);
        this.content = (EditText) findViewById(R.id.complain_add_content);
        TextView add = (TextView) findViewById(R.id.complain_add);
        this.imgsGridView = (ScrollGridView) findViewById(R.id.complain_add_gridView);
        this.mSelectPath = new ArrayList<>();
        // Starts with only the marker, so the grid shows just the add cell.
        this.mSelectPath.add("addPic");
        this.imagesAdapter = new ImagesAdapter(this, this.mSelectPath);
        this.imgsGridView.setAdapter(this.imagesAdapter);
        this.imgsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
                // the last item is the "add picture" placeholder
                if (position > AddMinuteActivity.this.mSelectPath.size() - 2) {
                    // With two pictures the list has size 3, so positions 0 and 1 are pictures and
                    // only position 2 exceeds 1 and opens the picker.
                    AddMinuteActivity.this.selectImg();
                } else {
                    // Any earlier cell is a picture, so the marker itself can never be removed
                    // through dialog.
                    AddMinuteActivity.this.dialog(position);
                }
            }
        });
        add.setOnClickListener(this);
        iv.setOnClickListener(this);
    }

    private void sendWrite() {
        // Blank or whitespace-only text is flagged on the field, and nothing is sent.
        if (this.content.getText() == null || this.content.getText().toString().trim().equals("")) {
            this.content.setError("请填写评论");
        } else if (this.mSelectPath.size() < 2) {
            ToastUtil.showShortToast("请添加图片");
        } else {
            // Cleared first so a retry after a failed upload does not resend the files compressed
            // last time.
            this.fileList.clear();
            for (String path : this.mSelectPath.subList(0, this.mSelectPath.size() - 1)) {
                // every image before the "addPic" placeholder is compressed at level 70
                this.fileList.add(ImgUtil.compress(new File(path), 70));
            }
            if (this.fileList.size() > 0) {
                this.imgs = this.fileList.toArray(new File[this.fileList.size()]);
            } else {
                this.imgs = null;
            }
            pd = ProgressDialog.show(this, null, "正在拼命上传，请稍候...");
            // Sends the target id, the text, the user id stored under "user_id" and the compressed
            // pictures.
            Requester.addComplain(this.targetID, this.content.getText().toString(), UserInfoSharedPreferences.getUserInfoKey(this, "user_id"), this.imgs, new HttpCallBack<ComplainWrapper>() {
                @Override
                public void onSucceed(ComplainWrapper data) {
                    AddMinuteActivity.pd.dismiss();
                    ToastUtil.showShortToast("投诉成功");
                    // ComMinuteActivity.onResume reads and resets this flag, then reloads its
                    // records.
                    ComMinuteActivity.ADDFLAG = 1;
                    AddMinuteActivity.this.finish();
                }

                @Override
                protected void onNetError() {
                    super.onNetError();
                    AddMinuteActivity.pd.dismiss();
                }

                @Override
                protected void onServerError(ComplainWrapper data) {
                    super.onServerError(data);
                    AddMinuteActivity.pd.dismiss();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.com_add_toolbar_arrow:
                finish();
                return;
            case R.id.complain_add:
                sendWrite();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                // The returned list replaces the old one, and the marker is appended again because
                // selectImg removed it before launching the picker.
                this.mSelectPath = data.getStringArrayListExtra("select_result");
                this.mSelectPath.add("addPic");
                this.imagesAdapter.onDataChange(this.mSelectPath);
                return;
            }
            // For any other result code the list still lacks the marker that selectImg removed, so
            // it is put back to keep the add cell.
            this.mSelectPath.add("addPic");
        }
    }

    /**
     * Asks for confirmation, then removes the path at position and refreshes the grid; cancelling
     * leaves the list unchanged.
     */
    protected void dialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认移除已添加图片吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AddMinuteActivity.this.mSelectPath.remove(position);
                AddMinuteActivity.this.imagesAdapter.onDataChange(AddMinuteActivity.this.mSelectPath);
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

    private void selectImg() {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", 9);
        intent.putExtra("select_count_mode", 1);
        // Drops the trailing marker so only real paths go out as default_list; onActivityResult
        // appends it again.
        this.mSelectPath.remove(this.mSelectPath.size() - 1);
        if (this.mSelectPath != null && this.mSelectPath.size() > 0) {
            intent.putExtra("default_list", this.mSelectPath);
        }
        startActivityForResult(intent, REQUEST_IMAGE);
    }
}
