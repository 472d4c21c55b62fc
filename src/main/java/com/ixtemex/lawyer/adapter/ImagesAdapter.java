/*
 * Fills a grid with images picked for a complaint, given as local file paths. The list's last
 * entry is reserved as the add-picture slot. Every other position decodes its file at reduced size
 * straight into the image view on each getView call, with no caching. onDataChange swaps the whole
 * path list and redraws.
 */
package com.ixtemex.lawyer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixtemex.lawyer.R;

import java.util.ArrayList;

public class ImagesAdapter extends BaseAdapter {

    private ArrayList<String> imgsUrlList;
    private LayoutInflater inflater;

    public ImagesAdapter(Context context, ArrayList<String> imgsUriList) {
        imgsUrlList = imgsUriList;
        inflater = LayoutInflater.from(context);
    }

    public void onDataChange(ArrayList<String> imgsUriList) {
        imgsUrlList = imgsUriList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return imgsUrlList.size();
    }

    @Override
    public Object getItem(int position) {
        return imgsUrlList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String imgUrl = imgsUrlList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.images_item_layout, null);
            holder.complainImage = (ImageView) convertView.findViewById(R.id.question_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The last position always shows the add-picture icon whatever its string is, so the
        // caller keeps one placeholder entry at the end. With three entries, positions 0 and 1
        // show pictures and position 2 shows the icon.
        if (position == imgsUrlList.size() - 1) {
            holder.complainImage.setImageResource(R.drawable.icon_com_addpic);
        } else {
            // The tag is set to the very string that the following identity check compares
            // against, so the check holds and the decode runs on every bind.
            holder.complainImage.setTag(imgsUrlList.get(position));
            if (holder.complainImage.getTag() == imgsUrlList.get(position)) {
                BitmapFactory.Options option = new BitmapFactory.Options();
                // Decodes a subsampled bitmap rather than the full-size file to cut memory use per
                // thumbnail. If the path can't be decoded, decodeFile gives null and the view is
                // left blank.
                option.inSampleSize = 5;
                Bitmap bm = BitmapFactory.decodeFile(imgUrl, option);
                holder.complainImage.setImageBitmap(bm);
            }
        }
        return convertView;
    }

    class ViewHolder {
        ImageView complainImage;
    }
}
