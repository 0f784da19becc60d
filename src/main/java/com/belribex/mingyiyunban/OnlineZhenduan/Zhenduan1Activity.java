/*
 * The first step of the online diagnosis flow. The Next button posts a fixed
 * bloodPressureSecondary value of 0 for the current user, and Cancel returns to MainActivity. A
 * worker thread does the post and stores the reply in result. It then sends code 0 to a
 * main-thread handler, which either shows an error dialog or opens Zhenduan2Activity. The user id
 * must be loaded in onCreate before Next is pressed.
 */
package com.belribex.mingyiyunban.OnlineZhenduan;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.belribex.mingyiyunban.Activity.MainActivity;
import com.belribex.mingyiyunban.DataStruct.SimpleResult;
import com.belribex.mingyiyunban.DealCenter.BaseHttpHelper;
import com.belribex.mingyiyunban.DealCenter.UserInfo;
import com.belribex.mingyiyunban.R;
import com.belribex.mingyiyunban.Utils.JSONUtil;

public class Zhenduan1Activity extends AppCompatActivity {

    /**
     * Reply from the worker thread, read by the handler; while it is null the handler does
     * nothing.
     */
    private String result=null;
    /**
     * Filled from UserInfo in onCreate and sent as userId in every post.
     */
    private int userid=0;

    protected View.OnClickListener imgCancelOnClickListener =new View.OnClickListener() {
        public void onClick(View v) {
            Intent intent = new Intent();//创建Intent对象
            intent.setClass(Zhenduan1Activity.this, MainActivity.class);
            Zhenduan1Activity.this.startActivity(intent);//开始执行Intent的意图
        }
    };

    /**
     * Each press wraps postThread in a new Thread, because a Thread object can be started only
     * once.
     */
    protected View.OnClickListener imgSaveOnClickListener =new View.OnClickListener() {
        public void onClick(View v) {
            new Thread(postThread).start();
        }
    };

    //定义上传个人包括心血管病区划病例信息的线程
    private Thread postThread= new Thread(){
        public void run(){
            String strUrl="https://203.0.113.10:8786/lifetree/userReport/mobileBPSSave.do";
            // The body is constant: every press sends bloodPressureSecondary=0 together with the
            // current user id.
            String strPost="bloodPressureSecondary=0&userId="+userid;
            result=BaseHttpHelper.postDownloadJson(strUrl, strPost);
            Message message= Message.obtain();
            message.what=0;
            postHander.sendMessage(message);
        }
    };
    private Handler postHander = new Handler() {
        public void handleMessage(Message msg) {
            // The handler runs on the main thread, which lets it open dialogs and start
            // activities.
            if (msg.what == 0 && result != null) {
                Log.d("result",result);
                SimpleResult simpleResponse = JSONUtil.fromJson(result, SimpleResult.class);
                // A success of 0 shows an error dialog that only closes, so the user can press
                // Next again. Any value other than 0 or 1 leaves the screen as it is.
                if(simpleResponse.getSuccess()==0) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Zhenduan1Activity.this);
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.setTitle("提醒！");
                    alertDialog.setMessage("网络错误！");
                    alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL,"确定",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.show();
                }else if(simpleResponse.getSuccess()==1){
                    // The flow advances to the next step only after the server confirms the save.
                    Intent intent = new Intent();
                    intent.setClass(Zhenduan1Activity.this,Zhenduan2Activity.class);
                    Zhenduan1Activity.this.startActivity(intent);

                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhenduan1);
        final TextView imgCancel = (TextView) findViewById(R.id.zhenuan_cancel);
        final TextView imgSave = (TextView) findViewById(R.id.zhenduan_next);
        imgCancel.setOnClickListener(imgCancelOnClickListener);
        imgSave.setOnClickListener(imgSaveOnClickListener);
        //从UserIfo获取用户基本信息userid等
        UserInfo userInfo= UserInfo.getInstance();
        // No request is sent here; the post happens only on Next.
        userid = userInfo.getUserId();

    }

}
