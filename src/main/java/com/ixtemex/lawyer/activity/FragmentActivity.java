/*
 * Hosts the app's five bottom-bar tabs, each backed by a fragment placed in `main_content` under
 * the tags "0" to "4". The tags match the index passed to `setChoseItem`. Fragments are created
 * lazily and switched by hiding all of them and showing one in a single transaction, so each tab
 * keeps its state. On restore, the existing fragments are found again by tag. Three tabs are gated
 * by `UserManager.isLogin` and send logged-out users to `EntryActivity`. A double back press
 * within two seconds closes the activity.
 */
package com.ixtemex.lawyer.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.fragment.FindFragment;
import com.ixtemex.lawyer.fragment.HomepageFragment;
import com.ixtemex.lawyer.fragment.PersonalFragment;
import com.ixtemex.lawyer.fragment.SearchFragment;
import com.ixtemex.lawyer.fragment.ServeFragment;
import com.ixtemex.lawyer.util.ToastUtil;
import com.ixtemex.lawyer.util.UserManager;

public class FragmentActivity extends ActionBarActivity implements View.OnClickListener {
    /**
     * Each tab has a clickable row, an icon and a label. `clearChoice` and `setChoseItem` restyle
     * the icons and labels together.
     */
    private LinearLayout homeLL,findLL,personalLL,findLawyerLL,serveLL;
    private ImageView home, find, personal,sreach,serve;
    private TextView homeText,findText,personalText,findLawyerText,serviceText;
    private FragmentManager fm;
    /**
     * Each field stays null until its tab is first shown, or until it is found by tag on restore.
     * `hideFragments` skips the null ones.
     */
    private Fragment homepageFragment, findFragment, personalFragment,sreachFragment,serveFragment;
/**
 * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so the
 * first press always shows the toast.
 */
private long lastBackPressed;
    /**退出登陆标签**/
    public static FragmentActivity logoff;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        // The static field is set to each new instance in `onCreate`; nothing in this class clears
        // it.
        logoff=this;
        fm = getSupportFragmentManager();
        //这里很重要，fragment恢复状态的时候会调用add方法导致重叠，下面这个判断指针对重启Activity的时候要
        //要电力fragment的所有状态，防止重叠问题
        if (savedInstanceState == null) {
            homepageFragment = new HomepageFragment();
            // On a fresh start only the home fragment is added. `setChoseItem` is not called here,
            // so the bottom bar keeps its layout styling until a tab is tapped.
            fm.beginTransaction().add(R.id.main_content, homepageFragment, "0").commitAllowingStateLoss();
        } else {
            //恢复时找回已有的fragment，切换时才能隐藏它们
            homepageFragment = fm.findFragmentByTag("0");
            // Fragments that were never opened before the restart come back as null and are
            // created later on demand.
            findFragment = fm.findFragmentByTag("1");
            personalFragment = fm.findFragmentByTag("2");
            sreachFragment = fm.findFragmentByTag("3");
            serveFragment = fm.findFragmentByTag("4");
        }
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at 10000 ms stores that time. A second press at 11500 ms gives 1500
            // < 2000 and finishes. A second press at 12500 ms instead gives 2500, which shows the
            // toast again and resets the stored time.
            if (System.currentTimeMillis() - lastBackPressed < 2000) {
                finish();
            } else {
                lastBackPressed = System.currentTimeMillis();
                ToastUtil.showShortToast("再次点击退出应用");
            }
                // The back key never reaches `super`, so the default back action does not run;
                // only the `finish()` above closes the activity.
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds a confirmation dialog whose positive button dismisses it and finishes the activity,
     * and whose negative button only dismisses it.
     */
    private void initAlertDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
        builder.setMessage("确认退出么？");
        builder.setTitle("提示");

        builder.setPositiveButton("确定",  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton("取消",  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * UI初始化
     */
    protected void initView() {
        homeLL = (LinearLayout) findViewById(R.id.home_ll);
        home = (ImageView) findViewById(R.id.fragment_home);
        homeText = (TextView) findViewById(R.id.home_icon_text);

        findLL = (LinearLayout) findViewById(R.id.find_ll);
        find = (ImageView) findViewById(R.id.fragment_find);
        findText = (TextView) findViewById(R.id.find_icon_text);

        personalLL = (LinearLayout) findViewById(R.id.personal_ll);
        personal = (ImageView) findViewById(R.id.fragment_centre);
        personalText = (TextView) findViewById(R.id.personal_text);

        findLawyerLL= (LinearLayout) findViewById(R.id.find_lawyer_ll);
        sreach= (ImageView) findViewById(R.id.fragment_sreach);
        findLawyerText= (TextView) findViewById(R.id.find_lawyer_text);

        serveLL= (LinearLayout) findViewById(R.id.serve_ll);
        serve= (ImageView) findViewById(R.id.fragment_serve);
        serviceText= (TextView) findViewById(R.id.service_text);

        
        // Clicks are taken on whole rows, not on the icons, and all go to `onClick` below.
        homeLL.setOnClickListener(this);
        findLL.setOnClickListener(this);
        personalLL.setOnClickListener(this);
        findLawyerLL.setOnClickListener(this);
        serveLL.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // "Home" (0) and "Find" (1) open freely. "Find lawyer" (3), "Serve" (4) and "Personal" (2)
        // need a login. Without one, a toast is shown and `EntryActivity` is launched, and the
        // current tab stays as it was.
        switch (v.getId()) {
            case R.id.home_ll:
                setChoseItem(0);
                break;
            case R.id.find_ll:
                setChoseItem(1);
                break;
            case R.id.find_lawyer_ll:
                if(UserManager.isLogin(this)){
                    setChoseItem(3);
                }else {
                    Toast.makeText(this,"请登录",Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(this,EntryActivity.class));
                }
                break;
            case R.id.serve_ll:
                if(UserManager.isLogin(this)){
                    setChoseItem(4);
                }else {
                    Toast.makeText(this,"请登录",Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(this,EntryActivity.class));
                }
                break;
            case R.id.personal_ll:
                if(UserManager.isLogin(this)){
                    setChoseItem(2);
                }else {
                    Toast.makeText(this,"请登录",Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(this,EntryActivity.class));
                }

                break;
        }
    }

    /**
     * 设置每个item的操作，主要是对图标和字体颜色的处理
     */
    public void setChoseItem(int i) {
        // One transaction does all the work: reset every icon and label, hide every existing
        // fragment, then add or show the chosen one. The single commit means no frame shows two
        // fragments at once.
        FragmentTransaction transaction = fm.beginTransaction();
        clearChoice();
        hideFragments(transaction);

        // An index outside 0 to 4 matches no case, which leaves every fragment hidden and every
        // tab unselected.
        switch (i) {
            case 0:       //首页
                home.setImageResource(R.drawable.home_selected_icon);
                homeText.setTextColor(getResources().getColor(R.color.green));
                // The tag added here is the same tag that `onCreate` looks up after a restart.
                if (homepageFragment == null) {
                    homepageFragment = new HomepageFragment();
                    transaction.add(R.id.main_content, homepageFragment, "0");
                } else {
                    transaction.show(homepageFragment);
                }
                break;
            case 1:             //发现
                find.setImageResource(R.drawable.find_selected_icon);
                findText.setTextColor(getResources().getColor(R.color.green));
                if (findFragment == null) {
                    findFragment = new FindFragment();
                    transaction.add(R.id.main_content, findFragment, "1");
                } else {
                    transaction.show(findFragment);
                }

                break;
            case 2:               //我
                personal.setImageResource(R.drawable.personal_selected_icon);
                personalText.setTextColor(getResources().getColor(R.color.green));
                if (personalFragment == null) {
                    personalFragment = new PersonalFragment();
                    transaction.add(R.id.main_content, personalFragment, "2");
                } else {
                    transaction.show(personalFragment);
                }
                break;
            case 3:               //找律师
                sreach.setImageResource(R.drawable.find_lawyer_selected_icon);
                findLawyerText.setTextColor(getResources().getColor(R.color.green));
                if (sreachFragment == null) {
                    sreachFragment = new SearchFragment();
                    transaction.add(R.id.main_content, sreachFragment, "3");
                } else {
                    transaction.show(sreachFragment);
                }
                break;
            case 4:               //服务
                serve.setImageResource(R.drawable.service_selected_icon);
                serviceText.setTextColor(getResources().getColor(R.color.green));
                if (serveFragment == null) {
                    serveFragment = new ServeFragment();
                    transaction.add(R.id.main_content, serveFragment, "4");
                } else {
                    transaction.show(serveFragment);
                }
                break;
        }
        // `commitAllowingStateLoss` lets a switch be committed after state has been saved without
        // throwing; such a change may be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * This also hides the fragment about to be shown. The later `show` in the same transaction is
     * applied after the `hide`, so that fragment ends up visible.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (homepageFragment != null) {
            transaction.hide(homepageFragment);
        }
        if (findFragment != null) {
            transaction.hide(findFragment);
        }
        if (personalFragment != null) {
            transaction.hide(personalFragment);
        }
        if (sreachFragment != null) {
            transaction.hide(sreachFragment);
        }
        if (serveFragment != null) {
            transaction.hide(serveFragment);
        }
    }

    /**
     * Returns all five icons and labels to their unselected look, so only the tab styled
     * afterwards by `setChoseItem` appears selected.
     */
    private void clearChoice() {
        home.setImageResource(R.drawable.home_icon);
        find.setImageResource(R.drawable.find_icon);
        personal.setImageResource(R.drawable.personal_icon);
        sreach.setImageResource(R.drawable.find_lawyer_icon);
        serve.setImageResource(R.drawable.service_icon);

        homeText.setTextColor(getResources().getColor(R.color.bottom_text));
        findText.setTextColor(getResources().getColor(R.color.bottom_text));
        findLawyerText.setTextColor(getResources().getColor(R.color.bottom_text));
        serviceText.setTextColor(getResources().getColor(R.color.bottom_text));
        personalText.setTextColor(getResources().getColor(R.color.bottom_text));
    }

}
