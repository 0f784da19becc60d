/*
 * Collects eight yes/no screening answers, one per tappable row, and submits them to a server
 * before moving on to Zhenduan15Activity. Each row opens a single-choice dialog whose pick is
 * shown in that row's text view and stored as 1 or 0 in the matching examinedN field. Tapping next
 * runs a background thread that sends the eight flags, a timestamp and the user id as a
 * form-encoded POST, keeps the raw reply in result, and posts message 0 to a main-thread Handler.
 * The Handler parses the reply and either shows an error dialog or opens the next screen. onCreate
 * must run first so the rows are wired and userid is loaded before any send.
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

import java.text.SimpleDateFormat;
import java.util.Date;

public class Zhenduan14Activity extends AppCompatActivity {
    /**
     * Written by the background send and read by postHander after message 0 arrives; null means no
     * reply, and the handler then does nothing.
     */
    private String result = null;
    /**
     * Stays 0 until onCreate copies it from UserInfo, and is sent as the userId parameter.
     */
    private int userid = 0;
    /**
     * Each examinedN flag is 1 for the first option and 0 otherwise; because they start at 0, a
     * row the user never answers is sent as 0.
     */
    private int examined1 = 0;
    private int examined2 = 0;
    private int examined3 = 0;
    private int examined4 = 0;
    private int examined5 = 0;
    private int examined6 = 0;
    private int examined7 = 0;
    private int examined8 = 0;

    /**
     * Row 1 listener; the seven that follow have the same shape and differ only in title, target
     * text view and flag field.
     */
    protected View.OnClickListener nr1OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String[] single_list = {"是", "否"};
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan14Activity.this);
            builder.setTitle("血压升高伴肢体肌无力或麻痹，常呈周期性发作，或伴自发性低血钾");
            // Index 0 only highlights the first option; no callback fires until a tap, so
            // dismissing with back leaves examined1 and the row text unchanged.
            builder.setSingleChoiceItems(single_list, 0,new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String str = single_list[which];
                    // The view is looked up on every tap; if zhenduan14_nr1text were absent from
                    // the layout, findViewById would return null and setText would throw.
                    TextView textV = (TextView)findViewById(R.id.zhenduan14_nr1text);
                    textV.setText(str);
                    // The flag is chosen from the label, not from which, so it follows the text;
                    // for example which = 1 gives "否", which sets examined1 to 0.
                    if (str.equals("是")) {
                        examined1 = 1;
                    } else {
                        examined1 = 0;
                    }
                    // Closing here means one tap both records the answer and dismisses the dialog.
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * Row 2: writes zhenduan14_nr2text and examined2.
     */
    protected View.OnClickListener nr2OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String[] single_list = {"是", "否"};
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan14Activity.this);
            builder.setTitle("心电图左室肥厚");
            builder.setSingleChoiceItems(single_list, 0,new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String str = single_list[which];
                    TextView textV = (TextView)findViewById(R.id.zhenduan14_nr2text);
                    textV.setText(str);
                    if (str.equals("是")) {
                        examined2 = 1;
                    } else {
                        examined2 = 0;
                    }
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * Row 3: writes zhenduan14_nr3text and examined3.
     */
    protected View.OnClickListener nr3OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String[] single_list = {"是", "否"};
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan14Activity.this);
            builder.setTitle("心脏超声左室肥厚");
            builder.setSingleChoiceItems(single_list, 0,new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String str = single_list[which];
                    TextView textV = (TextView)findViewById(R.id.zhenduan14_nr3text);
                    textV.setText(str);
                    if (str.equals("是")) {
                        examined3 = 1;
                    } else {
                        examined3 = 0;
                    }
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * Row 4: writes zhenduan14_nr4text and examined4.
     */
    protected View.OnClickListener nr4OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String[] single_list = {"是", "否"};
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan14Activity.this);
            builder.setTitle("颈动脉超声内膜增厚或斑块");
            builder.setSingleChoiceItems(single_list, 0,new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String str = single_list[which];
                    TextView textV = (TextView)findViewById(R.id.zhenduan14_nr4text);
                    textV.setText(str);
                    if (str.equals("是")) {
                        examined4 = 1;
                    } else {
                        examined4 = 0;
                    }
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * Row 5: writes zhenduan14_nr5text and examined5.
     */
    protected View.OnClickListener nr5OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String[] single_list = {"是", "否"};
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan14Activity.this);
            builder.setTitle("眼底视乳头水肿、眼底出血");
            builder.setSingleChoiceItems(single_list, 0,new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String str = single_list[which];
                    TextView textV = (TextView)findViewById(R.id.zhenduan14_nr5text);
                    textV.setText(str);
                    if (str.equals("是")) {
                        examined5 = 1;
                    } else {
                        examined5 = 0;
                    }
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * Row 6: writes zhenduan14_nr6text and examined6.
     */
    protected View.OnClickListener nr6OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String[] single_list = {"是", "否"};
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan14Activity.this);
            builder.setTitle("阵发性高血压, 发作时伴头痛、心 悸、皮肤苍白及多汗");
            builder.setSingleChoiceItems(single_list, 0,new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String str = single_list[which];
                    TextView textV = (TextView)findViewById(R.id.zhenduan14_nr6text);
                    textV.setText(str);
                    if (str.equals("是")) {
                        examined6 = 1;
                    } else {
                        examined6 = 0;
                    }
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * Row 7: writes zhenduan14_nr7text and examined7.
     */
    protected View.OnClickListener nr7OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String[] single_list = {"是", "否"};
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan14Activity.this);
            builder.setTitle("动脉僵硬度：PWV≥12 m/s");
            builder.setSingleChoiceItems(single_list, 0,new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String str = single_list[which];
                    TextView textV = (TextView)findViewById(R.id.zhenduan14_nr7text);
                    textV.setText(str);
                    if (str.equals("是")) {
                        examined7 = 1;
                    } else {
                        examined7 = 0;
                    }
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * Row 8: writes zhenduan14_nr8text and examined8; its flag is appended after measureDateTime
     * in the POST body.
     */
    protected View.OnClickListener nr8OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String[] single_list = {"是", "否"};
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan14Activity.this);
            builder.setTitle("下肢血压明显低于上肢，双侧上肢血压相差20 mmHg以上， 股动脉等搏动减弱或不能触及");
            builder.setSingleChoiceItems(single_list, 0,new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String str = single_list[which];
                    TextView textV = (TextView)findViewById(R.id.zhenduan14_nr8text);
                    textV.setText(str);
                    if (str.equals("是")) {
                        examined8 = 1;
                    } else {
                        examined8 = 0;
                    }
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * Opens MainActivity on top without calling finish, so this screen and its answers stay in the
     * back stack.
     */
    protected View.OnClickListener imgCancelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(Zhenduan14Activity.this, MainActivity.class);
            startActivity(intent);
        }
    };

    protected View.OnClickListener imgSaveOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // postThread is passed as a Runnable to a fresh Thread, so each tap runs its run()
            // again on a new thread, keeping the blocking network call off the UI thread; repeated
            // taps send repeated posts.
            new Thread(postThread).start();
        }
    };

    /**
     * Only its run() is used, through the wrapping Thread in imgSaveOnClickListener; this object
     * itself is never started.
     */
    private Thread postThread = new Thread() {
        public void run() {
            String strUrl = "https://203.0.113.10:8786/lifetree/userRecord/mobileExamineAdd.do";
            // A new formatter per send; it uses the device's default locale and time zone for the
            // measureDateTime value.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date curDate    =   new Date(System.currentTimeMillis()); // 获取当前时间
            String str       =   formatter.format(curDate);

            // The flags are read when the send runs, not when next is tapped. Example: only rows 1
            // and 4 answered with the first option gives
            // "examined1=1&examined2=0&examined3=0&examined4=1&...&examined8=0&userId=" followed
            // by userid.
            String strPost = "examined1=" + examined1 +
                             "&examined2=" + examined2 +
                             "&examined3=" + examined3 +
                             "&examined4=" + examined4 +
                             "&examined5=" + examined5 +
                             "&examined6=" + examined6 +
                             "&examined7=" + examined7 +
                             "&measureDateTime=" + str +
                             "&examined8=" + examined8 +
                             "&userId=" + userid;

            // Blocks this worker thread until the helper returns; each send overwrites result, so
            // the handler sees the latest reply.
            result = BaseHttpHelper.postDownloadJson(strUrl, strPost);
            // Message.obtain reuses a pooled message; what = 0 is the only case postHander
            // handles.
            Message msg = Message.obtain();
            msg.what = 0;
            postHander.sendMessage(msg);
        }
    };

    /**
     * Built during field initialisation on the main thread, so it is bound to the main looper and
     * handleMessage runs where dialogs and startActivity may be used.
     */
    private Handler postHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A null reply ends handling silently: no dialog is shown and the screen does
                    // not change.
                    if (result == null) {
                        return;
                    }
                    Log.d("result", result);
                    // The reply is logged, then parsed into SimpleResult so that getSuccess()
                    // decides the outcome.
                    SimpleResult simpleResult = JSONUtil.fromJson(result, SimpleResult.class);
                    // A success of 0 shows the error dialog and a success of 1 advances; any other
                    // value falls through with no visible effect.
                    if (simpleResult.getSuccess() == 0) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Zhenduan14Activity.this);
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.setTitle("提醒！");
                        alertDialog.setMessage("网络错误！");
                        // The empty listener gives the dialog a single confirm button; tapping it
                        // only closes the dialog, and the answers stay on screen for another try.
                        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                    }
                                });
                        alertDialog.show();
                    }else if (simpleResult.getSuccess() == 1) {
                        // Zhenduan15Activity is started without finishing this one, so back
                        // returns to these answers.
                        Intent intent = new Intent();
                        intent.setClass(Zhenduan14Activity.this, Zhenduan15Activity.class);
                        startActivity(intent);
                    }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_zhenduan14);

        // zhenuan_cancel and zhenduan_next are the layout ids used here as they stand; both views
        // are TextViews despite the img prefix of their listeners.
        TextView imgCancel = (TextView)findViewById(R.id.zhenuan_cancel);
        TextView imgSave = (TextView)findViewById(R.id.zhenduan_next);
        imgCancel.setOnClickListener(imgCancelOnClickListener);
        imgSave.setOnClickListener(imgSaveOnClickListener);

        // Each row container gets its own listener; the dialogs then write to the matching nrNtext
        // view inside the same layout.
        View nr1 = findViewById(R.id.zhenduan14_nr1);
        nr1.setOnClickListener(nr1OnClickListener);
        View nr2 = findViewById(R.id.zhenduan14_nr2);
        nr2.setOnClickListener(nr2OnClickListener);
        View nr3 = findViewById(R.id.zhenduan14_nr3);
        nr3.setOnClickListener(nr3OnClickListener);
        View nr4 = findViewById(R.id.zhenduan14_nr4);
        nr4.setOnClickListener(nr4OnClickListener);
        View nr5 = findViewById(R.id.zhenduan14_nr5);
        nr5.setOnClickListener(nr5OnClickListener);
        View nr6 = findViewById(R.id.zhenduan14_nr6);
        nr6.setOnClickListener(nr6OnClickListener);
        View nr7 = findViewById(R.id.zhenduan14_nr7);
        nr7.setOnClickListener(nr7OnClickListener);
        View nr8 = findViewById(R.id.zhenduan14_nr8);
        nr8.setOnClickListener(nr8OnClickListener);

        // The user id is read once, at creation; a later change in UserInfo is not seen by sends
        // made from this screen.
        UserInfo userInfo = UserInfo.getInstance();
        userid = userInfo.getUserId();
    }
}
