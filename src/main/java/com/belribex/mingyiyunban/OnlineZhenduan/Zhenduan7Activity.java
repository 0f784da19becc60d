/*
 * Shows seven yes/no questions about vascular conditions, stores each answer as a 0/1 flag, and
 * sends the flags with the user id to a server. On start, a background thread asks for the user's
 * stored answers. The handler then either leaves the screen in add mode or fills the flags and
 * labels and switches to update mode. Each row opens a two-choice dialog that sets its own flag
 * and label. Saving posts all seven flags from another background thread, and the handler then
 * shows an error dialog or opens Zhenduan8Activity. Both threads pass their reply through the
 * shared result field and a message code, 10 for the load and 0 for the save.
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

public class Zhenduan7Activity extends AppCompatActivity {
    /**
     * Raw JSON reply from whichever background thread ran last. postHander reads it once the
     * message arrives, and when it is null the handler ignores the message entirely.
     */
    private String result = null;
    /**
     * Read from UserInfo in onCreate before the load thread starts, so both requests carry the
     * current user's id.
     */
    private int userid=0;
    /**
     * The seven flags below hold 1 for 是 and 0 for 否 and start at 0. They are set by the row
     * dialogs or by the loaded record, and postThread sends them under the same names.
     */
    private int hypotension=0;        //	严重低血压(小于90/60mmHg)
    private int renal_artery_stenosis=0;       //	肾动脉狭窄（双侧或单侧肾患者单侧）
    private int circumscribed_edema=0;        //	血管神经性水肿
    private int circulation_perfusion=0;         //	末梢循环灌注不良
    private int peripheral_vascular=0;          //	严重周围血管疾病
    private int aortic_aneurysm=0;          //	主动脉瘤
    private int raynauds_disease=0;          //	雷诺氏病以及严重外周循环障碍
    /**
     * Stays 1 while no stored record has been found, which sends a save to the add endpoint. The
     * load handler sets it to 0 when the server reports success.
     */
    private int ifAdd=1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhenduan7);

        // Two TextViews act as buttons: one returns to MainActivity, the other starts the save.
        TextView imgCancel = (TextView) findViewById(R.id.zhenuan_cancel);
        TextView imgSave = (TextView) findViewById(R.id.zhenduan_next);

        imgCancel.setOnClickListener(imgCancelOnClickListener);
        imgSave.setOnClickListener(imgSaveOnClickListener);

        // Each of the seven rows gets its own listener, which writes only its own flag and its own
        // label view.
        View nr1 = findViewById(R.id.zhenduan7_nr1);
        nr1.setOnClickListener(nr1OnClickListener);
        View nr2 = findViewById(R.id.zhenduan7_nr2);
        nr2.setOnClickListener(nr2OnClickListener);
        View nr3 = findViewById(R.id.zhenduan7_nr3);
        nr3.setOnClickListener(nr3OnClickListener);
        View nr4 = findViewById(R.id.zhenduan7_nr4);
        nr4.setOnClickListener(nr4OnClickListener);
        View nr5 = findViewById(R.id.zhenduan7_nr5);
        nr5.setOnClickListener(nr5OnClickListener);
        View nr6 = findViewById(R.id.zhenduan7_nr6);
        nr6.setOnClickListener(nr6OnClickListener);
        View nr7 = findViewById(R.id.zhenduan7_nr7);
        nr7.setOnClickListener(nr7OnClickListener);

        // The user id must be set before the load thread starts, because getThread builds its
        // request from userid.
        UserInfo userInfo = UserInfo.getInstance();
        userid = userInfo.getUserId();

        // getThread is itself a Thread, but here it only serves as the Runnable of a new Thread,
        // so the network call stays off the UI thread. Its reply arrives later through postHander
        // with code 10.
        new Thread(getThread).start();
    }

    /**
     * Opens a 是/否 dialog for severe low blood pressure. The listeners for nr2 to nr7 below follow
     * the same pattern, each with its own title, label and flag.
     */
    protected View.OnClickListener nr1OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String[] single_list = {"是", "否"};

            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan7Activity.this);
            builder.setTitle("严重低血压(小于90/60mmHg)");
            // Item 0 (是) starts checked only in the list. The flag changes only when an item is
            // tapped, so closing the dialog without a tap leaves the flag and label as they were.
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String str = single_list[which];

                    TextView textV = (TextView) findViewById(R.id.zhenduan7_nr1text);
                    textV.setText(str);
                    // Branches on the chosen text rather than the index: tapping 是 (which 0) gives
                    // 1, and tapping 否 (which 1) gives 0.
                    if (str.equals("是")) {
                        hypotension = 1;
                    } else {
                        hypotension = 0;
                    }

                    // Dismissing on the first tap makes the dialog a plain pick-one menu with no
                    // confirm button.
                    dialog.dismiss();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * Same dialog as nr1, for renal artery stenosis; it writes renal_artery_stenosis and the nr2
     * label.
     */
    protected View.OnClickListener nr2OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String[] single_list = {"是", "否"};

            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan7Activity.this);
            builder.setTitle("肾动脉狭窄（双侧或单侧肾患者单侧）");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String str = single_list[which];

                    TextView textV = (TextView) findViewById(R.id.zhenduan7_nr2text);
                    textV.setText(str);
                    if (str.equals("是")) {
                        renal_artery_stenosis = 1;
                    } else {
                        renal_artery_stenosis = 0;
                    }

                    dialog.dismiss();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * Same dialog as nr1, for angioneurotic edema; it writes circumscribed_edema and the nr3
     * label.
     */
    protected View.OnClickListener nr3OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String[] single_list = {"是", "否"};

            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan7Activity.this);
            builder.setTitle("血管神经性水肿");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String str = single_list[which];

                    TextView textV = (TextView) findViewById(R.id.zhenduan7_nr3text);
                    textV.setText(str);
                    if (str.equals("是")) {
                        circumscribed_edema = 1;
                    } else {
                        circumscribed_edema = 0;
                    }

                    dialog.dismiss();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * Same dialog as nr1, for poor peripheral perfusion; it writes circulation_perfusion and the
     * nr4 label.
     */
    protected View.OnClickListener nr4OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String[] single_list = {"是", "否"};

            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan7Activity.this);
            builder.setTitle("末梢循环灌注不良");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String str = single_list[which];

                    TextView textV = (TextView) findViewById(R.id.zhenduan7_nr4text);
                    textV.setText(str);
                    if (str.equals("是")) {
                        circulation_perfusion = 1;
                    } else {
                        circulation_perfusion = 0;
                    }

                    dialog.dismiss();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * Same dialog as nr1, for severe peripheral vascular disease; it writes peripheral_vascular
     * and the nr5 label.
     */
    protected View.OnClickListener nr5OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String[] single_list = {"是", "否"};

            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan7Activity.this);
            builder.setTitle("严重周围血管疾病");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String str = single_list[which];

                    TextView textV = (TextView) findViewById(R.id.zhenduan7_nr5text);
                    textV.setText(str);
                    if (str.equals("是")) {
                        peripheral_vascular = 1;
                    } else {
                        peripheral_vascular = 0;
                    }

                    dialog.dismiss();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * Same dialog as nr1, for aortic aneurysm; it writes aortic_aneurysm and the nr6 label.
     */
    protected View.OnClickListener nr6OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String[] single_list = {"是", "否"};

            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan7Activity.this);
            builder.setTitle("主动脉瘤");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String str = single_list[which];

                    TextView textV = (TextView) findViewById(R.id.zhenduan7_nr6text);
                    textV.setText(str);
                    if (str.equals("是")) {
                        aortic_aneurysm = 1;
                    } else {
                        aortic_aneurysm = 0;
                    }

                    dialog.dismiss();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * Same dialog as nr1, for Raynaud's disease; it writes raynauds_disease and the nr7 label.
     */
    protected View.OnClickListener nr7OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String[] single_list = {"是", "否"};

            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan7Activity.this);
            builder.setTitle("雷诺氏病以及严重外周循环障碍");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String str = single_list[which];

                    TextView textV = (TextView) findViewById(R.id.zhenduan7_nr7text);
                    textV.setText(str);
                    if (str.equals("是")) {
                        raynauds_disease = 1;
                    } else {
                        raynauds_disease = 0;
                    }

                    dialog.dismiss();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * Goes to MainActivity without posting anything, so choices made on this screen are not sent.
     */
    protected View.OnClickListener imgCancelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //定义Intent对象
            Intent intent = new Intent();
            //调用intent的setClass方法申明要跳转的Activity
            intent.setClass(Zhenduan7Activity.this, MainActivity.class);
            //调用startActivity()执行intent跳转
            startActivity(intent);
        }
    };

    /**
     * Each tap runs postThread's body on a fresh thread, and the outcome comes back to postHander
     * with code 0.
     */
    protected View.OnClickListener imgSaveOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //保存数据

            new Thread(postThread).start();
        }
    };

    /**
     * Loads the user's stored record by posting only the user id as form data. It always signals
     * code 10, whether or not a reply came back.
     */
    private Thread getThread = new Thread() {
        @Override
        public void run() {
            String strUrl = "https://203.0.113.10:8786/lifetree/userDisease/mobileVascularDiseaseEdit.do";
            String strPost = "userId=" + userid;

            // This call blocks until the network replies, which is why it runs off the UI thread.
            // The reply is left in the shared result field for the handler to read.
            result = BaseHttpHelper.postDownloadJson(strUrl, strPost);
            Message msg = Message.obtain();
            msg.what = 10;
            postHander.sendMessage(msg);
        }
    };

    /**
     * Sends the current seven flags and the user id as one form body to either the add or the save
     * endpoint.
     */
    private Thread postThread = new Thread() {
        @Override
        public void run() {
            String strUrlAdd = "https://203.0.113.10:8786/lifetree/userDisease/mobileVascularDiseaseAdd.do";
            String strUrlSave = "https://203.0.113.10:8786/lifetree/userDisease/mobileVascularDiseaseSave.do";
            // Example: with only hypotension answered 是 and userid 42, the body is
            // hypotension=1&renal_artery_stenosis=0&circumscribed_edema=0&circulation_perfusion=0&peripheral_vascular=0&aortic_aneurysm=0&raynauds_disease=0&userId=42.
            String strPost = "hypotension=" + hypotension +
                "&renal_artery_stenosis=" + renal_artery_stenosis +
                "&circumscribed_edema=" + circumscribed_edema +
                "&circulation_perfusion=" + circulation_perfusion +
                "&peripheral_vascular=" + peripheral_vascular +
                "&aortic_aneurysm=" + aortic_aneurysm +
                "&raynauds_disease=" + raynauds_disease +
                "&userId=" + userid;

            // ifAdd chooses only the endpoint: 1 (no record loaded) goes to the add URL and 0 goes
            // to the save URL. Both receive the same body.
            if (ifAdd == 1) {
                result = BaseHttpHelper.postDownloadJson(strUrlAdd, strPost);
            } else {
                result = BaseHttpHelper.postDownloadJson(strUrlSave, strPost);
            }
            Message msg = Message.obtain();
            msg.what = 0;
            postHander.sendMessage(msg);
        }
    };

    /**
     * Created as a field while the activity is constructed, so it is bound to that thread's looper
     * and handleMessage can change views. It tells the two replies apart by msg.what: 0 for save,
     * 10 for load.
     */
    private Handler postHander = new Handler() {

        public void handleMessage(Message msg) {
            // A null result ends handling for either code, so no dialog or navigation follows.
            if (msg.what == 0 && null != result) {
                Log.d("result", result);


                // The save reply is mapped onto SimpleResult, and only its success value is used
                // here.
                SimpleResult simpleResultReg = JSONUtil.fromJson(result, SimpleResult.class);  //接收数据
                // When success is 0, an alert appears whose single button only closes it, leaving
                // the user on this page to save again. When success is 1, the app moves on to
                // Zhenduan8Activity. Any other value does nothing.
                if (simpleResultReg.getSuccess() == 0) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Zhenduan7Activity.this);
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.setTitle("提醒！");
                    alertDialog.setMessage("网络错误！");
                    alertDialog.setButton(
                        DialogInterface.BUTTON_NEUTRAL, "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
                    alertDialog.show();
                } else if (simpleResultReg.getSuccess() == 1) {
                    //定义Intent对象
                    Intent intent = new Intent();
                    //调用intent的setClass方法申明要跳转的Activity
                    intent.setClass(Zhenduan7Activity.this, Zhenduan8Activity.class);
                    //调用startActivity()执行intent跳转
                    startActivity(intent);
                }
            } else if (msg.what == 10 && null != result) {
                // The load reply is read as a raw tree instead of SimpleResult because it also
                // carries a data array. That array's first element holds the stored flags under
                // the same names the save body uses.
                JsonParser jsonParser = new JsonParser();
                JsonElement el = jsonParser.parse(result);
                // an existing record means later saves must update instead of add
                if (el.getAsJsonObject().get("success").getAsInt() == 1) {
                    // Any other success value skips this block, so ifAdd stays 1, the flags stay 0
                    // and the labels keep their layout text.
                    ifAdd = 0;
                    // the stored answers fill the page, so that what is left untouched is saved as it was
                    JsonObject data = el.getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
                    // Each flag is copied from the record, and its label shows 是 only for 1. Any
                    // other number shows 否 but is still sent back unchanged on save.
                    hypotension = data.get("hypotension").getAsInt();
                    ((TextView) findViewById(R.id.zhenduan7_nr1text)).setText(hypotension == 1 ? "是" : "否");
                    renal_artery_stenosis = data.get("renal_artery_stenosis").getAsInt();
                    ((TextView) findViewById(R.id.zhenduan7_nr2text)).setText(renal_artery_stenosis == 1 ? "是" : "否");
                    circumscribed_edema = data.get("circumscribed_edema").getAsInt();
                    ((TextView) findViewById(R.id.zhenduan7_nr3text)).setText(circumscribed_edema == 1 ? "是" : "否");
                    circulation_perfusion = data.get("circulation_perfusion").getAsInt();
                    ((TextView) findViewById(R.id.zhenduan7_nr4text)).setText(circulation_perfusion == 1 ? "是" : "否");
                    peripheral_vascular = data.get("peripheral_vascular").getAsInt();
                    ((TextView) findViewById(R.id.zhenduan7_nr5text)).setText(peripheral_vascular == 1 ? "是" : "否");
                    aortic_aneurysm = data.get("aortic_aneurysm").getAsInt();
                    ((TextView) findViewById(R.id.zhenduan7_nr6text)).setText(aortic_aneurysm == 1 ? "是" : "否");
                    raynauds_disease = data.get("raynauds_disease").getAsInt();
                    ((TextView) findViewById(R.id.zhenduan7_nr7text)).setText(raynauds_disease == 1 ? "是" : "否");
                }

            }

        }
    };

}
