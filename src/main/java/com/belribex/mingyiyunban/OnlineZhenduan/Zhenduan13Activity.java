/*
 * Collects seventeen lab and blood-pressure readings from the screen's text fields, checks that
 * each one is filled and numeric, and posts them with the current time and the user id as a
 * form-style body from a worker thread. The save listener parses the inputs into instance fields
 * and then starts a thread that runs postThread. That thread stores the raw reply in result and
 * signals postHander, which runs on the UI thread, parses the reply, and either shows a
 * network-error dialog or opens Zhenduan14Activity. The instance fields are the state shared
 * between the UI thread and the worker, so they are all set before the thread starts.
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
import android.widget.EditText;
import android.widget.TextView;

import com.belribex.mingyiyunban.Activity.MainActivity;
import com.belribex.mingyiyunban.DataStruct.SimpleResult;
import com.belribex.mingyiyunban.DealCenter.BaseHttpHelper;
import com.belribex.mingyiyunban.DealCenter.UserInfo;
import com.belribex.mingyiyunban.R;
import com.belribex.mingyiyunban.Utils.JSONUtil;

import java.text.SimpleDateFormat;

public class Zhenduan13Activity extends AppCompatActivity {

    /**
     * Raw JSON reply written by the worker thread and read by postHander; while it is null, the
     * handler shows nothing.
     */
    private String result =null;
    /**
     * Read once from the UserInfo singleton in onCreate and sent as userId; later changes to
     * UserInfo are not picked up by this screen.
     */
    private int userid = 0;

    /**
     * The reading fields default to zero and are overwritten in input order during parsing, so a
     * parse failure partway through leaves the earlier fields updated.
     */
    private float fastingGlucose = 0;
    private float ostprandialGlucose = 0;
    private float bloodLipi = 0;
    private float ldl_c = 0;
    private float hdl_c = 0;
    private float tc = 0;
    private float tg = 0;
    private float creatinine = 0;
    private float urinaryAlbumin = 0;
    private float microalbuminuria = 0;
    private float albumin = 0;
    private float uricAcid = 0;
    private float homocysteine = 0;
    private float gpt_alt = 0;
    private float bloodPotassium = 0;
    private int posturalSBP = 0;
    private int posturalDBP = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhenduan13);

        // Both buttons are TextViews; the listeners are fields initialised with the instance, so
        // they exist before onCreate attaches them here.
        TextView imgCancel = (TextView) findViewById(R.id.zhenuan_cancel);
        TextView imgSave = (TextView) findViewById(R.id.zhenduan_next);

        imgCancel.setOnClickListener(imgCancelOnClickListener);
        imgSave.setOnClickListener(imgSaveOnClickListener);

        UserInfo userInfo = UserInfo.getInstance();
        userid = userInfo.getUserId();
    }
    protected View.OnClickListener imgCancelOnClickListener = new View.OnClickListener()
    {
        // Starts MainActivity without calling finish(), so this screen stays on the back stack
        // beneath it.
        public void onClick( View v )
        {
                            Intent intent = new Intent();
                            intent.setClass(Zhenduan13Activity.this, MainActivity.class);
                            startActivity(intent);
        }
    };

    //指定imgSaveOnClickListener回调函数
    protected View.OnClickListener imgSaveOnClickListener = new View.OnClickListener()
    {
        public void onClick( View v )
        {
            // Counts the non-empty inputs; only a count of exactly 17 goes on to parsing.
            int msg = 0;
            EditText tt1 = (EditText) findViewById(R.id.zhenduan13_nr1text);
            EditText tt2 = (EditText) findViewById(R.id.zhenduan13_nr2text);
            EditText tt3 = (EditText) findViewById(R.id.zhenduan13_nr3text);
            EditText tt4 = (EditText) findViewById(R.id.zhenduan13_nr4text);
            EditText tt5 = (EditText) findViewById(R.id.zhenduan13_nr5text);
            EditText tt6 = (EditText) findViewById(R.id.zhenduan13_nr6text);
            EditText tt7 = (EditText) findViewById(R.id.zhenduan13_nr7text);
            EditText tt8 = (EditText) findViewById(R.id.zhenduan13_nr8text);
            EditText tt9 = (EditText) findViewById(R.id.zhenduan13_nr9text);
            EditText tt10 = (EditText) findViewById(R.id.zhenduan13_nr10text);
            EditText tt11 = (EditText) findViewById(R.id.zhenduan13_nr11text);
            EditText tt12 = (EditText) findViewById(R.id.zhenduan13_nr12text);
            EditText tt13 = (EditText) findViewById(R.id.zhenduan13_nr13text);
            EditText tt14 = (EditText) findViewById(R.id.zhenduan13_nr14text);
            EditText tt15 = (EditText) findViewById(R.id.zhenduan13_nr15text);
            EditText tt16 = (EditText) findViewById(R.id.zhenduan13_nr16text);
            EditText tt17 = (EditText) findViewById(R.id.zhenduan13_nr17text);

            // A field counts as filled if its text is anything other than the empty string, so a
            // field holding only spaces passes this check but then fails parsing.
            if (tt1.getText()!=null&&!(tt1.getText().toString().equals("")))
            {
                msg++;
            }
            if (tt2.getText()!=null&&!(tt2.getText().toString().equals("")))
            {
                msg++;
            }
            if (tt3.getText()!=null&&!(tt3.getText().toString().equals("")))
            {
                msg++;
            }
            if (tt4.getText()!=null&&!(tt4.getText().toString().equals("")))
            {
                msg++;
            }
            if (tt5.getText()!=null&&!(tt5.getText().toString().equals("")))
            {
                msg++;
            }
            if (tt6.getText()!=null&&!(tt6.getText().toString().equals("")))
            {
                msg++;
            }
            if (tt7.getText()!=null&&!(tt7.getText().toString().equals("")))
            {
                msg++;
            }
            if (tt8.getText()!=null&&!(tt8.getText().toString().equals("")))
            {
                msg++;
            }
            if (tt9.getText()!=null&&!(tt9.getText().toString().equals("")))
            {
                msg++;
            }
            if (tt10.getText()!=null&&!(tt10.getText().toString().equals("")))
            {
                msg++;
            }
            if (tt11.getText()!=null&&!(tt11.getText().toString().equals("")))
            {
                msg++;
            }
            if (tt12.getText()!=null&&!(tt12.getText().toString().equals("")))
            {
                msg++;
            }
            if (tt13.getText()!=null&&!(tt13.getText().toString().equals("")))
            {
                msg++;
            }
            if (tt14.getText()!=null&&!(tt14.getText().toString().equals("")))
            {
                msg++;
            }
            if (tt15.getText()!=null&&!(tt15.getText().toString().equals("")))
            {
                msg++;
            }
            if (tt16.getText()!=null&&!(tt16.getText().toString().equals("")))
            {
                msg++;
            }
            if (tt17.getText()!=null&&!(tt17.getText().toString().equals("")))
            {
                msg++;
            }

            // all 17 fields must be filled, and with numbers, before they are posted
            if(msg==17)
            {
                try {
                    // Float.parseFloat accepts forms such as "5.6", "5", or "1e2"; any unparseable
                    // field throws and skips the thread start below.
                    fastingGlucose = Float.parseFloat(tt1.getText().toString()) ;
                    ostprandialGlucose = Float.parseFloat(tt2.getText().toString());
                    bloodLipi = Float.parseFloat(tt3.getText().toString());
                    ldl_c = Float.parseFloat(tt4.getText().toString());
                    hdl_c = Float.parseFloat(tt5.getText().toString());
                    tc = Float.parseFloat(tt6.getText().toString());
                    tg = Float.parseFloat(tt7.getText().toString());
                    creatinine = Float.parseFloat(tt8.getText().toString());
                    urinaryAlbumin = Float.parseFloat(tt9.getText().toString());
                    microalbuminuria = Float.parseFloat(tt10.getText().toString());
                    albumin = Float.parseFloat(tt11.getText().toString());
                    uricAcid = Float.parseFloat(tt12.getText().toString());
                    homocysteine = Float.parseFloat(tt13.getText().toString());
                    gpt_alt = Float.parseFloat(tt14.getText().toString());
                    bloodPotassium = Float.parseFloat(tt15.getText().toString());
                    // Blood pressures use Integer.parseInt, so "120" is accepted but "120.0"
                    // throws NumberFormatException and sends the user to the warning dialog.
                    posturalSBP = Integer.parseInt(tt16.getText().toString());
                    posturalDBP =Integer.parseInt(tt17.getText().toString());

                    // postThread is used here only as a Runnable, and a fresh Thread wraps it on
                    // each valid click, so the network call stays off the UI thread and repeated
                    // clicks each post.
                    new Thread(postThread).start();
                } catch (NumberFormatException e) {
                    // Resetting the count routes a parse failure into the same warning dialog used
                    // for empty fields.
                    msg = 0;
                }


            }
            // This is a separate if rather than an else, so both cases reach it. For example, if
            // 17 fields are filled but field 3 holds "abc", msg becomes 0 in the catch and the
            // dialog appears.
            if(msg!=17)
            {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Zhenduan13Activity.this);
                // The dialog is created first and then configured; the neutral button's listener
                // does nothing, so tapping it only dismisses the dialog.
                final AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.setTitle("提醒！");
                alertDialog.setMessage("请完整填写各个检验项目！");
                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                alertDialog.show();
            }


        }
    };

    private Thread postThread = new Thread(){
        @Override
        public void run() {
            // Endpoint that receives the inspection record.
            String strUrl = "https://203.0.113.10:8786/lifetree/userRecord/mobileInspectionAdd.do";

            // 创建日期格式化对象
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // 创建日期对象，并获取当前时间
            java.util.Date curDate = new java.util.Date(System.currentTimeMillis());
            // The timestamp comes from the device clock, formatted as year-month-day and 24-hour
            // hour:minute:second, and is sent as measureDateTime.
            String Date = formatter.format(curDate);

            // Numbers are appended through their default string forms: a float 5.0 becomes "5.0",
            // while the int blood pressures appear without a decimal, for example "120". The
            // parameter names must match what the endpoint expects.
            String strPost = "fastingGlucose=" + fastingGlucose + "&ostprandialGlucose="
                    + ostprandialGlucose + "&bloodLipi="
                    + bloodLipi + "&ldl_c=" + ldl_c + "&hdl_c=" + hdl_c +
                    "&tc=" + tc + "&tg=" + tg + "&creatinine=" + creatinine +
                    "&urinaryAlbumin=" + urinaryAlbumin + "&microalbuminuria=" + microalbuminuria +
                    "&albumin=" + albumin + "&uricAcid=" + uricAcid + "&homocysteine=" + homocysteine +
                    "&gpt_alt=" + gpt_alt + "&bloodPotassium=" + bloodPotassium + "&posturalSBP=" +
                    posturalSBP + "&posturalDBP=" + posturalDBP + "&measureDateTime=" + Date + "&userId=" + userid;
            // Blocking HTTP POST on the worker thread; its return value is kept in the shared
            // field for the handler to read after the message arrives.
            result = BaseHttpHelper.postDownloadJson(strUrl,strPost);

            // Message.obtain takes a pooled message; what = 0x00 is the only code the handler acts
            // on.
            Message msg = Message.obtain();
            msg.what = 0x00;
            postHander.sendMessage(msg);

        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity,
     * which is the UI thread, so the dialogs and startActivity below run there.
     */
    private Handler postHander = new Handler(){
        @Override
        public void handleMessage(Message msg) {


            // Nothing is shown if the reply is null or the message code differs.
            if(msg.what==0x00 && result!=null) {
                Log.d("result", result);
                SimpleResult mResult = JSONUtil.fromJson(result, SimpleResult.class);

                // A success value of 0 shows the network-error dialog, 1 advances, and any other
                // value leaves the screen as it is.
                if(mResult.getSuccess()==0)
                {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Zhenduan13Activity.this);
                    final AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.setTitle("提醒！");
                    alertDialog.setMessage("网络错误！");
                    alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    alertDialog.show();
                }
                else
                {
                    if (mResult.getSuccess()==1) {

                        Intent intent = new Intent();
                        // On success, the flow moves on to the next diagnosis step.
                        intent.setClass(Zhenduan13Activity.this, Zhenduan14Activity.class);
                        startActivity(intent);




                    }

                }

            }



        }
    };



}
