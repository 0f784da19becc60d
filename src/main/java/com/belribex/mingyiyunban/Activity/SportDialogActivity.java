/*
 * Shows a full-width dialog for recording an exercise session: a type picked from a fixed list, a
 * time value typed in, and cancel and save images. Save starts a worker thread that reads both
 * fields, stamps the current time and posts them with the user id from the UserInfo singleton,
 * leaving the reply in result. postHander then closes the dialog on success or shows an alert
 * otherwise. The inflated view v is kept because the listeners, the worker and the handler all
 * find their fields through it.
 */
package com.belribex.mingyiyunban.Activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belribex.mingyiyunban.DataStruct.SimpleResult;
import com.belribex.mingyiyunban.DealCenter.BaseHttpHelper;
import com.belribex.mingyiyunban.DealCenter.UserInfo;
import com.belribex.mingyiyunban.R;
import com.belribex.mingyiyunban.Utils.JSONUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SportDialogActivity extends DialogFragment {
    private String result=null;
    /**
     * Root of the inflated layout, set in onCreateView; every later field lookup goes through it,
     * so those lookups need onCreateView to have run.
     */
    private View v;
    protected View.OnClickListener imgCancelOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SportDialogActivity.this.dismiss();
        }
    };
    protected View.OnClickListener imgSaveOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        // Wraps saveSPThread as a Runnable, so each tap runs its run method on a new thread and
        // sends its own request.
        new Thread(saveSPThread).start();
        }
    };
    protected  View.OnClickListener sptypeOnClickListener=new  View.OnClickListener() {
        @Override
        public void onClick(View v) {
        // Index 0 starts selected; picking an entry copies its label into sp_stype and closes the
        // chooser.
        final String[]  single_list= {"散步","跳舞（慢速）","体操", "骑车" };
            AlertDialog.Builder builder = new AlertDialog.Builder(SportDialogActivity.this.getDialog().getOwnerActivity());
            builder.setTitle("选择运动类型");
            builder.setSingleChoiceItems(single_list,0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String str = single_list[which];
                    EditText sp_type =(EditText)SportDialogActivity.this.v.findViewById(R.id.sp_stype);
                    sp_type.setText(str);
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };
    /**
     * Indexed directly by month 1 to 12, with a filler at 0. February allows 29 here;
     * isValidDateAndTime rejects the 29th in non-leap years in a separate check.
     */
    static int DAYS[] = {0,31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the dialog's content area with attachToRoot false, so layout params
        // come from that parent while the view itself is returned for the dialog to attach.
        v = inflater.inflate(R.layout.activity_sport,
                (ViewGroup) getDialog().getWindow().findViewById(android.R.id.content),false);
        ImageView imgCancel = (ImageView) v.findViewById(R.id.sp_cancel);
        ImageView imgSave = (ImageView) v.findViewById(R.id.sp_save);
        EditText sptypeSelect = (EditText) v.findViewById(R.id.sp_stype);
        imgCancel.setOnClickListener(imgCancelOnClickListener);
        imgSave.setOnClickListener(imgSaveOnClickListener);
        sptypeSelect.setOnClickListener(sptypeOnClickListener);
        getDialog().setTitle("记录运动");

        return v;

    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The style is set before super.onCreateDialog so the dialog is built with the frameless
        // style.
        setStyle(STYLE_NO_FRAME,R.style.dialogstyle);
        Dialog spDialog = super.onCreateDialog(savedInstanceState);
        return spDialog;
    }
    @Override
    public void onResume() {
        super.onResume();
        Window win = getDialog().getWindow();
        WindowManager.LayoutParams wlp = win.getAttributes();
        // 修改宽高与位置
        wlp.x = 0;
        wlp.y = 0;
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = wlp.height ;
        win.setAttributes(wlp);
    }
    /**
     * Expects the fixed layout yyyy-MM-dd HH:mm:ss and reads each number from its character
     * positions; separators are never checked. Any out-of-range field returns false at once. A
     * string under 19 characters or a non-numeric field throws, is caught, and also gives false.
     * Example: month 02, day 29 and year 1900 pass the DAYS check but fail the leap-year test.
     */
    public static boolean isValidDateAndTime(String dateAndTime) {
        boolean flag = false;
        try {
            int year = Integer.parseInt(dateAndTime.substring(0, 4));
            if (year <= 0)
                return flag;
            int month = Integer.parseInt(dateAndTime.substring(5, 7));
            if (month <= 0 || month > 12)
                return flag;
            int day = Integer.parseInt(dateAndTime.substring(8, 10));
            if (day <= 0 || day > DAYS[month])
                return flag;
            if (month == 2 && day == 29 && !isGregorianLeapYear(year))
                return flag;
            int hour = Integer.parseInt(dateAndTime.substring(11, 13));
            if (hour < 0 || hour > 23)
                return flag;
            int minute = Integer.parseInt(dateAndTime.substring(14, 16));
            if (minute < 0 || minute > 59)
                return flag;
            int second = Integer.parseInt(dateAndTime.substring(17, 19));
            if (second < 0 || second > 59)
                return flag;
            flag = true;
        } catch (Exception ex) {

            ex.printStackTrace();
        }
        return flag;
    }
    /**
     * Divisible by 4 and not by 100, unless divisible by 400: 2000 is leap, while 1900 has
     * 1900%100==0 and 1900%400==300, so it is not.
     */
    public static final boolean isGregorianLeapYear(int year) {
        return ((year % 4 == 0) && ((year % 100 != 0) || (year % 400 == 0)));
    }
    private Thread saveSPThread = new Thread(){
        @Override
        public void run() {
            String strUrl = "https://203.0.113.1:8786/lifetree/userRecord/mobileExercisePhysicalAdd.do";
            UserInfo userInfo = UserInfo.getInstance();
            int userid = userInfo.getUserId();
             // The timestamp is the moment of saving, not a value the user entered, formatted in
             // the same pattern isValidDateAndTime reads.
             SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
             Date toDay = new Date(System.currentTimeMillis());
             String mDT = sdf.format(toDay);
             // Both fields are read through v inside the worker, at the moment of saving.
             EditText sp_time =(EditText)v.findViewById(R.id.sp_time);
             String sptime = sp_time.getText().toString();
             TextView sp_type =(TextView)v.findViewById(R.id.sp_stype);
             String sptype = sp_type.getText().toString();
            // Values are concatenated into the form body as they stand; exerciseType is the label
            // picked from the list or whatever text the field holds.
            String strPost = "userId="+userid+"&measureDateTime="+mDT+"&exerciseType="+sptype+"&exerciseTime="+sptime;
            // Blocks this worker thread; the reply reaches the handler through the shared result
            // field.
            result = BaseHttpHelper.postDownloadJson(strUrl, strPost);
            Message msg = Message.obtain();
            msg.what = 0;
            postHander.sendMessage(msg);
        }
    };
    /**
     * Bound to the thread that constructs the fragment, so dismissing the dialog and showing the
     * alert happen on that thread.
     */
    private Handler postHander = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            // With a null result nothing is shown and the dialog stays open.
            if (msg.what == 0&&result!=null) {
                Log.d("result",result);
                int success;
                SimpleResult udI = JSONUtil.fromJson(result, SimpleResult.class);
                success=udI.getSuccess();
                // Only success 1 closes the dialog; any other value shows the alert and keeps the
                // entered values.
                if(success==1){
                    SportDialogActivity.this.dismiss();
                }else{
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SportDialogActivity.this.v.getContext());
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.setTitle("提醒！");
                    alertDialog.setMessage("网络错误！");

                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,  "确定",new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }

                    });
                    alertDialog.show();
                }

            }
        }

    };

}
