/*
 * Logs a user in against a remote endpoint and sends them to the next screen based on the reply.
 * Credentials come from the two text fields when the button is pressed, or from the JSON record in
 * userInfo.txt. onCreate, onNewIntent and onResume reload that record into the fields and log in
 * again without a tap when its login mark is 1. initView starts a worker thread that posts the
 * credentials and leaves the reply in result, then messages postHander. On the main thread,
 * postHander parses the reply, fills the UserInfo singleton, writes userLogin.txt and
 * userInfo.txt, and opens MainActivity or WanshanActivity.
 */
package com.belribex.mingyiyunban.Activity;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.belribex.mingyiyunban.DataStruct.UserInfoSave;
import com.belribex.mingyiyunban.DataStruct.UserLoginInfo;
import com.belribex.mingyiyunban.DealCenter.BaseHttpHelper;
import com.belribex.mingyiyunban.DealCenter.UserInfo;
import com.belribex.mingyiyunban.R;
import com.belribex.mingyiyunban.Utils.FileUtil;
import com.belribex.mingyiyunban.Utils.JSONUtil;

import java.util.List;

public class LoginActivity extends AppCompatActivity {
    /**
     * Set in onCreate to the current instance; MainActivity calls finish on it, so it points at
     * the most recently created login screen.
     */
    public static Activity loginActivity;
    /**
     * Last record parsed from userInfo.txt, or built after a login; postHander picks its route by
     * whether this is null.
     */
    private UserInfoSave userInfoSave;
    /**
     * Credentials that postThread sends, filled either from the stored record or from the text
     * fields on a button press.
     */
    private String mobilenum=null;
    private String pwd=null;
    /**
     * Raw JSON reply written by the worker thread and read by postHander after its message
     * arrives; null when the request returned nothing.
     */
    private String result=null;
    // true from the start of a login request until its reply is handled: onCreate and onResume both log in
    private boolean logging=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        loginActivity=this;

        // A null read means there is no stored record, so nothing is prefilled and no automatic
        // login happens.
        String userInfoStr = FileUtil.readFromFile("userInfo.txt", this);
        if (userInfoStr!=null){
            userInfoSave= JSONUtil.fromJson(userInfoStr, UserInfoSave.class);
            if (userInfoSave.getMobilenum()!=null&&userInfoSave.getUserPwd()!=null) {
                mobilenum = userInfoSave.getMobilenum();
                pwd = userInfoSave.getUserPwd();
                EditText mText = (EditText)findViewById(R.id.mobilenum);
                mText.setText(mobilenum);
                EditText pText = (EditText)findViewById(R.id.pwd);
                pText.setText(pwd);
                // An isLogin of 1 marks an earlier successful login, so the login is repeated
                // without waiting for a tap.
                if (userInfoSave.getIsLogin()==1){
                    initView();
                }
            }
        }
        ImageView loginB = (ImageView) findViewById(R.id.login_button);
        loginB.setOnClickListener(mloginButtonOnClickListener);
        TextView zhuceText =(TextView)findViewById(R.id.xueya_zhuce);
        zhuceText.setOnClickListener(mzhuceOnClickListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String userInfoStr = FileUtil.readFromFile("userInfo.txt", this);
        // Unlike onCreate and onResume, the checks here apply to the parsed record rather than to
        // the file text.
        userInfoSave= JSONUtil.fromJson(userInfoStr, UserInfoSave.class);
        if (userInfoSave!=null&&userInfoSave.getMobilenum()!=null&&userInfoSave.getUserPwd()!=null) {
            mobilenum = userInfoSave.getMobilenum();
            pwd = userInfoSave.getUserPwd();
            EditText mText = (EditText)findViewById(R.id.mobilenum);
            mText.setText(mobilenum);
            EditText pText = (EditText)findViewById(R.id.pwd);
            pText.setText(pwd);
            if (userInfoSave.getIsLogin()==1){
                initView();
            }

        }
    }
    protected  View.OnClickListener mzhuceOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(LoginActivity.this, ZhuceActivity.class);
        startActivity(intent);
        }
    };
    protected  View.OnClickListener mloginButtonOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The fields are read at tap time, so anything the user typed replaces the values
            // loaded from userInfo.txt.
            EditText mText = (EditText)findViewById(R.id.mobilenum);
            mobilenum = mText.getText().toString();
            EditText pText = (EditText)findViewById(R.id.pwd);
            pwd = pText.getText().toString();
            initView();
        }
    };

    /**
     * Allows one request at a time: while logging is true, further calls are ignored, such as the
     * one onResume makes right after onCreate. postThread is used only as a Runnable, so each call
     * runs its run method on a new Thread.
     */
    private void initView(){
        if (!logging) {
            logging = true;
            new Thread(postThread).start();
        }
    }

    private Thread postThread = new Thread(){
        @Override
        public void run() {
            String strUrl = "https://203.0.113.1:8786/lifetree/userManage/userlogin.do";
            // The form body is built by plain concatenation, giving
            // "mobilenum=<number>&pwd=<password>".
            String strPost = "mobilenum="+LoginActivity.this.mobilenum+"&pwd="+LoginActivity.this.pwd;
            Log.d("strPost","mobilenum="+LoginActivity.this.mobilenum);
            // Blocks this worker thread during the network call; the reply is passed through the
            // shared result field, not the message.
            result = BaseHttpHelper.postDownloadJson(strUrl, strPost);
            Message msg = Message.obtain();
            msg.what = 0;
            postHander.sendMessage(msg);
        }
    };
    /**
     * Constructed with the activity on the main thread, so handleMessage runs there and may touch
     * views and start activities.
     */
    private Handler postHander = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        // Cleared before anything else so a new login can start even when the reply is null.
        logging = false;
        if (msg.what == 0&&result!=null) {
            Log.d("result",result);
            int success;
            UserLoginInfo udI = JSONUtil.fromJson(result, UserLoginInfo.class);
            success=udI.getSuccess();
            // success 0 means the credentials were rejected; any value other than 0 or 1 falls
            // through with no feedback.
            if(success==0){
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LoginActivity.this);
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.setTitle("提醒！");
                alertDialog.setMessage("电话号码或密码错误！");

                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,  "确定",new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
           alertDialog.show();
            }
            else if(success==1){//登陆成功
                // Only the first data entry is used; tarSbp goes nowhere except the route choice
                // for a user with no stored record.
                List<UserLoginInfo.Data> udList = udI.getData();
                int userid = udList.get(0).getUserId();
                String mob = udList.get(0).getMobilenum();
                String userEm = udList.get(0).getUserEmail();
                String userName = udList.get(0).getUserName();
                String xyjU = udList.get(0).getXyjUser();
                String xyjN = udList.get(0).getXyjNumber();
                int userSex = udList.get(0).getGender();
                int tarSbp= udList.get(0).getTargetSBP();
                int isReport= udList.get(0).getIsReport();
                UserInfo userInfo = UserInfo.getInstance();
                userInfo.setUserId(userid);
                userInfo.setMobilenum(mob);
                userInfo.setUserEmail(userEm);
                userInfo.setUserName(userName);
                userInfo.setXyjUser(xyjU);
                userInfo.setXyjNumber(xyjN);
                userInfo.setUserSex(userSex);
                userInfo.setIsReport(isReport);
                // The raw reply is kept in userLogin.txt; if that write fails, no record is
                // updated and no screen opens.
                if(FileUtil.saveToFile(result,"userLogin.txt",LoginActivity.this)){
                    if (userInfoSave!=null){
                        // An isInfo of 0 sends the user to WanshanActivity without rewriting
                        // userInfo.txt, so the stored isLogin stays unchanged.
                        if (userInfoSave.getIsInfo() == 0) {
                            Intent intent = new Intent();
                            intent.setClass(LoginActivity.this, WanshanActivity.class);
                            startActivity(intent);
                        }else {
                            // Refreshes the record with the credentials just used and the server's
                            // profile, and marks it logged in so later onCreate or onResume calls
                            // log in automatically.
                            userInfoSave.setIsLogin(1);
                            userInfoSave.setMobilenum(mobilenum);
                            userInfoSave.setUserPwd(pwd);
                            userInfoSave.setUserSex(userSex);
                            userInfoSave.setIsInfo(1);
                            userInfoSave.setUserEmail(userEm);
                            userInfoSave.setUserId(userid);
                            userInfoSave.setUserName(userName);
                            userInfoSave.setXyjNumber(xyjN);
                            userInfoSave.setXyjUser(xyjU);
                            String userInfoString = JSONUtil.toJSON(userInfoSave);
                            if (FileUtil.saveToFile(userInfoString, "userInfo.txt", LoginActivity.this)) {
                                Intent intent = new Intent();
                                intent.setClass(LoginActivity.this, MainActivity.class);
                                startActivity(intent);
                            } }
                    }else{
                        // With no stored record, a positive target SBP from the server leads to a
                        // new record and MainActivity; otherwise the user goes to WanshanActivity.
                        if(tarSbp>0) {
                            userInfoSave = new UserInfoSave();
                            userInfoSave.setUserId(userid);
                            userInfoSave.setUserSex(userSex);
                            userInfoSave.setUserEmail(userEm);
                            userInfoSave.setUserPwd(pwd);
                            userInfoSave.setUserName(userName);
                            userInfoSave.setMobilenum(mobilenum);
                            userInfoSave.setXyjNumber(xyjN);
                            userInfoSave.setXyjUser(xyjU);
                            userInfoSave.setIsInfo(1);
                            userInfoSave.setIsLogin(1);
                            String userInfoString = JSONUtil.toJSON(userInfoSave);
                            if (FileUtil.saveToFile(userInfoString, "userInfo.txt", LoginActivity.this)) {
                                Intent intent = new Intent();
                                intent.setClass(LoginActivity.this, MainActivity.class);
                                startActivity(intent);
                                // This is the only path that finishes the login screen itself;
                                // elsewhere it is left to MainActivity finishing loginActivity.
                                finish();
                            }
                        }
                        else {
                        Intent intent = new Intent();
                        intent.setClass(LoginActivity.this, WanshanActivity.class);
                        startActivity(intent);
                        }
                    }
                }
            }

        }
        }

    };
    @Override
    public  void onResume(){
        super.onResume();
        Log.d("LoginActivity----", "onResume");
        String userInfoStr = FileUtil.readFromFile("userInfo.txt", this);
        if (userInfoStr!=null){
            userInfoSave= JSONUtil.fromJson(userInfoStr, UserInfoSave.class);
            if (userInfoSave.getMobilenum()!=null&&userInfoSave.getUserPwd()!=null) {
                mobilenum = userInfoSave.getMobilenum();
                pwd = userInfoSave.getUserPwd();
                EditText mText = (EditText)findViewById(R.id.mobilenum);
                mText.setText(mobilenum);
                EditText pText = (EditText)findViewById(R.id.pwd);
                pText.setText(pwd);
                if (userInfoSave.getIsLogin()==1){
                    initView();
                }
            }
        }
    }


}
