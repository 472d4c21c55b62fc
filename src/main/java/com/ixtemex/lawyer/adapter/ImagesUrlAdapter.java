/*
 * Fills a grid with server images given as relative paths. Each cell loads IMAGE_HOST plus its
 * path. When tapped, a cell opens BasePicViewerActivity at that cell's index with the whole list.
 * The click handler passes the raw relative list. jsimgview builds absolute URLs into a reusable
 * list, starts the viewer and then empties the list again.
 */
package com.ixtemex.lawyer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.base.MyApplication;
import com.ixtemex.lawyer.gallery.BasePicViewerActivity;
import com.ixtemex.lawyer.util.HttpUrl;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ImagesUrlAdapter extends BaseAdapter{
    private ArrayList<String> imgsList;
    private LayoutInflater inflater;
    private Context context;
    /**
     * A scratch list reused across taps; it is empty between calls to jsimgview.
     */
    private ArrayList<String> imgsUrlList = new ArrayList<>();
    public ImagesUrlAdapter(Context context, ArrayList<String> imgsList) {
        this.imgsList = imgsList;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return imgsList.size();
    }

    @Override
    public Object getItem(int position) {
        return imgsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        String imgUrl = imgsList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.images_item_layout, null);
            holder.complainImage = (ImageView) convertView.findViewById(R.id.question_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

            holder.complainImage.setTag(imgsList.get(position));
            if (holder.complainImage.getTag() == imgsList.get(position)) {
                ImageLoader.getInstance().displayImage(HttpUrl.IMAGE_HOST + imgUrl, holder.complainImage, MyApplication.options);
            }
        // A new listener is set on every bind and captures this call's position, so a recycled
        // cell opens the viewer at its current index.
        holder.complainImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagesUrlAdapter.this.jsimgview(imgsList, position);
            }
        });
        return convertView;
    }
    /**
     * 界面的图片预览
     *
     * @param imagUrls 图片文件路径列表
     * @param index    当前预览图标的索引值
     */
    @JavascriptInterface
    public void jsimgview(ArrayList<String> imagUrls, int index) {
        // For example, paths ["a.jpg", "b.jpg"] with index 1 become IMAGE_HOST + "a.jpg" and
        // IMAGE_HOST + "b.jpg", and the viewer opens at the second one.
        for (String imgUrl : imagUrls) {
            imgsUrlList.add(HttpUrl.IMAGE_HOST + imgUrl);
        }
        context.startActivity(BasePicViewerActivity.getIntent(
                index, imgsUrlList, context));
        // Cleared right after the viewer is started, so the next tap does not append to the
        // previous URLs.
        imgsUrlList.clear();

    }

    class ViewHolder {
        ImageView complainImage;
    }
}
