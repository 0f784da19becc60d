/*
 * Builds the home dashboard from the cached login response in userLogin.txt. It shows three day
 * counters (managed, on-target, exercised), a bar image whose height reflects the exercise count
 * relative to the other two, and the last, average and target blood-pressure pairs. Only the first
 * entry of the response's data list is used, and its profile fields are copied into the UserInfo
 * singleton that FourFragment and ThreeFragment read. onResume re-reads the file and refreshes the
 * texts and the singleton, but it leaves the bar height as set in onCreateView.
 */
package com.belribex.mingyiyunban.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belribex.mingyiyunban.Activity.SportDialogActivity;
import com.belribex.mingyiyunban.Activity.XueyaDialogActivity;
import com.belribex.mingyiyunban.DataStruct.UserLoginInfo;
import com.belribex.mingyiyunban.DealCenter.UserInfo;
import com.belribex.mingyiyunban.R;
import com.belribex.mingyiyunban.Utils.FileUtil;
import com.belribex.mingyiyunban.Utils.JSONUtil;

import java.util.List;

public class OneFragment extends Fragment {

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Requires userLogin.txt to exist and hold a data list with at least one element.
        // Otherwise loginInfo or udList.get(0) fails before anything is shown.
        String userInfoStr = FileUtil.readFromFile("userLogin.txt", this.getActivity());
        UserLoginInfo loginInfo = JSONUtil.fromJson(userInfoStr, UserLoginInfo.class);

        view = inflater.inflate(R.layout.fragment_one, container, false);

        List<UserLoginInfo.Data> udList = loginInfo.getData();

        int mday = udList.get(0).getManageDay();
        int tday = udList.get(0).getTargetDay();
        int sday = udList.get(0).getSportDay();

        ImageView mImg = (ImageView)view.findViewById(R.id.topimg1);
        ImageView tImg = (ImageView)view.findViewById(R.id.topimg2);
        ImageView sImg = (ImageView)view.findViewById(R.id.topimg3);

        // These are the layout params the inflated XML gave each image. Only the sport image's
        // height is changed; the other two serve as reference heights.
        ViewGroup.LayoutParams sPara = sImg.getLayoutParams();
        ViewGroup.LayoutParams mPara = mImg.getLayoutParams();
        ViewGroup.LayoutParams tPara = tImg.getLayoutParams();


        Log.d("ContentValues", "layout height0: " + sPara.height);
        Log.d("ContentValues", "layout width0: " + sPara.width);

        // Places the sport bar against the other two. With tPara.height 100 and mPara.height 200:
        // sday strictly between tday and mday gives 100 + (200 - 100) / 2 = 150, sday equal to
        // mday gives 200, and sday below tday gives 100 / 2 = 50. The equality branch is tested
        // before the below-target branch, so it wins when both hold. When sday equals tday, or
        // when it exceeds mday without matching an earlier branch, the XML height stays.
        if( sday > tday && sday < mday) {
            sPara.height = tPara.height + (mPara.height - tPara.height) / 2;
            sImg.setLayoutParams(sPara);
        }else if(sday == mday) {
            sPara.height = mPara.height;
            sImg.setLayoutParams(sPara);
        }else if(sday < tday) {
            sPara.height = tPara.height / 2;
            sImg.setLayoutParams(sPara);
        }

        Log.d("ContentValues", "layout height: " + sPara.height);
        Log.d("ContentValues", "layout width: " + sPara.width);

        TextView tv1 = (TextView)view.findViewById(R.id.toptext1);
        tv1.setText("管理血压" + mday + "天");

        TextView tv2 = (TextView)view.findViewById(R.id.toptext2);
        tv2.setText("血压达标" + tday + "天");

        TextView tv3 = (TextView)view.findViewById(R.id.toptext3);
        tv3.setText("完成运动" + sday + "天");

        // Each pair is fetched diastolic first but displayed systolic first, e.g. 120/80.
        int scDbp = udList.get(0).getLastTimeDBP();
        int scSbp = udList.get(0).getLastTimeSBP();

        int pjDbp = udList.get(0).getAverageDBP();
        int pjSbp = udList.get(0).getAverageSBP();

        int zgDbp = udList.get(0).getTargetDBP();
        int zgSbp = udList.get(0).getTargetSBP();

        TextView sc = (TextView)view.findViewById(R.id.xueya_shangci);
        sc.setText(scSbp + "/" + scDbp);
        TextView pj = (TextView)view.findViewById(R.id.xueya_pingjun);
        pj.setText(pjSbp + "/" + pjDbp);
        TextView zg = (TextView)view.findViewById(R.id.xueya_zuigao);
        zg.setText(zgSbp + "/" + zgDbp);


        TextView xyEdit = (TextView)view.findViewById(R.id.xueya_button);
        xyEdit.setOnClickListener(mxyEditOnClickListener);
        TextView spEdit = (TextView)view.findViewById(R.id.yundong_button);
        spEdit.setOnClickListener(mspEditOnClickListener);

        // Copies the first data entry's profile into the process-wide singleton. The other
        // fragments read the user id, name and sex from it, so they see whatever this fragment
        // stored last.
        UserInfo userInfo = UserInfo.getInstance();

        userInfo.setUserId(udList.get(0).getUserId());
        userInfo.setMobilenum(udList.get(0).getMobilenum());
        userInfo.setUserEmail(udList.get(0).getUserEmail());
        userInfo.setUserName(udList.get(0).getUserName());
        userInfo.setXyjUser(udList.get(0).getXyjUser());
        userInfo.setXyjNumber(udList.get(0).getXyjNumber());
        userInfo.setUserSex(udList.get(0).getGender());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d("OneFragment----", "onResume");

        // Re-reads the file so the counters and readings follow any change made to it since the
        // view was built. The bar height is not recomputed here.
        String userInfoStr = FileUtil.readFromFile("userLogin.txt", this.getActivity());
        UserLoginInfo loginInfo = JSONUtil.fromJson(userInfoStr, UserLoginInfo.class);

        List<UserLoginInfo.Data> udList = loginInfo.getData();

        int mday = udList.get(0).getManageDay();
        int tday = udList.get(0).getTargetDay();
        int sday = udList.get(0).getSportDay();

        TextView tv1 = (TextView)view.findViewById(R.id.toptext1);
        tv1.setText("管理血压" + mday + "天");

        TextView tv2 = (TextView)view.findViewById(R.id.toptext2);
        tv2.setText("血压达标" + tday + "天");

        TextView tv3 = (TextView)view.findViewById(R.id.toptext3);
        tv3.setText("完成运动" + sday + "天");

        int scDbp = udList.get(0).getLastTimeDBP();
        int scSbp = udList.get(0).getLastTimeSBP();

        int pjDbp = udList.get(0).getAverageDBP();
        int pjSbp = udList.get(0).getAverageSBP();

        int zgDbp = udList.get(0).getTargetDBP();
        int zgSbp = udList.get(0).getTargetSBP();

        TextView sc = (TextView)view.findViewById(R.id.xueya_shangci);
        sc.setText(scSbp + "/" + scDbp);
        TextView pj = (TextView)view.findViewById(R.id.xueya_pingjun);
        pj.setText(pjSbp + "/" + pjDbp);
        TextView zg = (TextView)view.findViewById(R.id.xueya_zuigao);
        zg.setText(zgSbp + "/" + zgDbp);


        // setOnClickListener replaces the listener set in onCreateView rather than adding another
        // one, so repeated resumes leave one handler per button.
        TextView xyEdit = (TextView)view.findViewById(R.id.xueya_button);
        xyEdit.setOnClickListener(mxyEditOnClickListener);
        TextView spEdit = (TextView)view.findViewById(R.id.yundong_button);
        spEdit.setOnClickListener(mspEditOnClickListener);

        UserInfo userInfo = UserInfo.getInstance();

        userInfo.setUserId(udList.get(0).getUserId());
        userInfo.setMobilenum(udList.get(0).getMobilenum());
        userInfo.setUserEmail(udList.get(0).getUserEmail());
        userInfo.setUserName(udList.get(0).getUserName());
        userInfo.setXyjUser(udList.get(0).getXyjUser());
        userInfo.setXyjNumber(udList.get(0).getXyjNumber());
        userInfo.setUserSex(udList.get(0).getGender());

    }

    /**
     * Opens the blood-pressure entry dialog through the fragment manager; the tag only names that
     * dialog instance.
     */
    protected View.OnClickListener mxyEditOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            XueyaDialogActivity xyDialog = new XueyaDialogActivity();
            xyDialog.show(getFragmentManager(), "记录血压");

        }
    };

    protected View.OnClickListener mspEditOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            SportDialogActivity spDialog = new SportDialogActivity();
            spDialog.show(getFragmentManager(), "记录运动");

        }
    };

}
