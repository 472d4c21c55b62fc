/*
 * Profile tab fragment: builds the layout, routes a click on each of eight entry views to its own
 * activity, and fills in the user's name, phone and head picture. The picture and text are
 * refreshed by initValue whenever the fragment comes back into view, either through onResume or
 * when shown again after being hidden. When no user is logged in, the fields are blanked and a
 * default picture is shown.
 */
package com.ixtemex.lawyer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.activity.PersonalAboutActivity;
import com.ixtemex.lawyer.activity.PersonalClassActivity;
import com.ixtemex.lawyer.activity.PersonalCollectArticleActivity;
import com.ixtemex.lawyer.activity.PersonalCollectNewsActivity;
import com.ixtemex.lawyer.activity.PersonalComActivity;
import com.ixtemex.lawyer.activity.PersonalManagerActivity;
import com.ixtemex.lawyer.activity.PersonalSetActivity;
import com.ixtemex.lawyer.activity.PersonalSuggestActivity;
import com.ixtemex.lawyer.base.MyApplication;
import com.ixtemex.lawyer.shared.UserInfoSharedPreferences;
import com.ixtemex.lawyer.util.HttpUrl;
import com.ixtemex.lawyer.util.UserManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

/**
 * 我：用户的头像、昵称、手机号，以及各个个人页面的入口
 */
public class PersonalFragment extends Fragment implements View.OnClickListener {

    private TextView name, phone;
    private ImageView pic;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the fragment's container does not supply layout
        // parameters.
        View view = inflater.inflate(R.layout.activity_personal, null);
        name = (TextView) view.findViewById(R.id.personal_name);
        phone = (TextView) view.findViewById(R.id.personal_phone);
        pic = (ImageView) view.findViewById(R.id.personal_pic);
        // Every id here must exist in activity_personal, or findViewById returns null and setting
        // the listener throws.
        int[] entries = {R.id.personal_manager_entry, R.id.personal_set_entry, R.id.personal_com_entry,
                R.id.personal_collect_news_entry, R.id.personal_collect_article_entry,
                R.id.personal_class_entry, R.id.personal_suggest_entry, R.id.personal_about_entry};
        // One listener, this fragment, serves all entries; onClick tells them apart by view id.
        for (int entry : entries) {
            view.findViewById(entry).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Stays null for an id not in the switch, so such a click starts nothing.
        Class<?> screen = null;
        switch (v.getId()) {
            case R.id.personal_manager_entry:
                screen = PersonalManagerActivity.class;
                break;
            case R.id.personal_set_entry:
                screen = PersonalSetActivity.class;
                break;
            case R.id.personal_com_entry:
                screen = PersonalComActivity.class;
                break;
            case R.id.personal_collect_news_entry:
                screen = PersonalCollectNewsActivity.class;
                break;
            case R.id.personal_collect_article_entry:
                screen = PersonalCollectArticleActivity.class;
                break;
            case R.id.personal_class_entry:
                screen = PersonalClassActivity.class;
                break;
            case R.id.personal_suggest_entry:
                screen = PersonalSuggestActivity.class;
                break;
            case R.id.personal_about_entry:
                screen = PersonalAboutActivity.class;
                break;
        }
        if (screen != null) {
            // Uses the hosting activity as context; each entry opens a new screen on top of the
            // current one.
            startActivity(new Intent(getActivity(), screen));
        }
    }

    /**
     * Refreshing here picks up changes made on the screens opened above, such as a new name after
     * editing.
     */
    @Override
    public void onResume() {
        super.onResume();
        initValue();
    }

    /**
     * When the fragment is switched with hide and show, onResume is not called again, so becoming
     * visible triggers the same refresh.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initValue();
        }
    }

    private void initValue() {
        // A logged-out user gets empty fields and the default picture, so details of a previous
        // login never remain.
        if (!UserManager.isLogin(getActivity())) {
            name.setText("");
            phone.setText("");
            pic.setImageResource(R.drawable.ic_personal_serve);
            return;
        }
        Map<String, String> userInfo = UserInfoSharedPreferences.getUserInfo(getActivity());
        name.setText(userInfo.get("user_name"));
        phone.setText(userInfo.get("user_phone"));
        String image = userInfo.get("image");
        // An empty value or the literal text null both mean no picture; the stored image value
        // must not be null itself, or equals throws.
        if (!image.equals("") && !image.equals("null")) {
            // The stored value is a path on the server, turned into a full URL with HttpUrl.IP.
            ImageLoader.getInstance().displayImage(HttpUrl.IP + image, pic, MyApplication.options);
        } else {
            pic.setImageResource(R.drawable.ic_personal_serve);
        }
    }
}
