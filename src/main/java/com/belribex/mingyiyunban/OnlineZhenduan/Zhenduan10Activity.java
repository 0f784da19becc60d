/*
 * Collects five yes/no answers about biliary and liver conditions for the current user and sends
 * them to the server as one form post. onCreate attaches a tap handler to each of five rows and
 * starts a background request that fetches any stored answers. Each row's dialog writes its choice
 * into an int field and into that row's TextView. The save button starts a second background
 * request that posts all five fields, to the add or the save endpoint depending on ifAdd. Both
 * workers leave the reply in result and hand control back to postHander on the main thread, which
 * tells them apart by msg.what: 10 for the fetch, 0 for the post.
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

public class Zhenduan10Activity extends AppCompatActivity {

    /**
     * Raw reply of the most recent request. It is written on a worker thread and read by
     * postHander once the matching message arrives, so it holds whichever request finished last;
     * the handler checks it for null before any use.
     */
    private String result = null;

    /**
     * Taken from UserInfo in onCreate before the fetch starts, since both requests send it as the
     * userId parameter.
     */
    private int userid = 0;
    private int biliary_cirrhosis = 0;//是1否0  胆汁性肝硬化
    private int cholestasia = 0;//是1否0  胆汁郁积
    private int biliary_obstruction =0;//是1否0  胆道阻塞
    private int liver_disease = 0;//是1否0   原发性肝脏疾病
    private int hepatic_dysfunction = 0;//是1否0    肝功能异常
    /**
     * 1 selects the add endpoint and 0 the save endpoint. It starts at 1 and becomes 0 only when
     * the fetch reply has success 1, meaning the user already has a stored record.
     */
    private int ifAdd = 1;


    protected View.OnClickListener nr1OnClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // Index 0 is "是" and index 1 is "否". The handler compares the picked text rather than
            // the index to set the flag.
            final String[] single_list={"是","否"};

            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan10Activity.this);
            builder.setTitle("胆汁性肝硬化");
            // Passing 0 pre-checks "是", but nothing changes until an item is tapped. Closing the
            // dialog without a tap leaves biliary_cirrhosis and its label as they were.
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String sex = single_list[which];
                            TextView textV=(TextView)Zhenduan10Activity.this.findViewById(R.id.zhenduan10_nr1text);
                            textV.setText(sex);
                            if(sex.equals("是")){
                                biliary_cirrhosis= 1;
                            } else {
                                biliary_cirrhosis= 0;
                            }
                            // The dialog closes on the first tap, so each opening records exactly
                            // one choice.
                            dialog.dismiss();
                        }
                    });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * Same pattern as the first row, here setting cholestasia and the zhenduan10_nr2text label.
     */
    protected View.OnClickListener nr2OnClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            final String[] single_list={"是","否"};

            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan10Activity.this);
            builder.setTitle("胆汁郁积");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String sex = single_list[which];
                    TextView textV=(TextView)Zhenduan10Activity.this.findViewById(R.id.zhenduan10_nr2text);
                    textV.setText(sex);
                    if(sex.equals("是")){
                        cholestasia= 1;
                    } else {
                        cholestasia= 0;
                    }
                    dialog.dismiss();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * Same pattern, here setting biliary_obstruction and the zhenduan10_nr3text label.
     */
    protected View.OnClickListener nr3OnClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            final String[] single_list={"是","否"};

            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan10Activity.this);
            builder.setTitle("胆道阻塞");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String sex = single_list[which];
                    TextView textV=(TextView)Zhenduan10Activity.this.findViewById(R.id.zhenduan10_nr3text);
                    textV.setText(sex);
                    if(sex.equals("是")){
                        biliary_obstruction= 1;
                    } else {
                        biliary_obstruction= 0;
                    }
                    dialog.dismiss();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * Same pattern, here setting liver_disease and the zhenduan10_nr4text label.
     */
    protected View.OnClickListener nr4OnClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            final String[] single_list={"是","否"};

            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan10Activity.this);
            builder.setTitle("原发性肝脏疾病");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String sex = single_list[which];
                    TextView textV=(TextView)Zhenduan10Activity.this.findViewById(R.id.zhenduan10_nr4text);
                    textV.setText(sex);
                    if(sex.equals("是")){
                        liver_disease= 1;
                    } else {
                        liver_disease= 0;
                    }
                    dialog.dismiss();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * Same pattern, here setting hepatic_dysfunction and the zhenduan10_nr5text label.
     */
    protected View.OnClickListener nr5OnClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            final String[] single_list={"是","否"};

            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan10Activity.this);
            builder.setTitle("肝功能异常");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String sex = single_list[which];
                    TextView textV=(TextView)Zhenduan10Activity.this.findViewById(R.id.zhenduan10_nr5text);
                    textV.setText(sex);
                    if(sex.equals("是")){
                        hepatic_dysfunction= 1;
                    } else {
                        hepatic_dysfunction= 0;
                    }
                    dialog.dismiss();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * Opens MainActivity without posting anything, so answers picked on this page are not sent.
     */
    protected View.OnClickListener imgCancelOnClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(Zhenduan10Activity.this, MainActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Each tap wraps postThread in a new Thread. Repeated taps therefore start several posts, each
     * sending the field values as they are when its run builds the body.
     */
    protected View.OnClickListener imgSaveOnClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            //                  保存按钮数据，进行post提交，然后启动下一个页面

            new Thread(postThread).start();

        }
    };


    /**
     * Fetch worker that posts userId to the edit endpoint and reports back with what 10. It runs
     * only as the Runnable of the Thread created in onCreate, so the network call happens off the
     * main thread.
     */
    private Thread getThread = new Thread() {
        @Override
        public void run() {


            String strUrl = "https://203.0.113.10:8786/lifetree/userDisease/mobileHepatobiliaryDiseaseEdit.do";
            String strPost = "userId=" + userid;


            result = BaseHttpHelper.postDownloadJson(strUrl, strPost);

            // The value 10 tells postHander to read result as the stored answers rather than as a
            // save reply.
            Message msg = Message.obtain();
            msg.what = 10;
            postHander.sendMessage(msg);


        }
    };


    /**
     * Post worker that sends all five flags and the user id as a form body, then reports back with
     * what 0.
     */
    private Thread postThread = new Thread() {
        @Override
        public void run() {
            //发送消息

            String strUrlAdd = "https://203.0.113.10:8786/lifetree/userDisease/mobileHepatobiliaryDiseaseAdd.do";
            String strUrlSave = "https://203.0.113.10:8786/lifetree/userDisease/mobileHepatobiliaryDiseaseSave.do";
            // For the answers 是, 是, 否, 否, 是 and user 7, the body is
            // biliary_cirrhosis=1&cholestasia=1&biliary_obstruction=0&liver_disease=0&hepatic_dysfunction=1&userId=7.
            // Every value is an int, so nothing needs escaping.
            String strPost = "biliary_cirrhosis=" + biliary_cirrhosis + "&cholestasia=" + cholestasia + "&biliary_obstruction="
                    + biliary_obstruction + "&liver_disease=" + liver_disease + "&hepatic_dysfunction=" +
                    hepatic_dysfunction + "&userId=" + userid;


            // ifAdd is read when run executes. A save tapped before the fetch reply has set it to
            // 0 still goes to the add endpoint.
            if (ifAdd == 0) {
//                 进行保存操作
                result = BaseHttpHelper.postDownloadJson(strUrlSave, strPost);
            } else {
//                进行添加操作
                result = BaseHttpHelper.postDownloadJson(strUrlAdd, strPost);
            }


            Message msg = Message.obtain();
            msg.what = 0;
            postHander.sendMessage(msg);


        }
    };


    /**
     * The Handler is created while the activity is constructed on the main thread, so it is bound
     * to the main looper and handleMessage may touch views. A null result skips both branches and
     * shows nothing.
     */
    private Handler postHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //更改UI

            if (msg.what == 0 && result != null) {

                Log.d("result", result);

                // Only the success code is used: 0 shows an error dialog, 1 moves on to
                // Zhenduan11Activity, and any other value does nothing.
                SimpleResult simpleResult = JSONUtil.fromJson(result, SimpleResult.class);
                if (simpleResult.getSuccess() == 0) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Zhenduan10Activity.this);
                    // The neutral button's listener is empty. Tapping it just closes the dialog,
                    // which an AlertDialog button does by default.
                    final AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.setTitle("提醒！");
                    alertDialog.setMessage("网络错误！");
                    //对提示框进行编辑
                    alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "确定",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                }
                            });
                    alertDialog.show();
                } else if (simpleResult.getSuccess() == 1) {
                    Intent intent = new Intent();
                    intent.setClass(Zhenduan10Activity.this, Zhenduan11Activity.class);
                    startActivity(intent);
                }
            }
            // A fetch reply is an object with an int success. When success is 1, its data array
            // must have a first element holding all five flags as ints.
            if (msg.what == 10 && result != null) {
                JsonParser parser = new JsonParser();
                JsonElement el = parser.parse(result);
                if (el.getAsJsonObject().get("success").getAsInt() == 1) {
                    ifAdd = 0;
                    // the stored answers fill the page, so that what is left untouched is saved as it was
                    JsonObject data = el.getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
                    // Each stored flag sets both the field and its label. A value of 1 shows "是"
                    // and any other value shows "否", which matches how the dialogs encode answers.
                    biliary_cirrhosis = data.get("biliary_cirrhosis").getAsInt();
                    ((TextView) findViewById(R.id.zhenduan10_nr1text)).setText(biliary_cirrhosis == 1 ? "是" : "否");
                    cholestasia = data.get("cholestasia").getAsInt();
                    ((TextView) findViewById(R.id.zhenduan10_nr2text)).setText(cholestasia == 1 ? "是" : "否");
                    biliary_obstruction = data.get("biliary_obstruction").getAsInt();
                    ((TextView) findViewById(R.id.zhenduan10_nr3text)).setText(biliary_obstruction == 1 ? "是" : "否");
                    liver_disease = data.get("liver_disease").getAsInt();
                    ((TextView) findViewById(R.id.zhenduan10_nr4text)).setText(liver_disease == 1 ? "是" : "否");
                    hepatic_dysfunction = data.get("hepatic_dysfunction").getAsInt();
                    ((TextView) findViewById(R.id.zhenduan10_nr5text)).setText(hepatic_dysfunction == 1 ? "是" : "否");
                }

            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls that follow, or those calls find no
        // views.
        setContentView(R.layout.activity_zhenduan10);
        TextView imgCancel = (TextView) findViewById(R.id.zhenuan_cancel);
        TextView imgSave = (TextView) findViewById(R.id.zhenduan_next);
        imgCancel.setOnClickListener(imgCancelOnClickListener);
        imgSave.setOnClickListener(imgSaveOnClickListener);

        View nr1 = findViewById(R.id.zhenduan10_nr1);
        nr1.setOnClickListener(nr1OnClickListener);

        View nr2 = findViewById(R.id.zhenduan10_nr2);
        nr2.setOnClickListener(nr2OnClickListener);

        View nr3 = findViewById(R.id.zhenduan10_nr3);
        nr3.setOnClickListener(nr3OnClickListener);

        View nr4 = findViewById(R.id.zhenduan10_nr4);
        nr4.setOnClickListener(nr4OnClickListener);

        View nr5 = findViewById(R.id.zhenduan10_nr5);
        nr5.setOnClickListener(nr5OnClickListener);

//        得到用户的id
        UserInfo userInfo = UserInfo.getInstance();
        // userid must be set before getThread starts, because its run reads this field when
        // building the post body.
        userid =userInfo.getUserId();

        // The fetch starts last, after every listener is attached. Rows can therefore be tapped
        // while it is in flight, and a successful reply overwrites any answers picked in the
        // meantime.
        new Thread(getThread).start();
    }
}
