/*
 * Collects six yes/no answers for the online diagnosis page, shows them on screen and sends them
 * to the server. Each row opens a two-choice dialog that writes 1 or 0 into a shared int field and
 * updates that row's label. On creation, a background request loads any stored answers. A
 * background submit then posts all six flags with the user id, and one Handler on the main thread
 * handles both replies, told apart by the message code: 10 for the load and 0 for the submit. The
 * load result decides whether the submit goes to the add or the save endpoint.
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

/**
 * 在线诊断-诊断信息附加
 */

public class Zhenduan5Activity extends AppCompatActivity {
    //结果
    private String result = null;
    /**
     * Stays 0 until onCreate copies the id from UserInfo; both background requests send it as
     * userId.
     */
    private int userid = 0;
    /**
     * Each answer field holds 1 for "是" and 0 for anything else, and starts at 0. It changes only
     * when its dialog item is tapped or the load reply fills it.
     */
    private int postural_hypotension = 0;
    private int pheochromocytoma = 0;
    private int cerebral_apoplexy = 0;
    private int transient_ischemic_attack = 0;
    private int retinal = 0;
    private int depression = 0;
    /**
     * 1 sends the submit to the add endpoint. The load reply sets it to 0 only when the server
     * reports success, so later submits go to the save endpoint instead.
     */
    private int ifAdd = 1;

    /**
     * Opens the dialog for the first row. The dialog callback sets both the on-screen label and
     * postural_hypotension, so the two always change together.
     */
    protected View.OnClickListener nr1OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The index in this array is what the dialog passes back as which, so its order must
            // match the "是" test below.
            final String[] single_list = {"是","否"};
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan5Activity.this);
            builder.setTitle("坐或躺位后站立2分钟内高压降低≧20mmHg或低压降低≧10mmHg");
            // Checked index 0 only highlights "是" when the dialog opens. The field keeps its value
            // until an item is actually tapped, so closing the dialog without a choice changes
            // nothing.
            builder.setSingleChoiceItems(single_list, 0,new DialogInterface.OnClickListener() {

                public void onClick(  DialogInterface dialog,  int which) {
                    // which is 0 or 1 here. For example, tapping the second item gives "否", which
                    // stores 0.
                    String str=single_list[which];
                    TextView textV= (TextView) findViewById(R.id.zhenduan5_nr1text);
                    textV.setText(str);
                    if (str.equals("是")){
                        postural_hypotension = 1;
                    } else {
                        postural_hypotension = 0;
                    }
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };
    /**
     * Same pattern as the first row, but it writes pheochromocytoma and the zhenduan5_nr2text
     * label. The other rows differ only in their field and label id.
     */
    protected View.OnClickListener nr2OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final String[] single_list = {"是","否"};
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan5Activity.this);
            builder.setTitle("嗜铬细胞瘤");
            builder.setSingleChoiceItems(single_list, 0,new DialogInterface.OnClickListener() {

                public void onClick(  DialogInterface dialog,  int which) {
                    String str=single_list[which];
                    TextView textV= (TextView) findViewById(R.id.zhenduan5_nr2text);
                    textV.setText(str);
                    if (str.equals("是")){
                        pheochromocytoma = 1;
                    } else {
                        pheochromocytoma = 0;
                    }
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };
    protected View.OnClickListener nr3OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final String[] single_list = {"是","否"};
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan5Activity.this);
            builder.setTitle("脑卒中");
            builder.setSingleChoiceItems(single_list, 0,new DialogInterface.OnClickListener() {

                public void onClick(  DialogInterface dialog,  int which) {
                    String str=single_list[which];
                    TextView textV= (TextView) findViewById(R.id.zhenduan5_nr3text);
                    textV.setText(str);
                    if (str.equals("是")){
                        cerebral_apoplexy = 1;
                    } else {
                        cerebral_apoplexy = 0;
                    }
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };
    protected View.OnClickListener nr4OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final String[] single_list = {"是","否"};
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan5Activity.this);
            builder.setTitle("短暂性脑缺血发作");
            builder.setSingleChoiceItems(single_list, 0,new DialogInterface.OnClickListener() {

                public void onClick(  DialogInterface dialog,  int which) {
                    String str=single_list[which];
                    TextView textV= (TextView) findViewById(R.id.zhenduan5_nr4text);
                    textV.setText(str);
                    if (str.equals("是")){
                        transient_ischemic_attack = 1;
                    } else {
                        transient_ischemic_attack = 0;
                    }
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };
    protected View.OnClickListener nr5OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final String[] single_list = {"是","否"};
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan5Activity.this);
            builder.setTitle("视网膜疾病");
            builder.setSingleChoiceItems(single_list, 0,new DialogInterface.OnClickListener() {

                public void onClick(  DialogInterface dialog,  int which) {
                    String str=single_list[which];
                    TextView textV= (TextView) findViewById(R.id.zhenduan5_nr5text);
                    textV.setText(str);
                    if (str.equals("是")){
                        retinal = 1;
                    } else {
                        retinal = 0;
                    }
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };
    protected View.OnClickListener nr6OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final String[] single_list = {"是","否"};
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan5Activity.this);
            builder.setTitle("抑郁症");
            builder.setSingleChoiceItems(single_list, 0,new DialogInterface.OnClickListener() {

                public void onClick(  DialogInterface dialog,  int which) {
                    String str=single_list[which];
                    TextView textV= (TextView) findViewById(R.id.zhenduan5_nr6text);
                    textV.setText(str);
                    if (str.equals("是")){
                        depression = 1;
                    } else {
                        depression = 0;
                    }
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };
    /**
     * 取消按钮响应
     */
    protected View.OnClickListener imgCancelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //返回主页
            Intent intent = new Intent();
            // Starts MainActivity without finishing this activity, so this page stays on the back
            // stack.
            intent.setClass(Zhenduan5Activity.this, MainActivity.class);
            startActivity(intent);
        }
    };
    /**
     * 确定提交按钮响应
     */
    protected View.OnClickListener imgSaveOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // postThread is used only as a Runnable, so each tap runs its run method on a new
            // thread and the network call stays off the main thread.
            new Thread(postThread).start();
        }
    };
    /**
     * 提交按钮响应线程
     */
    private Thread postThread = new Thread() {
        public void run() {
            String strUrlAdd = "https://203.0.113.10:8786/lifetree/userDisease/mobileNervousMentalAdd.do";
            String strUrlSave = "https://203.0.113.10:8786/lifetree/userDisease/mobileNervousMentalSave.do";
            // The body is form-encoded from int fields, so every value is plain digits. For
            // example, all "是" except depression, with userid 42, gives
            // postural_hypotension=1&pheochromocytoma=1&cerebral_apoplexy=1&transient_ischemic_attack=1&retinal=1&depression=0&userId=42.
            String strPost = "postural_hypotension=" + postural_hypotension +
                    "&pheochromocytoma=" + pheochromocytoma +
                    "&cerebral_apoplexy=" + cerebral_apoplexy +
                    "&transient_ischemic_attack=" + transient_ischemic_attack +
                    "&retinal=" + retinal +
                    "&depression=" + depression+
                    "&userId=" + userid ;
            // ifAdd is read at the moment of the tap. If the load reply has not arrived yet, it is
            // still 1 and the add endpoint is used.
            if(ifAdd == 0){
                // The reply text goes into the shared result field, which the Handler reads once
                // it receives the message sent below.
                result = BaseHttpHelper.postDownloadJson(strUrlSave,strPost);
            }else {
                result = BaseHttpHelper.postDownloadJson(strUrlAdd,strPost);
            }
            Message msg = Message.obtain();
            // Code 0 marks a submit reply for the Handler. The load request uses 10 in the same
            // result field.
            msg.what = 0;
            postHander.sendMessage(msg);
        }
    };
    /**
     * 请求数据线程
     */
    private Thread getThread = new Thread() {
        public void run() {
            String strUrl = "https://203.0.113.10:8786/lifetree/userDisease/mobileNervousMentalEdit.do";
            // userid must already be set when this runs, which is why onCreate reads UserInfo
            // before starting this thread.
            String strPost = "userId=" + userid;
            result = BaseHttpHelper.postDownloadJson(strUrl,strPost);
            Message msg = Message.obtain();
            msg.what = 10;
            postHander.sendMessage(msg);
        }
    };
    /**
     * 提交及请求数据结果处理hander
     */
    private Handler postHander = new Handler() {
        // The Handler is created with the activity on the main thread, so this method runs there
        // and can touch views and start activities. It reads result as left by whichever request
        // finished last.
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // A null result produces no dialog and no navigation, so the page stays as it is.
                if (result != null) {
                    Log.d("result",result);
                    SimpleResult simpleResult = JSONUtil.fromJson(result, SimpleResult.class);
                    // A success value of 0 shows a "网络错误" alert whose button only closes it. A
                    // value of 1 moves on to Zhenduan6Activity. Any other value does nothing.
                    if(simpleResult.getSuccess() == 0){
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Zhenduan5Activity.this);
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.setTitle("提醒！");
                        alertDialog.setMessage("网络错误！");
                        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        });
                        alertDialog.show();
                    }
                    else if(simpleResult.getSuccess() == 1 ){
                        Intent intent = new Intent();
                        intent.setClass(Zhenduan5Activity.this, Zhenduan6Activity.class);
                        startActivity(intent);
                    }
                }
            }else if(msg.what == 10){
                // For the load reply, success 1 means a stored record exists. Any other value
                // leaves ifAdd at 1 and every field at its current value.
                if(result != null){
                    JsonParser parser = new JsonParser();
                    JsonElement el = parser.parse(result);
                    if(el.getAsJsonObject().get("success").getAsInt() == 1){
                        // Once a stored record is found, the next submit updates it through the
                        // save endpoint rather than adding a new one.
                        ifAdd = 0;
                        // the stored answers fill the page, so that what is left untouched is saved as it was
                        JsonObject data = el.getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
                        // Each field is set first, and its label then shows "是" only for exactly
                        // 1. A stored 2 would display "否" but still be sent back as 2.
                        postural_hypotension = data.get("postural_hypotension").getAsInt();
                        ((TextView) findViewById(R.id.zhenduan5_nr1text)).setText(postural_hypotension == 1 ? "是" : "否");
                        pheochromocytoma = data.get("pheochromocytoma").getAsInt();
                        ((TextView) findViewById(R.id.zhenduan5_nr2text)).setText(pheochromocytoma == 1 ? "是" : "否");
                        cerebral_apoplexy = data.get("cerebral_apoplexy").getAsInt();
                        ((TextView) findViewById(R.id.zhenduan5_nr3text)).setText(cerebral_apoplexy == 1 ? "是" : "否");
                        transient_ischemic_attack = data.get("transient_ischemic_attack").getAsInt();
                        ((TextView) findViewById(R.id.zhenduan5_nr4text)).setText(transient_ischemic_attack == 1 ? "是" : "否");
                        retinal = data.get("retinal").getAsInt();
                        ((TextView) findViewById(R.id.zhenduan5_nr5text)).setText(retinal == 1 ? "是" : "否");
                        depression = data.get("depression").getAsInt();
                        ((TextView) findViewById(R.id.zhenduan5_nr6text)).setText(depression == 1 ? "是" : "否");
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups have no
        // views to find.
        setContentView(R.layout.activity_zhenduan5);
        //设置按钮响应事件
        TextView imgCancel = (TextView) findViewById(R.id.zhenuan_cancel);
        TextView imgSave = (TextView) findViewById(R.id.zhenduan_next);
        imgCancel.setOnClickListener(imgCancelOnClickListener);
        // The cancel and next views are TextViews used as buttons. Their listeners are the fields
        // declared above, which are already built by the time onCreate runs.
        imgSave.setOnClickListener(imgSaveOnClickListener);
        //设置选项响应事件
        View nr1 = this.findViewById(R.id.zhenduan5_nr1);
        nr1.setOnClickListener(nr1OnClickListener);
        View nr2 = this.findViewById(R.id.zhenduan5_nr2);
        nr2.setOnClickListener(nr2OnClickListener);
        View nr3 = this.findViewById(R.id.zhenduan5_nr3);
        nr3.setOnClickListener(nr3OnClickListener);
        View nr4 = this.findViewById(R.id.zhenduan5_nr4);
        nr4.setOnClickListener(nr4OnClickListener);
        View nr5 = this.findViewById(R.id.zhenduan5_nr5);
        nr5.setOnClickListener(nr5OnClickListener);
        View nr6 = this.findViewById(R.id.zhenduan5_nr6);
        nr6.setOnClickListener(nr6OnClickListener);

        UserInfo userInfo = UserInfo.getInstance();
        // Must come before the load thread starts, because getThread reads userid when it builds
        // its request.
        this.userid = userInfo.getUserId();

        // The load runs in the background while the rows are already tappable. A choice made
        // before the reply arrives is overwritten if the server returns a stored record.
        new Thread(getThread).start();
    }

}
