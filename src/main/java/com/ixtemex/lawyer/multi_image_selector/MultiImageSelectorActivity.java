/*
 * Lets the user pick images from the device's media store, newest first, up to a limit, optionally
 * behind a leading camera tile, and returns the chosen file paths to the caller. onCreate reads
 * the extras and seeds resultList, loadImages fills images once, and ImageAdapter maps grid
 * positions onto images, shifting by one when the camera tile holds position 0. Taps toggle
 * entries in resultList, which drives the check boxes, the counter on the commit button and the
 * returned list. done() sends that list back, and a successful photo capture appends its path and
 * finishes at once.
 */
package com.ixtemex.lawyer.multi_image_selector;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.base.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择：列出手机里的图片（最新的在前），可勾选到上限张，可先拍照。
 * 传入 show_camera、max_select_count、select_count_mode（1 多选）、default_list（已选的路径）；
 * 返回 RESULT_OK 与 select_result：新的完整路径列表。
 */
public class MultiImageSelectorActivity extends ActionBarActivity {

    private static final String EXTRA_SHOW_CAMERA = "show_camera";
    private static final String EXTRA_SELECT_COUNT = "max_select_count";
    private static final String EXTRA_SELECT_MODE = "select_count_mode";
    private static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    private static final String EXTRA_RESULT = "select_result";
    private static final int MODE_MULTI = 1;
    private static final int REQUEST_CAMERA = 100;

    private boolean showCamera;
    private int maxCount;
    private int mode;
    /**
     * Selected paths in the order they were picked; unticking removes the path wherever it sits in
     * the list.
     */
    private ArrayList<String> resultList;
    private List<String> images;
    /**
     * Stays null until openCamera runs; onActivityResult reads it to find the captured photo.
     */
    private File cameraFile;
    private TextView commit;
    private ImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_image_selector);

        Intent intent = getIntent();
        // Absent extras mean: camera tile shown, limit 9, multi mode.
        showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        maxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
        mode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
        resultList = new ArrayList<String>();
        ArrayList<String> defaultList = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        if (defaultList != null) {
            // Copied into a fresh list, and a default list longer than the limit is kept whole.
            // For example, 10 defaults with limit 9 show 10/9, and only unticking works until
            // fewer than 9 remain.
            resultList.addAll(defaultList);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_multi_image);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ImageView back = (ImageView) findViewById(R.id.multi_image_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        commit = (TextView) findViewById(R.id.multi_image_commit);
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        updateCommit();

        // Queried once during onCreate on the main thread; the list is not refreshed while the
        // activity stays open.
        images = loadImages();
        GridView grid = (GridView) findViewById(R.id.multi_image_grid);
        adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With the camera tile, position 0 opens the camera and position 3 selects
                // images[2]. Without it, positions index images directly, which is the same
                // mapping as ImageAdapter.getItem.
                if (showCamera && position == 0) {
                    openCamera();
                } else {
                    selectImage(images.get(showCamera ? position - 1 : position));
                }
            }
        });
    }

    /** 手机里所有图片的路径，最新的在前 */
    private List<String> loadImages() {
        // Only the DATA column is requested, so index 0 is the path. Rows without a path are
        // skipped, and a null cursor leaves the grid empty apart from the camera tile.
        List<String> list = new ArrayList<String>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            if (path != null) {
                list.add(path);
            }
        }
        cursor.close();
        return list;
    }

    private void selectImage(String path) {
        // A selected path can always be removed, even at the limit. A new path at the limit only
        // shows the toast and returns before any refresh; with limit 9 and 9 chosen, tapping an
        // unticked image changes nothing.
        if (resultList.contains(path)) {
            resultList.remove(path);
        } else if (resultList.size() >= maxCount) {
            Toast.makeText(this, "最多只能选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            resultList.add(path);
        }
        updateCommit();
        // Redraws every cell so each check box is re-read from resultList.
        adapter.notifyDataSetChanged();
    }

    private void openCamera() {
        // In multi mode a full selection blocks the camera, because a returned photo is appended
        // without another limit check.
        if (mode == MODE_MULTI && resultList.size() >= maxCount) {
            Toast.makeText(this, "最多只能选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 照片存到应用自己的文件目录（外部存储上的那个，相机应用才能写入）
        cameraFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "IMG_" + System.currentTimeMillis() + ".jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture, or one with no target file, leaves the selection as it was and
        // keeps the picker open.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && cameraFile != null) {
            resultList.add(cameraFile.getAbsolutePath());
            done();
        }
    }

    private void done() {
        Intent data = new Intent();
        // The back arrow finishes without setResult, so in that case the caller gets
        // RESULT_CANCELED and no list.
        data.putStringArrayListExtra(EXTRA_RESULT, resultList);
        setResult(RESULT_OK, data);
        finish();
    }

    private void updateCommit() {
        commit.setText("完成(" + resultList.size() + "/" + maxCount + ")");
    }

    /**
     * Supplies the grid cells, with one extra leading cell when showCamera is set. getItem returns
     * null for that cell, which tells getView to draw the camera tile.
     */
    class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return showCamera ? images.size() + 1 : images.size();
        }

        @Override
        public Object getItem(int position) {
            return showCamera && position == 0 ? null : images.get(showCamera ? position - 1 : position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(MultiImageSelectorActivity.this).inflate(R.layout.multi_image_item, null);
                holder.image = (ImageView) convertView.findViewById(R.id.multi_image_item_image);
                holder.camera = (TextView) convertView.findViewById(R.id.multi_image_item_camera);
                holder.check = (CheckBox) convertView.findViewById(R.id.multi_image_item_check);
                // Keeping the holder in the tag lets recycled cells skip findViewById.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String path = (String) getItem(position);
            if (path == null) {
                holder.camera.setVisibility(View.VISIBLE);
                holder.check.setVisibility(View.GONE);
                // Cancels any load still aimed at this recycled ImageView, so an earlier photo
                // cannot land on the camera tile.
                ImageLoader.getInstance().cancelDisplayTask(holder.image);
                holder.image.setImageDrawable(null);
            } else {
                holder.camera.setVisibility(View.GONE);
                holder.check.setVisibility(View.VISIBLE);
                holder.check.setChecked(resultList.contains(path));
                ImageLoader.getInstance().displayImage("file://" + path, holder.image, MyApplication.options);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView image;
            TextView camera;
            CheckBox check;
        }
    }
}
