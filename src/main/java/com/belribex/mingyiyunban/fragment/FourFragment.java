/*
 * Shows the signed-in user's profile page: an avatar chosen by sex, the user name, and three rows
 * that open the blood-pressure-monitor pairing dialog, open the blood-pressure chart screen, or
 * log out. Name, id and sex come from the UserInfo singleton, which OneFragment fills from
 * userLogin.txt, so this page shows whatever was stored there last. The login record in
 * userInfo.txt is parsed into userInfoSave when the view is built and again on every resume.
 * Logout writes that record back with the login flag cleared before it opens LoginActivity.
 */
package com.belribex.mingyiyunban.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belribex.mingyiyunban.Activity.LoginActivity;
import com.belribex.mingyiyunban.Activity.XueyachartActivity;
import com.belribex.mingyiyunban.Activity.XyjDialogActivity;
import com.belribex.mingyiyunban.DataStruct.UserInfoSave;
import com.belribex.mingyiyunban.DealCenter.UserInfo;
import com.belribex.mingyiyunban.R;
import com.belribex.mingyiyunban.Utils.FileUtil;
import com.belribex.mingyiyunban.Utils.JSONUtil;

public class FourFragment extends Fragment {

    private View view;
    private int userid;
    /**
     * Parsed login record that logout mutates and serializes again. It must be non-null by the
     * time that row is clicked, which requires userInfo.txt to exist and parse.
     */
    private UserInfoSave userInfoSave;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_four, container, false);

        UserInfo userInfo = UserInfo.getInstance();
        userid = userInfo.getUserId();
        String userName = userInfo.getUserName();
        int userSex = userInfo.getUserSex();

        ImageView toux = (ImageView)view.findViewById(R.id.usertx);

        // Sex code 1 selects the male default avatar; every other value, including 0, gets the
        // female one.
        if(userSex == 1) {
            toux.setImageResource(R.drawable.defaultuserheader_man);
        }else {
            toux.setImageResource(R.drawable.defaultuserheader_woman);
        }
        TextView nameText = (TextView)view.findViewById(R.id.mine_name);
        nameText.setText(userName);


        View xueyajiLine = (View)view.findViewById(R.id.mine_xueyaji);
        xueyajiLine.setOnClickListener(xyjOnClickListener);
        View logoutLine = (View)view.findViewById(R.id.mine_logout);
        logoutLine.setOnClickListener(logoutOnClickListener);
        View chartLine = (View)view.findViewById(R.id.mine_xueyachart);
        chartLine.setOnClickListener(chartOnClickListener);

        // Loaded here and again in onResume, so logout saves the file content as it was when the
        // page last came into view.
        String userInfoStr = FileUtil.readFromFile("userInfo.txt", this.getActivity());
        userInfoSave = JSONUtil.fromJson(userInfoStr, UserInfoSave.class);

        return view;

    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d("FourFragment----", "onResume");

        // Repeats the header setup from onCreateView because UserInfo may have been overwritten
        // while this page was off screen. The click listeners set in onCreateView stay attached.
        UserInfo userInfo = UserInfo.getInstance();
        userid = userInfo.getUserId();
        String userName = userInfo.getUserName();
        int userSex = userInfo.getUserSex();

        ImageView toux = (ImageView)view.findViewById(R.id.usertx);

        if(userSex == 1) {
            toux.setImageResource(R.drawable.defaultuserheader_man);
        }else {
            toux.setImageResource(R.drawable.defaultuserheader_woman);
        }

        TextView nameText = (TextView)view.findViewById(R.id.mine_name);
        nameText.setText(userName);

        String userInfoStr = FileUtil.readFromFile("userInfo.txt", this.getActivity());
        userInfoSave = JSONUtil.fromJson(userInfoStr, UserInfoSave.class);

    }

    protected View.OnClickListener xyjOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            XyjDialogActivity xyjDialog = new XyjDialogActivity();
            xyjDialog.show(getFragmentManager(), "适配血压计");
        }
    };

    protected View.OnClickListener logoutOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Only the login flag changes; every other field is written back as parsed, so the
            // rest of the stored record survives logout.
            userInfoSave.setIsLogin(0);
            String userInfoString = JSONUtil.toJSON(userInfoSave);
            boolean v = FileUtil.saveToFile(userInfoString,"userInfo.txt",getActivity());
            // LoginActivity is started only after the write succeeds. On failure the user stays on
            // this page and no message is shown.
            if(v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), LoginActivity.class);
                startActivity(intent);
            }

        }
    };

    protected View.OnClickListener chartOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            intent.setClass(getContext(), XueyachartActivity.class);
            startActivity(intent);
        }
    };

}
