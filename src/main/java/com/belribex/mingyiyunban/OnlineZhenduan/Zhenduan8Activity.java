/*
 * Collects five yes/no answers about gastrointestinal conditions for the current user, sends them
 * to the server, and then opens Zhenduan9Activity. onCreate reads the user id from UserInfo and
 * starts a background load of any stored answers. That reply reaches postHander as message 10; if
 * its success is 1, the handler fills the flags and labels and sets ifAdd to 0. Each row opens a
 * 是/否 dialog that sets one int flag to 1 or 0 and updates its label. The next button posts every
 * flag on a worker thread to the Add or Save endpoint chosen by ifAdd, and the reply arrives as
 * message 0.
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
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Zhenduan8Activity extends AppCompatActivity {

    /**
     * Raw JSON of the latest server reply. Both worker threads write it just before posting their
     * message, and postHander reads it on the main thread. The handler skips its branch entirely
     * when it is null.
     */
    private String result = null;
    /**
     * Filled from UserInfo in onCreate before getThread starts, so both the load and the save send
     * it as userId.
     */
    private int userid = 0;
    /**
     * Each of the five answer flags holds 1 for 是 and 0 for 否. They start at 0, so a row the user
     * never answers is sent as 0 unless the stored record loaded by message 10 sets it.
     */
    private int obstruction = 0;
    private int cavity_narrowing = 0;
    private int duodenal_ulcer = 0;
    private int ulcerative_colitis = 0;
    private int kock = 0;
    /**
     * While this is 1, a save goes to the Add endpoint. It becomes 0 only when the load reply has
     * success 1, and from then on saves go to the Save endpoint.
     */
    private int ifAdd = 1;

    /**
     * Opens a single-choice dialog for obstruction with index 0 (是) pre-checked whatever the
     * current value is. The flag changes only when an item is tapped, so backing out of the dialog
     * keeps the old value.
     */
    protected View.OnClickListener nr1OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //创建单选选项
            final String[] single_list = {"是","否"};
            //创建选择对话框
            AlertDialog.Builder builder=new AlertDialog.Builder(Zhenduan8Activity.this);
            builder.setTitle("胃肠道梗阻");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {//设置单选项，并设置选择监听器

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //即时显示选中的单选项结果
                    String str = single_list[which];
                    TextView textV = (TextView) findViewById(R.id.zhenduan8_nr1text);
                    textV.setText(str);
                    if(str.equals("是")){
                        obstruction = 1;
                    }else{
                        obstruction = 0;
                    }
                    // The dialog has no confirm button, so it is closed right after the single tap
                    // has been recorded.
                    dialog.dismiss();
                }
            });

            AlertDialog dialog=builder.create();
            dialog.show();
        }
    };

    /**
     * Same pattern as nr1, applied to cavity_narrowing and its label zhenduan8_nr2text.
     */
    protected View.OnClickListener nr2OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //创建单选选项
            final String[] single_list = {"是","否"};
            //创建选择对话框
            AlertDialog.Builder builder=new AlertDialog.Builder(Zhenduan8Activity.this);
            builder.setTitle("胃肠道腔径缩窄");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {//设置单选项，并设置选择监听器

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //即时显示选中的单选项结果
                    String str = single_list[which];
                    TextView textV = (TextView) findViewById(R.id.zhenduan8_nr2text);
                    textV.setText(str);
                    if(str.equals("是")){
                        cavity_narrowing = 1;
                    }else{
                        cavity_narrowing = 0;
                    }
                    dialog.dismiss();
                }
            });

            AlertDialog dialog=builder.create();
            dialog.show();
        }
    };

    /**
     * Same pattern as nr1, applied to duodenal_ulcer and its label zhenduan8_nr3text.
     */
    protected View.OnClickListener nr3OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //创建单选选项
            final String[] single_list = {"是","否"};
            //创建选择对话框
            AlertDialog.Builder builder=new AlertDialog.Builder(Zhenduan8Activity.this);
            builder.setTitle("胃及十二指溃疡");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {//设置单选项，并设置选择监听器

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //即时显示选中的单选项结果
                    String str = single_list[which];
                    TextView textV = (TextView) findViewById(R.id.zhenduan8_nr3text);
                    textV.setText(str);
                    if(str.equals("是")){
                        duodenal_ulcer = 1;
                    }else{
                        duodenal_ulcer = 0;
                    }
                    dialog.dismiss();
                }
            });

            AlertDialog dialog=builder.create();
            dialog.show();
        }
    };

    /**
     * Same pattern as nr1, applied to ulcerative_colitis and its label zhenduan8_nr4text.
     */
    protected View.OnClickListener nr4OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //创建单选选项
            final String[] single_list = {"是","否"};
            //创建选择对话框
            AlertDialog.Builder builder=new AlertDialog.Builder(Zhenduan8Activity.this);
            builder.setTitle("溃疡性结肠炎");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {//设置单选项，并设置选择监听器

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //即时显示选中的单选项结果
                    String str = single_list[which];
                    TextView textV = (TextView) findViewById(R.id.zhenduan8_nr4text);
                    textV.setText(str);
                    if(str.equals("是")){
                        ulcerative_colitis = 1;
                    }else{
                        ulcerative_colitis = 0;
                    }
                    dialog.dismiss();
                }
            });

            AlertDialog dialog=builder.create();
            dialog.show();
        }
    };

    /**
     * Same pattern as nr1, applied to kock and its label zhenduan8_nr5text.
     */
    protected View.OnClickListener nr5OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //创建单选选项
            final String[] single_list = {"是","否"};
            //创建选择对话框
            AlertDialog.Builder builder=new AlertDialog.Builder(Zhenduan8Activity.this);
            builder.setTitle("KOCK小囊（直肠结肠切除后作回肠造口）");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {//设置单选项，并设置选择监听器

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //即时显示选中的单选项结果
                    String str = single_list[which];
                    TextView textV = (TextView) findViewById(R.id.zhenduan8_nr5text);
                    textV.setText(str);
                    if(str.equals("是")){
                        kock = 1;
                    }else{
                        kock = 0;
                    }
                    dialog.dismiss();
                }
            });

            AlertDialog dialog=builder.create();
            dialog.show();
        }
    };

    /**
     * Opens MainActivity without sending anything. This activity is not finished, so it stays on
     * the back stack.
     */
    protected View.OnClickListener imgCancelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(Zhenduan8Activity.this, MainActivity.class);
            startActivity(intent);
        }
    };

    protected View.OnClickListener imgSaveOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // postThread is used only as a Runnable, wrapped in a fresh Thread on every tap. A
            // Thread object can be started only once, so this wrapping lets repeated taps each
            // send their own request.
            new Thread(postThread).start();
        }
    };

    /**
     * Used only as a Runnable by onCreate. It sends just userId to the Edit endpoint to fetch
     * stored answers, and tags its message 10 so the handler takes the loading branch.
     */
    private Thread getThread = new Thread(){
        public void run(){
            String strUrl = "https://203.0.113.10:8786/lifetree/userDisease/mobileGastDiseasesEdit.do";
            String strPost = "userId="+userid;
            result = BaseHttpHelper.postDownloadJson(strUrl, strPost);
            Message msg = Message.obtain();
            msg.what = 10;
            // Hands control to the main thread, where the handler can touch views.
            postHander.sendMessage(msg);
        }
    };

    /**
     * Builds a form body of key=value pairs joined by &. For example, with obstruction 1, every
     * other flag 0 and userid 42, the body is
     * obstruction=1&cavity_narrowing=0&duodenal_ulcer=0&ulcerative_colitis=0&kock=0&userId=42. The
     * flags are read when the thread runs, so the latest dialog choices are sent.
     */
    private Thread postThread = new Thread(){
        public void run(){
            String strUrlAdd = "https://203.0.113.10:8786/lifetree/userDisease/mobileGastDiseasesAdd.do";
            String strUrlSave = "https://203.0.113.10:8786/lifetree/userDisease/mobileGastDiseasesSave.do";
            String strPost = "obstruction="+obstruction+"&cavity_narrowing="+cavity_narrowing+"&duodenal_ulcer="+duodenal_ulcer+"&ulcerative_colitis="+ulcerative_colitis+"&kock="+kock+"&userId="+userid;
            // ifAdd is 0 only after a successful load, so a user with a stored record updates it
            // through Save, while anyone else creates a record through Add.
            if(ifAdd == 0) {
                result = BaseHttpHelper.postDownloadJson(strUrlSave, strPost);
            }else{
                result = BaseHttpHelper.postDownloadJson(strUrlAdd, strPost);
            }
            Message msg = Message.obtain();
            msg.what = 0;
            postHander.sendMessage(msg);
        }
    };

    /**
     * Runs on the main thread and branches on msg.what: 0 handles a save reply and 10 handles a
     * load reply.
     */
    private Handler postHander = new Handler(){
        public void handleMessage(Message msg){
            if(msg.what==0) {
                if (result != null) {
                    Log.d("result", result);
                    // A success of 0 shows an error alert, and a success of 1 opens the next page.
                    // Any other value does nothing, so the user stays on this page.
                    SimpleResult re = JSONUtil.fromJson(result, SimpleResult.class);
                    if (re.getSuccess() == 0) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Zhenduan8Activity.this);
                        final AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.setTitle("提醒！");
                        alertDialog.setMessage("网络错误！");
                        // The empty listener adds a 确定 button; tapping it only closes the alert.
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                });
                        alertDialog.show();
                    } else if (re.getSuccess() == 1) {
                        Intent intent = new Intent();
                        intent.setClass(Zhenduan8Activity.this, Zhenduan9Activity.class);
                        // Started without finishing this activity, so pressing back returns here.
                        startActivity(intent);
                    }
                }
            }else if(msg.what==10){
                if(result!=null) {
                    JsonParser parser = new JsonParser();
                    JsonElement el = parser.parse(result);
                    // Reads the top-level success integer. Only when it is 1 does the code switch
                    // ifAdd and read the first element of the data array, which is then expected
                    // to hold all five integer keys.
                    if(el.getAsJsonObject().get("success").getAsInt()==1){
                        ifAdd = 0;
                        // the stored answers fill the page, so that what is left untouched is saved as it was
                        JsonObject data = el.getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
                        // A stored 1 shows 是, and any other stored value shows 否.
                        obstruction = data.get("obstruction").getAsInt();
                        ((TextView) findViewById(R.id.zhenduan8_nr1text)).setText(obstruction == 1 ? "是" : "否");
                        cavity_narrowing = data.get("cavity_narrowing").getAsInt();
                        ((TextView) findViewById(R.id.zhenduan8_nr2text)).setText(cavity_narrowing == 1 ? "是" : "否");
                        duodenal_ulcer = data.get("duodenal_ulcer").getAsInt();
                        ((TextView) findViewById(R.id.zhenduan8_nr3text)).setText(duodenal_ulcer == 1 ? "是" : "否");
                        ulcerative_colitis = data.get("ulcerative_colitis").getAsInt();
                        ((TextView) findViewById(R.id.zhenduan8_nr4text)).setText(ulcerative_colitis == 1 ? "是" : "否");
                        kock = data.get("kock").getAsInt();
                        ((TextView) findViewById(R.id.zhenduan8_nr5text)).setText(kock == 1 ? "是" : "否");
                    }
                }
            }
        }
    };


    /**
     * The row listeners are bound before the load starts, so a choice the user makes before reply
     * 10 arrives is overwritten by the stored value. userid is set before getThread starts because
     * that thread reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhenduan8);
        TextView imgCancel = (TextView) findViewById(R.id.zhenuan_cancel);
        TextView imgSave = (TextView) findViewById(R.id.zhenduan_next);
        imgCancel.setOnClickListener(imgCancelOnClickListener);
        imgSave.setOnClickListener(imgSaveOnClickListener);
        View nr1 = findViewById(R.id.zhenduan8_nr1);
        nr1.setOnClickListener(nr1OnClickListener);
        View nr2 = findViewById(R.id.zhenduan8_nr2);
        nr2.setOnClickListener(nr2OnClickListener);
        View nr3 = findViewById(R.id.zhenduan8_nr3);
        nr3.setOnClickListener(nr3OnClickListener);
        View nr4 = findViewById(R.id.zhenduan8_nr4);
        nr4.setOnClickListener(nr4OnClickListener);
        View nr5 = findViewById(R.id.zhenduan8_nr5);
        nr5.setOnClickListener(nr5OnClickListener);
        UserInfo userInfo = UserInfo.getInstance();
        userid = userInfo.getUserId();
        new Thread(getThread).start();
    }
}
