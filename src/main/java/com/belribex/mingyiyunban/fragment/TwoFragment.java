/*
 * Shows the blood-pressure report tab and decides whether tapping a report image opens the report
 * or starts a new diagnosis. loadDatas reads the saved login data to get the user id and a first
 * report flag. It then fetches the user's reports from the server on a background thread. That
 * thread stores the raw reply in result and sends message 10 to postHander, which parses the reply
 * on the handler's thread and updates isReport. The three report listeners read isReport when
 * tapped, while the three advice entries always open fixed pages.
 */
package com.belribex.mingyiyunban.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belribex.mingyiyunban.Activity.WebviewActivity;
import com.belribex.mingyiyunban.DataStruct.UserLoginInfo;
import com.belribex.mingyiyunban.DataStruct.UserReport;
import com.belribex.mingyiyunban.DealCenter.BaseHttpHelper;
import com.belribex.mingyiyunban.OnlineZhenduan.Zhenduan1Activity;
import com.belribex.mingyiyunban.R;
import com.belribex.mingyiyunban.Utils.FileUtil;
import com.belribex.mingyiyunban.Utils.JSONUtil;

import java.util.List;

public class TwoFragment extends Fragment {
    private View view;

    /**
     * Filled by loadDatas from the first login-data entry, then used in the POST body and the
     * report URLs; for id 42 the body is "userId=42".
     */
    private int userid;//定义用户ID
    /**
     * 1 means a report exists and the report pages can be shown; any other value sends report taps
     * to Zhenduan1Activity.
     */
    private int isReport;

    //慢加载中的，显示线程部分
    private String result=null;
    /**
     * Never started itself: loadDatas wraps it in a new Thread each time, so its run() can execute
     * again on every load without the IllegalThreadStateException a second start() would throw.
     */
    private Thread getThread = new Thread() {
        @Override
        public void run() {
            //.............................................提取后台数据
            String strUrl = "https://203.0.113.10:8786/lifetree/userReport/mobileUserReport.do";
            String strPost = "userId=" + userid;
            // Written on the background thread and read later by postHander, so the message
            // carries no payload and the handler reads this field instead.
            result = BaseHttpHelper.postDownloadJson(strUrl, strPost);

            //给Handler发送一个什么也没做的空消息
            Message msg = Message.obtain();
            msg.what = 10;	//这里的what设置了10就是传递了标识，但是 message的内容没有
            // Passes control to postHander, so the parsing and the isReport update run on the
            // handler's thread rather than on this worker.
            postHander.sendMessage(msg);

        }
    };

    //慢加载中的，刷新数据部分
    private Handler postHander = new Handler() {
        // Created in a field initializer, so it is bound to the looper of the thread that builds
        // the fragment.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10) {	//对应上面定义的消息代码
                // A null reply leaves isReport at the value loaded from the login file.
                if (result != null){
                    Log.d("result",result);
                    UserReport userReport = JSONUtil.fromJson(result, UserReport.class);
                    // Both a positive success value and a non-empty data list are needed for
                    // isReport to become 1; any other reply clears it to 0.
                    if(userReport.getSuccess()>0){
                        if(userReport.getData().size()>0){
                            isReport=1;
                        }else {
                            isReport=0;
                        }
                    }else {
                        isReport=0;
                    }
                }
            }
        }
    };

    //定义全部的点击事件
    protected View.OnClickListener report1OnClickListener = new View.OnClickListener() {
        // Reads isReport when tapped, so a tap made before the server reply arrives uses the flag
        // from the login file.
        @Override
        public void onClick(View v) {
            if(isReport==1){//已有报告的点击处理
                WebviewActivity webDialog = new WebviewActivity();
                webDialog.setResult("https://203.0.113.10:8786/lifetree/userReport/mobileUserReportView.do?report=bloodPressureGrading&userId="+userid);
                webDialog.show(getFragmentManager(),"高血压分级");
            }else {//还没有诊断报告的点击处理
                // With no report yet, the image opens the diagnosis flow instead of an empty
                // report page.
                Intent intent = new Intent();
                intent.setClass(getContext(), Zhenduan1Activity.class);
                startActivity(intent);
            }
        }
    };
    /**
     * Same logic as the first report image, but it shows the dangerLevel report.
     */
    protected View.OnClickListener report2OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(isReport==1){//已有报告的点击处理
                WebviewActivity webDialog = new WebviewActivity();
                webDialog.setResult("https://203.0.113.10:8786/lifetree/userReport/mobileUserReportView.do?report=dangerLevel&userId="+userid);
                webDialog.show(getFragmentManager(),"高血压危险分层");
            }else {//还没有诊断报告的点击处理
                Intent intent = new Intent();
                intent.setClass(getContext(), Zhenduan1Activity.class);
                startActivity(intent);
            }
        }
    };
    /**
     * Same logic again, for the drugAdvise report.
     */
    protected View.OnClickListener report3OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(isReport==1){//已有报告的点击处理
                WebviewActivity webDialog = new WebviewActivity();
                webDialog.setResult("https://203.0.113.10:8786/lifetree/userReport/mobileUserReportView.do?report=drugAdvise&userId="+userid);
                webDialog.show(getFragmentManager(),"药物建议");
            }else {//还没有诊断报告的点击处理
                Intent intent = new Intent();
                intent.setClass(getContext(), Zhenduan1Activity.class);
                startActivity(intent);
            }
        }
    };
    /**
     * Pages under mobileInvariantView take no user id, so this entry and the next two never check
     * isReport.
     */
    protected View.OnClickListener jianyiOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WebviewActivity webDialog = new WebviewActivity();
            webDialog.setResult("https://203.0.113.10:8786/lifetree/userReport/mobileInvariantView.do?report=liveAdvise");
            webDialog.show(getFragmentManager(),"运动饮食建议");
        }
    };
    protected View.OnClickListener kongyaOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WebviewActivity webDialog = new WebviewActivity();
            webDialog.setResult("https://203.0.113.10:8786/lifetree/userReport/mobileInvariantView.do?report=bloodPressureTarget");
            webDialog.show(getFragmentManager(),"控制血压目标");
        }
    };
    protected View.OnClickListener celiangOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WebviewActivity webDialog = new WebviewActivity();
            webDialog.setResult("https://203.0.113.10:8786/lifetree/userReport/mobileInvariantView.do?report=measureAdvise");
            webDialog.show(getFragmentManager(),"血压测量建议");
        }
    };
    protected View.OnClickListener zhanduanOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every listener is attached here before loadDatas runs, so taps made before the server
        // answers fall back to the stored flag.
        view = inflater.inflate(R.layout.fragment_two, container, false);
        View jianyiButton=view.findViewById(R.id.jianyi_line);
        jianyiButton.setOnClickListener(jianyiOnClickListener);

        View kongyaButton=view.findViewById(R.id.kongya_line);
        kongyaButton.setOnClickListener(kongyaOnClickListener);

        View celiangButton=view.findViewById(R.id.celiang_line);
        celiangButton.setOnClickListener(celiangOnClickListener);

        ImageView report1=(ImageView) view.findViewById(R.id.topPic1a);
        report1.setOnClickListener(report1OnClickListener);

        ImageView report2=(ImageView) view.findViewById(R.id.topPic1b);
        report2.setOnClickListener(report2OnClickListener);

        ImageView report3=(ImageView) view.findViewById(R.id.topPic1c);
        report3.setOnClickListener(report3OnClickListener);

        // onResume calls loadDatas again, so the first display fetches the reports twice.
        loadDatas();

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Log.d("Four--YES---", "FourFragment");
        } else {
            Log.d("Four--NO---", "FourFragment");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.d("Four----","onResume");
        // Reloads on each return to the tab, so a report made in Zhenduan1Activity changes
        // isReport after the user comes back.
        loadDatas();
    }

    //异步取数据
    public void loadDatas(){
        //读取用户的验证信息
        String userInfoStr = FileUtil.readFromFile("userLogin.txt", getActivity());
        // Expects userLogin.txt to hold login JSON whose data list has at least one entry, since
        // get(0) is read without a size check.
        UserLoginInfo userLoginInfo = JSONUtil.fromJson(userInfoStr, UserLoginInfo.class);
        List<UserLoginInfo.Data> udList = userLoginInfo.getData();
        userid = udList.get(0).getUserId();
        // Sets the flag right away from local data, before the server check in postHander can
        // change it.
        isReport=udList.get(0).getIsReport();
        //.............................................提取后台数据
        Log.d("Two--onCreateView---", "1");
        // Each call runs getThread's run() on a new thread, so repeated loads can overlap and each
        // one writes result in turn.
        new Thread(getThread).start();
    }
}
