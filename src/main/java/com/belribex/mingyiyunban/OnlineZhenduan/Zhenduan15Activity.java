/*
 * Collects a user's drug allergies from 36 checkboxes, sends them to the server, and then asks the
 * server to build a report. When the screen opens, a worker thread loads any stored allergies, and
 * the main-thread handler ticks the matching boxes. A save click joins the ticked labels and posts
 * them on another worker thread. If the server reports success, a third worker requests the
 * report, and the handler writes the returned JSON to a file and offers to return to MainActivity.
 * Workers pass their reply through the shared result field and a message code, so the handler only
 * touches the views on the UI thread.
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
import android.widget.CheckBox;
import android.widget.TextView;

import com.belribex.mingyiyunban.Activity.MainActivity;
import com.belribex.mingyiyunban.DataStruct.SimpleResult;
import com.belribex.mingyiyunban.DataStruct.UserReport;
import com.belribex.mingyiyunban.DealCenter.BaseHttpHelper;
import com.belribex.mingyiyunban.DealCenter.UserInfo;
import com.belribex.mingyiyunban.R;
import com.belribex.mingyiyunban.Utils.FileUtil;
import com.belribex.mingyiyunban.Utils.JSONUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class Zhenduan15Activity extends AppCompatActivity {

    /**
     * Raw JSON reply from the worker that last finished. Each worker assigns it just before
     * sending its message, and the handler reads it for that message's code. While it is null the
     * handler ignores every code.
     */
    private String result=null;
    /**
     * Ticked labels, each followed by a comma, for example "A,B," for two boxes. It is rebuilt
     * from empty on every save click and is sent exactly as built.
     */
    private String drug_allergy="";
    /**
     * Set from UserInfo in onCreate before any worker starts, and sent as userId by all three
     * workers.
     */
    private int userid=0;
    /**
     * A value of 1 sends the save to the add endpoint and 0 sends it to the save endpoint. It only
     * turns 0 when the load reply reports success 1. If the load fails or has not returned yet, a
     * save still goes to add.
     */
    private int ifAdd=1;

    /**
     * Leaves for MainActivity without posting anything, so ticks made on this screen are not sent.
     */
    protected View.OnClickListener imgCancelOnClickListener =new View.OnClickListener() {
        public void onClick(View v) {
            Intent intent = new Intent();//创建Intent对象
            intent.setClass(Zhenduan15Activity.this, MainActivity.class);
            Zhenduan15Activity.this.startActivity(intent);//开始执行Intent的意图
        }
    };

    /**
     * Reads boxes gm1 to gm36 in order and appends "label," for each ticked one, then starts the
     * upload. With nothing ticked, an empty allergy value is still posted.
     */
    protected View.OnClickListener imgSaveOnClickListener =new View.OnClickListener() {
        public void onClick(View v) {
            // The field outlives a click, so without this reset a second save would append the
            // same labels again.
            drug_allergy="";
            CheckBox cb1 = (CheckBox) findViewById(R.id.gm1);
            if(cb1.isChecked()) {
                drug_allergy+=cb1.getText()+",";
            }
            CheckBox cb2 = (CheckBox) findViewById(R.id.gm2);
            if(cb2.isChecked()) {
                drug_allergy+=cb2.getText()+",";
            }
            CheckBox cb3 = (CheckBox) findViewById(R.id.gm3);
            if(cb3.isChecked()) {
                drug_allergy+=cb3.getText()+",";
            }
            CheckBox cb4 = (CheckBox) findViewById(R.id.gm4);
            if(cb4.isChecked()) {
                drug_allergy+=cb4.getText()+",";
            }
            CheckBox cb5 = (CheckBox) findViewById(R.id.gm5);
            if(cb5.isChecked()) {
                drug_allergy+=cb5.getText()+",";
            }
            CheckBox cb6 = (CheckBox) findViewById(R.id.gm6);
            if(cb6.isChecked()) {
                drug_allergy+=cb6.getText()+",";
            }
            CheckBox cb7 = (CheckBox) findViewById(R.id.gm7);
            if(cb7.isChecked()) {
                drug_allergy+=cb7.getText()+",";
            }
            CheckBox cb8 = (CheckBox) findViewById(R.id.gm8);
            if(cb8.isChecked()) {
                drug_allergy+=cb8.getText()+",";
            }
            CheckBox cb9 = (CheckBox) findViewById(R.id.gm9);
            if(cb9.isChecked()) {
                drug_allergy+=cb9.getText()+",";
            }
            CheckBox cb10 = (CheckBox) findViewById(R.id.gm10);
            if(cb10.isChecked()) {
                drug_allergy+=cb10.getText()+",";
            }
            CheckBox cb11 = (CheckBox) findViewById(R.id.gm11);
            if(cb11.isChecked()) {
                drug_allergy+=cb11.getText()+",";
            }
            CheckBox cb12 = (CheckBox) findViewById(R.id.gm12);
            if(cb12.isChecked()) {
                drug_allergy+=cb12.getText()+",";
            }
            CheckBox cb13 = (CheckBox) findViewById(R.id.gm13);
            if(cb13.isChecked()) {
                drug_allergy+=cb13.getText()+",";
            }
            CheckBox cb14 = (CheckBox) findViewById(R.id.gm14);
            if(cb14.isChecked()) {
                drug_allergy+=cb14.getText()+",";
            }
            CheckBox cb15 = (CheckBox) findViewById(R.id.gm15);
            if(cb15.isChecked()) {
                drug_allergy+=cb15.getText()+",";
            }
            CheckBox cb16 = (CheckBox) findViewById(R.id.gm16);
            if(cb16.isChecked()) {
                drug_allergy+=cb16.getText()+",";
            }
            CheckBox cb17 = (CheckBox) findViewById(R.id.gm17);
            if(cb17.isChecked()) {
                drug_allergy+=cb17.getText()+",";
            }
            CheckBox cb18 = (CheckBox) findViewById(R.id.gm18);
            if(cb18.isChecked()) {
                drug_allergy+=cb18.getText()+",";
            }
            CheckBox cb19 = (CheckBox) findViewById(R.id.gm19);
            if(cb19.isChecked()) {
                drug_allergy+=cb19.getText()+",";
            }
            CheckBox cb20 = (CheckBox) findViewById(R.id.gm20);
            if(cb20.isChecked()) {
                drug_allergy+=cb20.getText()+",";
            }
            CheckBox cb21 = (CheckBox) findViewById(R.id.gm21);
            if(cb21.isChecked()) {
                drug_allergy+=cb21.getText()+",";
            }
            CheckBox cb22 = (CheckBox) findViewById(R.id.gm22);
            if(cb22.isChecked()) {
                drug_allergy+=cb22.getText()+",";
            }
            CheckBox cb23 = (CheckBox) findViewById(R.id.gm23);
            if(cb23.isChecked()) {
                drug_allergy+=cb23.getText()+",";
            }
            CheckBox cb24 = (CheckBox) findViewById(R.id.gm24);
            if(cb24.isChecked()) {
                drug_allergy+=cb24.getText()+",";
            }
            CheckBox cb25 = (CheckBox) findViewById(R.id.gm25);
            if(cb25.isChecked()) {
                drug_allergy+=cb25.getText()+",";
            }
            CheckBox cb26 = (CheckBox) findViewById(R.id.gm26);
            if(cb26.isChecked()) {
                drug_allergy+=cb26.getText()+",";
            }
            CheckBox cb27 = (CheckBox) findViewById(R.id.gm27);
            if(cb27.isChecked()) {
                drug_allergy+=cb27.getText()+",";
            }
            CheckBox cb28 = (CheckBox) findViewById(R.id.gm28);
            if(cb28.isChecked()) {
                drug_allergy+=cb28.getText()+",";
            }
            CheckBox cb29 = (CheckBox) findViewById(R.id.gm29);
            if(cb29.isChecked()) {
                drug_allergy+=cb29.getText()+",";
            }
            CheckBox cb30 = (CheckBox) findViewById(R.id.gm30);
            if(cb30.isChecked()) {
                drug_allergy+=cb30.getText()+",";
            }
            CheckBox cb31 = (CheckBox) findViewById(R.id.gm31);
            if(cb31.isChecked()) {
                drug_allergy+=cb31.getText()+",";
            }
            CheckBox cb32 = (CheckBox) findViewById(R.id.gm32);
            if(cb32.isChecked()) {
                drug_allergy+=cb32.getText()+",";
            }
            CheckBox cb33 = (CheckBox) findViewById(R.id.gm33);
            if(cb33.isChecked()) {
                drug_allergy+=cb33.getText()+",";
            }
            CheckBox cb34 = (CheckBox) findViewById(R.id.gm34);
            if(cb34.isChecked()) {
                drug_allergy+=cb34.getText()+",";
            }
            CheckBox cb35 = (CheckBox) findViewById(R.id.gm35);
            if(cb35.isChecked()) {
                drug_allergy+=cb35.getText()+",";
            }
            CheckBox cb36 = (CheckBox) findViewById(R.id.gm36);
            if(cb36.isChecked()) {
                drug_allergy+=cb36.getText()+",";
            }
            // Thread implements Runnable, so wrapping postThread runs its run() on a fresh thread.
            // A Thread object can be started only once, so starting the field itself would fail on
            // a second click.
            new Thread(postThread).start();

        }
    };

    //定义下载服务器数据的线程
    private Thread getThread = new Thread(){
        // Posts only the user id to the edit endpoint to fetch the stored allergies. Code 20 tells
        // the handler to pre-tick the boxes from the reply.
        public void run(){
            String strUrl="https://203.0.113.10:8786/lifetree/userDisease/mobileDrugAllergyEdit.do";
            String strPost="userId="+userid;
            result=BaseHttpHelper.postDownloadJson(strUrl, strPost);
            Message message= Message.obtain();
            message.what=20;
            postHander.sendMessage(message);
        }
    };

    //定义上传药物过敏信息的线程
    private Thread postThread= new Thread(){
        // Both URLs receive the same body, for example "drug_allergy=A,B,&userId=7". The ifAdd
        // flag alone chooses between them, and code 0 routes the reply to the save branch of the
        // handler.
        public void run(){
            String strUrlAdd="https://203.0.113.10:8786/lifetree/userDisease/mobileDrugAllergyAdd.do";
            String strUrlSave="https://203.0.113.10:8786/lifetree/userDisease/mobileDrugAllergySave.do";
            String strPost="drug_allergy="+drug_allergy+"&userId="+userid;
            if(ifAdd==1){
                result=BaseHttpHelper.postDownloadJson(strUrlAdd, strPost);
            }else{
                result=BaseHttpHelper.postDownloadJson(strUrlSave, strPost);
            }

            Message message= Message.obtain();
            message.what=0;
            postHander.sendMessage(message);
        }
    };

    /**
     * Built while the activity is created, so the handler uses the main thread's looper and
     * handleMessage runs where dialogs and checkboxes may be changed. Codes are 0 for the save
     * reply, 10 for the report reply and 20 for the load reply.
     */
    private Handler postHander = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0 && result != null) {
                Log.d("result", result);
                SimpleResult simpleResponse = JSONUtil.fromJson(result, SimpleResult.class);
                // A success of 0 shows an error dialog whose button only closes it, and the user
                // stays on this screen to retry. A success of 1 moves on to the report, and any
                // other value does nothing.
                if (simpleResponse.getSuccess() == 0) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Zhenduan15Activity.this);
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.setTitle("提醒！");
                    alertDialog.setMessage("网络错误！");
                    alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alertDialog.show();
                } else if (simpleResponse.getSuccess() == 1) {
                    // The report is requested only after the server has accepted the allergies.
                    new Thread(reportThread).start();
                }
            }
            if(msg.what == 10 && result != null) {
                Log.d("result", result);
                UserReport userReportResponse = JSONUtil.fromJson(result, UserReport.class);
                // Any positive success is accepted. The whole raw JSON is written to
                // userReport.txt through FileUtil, and the dialog appears only if that write
                // returns true, so a failed write shows nothing.
                if(userReportResponse.getSuccess() > 0) {
                    boolean ifsaved = FileUtil.saveToFile(result, "userReport.txt", Zhenduan15Activity.this);
                    if(ifsaved){
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Zhenduan15Activity.this);
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.setTitle("提醒！");
                        alertDialog.setMessage("已经生成高血压危险分层报告，请再次点击管理界面危险分层按钮查看！");
                        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL,"确定",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming returns to MainActivity, where the dialog tells the
                                // user to open the report.
                                Intent intent = new Intent();//创建Intent对象
                                intent.setClass(Zhenduan15Activity.this, MainActivity.class);
                                Zhenduan15Activity.this.startActivity(intent);//开始执行Intent的意图
                            }
                        });
                        alertDialog.show();
                    }
                }
            }
            if(msg.what ==20 && result !=null){
                Log.d("result",result);
                JsonParser parse =new JsonParser();  //创建json解析器
                JsonElement el = parse.parse(result);
                // Success 1 means a stored record exists, so later saves from this screen update
                // it instead of adding a new one.
                if (el.getAsJsonObject().get("success").getAsInt() == 1) {
                    ifAdd=0;
                    // the stored allergies tick their boxes, so that they are saved again unless unticked
                    String stored = "," + el.getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject().get("drug_allergy").getAsString();
                    for (int i = 1; i <= 36; i++) {
                        // Looks up gm1 to gm36 by resource name, which are the same 36 boxes the
                        // save click reads.
                        CheckBox cb = (CheckBox) findViewById(getResources().getIdentifier("gm" + i, "id", getPackageName()));
                        cb.setChecked(stored.contains("," + cb.getText() + ","));
                    }
                }
            }
        }
    };

    private Thread reportThread = new Thread() {
        public void run() {
            // Posts the user id to the report-create endpoint; code 10 sends the reply to the
            // handler's report branch.
            String strUrl="https://203.0.113.10:8786/lifetree/userReport/mobileUserReport2Create.do";
            String strPost = "userId="+userid;
            result = BaseHttpHelper.postDownloadJson(strUrl, strPost);
            Message message= Message.obtain();
            message.what=10;
            postHander.sendMessage(message);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhenduan15);
        final TextView imgCancel = (TextView) findViewById(R.id.zhenuan_cancel);
        final TextView imgSave = (TextView) findViewById(R.id.zhenduan_over);
        imgCancel.setOnClickListener(imgCancelOnClickListener);
        imgSave.setOnClickListener(imgSaveOnClickListener);
        //从UserIfo获取用户基本信息userid等
        UserInfo userInfo= UserInfo.getInstance();
        // The user id must be read before the load thread starts, because getThread sends it.
        userid = userInfo.getUserId();
        // Wrapped in a new Thread for the same reason as the save click: the field thread itself
        // is never started.
        new Thread(getThread).start();
    }

}
