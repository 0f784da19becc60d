/*
 * Lets the user answer eight yes/no questions about kidney and urinary conditions and sends the
 * answers to the server. On creation it reads the user id and starts a background lookup. Its
 * reply is handled on the main thread: it fills in any stored answers and switches later submits
 * from the add endpoint to the save endpoint. Each row opens a two-item dialog that writes 1 or 0
 * into its field and shows the chosen text. Tapping next posts all eight fields from another
 * thread; a success reply opens Zhenduan12Activity and a reply with success 0 shows an error
 * dialog.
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
 * Keeps the eight answers as int flags. The dialogs write them, the lookup reply overwrites them,
 * and the submit thread reads them, all through the same fields.
 */
public class Zhenduan11Activity extends AppCompatActivity {

    /**
     * Holds the raw JSON reply of the latest request. The background threads write it and
     * postHander reads it after their message arrives, so the handler sees whichever reply was
     * written last. When it is null the handler ignores the message.
     */
    private String result = null;
    /**
     * Taken from UserInfo in onCreate before the lookup starts; both the lookup and the submit
     * send it as userId.
     */
    private int userid = 0;
    /**
     * Each of these flags is 1 for the 是 answer and 0 otherwise. They start at 0, so a question
     * the user never answers is sent as 0. Each one is posted under a parameter name equal to its
     * field name.
     */
    private int chronic_kidney = 0;
    private int renal_failure = 0;
    private int anuria = 0;
    private int kidney_transplant = 0;
    private int solitary_kidney = 0;
    private int dialysis = 0;
    private int renal_inadequacy = 0;
    private int immunomodulator= 0;
    // 1 while no record exists on the server yet (add), 0 once one does (save)
    private int ifAdd = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhenduan11);

        TextView imgCancel = (TextView)findViewById(R.id.zhenuan_cancel);
        TextView imgSave = (TextView)findViewById(R.id.zhenduan_next);
        // Cancel leaves for MainActivity; next submits the answers.
        imgCancel.setOnClickListener(imgCancelOnClickListener);
        imgSave.setOnClickListener(imgSaveOnClickListener);


        // Rows nr1 to nr8 each open their own dialog, and row n writes one flag and the TextView
        // zhenduan11_nrNtext.
        View nr1 = findViewById(R.id.zhenduan11_nr1);
        nr1.setOnClickListener(nr1OnClickListener);

        View nr2 = findViewById(R.id.zhenduan11_nr2);
        nr2.setOnClickListener(nr2OnClickListener);

        View nr3 = findViewById(R.id.zhenduan11_nr3);
        nr3.setOnClickListener(nr3OnClickListener);

        View nr4 = findViewById(R.id.zhenduan11_nr4);
        nr4.setOnClickListener(nr4OnClickListener);

        View nr5 = findViewById(R.id.zhenduan11_nr5);
        nr5.setOnClickListener(nr5OnClickListener);

        View nr6 = findViewById(R.id.zhenduan11_nr6);
        nr6.setOnClickListener(nr6OnClickListener);

        View nr7 = findViewById(R.id.zhenduan11_nr7);
        nr7.setOnClickListener(nr7OnClickListener);

        View nr8 = findViewById(R.id.zhenduan11_nr8);
        nr8.setOnClickListener(nr8OnClickListener);

        // userid must be set before getThread starts, because the thread builds its request body
        // from this field.
        UserInfo userInfo = UserInfo.getInstance();
        userid= userInfo.getUserId();
        // getThread serves only as a Runnable here: its run method executes on the new Thread that
        // wraps it.
        new Thread(getThread).start();

    }

    /**
     * Shows a dialog titled with the question, offering 是 and 否. Picking one stores the answer in
     * chronic_kidney, shows it in the row and closes the dialog.
     */
    protected View.OnClickListener nr1OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String[] single_list =  {"是", "否"};
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan11Activity.this);
            builder.setTitle("慢性肾脏系统疾病");

            // Index 0 (是) is checked when the dialog opens, whatever the current answer is.
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the tapped position, 0 or 1, so it indexes single_list directly.
                    String str = single_list[which];
                    TextView textV = (TextView)findViewById(R.id.zhenduan11_nr1text);
                    textV.setText(str);
                    // Example: tapping the first item gives which 0 and str 是, so chronic_kidney
                    // becomes 1. Tapping the second gives 否, so it becomes 0.
                    if(str.equals("是"))
                        chronic_kidney = 1;
                    else
                        chronic_kidney = 0;
                    // Dismissing here closes the dialog on the first tap, since no buttons were
                    // added to the builder.
                    dialog.dismiss();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * Same pattern as nr1, writing renal_failure and zhenduan11_nr2text.
     */
    protected View.OnClickListener nr2OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String[] single_list =  {"是", "否"};
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan11Activity.this);
            builder.setTitle("肾脏衰竭(肌酐清除率<30 mL/分)");

            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String str = single_list[which];
                    TextView textV = (TextView)findViewById(R.id.zhenduan11_nr2text);
                    textV.setText(str);
                    if(str.equals("是"))
                        renal_failure = 1;
                    else
                        renal_failure = 0;
                    dialog.dismiss();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * Same pattern as nr1, writing anuria and zhenduan11_nr3text.
     */
    protected View.OnClickListener nr3OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String[] single_list =  {"是", "否"};
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan11Activity.this);
            builder.setTitle("无尿");

            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String str = single_list[which];
                    TextView textV = (TextView)findViewById(R.id.zhenduan11_nr3text);
                    textV.setText(str);
                    if(str.equals("是"))
                        anuria = 1;
                    else
                        anuria = 0;
                    dialog.dismiss();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * Same pattern as nr1, writing kidney_transplant and zhenduan11_nr4text.
     */
    protected View.OnClickListener nr4OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String[] single_list =  {"是", "否"};
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan11Activity.this);
            builder.setTitle("肾移植后");

            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String str = single_list[which];
                    TextView textV = (TextView)findViewById(R.id.zhenduan11_nr4text);
                    textV.setText(str);
                    if(str.equals("是"))
                        kidney_transplant = 1;
                    else
                        kidney_transplant = 0;
                    dialog.dismiss();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * Same pattern as nr1, writing solitary_kidney and zhenduan11_nr5text.
     */
    protected View.OnClickListener nr5OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String[] single_list =  {"是", "否"};
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan11Activity.this);
            builder.setTitle("孤立肾");

            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String str = single_list[which];
                    TextView textV = (TextView)findViewById(R.id.zhenduan11_nr5text);
                    textV.setText(str);
                    if(str.equals("是"))
                        solitary_kidney = 1;
                    else
                        solitary_kidney = 0;
                    dialog.dismiss();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * Same pattern as nr1, writing dialysis and zhenduan11_nr6text.
     */
    protected View.OnClickListener nr6OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String[] single_list =  {"是", "否"};
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan11Activity.this);
            builder.setTitle("透析");

            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String str = single_list[which];
                    TextView textV = (TextView)findViewById(R.id.zhenduan11_nr6text);
                    textV.setText(str);
                    if(str.equals("是"))
                        dialysis = 1;
                    else
                        dialysis = 0;
                    dialog.dismiss();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * Same pattern as nr1, writing renal_inadequacy and zhenduan11_nr7text.
     */
    protected View.OnClickListener nr7OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String[] single_list =  {"是", "否"};
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan11Activity.this);
            builder.setTitle("肾功能不全");

            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String str = single_list[which];
                    TextView textV = (TextView)findViewById(R.id.zhenduan11_nr7text);
                    textV.setText(str);
                    if(str.equals("是"))
                        renal_inadequacy = 1;
                    else
                        renal_inadequacy = 0;
                    dialog.dismiss();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * Same pattern as nr1, writing immunomodulator and zhenduan11_nr8text.
     */
    protected View.OnClickListener nr8OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String[] single_list =  {"是", "否"};
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan11Activity.this);
            builder.setTitle("正接受甾体、非甾体抗炎药物，免疫调节剂和/或细胞毒化合物治疗");

            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String str = single_list[which];
                    TextView textV = (TextView)findViewById(R.id.zhenduan11_nr8text);
                    textV.setText(str);
                    if(str.equals("是"))
                        immunomodulator = 1;
                    else
                        immunomodulator = 0;
                    dialog.dismiss();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * Starts MainActivity without calling finish, so this activity stays beneath it on the back
     * stack. Nothing is sent to the server.
     */
    protected View.OnClickListener imgCancelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(Zhenduan11Activity.this, MainActivity.class);
            startActivity(intent);
        }
    };

    protected View.OnClickListener imgSaveOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each tap wraps postThread in a new Thread, so repeated taps send repeated requests.
            new Thread(postThread).start();
        }
    };

    /**
     * Never started itself; only its run method is used, through the Thread created in onCreate.
     */
    private Thread getThread = new Thread(){
        public void run(){
            String strUrl = "https://203.0.113.1:8786/lifetree/userDisease/mobileUrinarySystemDiseasesEdit.do";
            String strPost = "userId=" + userid;

            // The request blocks, which is why it runs here and not on the main thread, where
            // Android forbids network calls. The reply goes into result for the handler to read.
            result = BaseHttpHelper.postDownloadJson(strUrl, strPost);
            // Only the what code travels in the message, and the handler finds the data in result.
            // The code 10 marks this as the lookup reply.
            Message msg = Message.obtain();
            msg.what = 10;
            postHander.sendMessage(msg);
        }
    };

    /**
     * Started the same way as getThread, through a new Thread created on each tap of next.
     */
    private Thread postThread = new Thread(){
        public void run(){
            String strUrlAdd = "https://203.0.113.1:8786/lifetree/userDisease/mobileUrinarySystemDiseasesAdd.do";
            String strUrlSave = "https://203.0.113.1:8786/lifetree/userDisease/mobileUrinarySystemDiseasesSave.do";

            // Builds a form-encoded body of all eight flags plus userId. Example: with only
            // chronic_kidney answered 是 and userid 7, the body starts
            // chronic_kidney=1&renal_failure=0 and ends &solitary_kidney=0&userId=7.
            String strPost = "chronic_kidney=" + chronic_kidney + "&renal_failure=" + renal_failure + "&anuria=" + anuria +
                             "&kidney_transplant=" + kidney_transplant +
                             "&dialysis=" + dialysis + "&renal_inadequacy=" + renal_inadequacy + "&immunomodulator=" + immunomodulator +
                             "&solitary_kidney=" + solitary_kidney + "&userId=" + userid;

            // Only the handler clears ifAdd, and only when the lookup reply reports success 1. A
            // submit made before that reply is handled, or for a user with no stored record,
            // therefore goes to the add endpoint. Any later submit goes to the save endpoint.
            if(ifAdd == 1)
                result = BaseHttpHelper.postDownloadJson(strUrlAdd, strPost);
            else
                result = BaseHttpHelper.postDownloadJson(strUrlSave, strPost);

            // postHander was created on the main thread, so this message is handled there, where
            // dialogs and new activities can be started.
            Message msg = Message.obtain();
            msg.what = 0;
            postHander.sendMessage(msg);
        }

    };

    // what == 0: result of add/save; what == 10: result of the initial lookup
    private Handler postHander = new Handler(){
        // Handles both replies on the main thread and tells them apart by msg.what.
        @Override
        public void handleMessage(Message msg) {

            // Both branches need a non-null result; a message that arrives while result is null is
            // dropped without feedback to the user.
            if(msg.what == 0 && result != null) {
                Log.d("result", result);

                // Only the success value of SimpleResult is read.
                SimpleResult postResult = JSONUtil.fromJson(result, SimpleResult.class);

                // success 0 shows a network error alert. Its single button only closes the alert,
                // and the user stays on this page with the answers kept and can tap next again.
                if(postResult.getSuccess() == 0){
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Zhenduan11Activity.this);
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.setTitle("提醒！");
                    alertDialog.setMessage("网络错误！");
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                    alertDialog.show();
                }else if(postResult.getSuccess() == 1){
                    Intent intent = new Intent();
                    intent.setClass(Zhenduan11Activity.this, Zhenduan12Activity.class);
                    startActivity(intent);
                }
            }else if(msg.what == 10 && result !=null) {

                // The lookup reply is parsed into a JSON tree by hand, unlike the add/save reply,
                // which goes through JSONUtil.
                JsonParser parser = new JsonParser();
                JsonElement el = parser.parse(result);

                // Expects an object with an integer success field. When success is 1, the first
                // element of its data array holds the stored answers.
                if (el.getAsJsonObject().get("success").getAsInt() == 1) {
                    // From now on postThread sends to the save endpoint.
                    ifAdd = 0;
                    // the stored answers fill the page, so that what is left untouched is saved as it was
                    JsonObject data = el.getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
                    // Each stored flag replaces its field and sets its text view: 1 shows 是 and
                    // any other value shows 否. Example: a stored dialysis of 1 makes the nr6 row
                    // read 是 and keeps dialysis at 1 in the next submit.
                    chronic_kidney = data.get("chronic_kidney").getAsInt();
                    ((TextView) findViewById(R.id.zhenduan11_nr1text)).setText(chronic_kidney == 1 ? "是" : "否");
                    renal_failure = data.get("renal_failure").getAsInt();
                    ((TextView) findViewById(R.id.zhenduan11_nr2text)).setText(renal_failure == 1 ? "是" : "否");
                    anuria = data.get("anuria").getAsInt();
                    ((TextView) findViewById(R.id.zhenduan11_nr3text)).setText(anuria == 1 ? "是" : "否");
                    kidney_transplant = data.get("kidney_transplant").getAsInt();
                    ((TextView) findViewById(R.id.zhenduan11_nr4text)).setText(kidney_transplant == 1 ? "是" : "否");
                    solitary_kidney = data.get("solitary_kidney").getAsInt();
                    ((TextView) findViewById(R.id.zhenduan11_nr5text)).setText(solitary_kidney == 1 ? "是" : "否");
                    dialysis = data.get("dialysis").getAsInt();
                    ((TextView) findViewById(R.id.zhenduan11_nr6text)).setText(dialysis == 1 ? "是" : "否");
                    renal_inadequacy = data.get("renal_inadequacy").getAsInt();
                    ((TextView) findViewById(R.id.zhenduan11_nr7text)).setText(renal_inadequacy == 1 ? "是" : "否");
                    immunomodulator = data.get("immunomodulator").getAsInt();
                    ((TextView) findViewById(R.id.zhenduan11_nr8text)).setText(immunomodulator == 1 ? "是" : "否");
                }
            }
        }
    };
}
