/*
 * A dialog fragment that shows a blood pressure meter number and one of two user slots, lets the
 * user edit them, and posts them to the server. onCreateView inflates the layout, fills both
 * fields from the UserInfo singleton and wires the cancel, save and slot-picker listeners. Save
 * starts a background thread that reads the fields and posts a form body. The thread then stores
 * the reply in the shared result field and signals postHander, which parses the reply and either
 * dismisses the dialog or shows an alert. Everything reads the view v, so onCreateView must run
 * before any listener or the thread.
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
import com.belribex.mingyiyunban.DealCenter.BaseHttpHelper;
import com.belribex.mingyiyunban.DealCenter.UserInfo;
import com.belribex.mingyiyunban.R;
import com.belribex.mingyiyunban.Utils.JSONUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class XyjDialogActivity extends DialogFragment {
    /**
     * Inflated layout; set in onCreateView and read by the listeners, the save thread and the
     * handler.
     */
    private View v;
    /**
     * Written by the save thread and read by postHander after message 0; if the post yields null,
     * the handler does nothing and the dialog stays open.
     */
    private String result = null;
    protected View.OnClickListener imgCancelOnClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    dismiss();
                }
            };

    protected View.OnClickListener imgSaveOnClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    // Wraps saveSPThread as a Runnable in a new Thread, so each tap runs its run()
                    // again off the UI thread.
                    new Thread(saveSPThread).start();
                }
            };

    protected View.OnClickListener xyjuSelectOnClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    // Order matters: the save thread maps the second label to slot 2 and anything
                    // else to slot 1.
                    final String [] single_list = {"用户A（左侧）","用户B（右侧）"};
                    //定义一个AlertDialog建造者
                    AlertDialog.Builder builder = new AlertDialog.Builder(getDialog().getOwnerActivity());
                    //给建造者设置标题
                    builder.setTitle("选择血压计用户");
                    // Index 0 is always preselected, whatever the field currently holds.
                    builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String type = single_list[which];
                            // The chosen label goes into the field as text; the save thread later
                            // turns that exact text back into a slot number.
                            EditText xyj_user = (EditText)XyjDialogActivity.this.v.findViewById(R.id.xyj_user);
                            xyj_user.setText(type);
                            dialog.dismiss();
                        }
                    });
                    //创建建造者建造的AlertDialog
                    AlertDialog dialog = builder.create();
                    //显示
                    dialog.show();

                }
            };
    private Thread saveSPThread = new Thread(){
        @Override
        public void run(){
            String strUrl = "https://203.0.113.10:8786/lifetree/userManage/mobileUserXYJSave.do";
            UserInfo userInfo = UserInfo.getInstance();
            int userid = userInfo.getUserId();
            EditText xyjuSelect = (EditText)v.findViewById(R.id.xyj_user);
            EditText xyjn = (EditText)v.findViewById(R.id.xyj_bh);
            String xyjUse = xyjuSelect.getText().toString();
            // Only an exact match of the second label gives 2; the first label, empty text or any
            // edited text gives 1.
            int xyjUser = 1;
            if(xyjUse.equals("用户B（右侧）")){
                xyjUser = 2;
            }
            String xyjNumber = xyjn.getText().toString();
            // Only the free-text meter number is URL-encoded, e.g. "A B&C" becomes "A+B%26C";
            // userId and xyjUser are ints and need no encoding.
            String strPost = "userId="+userid+"&xyjNumber="+encodeFormValue(xyjNumber)+"&xyjUser="+xyjUser;

            // Blocking network call; the reply is handed over through the field rather than inside
            // the message.
            result = BaseHttpHelper.postDownloadJson(strUrl, strPost);
            Message msg = Message.obtain();
            msg.what = 0;
            // Returns control to postHander, so dismissing or showing alerts runs on the handler's
            // thread, not this worker.
            postHander.sendMessage(msg);
        }
    };
    private static String encodeFormValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so the checked exception is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
    private Handler postHander =new Handler(){
        public void handleMessage(Message msg){
            switch (msg.what) {
                case 0:
                    if (XyjDialogActivity.this.result != null) {
                        Log.d("result", XyjDialogActivity.this.result);
                        UserBloodPR mUserBloodPR = JSONUtil.fromJson(XyjDialogActivity.this.result, UserBloodPR.class);
                        // A success value of 1 closes the dialog; any other value keeps it open
                        // behind an alert so the user can retry.
                        if(mUserBloodPR.getSuccess() == 1) {
                            dismiss();
                        }else{
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(v.getContext());
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.setTitle("提醒！");
                            alertDialog.setMessage("网络错误！");
                            // The button's handler is empty; pressing it just closes the alert by
                            // default.
                            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL,"确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            });
                            alertDialog.show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle
            savedInstanceState){
        // Passing the dialog's content view with attach false gives correct layout params without
        // adding the view; DialogFragment attaches the returned view.
        v = inflater.inflate(R.layout.activity_xyj, (ViewGroup) getDialog().getWindow().findViewById(android.R.id.content), false);
        ImageView imgCancel = (ImageView)v.findViewById(R.id.xyj_cancel);
        ImageView imgSave =(ImageView)v.findViewById(R.id.xyj_save);
        EditText xyjuSelect = (EditText)v.findViewById(R.id.xyj_user);
        EditText xyjn = (EditText)v.findViewById(R.id.xyj_bh);
        UserInfo userInfo = UserInfo.getInstance();
        // Prefills both fields from the stored user data so an unchanged save resends the current
        // values.
        xyjn.setText(userInfo.getXyjNumber());
        xyjuSelect.setText(userInfo.getXyjUser());


        imgCancel.setOnClickListener(imgCancelOnClickListener);
        imgSave.setOnClickListener(imgSaveOnClickListener);
        xyjuSelect.setOnClickListener(xyjuSelectOnClickListener);

        return v;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // setStyle must run before super.onCreateDialog so the frameless style applies to the
        // dialog it builds.
        setStyle(STYLE_NO_FRAME, R.style.dialogstyle);
        Dialog spDialog = super.onCreateDialog(savedInstanceState);
        return spDialog;
    }



    @Override
    public void onResume(){
        super.onResume();
        // Done in onResume because the dialog window exists by then; it pins the window at offset
        // 0,0 and stretches it to full width.
        Window win = getDialog().getWindow();
        WindowManager.LayoutParams wlp = win.getAttributes();
        wlp.x = 0;
        wlp.y = 0;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = wlp.height;
        win.setAttributes(wlp);
    }


}
