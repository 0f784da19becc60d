/*
 * Shows a frameless blood-pressure entry dialog. On creation it starts a background request for
 * today's readings and fills the form from the first record returned. On save it posts the form
 * fields as a new record. Both worker threads store the response in the shared result field and
 * post a message to postHander, which runs on the thread that created it: what 0 fills the form,
 * and what 1 closes the dialog on success or shows an alert otherwise. The view v must be inflated
 * before any thread or handler touches it.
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

import com.belribex.mingyiyunban.DataStruct.UserBloodPR;
import com.belribex.mingyiyunban.DataStruct.UserLoginInfo;
import com.belribex.mingyiyunban.DealCenter.BaseHttpHelper;
import com.belribex.mingyiyunban.DealCenter.UserInfo;
import com.belribex.mingyiyunban.R;
import com.belribex.mingyiyunban.Utils.FileUtil;
import com.belribex.mingyiyunban.Utils.JSONUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class XueyaDialogActivity extends DialogFragment {

    /**
     * Root of the inflated layout. Every field lookup in the threads and the handler goes through
     * it, so it is only usable after onCreateView has run.
     */
    private View v;
    /**
     * Login profile read from local storage in onCreateView. It supplies the fallback weight and
     * waist when the loaded record has none.
     */
    private UserLoginInfo userLoginInfo;

    /**
     * Raw JSON from the last request, written by whichever worker ran last and read by postHander.
     * When the helper returns null, the handler does nothing for either message.
     */
    private String result=null;
    /**
     * Measurement site and posture are only set from the loaded record and are sent back unchanged
     * on save. Without a load they stay an empty string and 0.
     */
    private String parts="";
    private int posture=0;

    /**
     * Queries the current user's records for today's local date. It sends a range from yyyy-MM-dd
     * 00:00:00 to yyyy-MM-dd 23:59:59 of that day.
     */
    private Thread loadBPThread = new Thread(){
        public void run(){
            String strUrl="https://203.0.113.10:8786/lifetree/userRecord/mobileBloodPressureEdit.do";
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
            Date toDay=new Date(System.currentTimeMillis());
            String fTime =sdf.format(toDay);
            fTime =fTime +" 00:00:00";
            String tTime =sdf.format(toDay);
            tTime =tTime +" 23:59:59";
            UserInfo userInfo = UserInfo.getInstance();
            int userid=userInfo.getUserId();
            String strPost="userId=" + userid+ "&time1=" + fTime + "&time2=" + tTime;
            result = BaseHttpHelper.postDownloadJson(strUrl,strPost);
            //将获知到的结果发送给handler
            Message msg = Message.obtain();
            // what 0 tells the handler to treat result as a load response.
            msg.what = 0;
            postHander.sendMessage(msg);
        }
    };

    protected View.OnClickListener imgCancelOnClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    protected View.OnClickListener imgSaveOnClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // Wraps the saveBPThread field as a Runnable, so each tap starts a fresh thread
            // running its run(). Repeated taps send repeated posts.
            new Thread(saveBPThread).start();
        }
    };

    /**
     * Builds the add request from the form. measureDateTime is always the current time. recordTime
     * is the user-entered text when it passes isValidDateAndTime and otherwise falls back to that
     * same current time.
     */
    private Thread saveBPThread = new Thread(){
        public void run(){
            String strUrl="https://203.0.113.10:8786/lifetree/userRecord/mobileBloodPressureAdd.do";
            UserInfo userInfo = UserInfo.getInstance();
            int userid=userInfo.getUserId();

            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date toDay=new Date(System.currentTimeMillis());
            String mDT =sdf.format(toDay);
            EditText xueya_time = (EditText) v.findViewById(R.id.xueya_time);
            String rTime=xueya_time.getText().toString();
            // Example: a time of day 30 in month 02 fails the day check, so the current time is
            // sent as recordTime.
            if(!isValidDateAndTime(rTime)) rTime=mDT;

            EditText xueya_sbp = (EditText) v.findViewById(R.id.xueya_sbp);
            String sbp=xueya_sbp.getText().toString();
            EditText xueya_dbp = (EditText) v.findViewById(R.id.xueya_dbp);
            String dbp=xueya_dbp.getText().toString();
            EditText xueya_pul = (EditText) v.findViewById(R.id.xueya_pul);
            String pul=xueya_pul.getText().toString();
            EditText xueya_wei = (EditText) v.findViewById(R.id.xueya_wei);
            String wei=xueya_wei.getText().toString();
            EditText xueya_wai = (EditText) v.findViewById(R.id.xueya_wai);
            String wai=xueya_wai.getText().toString();
            // Field text goes in verbatim, so an empty box is sent as an empty value.
            String strPost = "userId=" + userid +"&measureDateTime="+ mDT +"&recordTime="+ rTime +"&sbp=" + sbp + "&dbp="+ dbp+ "&parts="+ parts+"&pulse="+pul+"&posture="+posture+"&weight="+wei+"&watsts="+wai;
            result = BaseHttpHelper.postDownloadJson(strUrl,strPost);

            //将获知到的结果发送给handler
            Message msg = Message.obtain();
            // what 1 marks a save response.
            msg.what = 1;
            postHander.sendMessage(msg);
        }
    };

    /**
     * Dispatches on msg.what. Both branches parse result as a UserBloodPR and act only when
     * success is 1.
     */
    private Handler postHander = new Handler()
    {
        @Override
        public void handleMessage(Message msg){
            if(msg.what==0){
                if(result != null) {
                    UserBloodPR userBloodPR = JSONUtil.fromJson(result, UserBloodPR.class);
                    // Reads element 0 of data, so a successful load must carry at least one
                    // record.
                    if (userBloodPR.getSuccess() == 1) {
                        List<UserBloodPR.Data> udList = userBloodPR.getData();
                        EditText xueya_sbp = (EditText) v.findViewById(R.id.xueya_sbp);
                        xueya_sbp.setText(String.valueOf(udList.get(0).getSbp()));
                        EditText xueya_dbp = (EditText) v.findViewById(R.id.xueya_dbp);
                        xueya_dbp.setText(String.valueOf(udList.get(0).getDbp()));
                        EditText xueya_pul = (EditText) v.findViewById(R.id.xueya_pul);
                        xueya_pul.setText(String.valueOf(udList.get(0).getPulse()));
                        EditText xueya_wei = (EditText) v.findViewById(R.id.xueya_wei);
                        // Weight falls back to the profile weight when the record's value prints
                        // as empty or parses to zero or less. For example, a weight of 0 shows the
                        // profile weight instead.
                        if(String.valueOf(udList.get(0).getWeight()).equals("")) xueya_wei.setText(userLoginInfo.getData().get(0).getWeight());
                        else if(Integer.valueOf(udList.get(0).getWeight())<=0) xueya_wei.setText(userLoginInfo.getData().get(0).getWeight());
                        else xueya_wei.setText(String.valueOf(udList.get(0).getWeight()));
                        EditText xueya_wai = (EditText) v.findViewById(R.id.xueya_wai);
                        // Whether the profile waist is used is decided by the same weight test as
                        // above.
                        if(String.valueOf(udList.get(0).getWeight()).equals("")) xueya_wai.setText(userLoginInfo.getData().get(0).getWaists());
                        else if(Integer.valueOf(udList.get(0).getWeight())<=0) xueya_wai.setText(userLoginInfo.getData().get(0).getWaists());
                        else xueya_wai.setText(String.valueOf(udList.get(0).getWaists()));

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String timeR = udList.get(0).getRecordTime();
                        // recordTime arrives as epoch milliseconds in text form. It is reformatted
                        // to yyyy-MM-dd HH:mm:ss, the shape isValidDateAndTime accepts on save.
                        long l = Long.valueOf(timeR);
                        timeR = sdf.format(new Date(l));
                        EditText xueya_time = (EditText) v.findViewById(R.id.xueya_time);
                        xueya_time.setText(timeR);
                        // Keeps the loaded parts and posture so a later save resends them.
                        parts=String.valueOf(udList.get(0).getParts());
                        posture=udList.get(0).getPosture();
                    }
                    Log.d("xueya----", result);
                }
            }
            if(msg.what==1){
                if(result != null) {
                    UserBloodPR userBloodPR = JSONUtil.fromJson(result, UserBloodPR.class);
                    if (userBloodPR.getSuccess() == 1) {
                        // A successful save closes the dialog. A null result shows nothing at all.
                        dismiss();
                    } else {
                        // Any non-success response shows an alert whose neutral button only closes
                        // it.
                        AlertDialog alertDialog = new AlertDialog.Builder(XueyaDialogActivity.this.v.getContext()).create();
                        alertDialog.setTitle("提醒！");
                        alertDialog.setMessage("网络错误！");
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                        alertDialog.show();
                    }
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflates against the dialog window's content view for layout params without attaching.
        // getDialog() is already set here because onCreateDialog runs first.
        v = inflater.inflate(R.layout.activity_xueya, (ViewGroup) getDialog().getWindow().findViewById(android.R.id.content), false);

        // The profile is read before the load thread starts, so the handler's fallback values
        // exist when the response arrives.
        String userInfoStr = FileUtil.readFromFile("userLogin.txt",getActivity());
        userLoginInfo = JSONUtil.fromJson(userInfoStr, UserLoginInfo.class);

        ImageView imgCancel = (ImageView) v.findViewById(R.id.xueya_cancel);
        ImageView imgSave = (ImageView) v.findViewById(R.id.xueya_save);
        imgCancel.setOnClickListener(imgCancelOnClickListener);
        imgSave.setOnClickListener(imgSaveOnClickListener);

        // Starts the load only after v and the listeners are ready, since the handler writes into
        // v.
        new Thread(loadBPThread).start();
        Log.d("onCreateView:", "111111111");
        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The style must be set before super.onCreateDialog builds the dialog for it to take
        // effect.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialogstyle);
        Dialog xyDialog=super.onCreateDialog(savedInstanceState);
        return xyDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Places the window at the origin and stretches it to full width. The height is reassigned
        // to itself, so it stays as it was.
        Window win = getDialog().getWindow();
        WindowManager.LayoutParams wlp = win.getAttributes();
        wlp.x=0;
        wlp.y=0;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = wlp.height;
        win.setAttributes(wlp);
    }

    /**
     * Days per month indexed 1 to 12, with index 0 unused. February allows 29, and the leap-year
     * test below rejects that day in common years.
     */
    static int[] DAYS = { 0, 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

    /**
     * Checks a fixed-position yyyy-MM-dd HH:mm:ss string by slicing digits at offsets 0, 5, 8, 11,
     * 14 and 17. The separator characters are never checked. A null, short or non-numeric string
     * throws inside the try and yields false. Example: day 29 of month 2 in year 1900 passes DAYS
     * but fails isGregorianLeapYear, so the result is false.
     */
    public static boolean isValidDateAndTime(String dateAndTime) {
        boolean result = false;
        try {
            int year = Integer.parseInt(dateAndTime.substring(0, 4));
            if (year > 0) {
                int month = Integer.parseInt(dateAndTime.substring(5, 7));
                if (month > 0 && month <= 12) {
                    int day = Integer.parseInt(dateAndTime.substring(8, 10));
                    if (day > 0 && day <= DAYS[month]
                            && !((month == 2 && day == 29) && !isGregorianLeapYear(year))) {
                        int hour = Integer.parseInt(dateAndTime.substring(11, 13));
                        if (hour >= 0 && hour <= 23) {
                            int minute = Integer.parseInt(dateAndTime.substring(14, 16));
                            if (minute >= 0 && minute <= 59) {
                                int second = Integer.parseInt(dateAndTime.substring(17, 19));
                                if (second >= 0 && second <= 59) {
                                    result = true;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static final boolean isGregorianLeapYear(int year) {
        // A year is leap when divisible by 4 and not by 100, unless also divisible by 400. So 2000
        // is leap and 1900 is not.
        return (year % 4 == 0) && (!(year % 100 == 0) || (year % 400 == 0));
    }
}
