/*
 * Collects a user's health profile on one form, checks it, and uploads it on a background thread,
 * then marks the locally saved profile as complete. The sex radio group, the date dialog callback
 * and the drug setter write straight into fields as the user edits. The submit listener reads the
 * remaining text boxes and check boxes into the same fields, computes BMI and starts the upload.
 * The upload thread stores the raw reply in result and posts message 0 to a handler, which parses
 * it on the main thread and either shows a notice or updates userInfo.txt and opens the login
 * screen.
 */
package com.belribex.mingyiyunban.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belribex.mingyiyunban.DataStruct.SimpleResult;
import com.belribex.mingyiyunban.DataStruct.UserInfoSave;
import com.belribex.mingyiyunban.DealCenter.BaseHttpHelper;
import com.belribex.mingyiyunban.DealCenter.TimePickerDialog;
import com.belribex.mingyiyunban.DealCenter.UserInfo;
import com.belribex.mingyiyunban.R;
import com.belribex.mingyiyunban.Utils.FileUtil;
import com.belribex.mingyiyunban.Utils.JSONUtil;

/**
 * Implements the TimePickerDialog callback interface, so the chosen date arrives in
 * positiveListener and a cancel arrives in negativeListener.
 */
public class WanshanActivity extends AppCompatActivity implements TimePickerDialog.TimePickerDialogInterface {

    private TimePickerDialog mTimePickerDialog;
    private YaowuDialogActivity mYaowuDialogActivity;
    /**
     * Filled from the UserInfo singleton in onCreate and sent unchanged with the upload.
     */
    private int userId = 0;
    /**
     * Written only by positiveListener as year-month-day; if no date is picked it stays empty and
     * is uploaded empty.
     */
    private String birthDay = "";
    /**
     * Stays 1 unless the button labelled 女 is chosen, which sets 0; the default is what gets sent
     * when the group is never touched.
     */
    private int gender = 1;
    /**
     * Holds centimetres as typed; it is divided by 100 only inside the BMI formula.
     */
    private float height = 0;
    private float weight = 0;
    private float waists = 0;
    /**
     * Derived in the submit listener from weight and height, never entered directly.
     */
    private float bmi = 0;
    private int pastMaximumSBP = 0;
    private int pastMaximumDBP = 0;
    private int nowMaximumSBP = 0;
    private int nowMaximumDBP = 0;
    private String drug = "";
    /**
     * Set to 1 or 0 from the three check boxes each time submit is pressed.
     */
    private int coronary_disease = 0;
    private int chronic_kidney = 0;
    private int diabetes = 0;
    /**
     * Written by the upload thread and read by postHander after message 0 arrives; the handler
     * does nothing while it is null.
     */
    private String result = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wanshan);

        RadioGroup sexGroup = (RadioGroup) findViewById(R.id.infoSex);
        sexGroup.setOnCheckedChangeListener(sexOnCheckedChangeListener);

        EditText birthDayT = (EditText) findViewById(R.id.infoBirthDay);
        birthDayT.setOnClickListener(birthDayOnClickListener);
        EditText yaowuT = (EditText) findViewById(R.id.zhuce_ywt);
        yaowuT.setOnClickListener(yaowuOnClickListener);
        ImageView zhuceB = (ImageView) findViewById(R.id.zhuce_button);
        zhuceB.setOnClickListener(zhuceBuOnClickListener);

        // The dialog is given this activity, which implements its callback interface.
        mTimePickerDialog = new TimePickerDialog(this);
        UserInfo userInfo = UserInfo.getInstance();
        userId = userInfo.getUserId();
    }

    protected View.OnClickListener yaowuOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            YaowuDialogActivity yaowuDialogActivity = new YaowuDialogActivity();
            FragmentManager fm = getSupportFragmentManager();
            yaowuDialogActivity.show(fm, "选择药物");
        }

    };

    protected RadioGroup.OnCheckedChangeListener sexOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Reads the checked id from the group instead of using checkedId; both name the button
            // just selected.
            int sexId = group.getCheckedRadioButtonId();//获取选中按钮的id
            RadioButton rb = (RadioButton) findViewById(sexId);
            // The mapping depends on the layout's button text: the label 女 gives 0 and any other
            // label gives 1.
            if (rb.getText().equals("女")) {
                gender = 0;
            } else {
                gender = 1;
            }
        }
    };

    protected View.OnClickListener birthDayOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only opens the picker at its starting date; the picked value is stored later in
            // positiveListener.
            mTimePickerDialog.showDatePickerDialog(1955, 1, 1);
        }
    };

    protected View.OnClickListener zhuceBuOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EditText weightT = (EditText) findViewById(R.id.zhuce_wai);
            EditText heightT = (EditText) findViewById(R.id.zhuce_heig);
            EditText waistsT = (EditText) findViewById(R.id.zhuce_waa);

            EditText nowMaximumSBPT = (EditText) findViewById(R.id.zhuce_ssdpt);
            EditText nowMaximumDBPT = (EditText) findViewById(R.id.zhuce_bbdp);

            EditText pastMaximumSBPT = (EditText) findViewById(R.id.zhuce_mssdpt);
            EditText pastMaximumDBPT = (EditText) findViewById(R.id.zhuce_mbbdp);

            EditText drugT = (EditText) findViewById(R.id.zhuce_ywt);

            CheckBox gxbT = (CheckBox) findViewById(R.id.gxb);
            CheckBox sbT = (CheckBox) findViewById(R.id.sb);
            CheckBox tnbT = (CheckBox) findViewById(R.id.tnb);

            // Counts invalid fields; any non-zero value blocks the upload and shows the alert
            // instead.
            int msg = 0;

            if (tnbT.isChecked()) {
                diabetes = 1;
            } else {
                diabetes = 0;
            }

            if (sbT.isChecked()) {
                chronic_kidney = 1;
            } else {
                chronic_kidney = 0;
            }

            if (gxbT.isChecked()) {
                coronary_disease = 1;
            } else {
                coronary_disease = 0;
            }

            // Drug is replaced only by non-empty text, so a value set earlier through setDrug
            // survives an empty box.
            if (!drugT.getText().toString().equals("")) {
                drug = drugT.getText().toString();
            }

            // Each box must parse and be above zero. An empty or non-numeric box throws
            // NumberFormatException, which skips every later check; fields already assigned keep
            // their new values, but msg becomes 1 so nothing is sent. Pressure boxes use
            // Integer.parseInt, so a decimal such as 120.5 also counts as invalid.
            try {
                if (Float.parseFloat(weightT.getText().toString()) > 0) {
                    weight = Float.parseFloat(weightT.getText().toString());
                } else {
                    msg = msg + 1;
                }

                if (Float.parseFloat(heightT.getText().toString()) > 0) {
                    height = Float.parseFloat(heightT.getText().toString());
                } else {
                    msg = msg + 1;
                }

                if (Float.parseFloat(waistsT.getText().toString()) > 0) {
                    waists = Float.parseFloat(waistsT.getText().toString());
                } else {
                    msg = msg + 1;
                }

                if (Integer.parseInt(nowMaximumSBPT.getText().toString()) > 0) {
                    nowMaximumSBP = Integer.parseInt(nowMaximumSBPT.getText().toString());
                } else {
                    msg = msg + 1;
                }

                if (Integer.parseInt(nowMaximumDBPT.getText().toString()) > 0) {
                    nowMaximumDBP = Integer.parseInt(nowMaximumDBPT.getText().toString());
                } else {
                    msg = msg + 1;
                }

                if (Integer.parseInt(pastMaximumSBPT.getText().toString()) > 0) {
                    pastMaximumSBP = Integer.parseInt(pastMaximumSBPT.getText().toString());
                } else {
                    msg = msg + 1;
                }

                if (Integer.parseInt(pastMaximumDBPT.getText().toString()) > 0) {
                    pastMaximumDBP = Integer.parseInt(pastMaximumDBPT.getText().toString());
                } else {
                    msg = msg + 1;
                }
            } catch (NumberFormatException e) {
                msg = msg + 1;
            }

            // Any failure shows one generic alert whose button does nothing; no request is made.
            if (msg > 0) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(WanshanActivity.this);
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.setTitle("提醒！");
                alertDialog.setMessage("请正确填写注册信息！");
                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                alertDialog.show();
            } else {
                // Height is taken as centimetres: 175 cm and 70 kg give 1.75 m and 70 / 3.0625 ≈
                // 22.86. A zero height cannot reach here because every value was checked to be
                // positive.
                float mheight = height / 100;
                bmi = weight / (mheight * mheight);
                // postThread serves only as a Runnable, so each press wraps it in a fresh Thread
                // and the upload can be started again.
                new Thread(postThread).start();
            }

        }
    };

    /**
     * Runs the network request off the main thread; it reads the fields set by the submit listener
     * and never touches views itself.
     */
    private Thread postThread = new Thread() {
        public void run() {
            //上传用户信息
            String strUrl = "https://203.0.113.10:8786/lifetree/userManage/mobileUserInfoAdd.do";
            // Joins every field into one form-style body by plain concatenation, in the order
            // listed.
            String strPost = "userId=" + userId +
                    "&bmi=" + bmi +
                    "&birthDay=" + birthDay +
                    "&gender=" + gender +
                    "&height=" + height +
                    "&weight=" + weight +
                    "&waists=" + waists +
                    "&pastMaximumSBP=" + pastMaximumSBP +
                    "&pastMaximumDBP=" + pastMaximumDBP +
                    "&nowMaximumSBP=" + nowMaximumSBP +
                    "&nowMaximumDBP=" + nowMaximumDBP +
                    "&drug=" + drug +
                    "&coronary_disease=" + coronary_disease +
                    "&chronic_kidney=" + chronic_kidney +
                    "&diabetes=" + diabetes;
            result = BaseHttpHelper.postDownloadJson(strUrl, strPost);
            Log.d("strPost", "userId=" + userId);
            // The outcome goes to the main thread through postHander, because the dialogs and
            // activity launch that follow must run there.
            Message msg = Message.obtain();
            msg.what = 0;
            postHander.sendMessage(msg);
        }

    };

    /**
     * Created as a field while the activity is constructed, so it binds to the main thread's
     * looper and handleMessage runs on the UI thread.
     */
    private Handler postHander = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (result != null) {
                    Log.d("result", result);
                    SimpleResult parsedResult = JSONUtil.fromJson(result, SimpleResult.class);
                    // A success value of 0 shows a notice dialog, 1 updates the saved profile; any
                    // other value leaves the screen as it is.
                    if (parsedResult.getSuccess() == 0) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(WanshanActivity.this);
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.setTitle("提醒！");
                        alertDialog.setMessage("注册信息重复！");
                        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        });
                        alertDialog.show();
                    } else if (parsedResult.getSuccess() == 1) {
                        // Loads the saved profile JSON, sets its isInfo flag to 1 and writes it
                        // back; the login screen opens only if the save reports success, otherwise
                        // the user stays on this form.
                        String userInfoStr = FileUtil.readFromFile("userInfo.txt", WanshanActivity.this);

                        UserInfoSave parsedUserInfo = JSONUtil.fromJson(userInfoStr, UserInfoSave.class);
                        parsedUserInfo.setIsInfo(1);
                        String userInfoString = JSONUtil.toJSON(parsedUserInfo);
                        if (FileUtil.saveToFile(userInfoString, "userInfo.txt", WanshanActivity.this)) {
                            Intent intent = new Intent();
                            intent.setClass(WanshanActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            }
        }
    };

    @Override
    public void positiveListener() {

        // Month and day are padded to two digits, so values 1955, 3 and 7 become 1955-03-07.
        int yy = mTimePickerDialog.getYear();
        int mm = mTimePickerDialog.getMonth();
        int dd = mTimePickerDialog.getDay();

        String mmm = "" + mm;
        String ddd = "" + dd;


        if (mm < 10) {
            mmm = "0" + mm;
        }
        if (dd < 10) {
            ddd = "0" + dd;
        }
        birthDay = yy + "-" + mmm + "-" + ddd;
        Log.d("mTimePickerDialog--", birthDay);

        // The text box only displays the date; birthDay already holds the value that is uploaded.
        EditText birthDayT = (EditText) findViewById(R.id.infoBirthDay);
        birthDayT.setText(birthDay);
    }

    /**
     * Cancelling leaves birthDay and the text box unchanged.
     */
    @Override
    public void negativeListener() {

    }

    public String getDrug() {
        return drug;
    }

    /**
     * Keeps the field and the drug text box in step; because submit copies non-empty box text back
     * into drug, both paths end with the same value.
     */
    public void setDrug(String drug) {
        this.drug = drug;
        EditText drugT = (EditText) findViewById(R.id.zhuce_ywt);
        drugT.setText(drug);
    }
}
