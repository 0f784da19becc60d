/*
 * Collects six yes/no answers about thoracic and respiratory conditions for the current user,
 * sends them to the server, and then opens Zhenduan10Activity. onCreate takes the user id from
 * UserInfo and starts a background request for the stored record. That reply reaches postHander as
 * message 10; on success 1 it loads the six flags into the page and sets ifAdd to 0. Each row's
 * dialog stores 1 for 是 or 0 for 否 in one flag and shows the choice in its label. The next button
 * sends all flags from a worker thread to the Add or Save endpoint chosen by ifAdd, and the reply
 * comes back as message 0.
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

public class Zhenduan9Activity extends AppCompatActivity {

    /**
     * Holds the JSON text of whichever request finished last. It is written on a worker thread
     * before its message is sent and read by postHander; a null value makes the handler ignore the
     * message.
     */
    private String result = null;
    /**
     * Read from UserInfo in onCreate before getThread starts, and appended as userId to both the
     * load and the save bodies.
     */
    private int userid = 0;
    /**
     * The six answer flags are each 1 (是) or 0 (否). They begin at 0, so unanswered rows are sent
     * as 0 unless a loaded record has set them.
     */
    private int pneumonemia = 0;
    private int asthma = 0;
    private int copd = 0;
    private int bronchial_asthma = 0;
    private int snore = 0;
    private int bronchitis = 0;
    /**
     * 1 selects the Add endpoint for saving. Only a load reply with success 1 sets it to 0, which
     * switches saves to the Save endpoint.
     */
    private int ifAdd = 1;

    /**
     * Shows a single-choice dialog for pneumonemia with 是 pre-checked whatever the current value
     * is. Nothing changes unless an item is tapped, so dismissing the dialog by other means keeps
     * the flag as it was.
     */
    protected View.OnClickListener nr1OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //创建单选选项
            final String[] single_list = {"是","否"};
            //创建选择对话框
            AlertDialog.Builder builder=new AlertDialog.Builder(Zhenduan9Activity.this);
            builder.setTitle("肺充血");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {//设置单选项，并设置选择监听器

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //即时显示选中的单选项结果
                    String str = single_list[which];
                    TextView textV = (TextView) findViewById(R.id.zhenduan9_nr1text);
                    textV.setText(str);
                    if(str.equals("是")){
                        pneumonemia = 1;
                    }else{
                        pneumonemia = 0;
                    }
                    // Closing on the first tap makes a single tap both the choice and the
                    // confirmation.
                    dialog.dismiss();
                }
            });

            AlertDialog dialog=builder.create();
            dialog.show();
        }
    };

    /**
     * Same as nr1, driving asthma and the label zhenduan9_nr2text.
     */
    protected View.OnClickListener nr2OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //创建单选选项
            final String[] single_list = {"是","否"};
            //创建选择对话框
            AlertDialog.Builder builder=new AlertDialog.Builder(Zhenduan9Activity.this);
            builder.setTitle("哮喘");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {//设置单选项，并设置选择监听器

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //即时显示选中的单选项结果
                    String str = single_list[which];
                    TextView textV = (TextView) findViewById(R.id.zhenduan9_nr2text);
                    textV.setText(str);
                    if(str.equals("是")){
                        asthma = 1;
                    }else{
                        asthma = 0;
                    }
                    dialog.dismiss();
                }
            });

            AlertDialog dialog=builder.create();
            dialog.show();
        }
    };

    /**
     * Same as nr1, driving copd and the label zhenduan9_nr3text.
     */
    protected View.OnClickListener nr3OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //创建单选选项
            final String[] single_list = {"是","否"};
            //创建选择对话框
            AlertDialog.Builder builder=new AlertDialog.Builder(Zhenduan9Activity.this);
            builder.setTitle("慢性阻塞性肺病");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {//设置单选项，并设置选择监听器

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //即时显示选中的单选项结果
                    String str = single_list[which];
                    TextView textV = (TextView) findViewById(R.id.zhenduan9_nr3text);
                    textV.setText(str);
                    if(str.equals("是")){
                        copd = 1;
                    }else{
                        copd = 0;
                    }
                    dialog.dismiss();
                }
            });

            AlertDialog dialog=builder.create();
            dialog.show();
        }
    };

    /**
     * Same as nr1, driving bronchial_asthma and the label zhenduan9_nr4text.
     */
    protected View.OnClickListener nr4OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //创建单选选项
            final String[] single_list = {"是","否"};
            //创建选择对话框
            AlertDialog.Builder builder=new AlertDialog.Builder(Zhenduan9Activity.this);
            builder.setTitle("支气管哮喘");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {//设置单选项，并设置选择监听器

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //即时显示选中的单选项结果
                    String str = single_list[which];
                    TextView textV = (TextView) findViewById(R.id.zhenduan9_nr4text);
                    textV.setText(str);
                    if(str.equals("是")){
                        bronchial_asthma = 1;
                    }else{
                        bronchial_asthma = 0;
                    }
                    dialog.dismiss();
                }
            });

            AlertDialog dialog=builder.create();
            dialog.show();
        }
    };

    /**
     * Same as nr1, driving snore and the label zhenduan9_nr5text.
     */
    protected View.OnClickListener nr5OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //创建单选选项
            final String[] single_list = {"是","否"};
            //创建选择对话框
            AlertDialog.Builder builder=new AlertDialog.Builder(Zhenduan9Activity.this);
            builder.setTitle("夜间睡眠时打鼾并出现呼吸暂停");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {//设置单选项，并设置选择监听器

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //即时显示选中的单选项结果
                    String str = single_list[which];
                    TextView textV = (TextView) findViewById(R.id.zhenduan9_nr5text);
                    textV.setText(str);
                    if(str.equals("是")){
                        snore = 1;
                    }else{
                        snore = 0;
                    }
                    dialog.dismiss();
                }
            });

            AlertDialog dialog=builder.create();
            dialog.show();
        }
    };

    /**
     * Same as nr1, driving bronchitis and the label zhenduan9_nr6text; this is the one row this
     * page has beyond the five-row pattern.
     */
    protected View.OnClickListener nr6OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //创建单选选项
            final String[] single_list= {"是","否"};
            //创建选择对话框
            AlertDialog.Builder builder=new AlertDialog.Builder(Zhenduan9Activity.this);
            builder.setTitle("支气管炎");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {//设置单选项，并设置选择监听器

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //即时显示选中的单选项结果
                    String str = single_list[which];
                    TextView textV = (TextView) findViewById(R.id.zhenduan9_nr6text);
                    textV.setText(str);
                    if(str.equals("是")){
                        bronchitis = 1;
                    }else{
                        bronchitis = 0;
                    }
                    dialog.dismiss();
                }
            });

            AlertDialog dialog=builder.create();
            dialog.show();
        }
    };

    /**
     * Goes to MainActivity without saving the answers. This activity is left on the back stack.
     */
    protected View.OnClickListener imgCancelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(Zhenduan9Activity.this, MainActivity.class);
            startActivity(intent);
        }
    };

    protected View.OnClickListener imgSaveOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A new Thread is made around the postThread Runnable for each tap, because a Thread
            // object cannot be started twice. Two quick taps therefore send two requests.
            new Thread(postThread).start();
        }
    };

    /**
     * Started only from onCreate, wrapped in a new Thread. It posts userId alone to the Edit
     * endpoint and labels its message 10.
     */
    private Thread getThread = new Thread(){
        public void run(){
            String strUrl = "https://203.0.113.10:8786/lifetree/userDisease/mobileThoracicDiseasesEdit.do";
            String strPost = "userId="+userid;
            result = BaseHttpHelper.postDownloadJson(strUrl, strPost);
            Message msg = Message.obtain();
            msg.what = 10;
            // Passes the reply to the main thread, because views may only be changed there.
            postHander.sendMessage(msg);
        }
    };

    /**
     * Concatenates the flags into a form body. For example, asthma 1 and snore 1 with userid 7
     * yields pneumonemia=0&asthma=1&copd=0&bronchial_asthma=0&snore=1&bronchitis=0&userId=7. The
     * values are read when run() executes, not when the listener was set.
     */
    private Thread postThread = new Thread(){
        public void run(){
            String strUrlAdd = "https://203.0.113.10:8786/lifetree/userDisease/mobileThoracicDiseasesAdd.do";
            String strUrlSave = "https://203.0.113.10:8786/lifetree/userDisease/mobileThoracicDiseasesSave.do";
            String strPost = "pneumonemia="+pneumonemia+"&asthma="+asthma+"&copd="+copd+"&bronchial_asthma="+bronchial_asthma+"&snore="+snore+"&bronchitis="+bronchitis+"&userId="+userid;
            // ifAdd is 0 only after a successful load, so a user with a stored record updates it
            // through Save, while anyone else creates a record through Add.
            if(ifAdd==0){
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
     * Dispatches on msg.what on the main thread: 0 means a save reply and 10 means a load reply.
     */
    private Handler postHander = new Handler(){
        public void handleMessage(Message msg){
            if(msg.what==0) {
                if (result != null) {
                    Log.d("result", result);
                    // SimpleResult's success picks the outcome: 0 shows the error alert and 1
                    // moves on. Any other value leaves the page as it is.
                    SimpleResult re = JSONUtil.fromJson(result, SimpleResult.class);
                    if (re.getSuccess() == 0) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Zhenduan9Activity.this);
                        final AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.setTitle("提醒！");
                        alertDialog.setMessage("网络错误！");
                        // The neutral 确定 button has an empty listener, so tapping it does nothing
                        // beyond closing the alert.
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                });
                        alertDialog.show();
                    } else if (re.getSuccess() == 1) {
                        Intent intent = new Intent();
                        intent.setClass(Zhenduan9Activity.this, Zhenduan10Activity.class);
                        // Opens the next page while keeping this one on the back stack, so
                        // pressing back returns with the same answers still set.
                        startActivity(intent);
                    }
                }
            }else if(msg.what==10){
                if(result!=null) {
                    JsonParser parser = new JsonParser();
                    JsonElement el = parser.parse(result);
                    // The branch runs only when success is 1. It then reads element 0 of the data
                    // array, expecting all six integer keys to be present there.
                    if(el.getAsJsonObject().get("success").getAsInt()==1){
                        ifAdd = 0;
                        // the stored answers fill the page, so that what is left untouched is saved as it was
                        JsonObject data = el.getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
                        // Each stored value both restores its flag and sets its label, with 1
                        // shown as 是 and anything else as 否, so the page and the next save stay in
                        // step.
                        pneumonemia = data.get("pneumonemia").getAsInt();
                        ((TextView) findViewById(R.id.zhenduan9_nr1text)).setText(pneumonemia == 1 ? "是" : "否");
                        asthma = data.get("asthma").getAsInt();
                        ((TextView) findViewById(R.id.zhenduan9_nr2text)).setText(asthma == 1 ? "是" : "否");
                        copd = data.get("copd").getAsInt();
                        ((TextView) findViewById(R.id.zhenduan9_nr3text)).setText(copd == 1 ? "是" : "否");
                        bronchial_asthma = data.get("bronchial_asthma").getAsInt();
                        ((TextView) findViewById(R.id.zhenduan9_nr4text)).setText(bronchial_asthma == 1 ? "是" : "否");
                        snore = data.get("snore").getAsInt();
                        ((TextView) findViewById(R.id.zhenduan9_nr5text)).setText(snore == 1 ? "是" : "否");
                        bronchitis = data.get("bronchitis").getAsInt();
                        ((TextView) findViewById(R.id.zhenduan9_nr6text)).setText(bronchitis == 1 ? "是" : "否");
                    }
                }
            }
        }
    };


    /**
     * The rows are clickable as soon as the layout is set, so any choice made before reply 10
     * arrives is replaced by the loaded value. userid is assigned before getThread starts because
     * that thread builds its body from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhenduan9);
        TextView imgCancel = (TextView) findViewById(R.id.zhenuan_cancel);
        TextView imgSave = (TextView) findViewById(R.id.zhenduan_next);
        imgCancel.setOnClickListener(imgCancelOnClickListener);
        imgSave.setOnClickListener(imgSaveOnClickListener);
        View nr1 = findViewById(R.id.zhenduan9_nr1);
        nr1.setOnClickListener(nr1OnClickListener);
        View nr2 = findViewById(R.id.zhenduan9_nr2);
        nr2.setOnClickListener(nr2OnClickListener);
        View nr3 = findViewById(R.id.zhenduan9_nr3);
        nr3.setOnClickListener(nr3OnClickListener);
        View nr4 = findViewById(R.id.zhenduan9_nr4);
        nr4.setOnClickListener(nr4OnClickListener);
        View nr5 = findViewById(R.id.zhenduan9_nr5);
        nr5.setOnClickListener(nr5OnClickListener);
        View nr6 = findViewById(R.id.zhenduan9_nr6);
        nr6.setOnClickListener(nr6OnClickListener);
        UserInfo userInfo = UserInfo.getInstance();
        userid = userInfo.getUserId();
        new Thread(getThread).start();
    }
}
