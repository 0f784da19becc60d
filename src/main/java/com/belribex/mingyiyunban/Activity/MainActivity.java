/*
 * Hosts the main screen: a bottom tab bar that switches among four fragments, and a confirmation
 * dialog on Back. Creating it finishes the login screen through LoginActivity's static reference,
 * so that screen is removed from under this one.
 */
package com.belribex.mingyiyunban.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;

import com.belribex.bottomtabbar.BottomTabBar;
import com.belribex.mingyiyunban.R;
import com.belribex.mingyiyunban.fragment.FourFragment;
import com.belribex.mingyiyunban.fragment.OneFragment;
import com.belribex.mingyiyunban.fragment.ThreeFragment;
import com.belribex.mingyiyunban.fragment.TwoFragment;

public class MainActivity extends AppCompatActivity {

    private BottomTabBar mBottomBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Log.d("Main--onCreate---",getString(R.string.title_home));

        mBottomBar = (BottomTabBar) findViewById(R.id.bottom_bar);
        // Chained setup: each addTabItem gives a tab its title, two drawables and the fragment
        // class it shows; the listener only logs the position and name it receives.
        mBottomBar.init(getSupportFragmentManager())
                .setImgSize(90f, 90f)
                .setFontSize(12f)
                .setTabPadding(4f, 6f, 10f)
                .setChangeColor(Color.GREEN, Color.GRAY)
                .addTabItem(getString(R.string.title_home), R.drawable.tabbarimages1, R.drawable.tabbarimagen1, OneFragment.class)
                .addTabItem(getString(R.string.title_dashboard), R.drawable.tabbarimages2, R.drawable.tabbarimagen2, TwoFragment.class)
                .addTabItem(getString(R.string.title_notifications), R.drawable.tabbarimages3, R.drawable.tabbarimagen3, ThreeFragment.class)
                .addTabItem(getString(R.string.title_mine), R.drawable.tabbarimages4, R.drawable.tabbarimagen4, FourFragment.class)

                .isShowDivider(false)

                .setOnTabChangeListener(new BottomTabBar.OnTabChangeListener() {
                    @Override
                    public void onTabChange(int position, String name) {
                        Log.i("TGA", "位置：" + position + "      选项卡：" + name);
                    }
                })
        ;
        // The reference is null when no login screen was created in this process.
        if (LoginActivity.loginActivity != null) {
            LoginActivity.loginActivity.finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("Main--onNewIntent---",getString(R.string.title_home));
        // Replaces the stored intent so later getIntent calls return the newest intent rather than
        // the one that created the activity.
        setIntent(intent);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean flag = true;
        // For Back, super.onKeyDown is skipped and false is returned after the dialog is shown, so
        // the default Back handling is not started here. All other keys keep their default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Ends the whole process rather than just finishing this activity.
                            System.exit(0);
                        }
                    });
            alertDialogBuilder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }
            );

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.setTitle("提醒！");
            alertDialog.setMessage("您要退出吗？");
            alertDialog.show();
            flag = false;
        } else {
            flag=super.onKeyDown(keyCode, event);
        }

        return flag;
    }
}
