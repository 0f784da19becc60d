/*
 * Collects nineteen yes/no symptom answers and submits them to a server as one form post. onCreate
 * wires each of nineteen rows to its own listener. That listener opens a two-choice dialog, writes
 * the chosen label into the row's text view and stores 1 or 0 in the matching symptomsNN field.
 * The save button starts a background thread that builds the form body from those fields, the
 * current time and the user id read in onCreate, then posts it and signals postHander. postHander
 * reads the shared result string on the main thread and either shows an error dialog or opens
 * Zhenduan13Activity.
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

/**
 * All state lives in plain fields shared between the main thread (dialog callbacks, handler) and
 * the posting thread, so the values sent are whatever the fields hold at the moment run() builds
 * its body.
 */
public class Zhenduan12Activity extends AppCompatActivity {
    /**
     * Raw response text written by postThread and read by postHander; it keeps the last response,
     * so a later message is checked against whatever the latest post stored.
     */
    private String result=null;
    /**
     * Filled once in onCreate and sent as the userId form field; stays 0 until onCreate has run.
     */
    private int userid=0;
    /**
     * One flag per question, 1 for "是" and 0 otherwise; every flag starts at 0, so a question the
     * user never answers is submitted as 0, the same as an explicit "否".
     */
    private int symptoms01=0,symptoms02=0,symptoms03=0,symptoms04=0,symptoms05=0,symptoms06=0,symptoms07=0,
            symptoms08=0,symptoms09=0,symptoms10=0,symptoms11=0,symptoms12=0,symptoms13=0,symptoms14=0,symptoms15=0,
            symptoms16=0,symptoms17=0,symptoms18=0,symptoms19=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below, otherwise every lookup
        // would return null and the setOnClickListener calls would throw.
        setContentView(R.layout.activity_zhenduan12);
        // Cancel and next are TextViews acting as buttons; their listeners are field initializers,
        // so they already exist when these calls run.
        TextView imgCancel = (TextView) findViewById(R.id.zhenuan_cancel);
        TextView imgSave = (TextView) findViewById(R.id.zhenduan_next);
        imgCancel.setOnClickListener(imgCancelOnClickListener);
        imgSave.setOnClickListener(imgSaveOnClickListener);
        // Each row nrN is paired with listener nrNOnClickListener, and that listener later writes
        // to text view nrNtext and field symptomsNN; adding a question means keeping all four of
        // these in step.
        View nr1 = (View) findViewById(R.id.zhenduan12_nr1);
        nr1.setOnClickListener(nr1OnClickListener);

        View nr2 = (View) findViewById(R.id.zhenduan12_nr2);
        nr2.setOnClickListener(nr2OnClickListener);

        View nr3 = (View) findViewById(R.id.zhenduan12_nr3);
        nr3.setOnClickListener(nr3OnClickListener);

        View nr4 = (View) findViewById(R.id.zhenduan12_nr4);
        nr4.setOnClickListener(nr4OnClickListener);

        View nr5 = (View) findViewById(R.id.zhenduan12_nr5);
        nr5.setOnClickListener(nr5OnClickListener);

        View nr6 = (View) findViewById(R.id.zhenduan12_nr6);
        nr6.setOnClickListener(nr6OnClickListener);

        View nr7 = (View) findViewById(R.id.zhenduan12_nr7);
        nr7.setOnClickListener(nr7OnClickListener);

        View nr8 = (View) findViewById(R.id.zhenduan12_nr8);
        nr8.setOnClickListener(nr8OnClickListener);

        View nr9 = (View) findViewById(R.id.zhenduan12_nr9);
        nr9.setOnClickListener(nr9OnClickListener);

        View nr10 = (View) findViewById(R.id.zhenduan12_nr10);
        nr10.setOnClickListener(nr10OnClickListener);

        View nr11 = (View) findViewById(R.id.zhenduan12_nr11);
        nr11.setOnClickListener(nr11OnClickListener);

        View nr12 = (View) findViewById(R.id.zhenduan12_nr12);
        nr12.setOnClickListener(nr12OnClickListener);

        View nr13 = (View) findViewById(R.id.zhenduan12_nr13);
        nr13.setOnClickListener(nr13OnClickListener);

        View nr14 = (View) findViewById(R.id.zhenduan12_nr14);
        nr14.setOnClickListener(nr14OnClickListener);

        View nr15 = (View) findViewById(R.id.zhenduan12_nr15);
        nr15.setOnClickListener(nr15OnClickListener);

        View nr16 = (View) findViewById(R.id.zhenduan12_nr16);
        nr16.setOnClickListener(nr16OnClickListener);

        View nr17 = (View) findViewById(R.id.zhenduan12_nr17);
        nr17.setOnClickListener(nr17OnClickListener);

        View nr18 = (View) findViewById(R.id.zhenduan12_nr18);
        nr18.setOnClickListener(nr18OnClickListener);

        View nr19 = (View) findViewById(R.id.zhenduan12_nr19);
        nr19.setOnClickListener(nr19OnClickListener);

        // The user id is captured here, not at submit time, so a change to the shared UserInfo
        // after this screen opens is not reflected in the post.
        UserInfo userInfo = UserInfo.getInstance();
        userid = userInfo.getUserId();

    }
    /**
     * Question 1 handler; the nineteen handlers below share this exact shape and differ only in
     * dialog title, target text view and target field.
     */
    protected View.OnClickListener nr1OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // Index order matters: the callback maps the clicked index back through this array, so
            // index 0 is "是" (stored as 1) and index 1 is "否" (stored as 0).
            final String[] single_list = {"是","否"};
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan12Activity.this);
            builder.setTitle("心悸");
            // The second argument preselects index 0, so the dialog opens showing "是" checked even
            // when symptoms01 is 0; only an actual click changes the field.
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // which is the index clicked, e.g. which=1 gives str "否", the row text becomes
                    // "否" and symptoms01 becomes 0.
                    String str=single_list[which];
                    // The text view is looked up on every click instead of being cached, which
                    // works because the activity's content view does not change after onCreate.
                    TextView textV=(TextView)findViewById(R.id.zhenduan12_nr1text);
                    textV.setText(str);
                    // The flag is derived from the label string rather than from which, so
                    // renaming the labels in single_list also requires changing this comparison.
                    symptoms01 = str.equals("是") ? 1 : 0;
                    // Dismissing right after the choice makes a single tap both answer and close;
                    // backing out of the dialog without tapping leaves both the text view and the
                    // field as they were.
                    dialog.dismiss();
                }
            });
            // A new builder and dialog are made on every row click, so reopening a question always
            // starts again from the index 0 preselection rather than the previous answer.
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };
    /**
     * Question 2; stores into symptoms02 and shows the choice in zhenduan12_nr2text.
     */
    protected View.OnClickListener nr2OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            final String[] single_list = {"是","否"};
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan12Activity.this);
            builder.setTitle("胸痛");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String str=single_list[which];
                    TextView textV=(TextView)findViewById(R.id.zhenduan12_nr2text);
                    textV.setText(str);
                    symptoms02 = str.equals("是") ? 1 : 0;
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };
    /**
     * Question 3; stores into symptoms03, e.g. tapping "是" here makes the posted body contain
     * symptoms03=1 while untouched questions stay 0.
     */
    protected View.OnClickListener nr3OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            final String[] single_list = {"是","否"};
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan12Activity.this);
            builder.setTitle("心脏杂音");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String str=single_list[which];
                    TextView textV=(TextView)findViewById(R.id.zhenduan12_nr3text);
                    textV.setText(str);
                    symptoms03 = str.equals("是") ? 1 : 0;
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };
    /**
     * Question 4; stores into symptoms04 and updates zhenduan12_nr4text.
     */
    protected View.OnClickListener nr4OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            final String[] single_list = {"是","否"};
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan12Activity.this);
            builder.setTitle("下肢水肿");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String str=single_list[which];
                    TextView textV=(TextView)findViewById(R.id.zhenduan12_nr4text);
                    textV.setText(str);
                    symptoms04 = str.equals("是") ? 1 : 0;
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };
    /**
     * Question 5; stores into symptoms05 and updates zhenduan12_nr5text.
     */
    protected View.OnClickListener nr5OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            final String[] single_list = {"是","否"};
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan12Activity.this);
            builder.setTitle("头晕");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String str=single_list[which];
                    TextView textV=(TextView)findViewById(R.id.zhenduan12_nr5text);
                    textV.setText(str);
                    symptoms05 = str.equals("是") ? 1 : 0;
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };
    /**
     * Question 6; stores into symptoms06 and updates zhenduan12_nr6text.
     */
    protected View.OnClickListener nr6OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            final String[] single_list = {"是","否"};
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan12Activity.this);
            builder.setTitle("眩晕");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String str=single_list[which];
                    TextView textV=(TextView)findViewById(R.id.zhenduan12_nr6text);
                    textV.setText(str);
                    symptoms06 = str.equals("是") ? 1 : 0;
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };
    /**
     * Question 7; stores into symptoms07 and updates zhenduan12_nr7text.
     */
    protected View.OnClickListener nr7OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            final String[] single_list = {"是","否"};
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan12Activity.this);
            builder.setTitle("视力下降");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String str=single_list[which];
                    TextView textV=(TextView)findViewById(R.id.zhenduan12_nr7text);
                    textV.setText(str);
                    symptoms07 = str.equals("是") ? 1 : 0;
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };
    /**
     * Question 8; stores into symptoms08 and updates zhenduan12_nr8text.
     */
    protected View.OnClickListener nr8OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            final String[] single_list = {"是","否"};
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan12Activity.this);
            builder.setTitle("感觉和运动异常");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String str=single_list[which];
                    TextView textV=(TextView)findViewById(R.id.zhenduan12_nr8text);
                    textV.setText(str);
                    symptoms08 = str.equals("是") ? 1 : 0;
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };
    /**
     * Question 9; stores into symptoms09 and updates zhenduan12_nr9text.
     */
    protected View.OnClickListener nr9OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            final String[] single_list = {"是","否"};
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan12Activity.this);
            builder.setTitle("眼睑水肿");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String str=single_list[which];
                    TextView textV=(TextView)findViewById(R.id.zhenduan12_nr9text);
                    textV.setText(str);
                    symptoms09 = str.equals("是") ? 1 : 0;
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };
    /**
     * Question 10; stores into symptoms10 and updates zhenduan12_nr10text.
     */
    protected View.OnClickListener nr10OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            final String[] single_list = {"是","否"};
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan12Activity.this);
            builder.setTitle("夜尿增多");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String str=single_list[which];
                    TextView textV=(TextView)findViewById(R.id.zhenduan12_nr10text);
                    textV.setText(str);
                    symptoms10 = str.equals("是") ? 1 : 0;
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };
    /**
     * Question 11; stores into symptoms11 and updates zhenduan12_nr11text.
     */
    protected View.OnClickListener nr11OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            final String[] single_list = {"是","否"};
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan12Activity.this);
            builder.setTitle("血尿");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String str=single_list[which];
                    TextView textV=(TextView)findViewById(R.id.zhenduan12_nr11text);
                    textV.setText(str);
                    symptoms11 = str.equals("是") ? 1 : 0;
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };
    /**
     * Question 12; stores into symptoms12 and updates zhenduan12_nr12text.
     */
    protected View.OnClickListener nr12OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            final String[] single_list = {"是","否"};
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan12Activity.this);
            builder.setTitle("泡沫尿");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String str=single_list[which];
                    TextView textV=(TextView)findViewById(R.id.zhenduan12_nr12text);
                    textV.setText(str);
                    symptoms12 = str.equals("是") ? 1 : 0;
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };
    /**
     * Question 13; stores into symptoms13 and updates zhenduan12_nr13text.
     */
    protected View.OnClickListener nr13OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            final String[] single_list = {"是","否"};
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan12Activity.this);
            builder.setTitle("腰部及腹部血管性杂音");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String str=single_list[which];
                    TextView textV=(TextView)findViewById(R.id.zhenduan12_nr13text);
                    textV.setText(str);
                    symptoms13 = str.equals("是") ? 1 : 0;
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };
    /**
     * Question 14; stores into symptoms14 and updates zhenduan12_nr14text.
     */
    protected View.OnClickListener nr14OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            final String[] single_list = {"是","否"};
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan12Activity.this);
            builder.setTitle("腹部肿块");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String str=single_list[which];
                    TextView textV=(TextView)findViewById(R.id.zhenduan12_nr14text);
                    textV.setText(str);
                    symptoms14 = str.equals("是") ? 1 : 0;
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };
    /**
     * Question 15; stores into symptoms15 and updates zhenduan12_nr15text.
     */
    protected View.OnClickListener nr15OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            final String[] single_list = {"是","否"};
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan12Activity.this);
            builder.setTitle("间歇性跛行");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String str=single_list[which];
                    TextView textV=(TextView)findViewById(R.id.zhenduan12_nr15text);
                    textV.setText(str);
                    symptoms15 = str.equals("是") ? 1 : 0;
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };
    /**
     * Question 16; stores into symptoms16 and updates zhenduan12_nr16text.
     */
    protected View.OnClickListener nr16OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            final String[] single_list = {"是","否"};
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan12Activity.this);
            builder.setTitle("四肢血压不对称");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String str=single_list[which];
                    TextView textV=(TextView)findViewById(R.id.zhenduan12_nr16text);
                    textV.setText(str);
                    symptoms16 = str.equals("是") ? 1 : 0;
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };
    /**
     * Question 17; stores into symptoms17 and updates zhenduan12_nr17text.
     */
    protected View.OnClickListener nr17OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            final String[] single_list = {"是","否"};
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan12Activity.this);
            builder.setTitle("脉搏异常");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String str=single_list[which];
                    TextView textV=(TextView)findViewById(R.id.zhenduan12_nr17text);
                    textV.setText(str);
                    symptoms17 = str.equals("是") ? 1 : 0;
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };
    /**
     * Question 18; stores into symptoms18 and updates zhenduan12_nr18text.
     */
    protected View.OnClickListener nr18OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            final String[] single_list = {"是","否"};
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan12Activity.this);
            builder.setTitle("血管杂音");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String str=single_list[which];
                    TextView textV=(TextView)findViewById(R.id.zhenduan12_nr18text);
                    textV.setText(str);
                    symptoms18 = str.equals("是") ? 1 : 0;
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };
    /**
     * Question 19, the last one posted; stores into symptoms19 and updates zhenduan12_nr19text.
     */
    protected View.OnClickListener nr19OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            final String[] single_list = {"是","否"};
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan12Activity.this);
            builder.setTitle("足背动脉搏动减弱");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String str=single_list[which];
                    TextView textV=(TextView)findViewById(R.id.zhenduan12_nr19text);
                    textV.setText(str);
                    symptoms19 = str.equals("是") ? 1 : 0;
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * Opens MainActivity without calling finish, so this screen and its answers stay on the back
     * stack beneath it.
     */
    protected View.OnClickListener imgCancelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(Zhenduan12Activity.this, MainActivity.class);
            startActivity(intent);
        }
    };
    /**
     * Nothing is validated before submitting; unanswered questions go out as 0.
     */
    protected View.OnClickListener imgSaveOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // postThread is passed only as a Runnable: each click wraps it in a fresh Thread, so
            // repeated taps are allowed, whereas calling start() on the same Thread object twice
            // would throw IllegalThreadStateException.
            new Thread(postThread).start();
        }
    };
    /**
     * Never started directly; only its run() body is executed, by the wrapper threads created in
     * imgSaveOnClickListener.
     */
    private Thread postThread = new Thread() {
        @Override
        public void run() {
            String strUrl = "https://203.0.113.1:8786/lifetree/userRecord/mobileSymptomsAdd.do";
            // The timestamp is taken when the post is built, not when the answers were chosen, and
            // it uses the device's default time zone.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());
            String str = formatter.format(curDate);
            // Fields are read at this moment from the background thread; the body is a
            // URL-encoded-style form of name=value pairs in question order, followed by
            // measureDateTime and userId, with the timestamp inserted exactly as formatted.
            String strPost = "symptoms01="+symptoms01+"&symptoms02="+symptoms02+"&symptoms03="+symptoms03+
                    "&symptoms04="+symptoms04+"&symptoms05="+symptoms05+"&symptoms06="+symptoms06+
                    "&symptoms07="+symptoms07+"&symptoms08="+symptoms08+"&symptoms09="+symptoms09+
                    "&symptoms10="+symptoms10+"&symptoms11="+symptoms11+"&symptoms12="+symptoms12+
                    "&symptoms13="+symptoms13+"&symptoms14="+symptoms14+"&symptoms15="+symptoms15+
                    "&symptoms16="+symptoms16+"&symptoms17="+symptoms17+"&symptoms18="+symptoms18+
                    "&symptoms19="+symptoms19+"&measureDateTime="+str+"&userId="+userid;
            // Blocking network call, which is why this runs off the main thread; its return value
            // overwrites result, the field postHander reads next.
            result = BaseHttpHelper.postDownloadJson(strUrl, strPost);
            // Message.obtain reuses a pooled message; what=0 is the only code postHander acts on.
            Message msg = Message.obtain();
            msg.what = 0;
            // The send happens even when the post produced no result, so postHander must treat a
            // null result as the failure case.
            postHander.sendMessage(msg);
        }
    };
    /**
     * The no-argument Handler binds to the Looper of the thread that creates it; this field is
     * initialised while the activity is constructed on the main thread, so handleMessage runs
     * where dialogs and startActivity may be called.
     */
    private Handler postHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A null result makes the whole message a no-op: no dialog and no navigation, so the
            // user stays on this screen without feedback.
            if (msg.what == 0 && result != null) {
                Log.d("result", result);
                // The response is expected to be JSON that maps onto SimpleResult; the log line
                // above records the raw text first, so a parse problem can be compared with what
                // arrived.
                SimpleResult simpleResult = JSONUtil.fromJson(result, SimpleResult.class);
                int x = simpleResult.getSuccess();
                // Only two success codes are handled: 0 shows the error dialog, 1 advances; any
                // other value does nothing.
                if (x == 0) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Zhenduan12Activity.this);
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.setTitle("提醒！");
                    alertDialog.setMessage("网络错误！");
                    // The neutral button has an empty listener because tapping a dialog button
                    // already dismisses it; the user can then press next again to retry.
                    alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    alertDialog.show();
                } else if (x == 1) {
                    // Advances to the next questionnaire screen without finishing this one, so
                    // pressing back returns here with the answers still set.
                    Intent intent = new Intent();
                    intent.setClass(Zhenduan12Activity.this, Zhenduan13Activity.class);
                    startActivity(intent);
                }
            }
        }
    };

}
