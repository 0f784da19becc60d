/*
 * Runs a registration screen: it reads six form fields, counts any that are empty or inconsistent,
 * and either shows a warning or starts a worker thread that posts the form to the server. The
 * worker stores the raw reply in result and signals postHander, which handles it on the main
 * thread. On a success code of 1, the entered details go into the UserInfo singleton and into
 * userInfo.txt as JSON, and LoginActivity opens only if that write succeeds. The form values live
 * in instance fields shared by the click handler, the worker and the handler.
 */
package com.belribex.mingyiyunban.Activity;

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

import com.belribex.mingyiyunban.DataStruct.SimpleResult;
import com.belribex.mingyiyunban.DataStruct.UserInfoSave;
import com.belribex.mingyiyunban.DealCenter.BaseHttpHelper;
import com.belribex.mingyiyunban.DealCenter.UserInfo;
import com.belribex.mingyiyunban.R;
import com.belribex.mingyiyunban.Utils.FileUtil;
import com.belribex.mingyiyunban.Utils.JSONUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ZhuceActivity extends AppCompatActivity {

    private  String mobilenum="";//手机号码
    private  String psw="";//密码
    /**
     * Raw reply text, written by the worker thread and read by postHander; the handler skips all
     * reply handling while it is null.
     */
    private String result=null;

    private String name = "";//姓名
    private String psw2 = "";//确认密码
    private String xyjNumber = "";//血压计编号
    /**
     * Set only when the xyj_yh text exactly matches one of the two dialog labels; any other text
     * keeps the previous value, so a first attempt with no choice posts 0.
     */
    private int xyjUser = 0;//0未选择；1；用户A左测；2；用户B右测
    /**
     * Holds the chosen label text itself, which is what UserInfo and userInfo.txt receive, while
     * the server gets the numeric xyjUser.
     */
    private String xyjUserS = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuce);

        ImageView zhuceB=(ImageView)findViewById(R.id.zhuce_button);
        zhuceB.setOnClickListener(zhuceBuOnClickListener);

        TextView loginText=(TextView)findViewById(R.id.zhuce_login);
        loginText.setOnClickListener(loginOnClickListener);

        EditText xyjuSelect=(EditText)findViewById(R.id.xyj_yh);
        xyjuSelect.setOnClickListener(xyjuSelectOnClickListener);
    }

    /**
     * Writes the picked label back into the xyj_yh field as text; the register handler later maps
     * that text to a number, so the labels here and the comparisons there must match character for
     * character.
     */
    protected View.OnClickListener xyjuSelectOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String[] single_list = { "用户A（左侧）", "用户B（右侧）" };
            AlertDialog.Builder builder = new AlertDialog.Builder(ZhuceActivity.this);
            builder.setTitle("选择血压计用户");
            // Index 0 is only pre-highlighted; the field stays unchanged until the user taps an
            // item, because only the item callback writes it.
            builder.setSingleChoiceItems(single_list, 0,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String str = single_list[which];
                            EditText xyj_user = (EditText)findViewById(R.id.xyj_yh);
                            xyj_user.setText(str);
                            dialog.dismiss();
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };


    protected View.OnClickListener zhuceBuOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {


            EditText nameT=(EditText)findViewById(R.id.zhuce_name);
            EditText phoneT=(EditText)findViewById(R.id.zhuce_mobilenum);
            EditText pswT=(EditText)findViewById(R.id.zhuce_pwd);
            EditText psw2T=(EditText)findViewById(R.id.zhuce_pwd2);
            EditText xyjNumberT=(EditText)findViewById(R.id.xyj_bh);
            EditText xyjUserT=(EditText)findViewById(R.id.xyj_yh);
            // Counts failed checks without recording which one failed, so the user sees one
            // generic warning. An empty field keeps its previous stored value rather than clearing
            // it. The xyj_yh choice is not counted, so the form can be posted with no user
            // selected.
            int msg=0;
            if(nameT.getText().toString().equals("")){
                msg++;
            }
            else{
                name = nameT.getText().toString();
            }
            if(phoneT.getText().toString().equals("")){
                msg++;
            }else{
                mobilenum = phoneT.getText().toString();
            }
            if(pswT.getText().toString().equals("")){
                msg++;
            }else{
                psw = pswT.getText().toString();
            }
            if(psw2T.getText().toString().equals("")){
                msg++;
            }else{
                psw2 = psw2T.getText().toString();
            }
            // Runs even when both boxes are empty; two empty passwords are equal, so that case
            // adds 2 from the empty checks and nothing here, while "abc" against "abd" adds just
            // 1.
            if(!pswT.getText().toString().equals(psw2T.getText().toString())){
                msg++;
            }
            if(xyjNumberT.getText().toString().equals("")){
                msg++;
            }else{
                xyjNumber = xyjNumberT.getText().toString();
            }
            xyjUserS = xyjUserT.getText().toString();
            if(xyjUserT.getText().toString().equals("用户B（右侧）")){
                xyjUser = 2;
            }
            if(xyjUserT.getText().toString().equals("用户A（左侧）")){
                xyjUser = 1;
            }
            if (msg > 0) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ZhuceActivity.this);
                final AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.setTitle("提醒！");
                alertDialog.setMessage("请正确填写注册信息！");
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,"确定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                alertDialog.show();//展示
            }
            else{
                // Wraps postThread as a Runnable in a new Thread, so postThread itself is never
                // started and each valid click runs its body again on a fresh thread.
                new Thread(postThread).start();
            }
        }
    };

    private Thread postThread = new Thread(){
        @Override
        public void run(){

            String strUrl = "https://203.0.113.10:8786/lifetree/userManage/mobileReg.do";
            // Every text value goes through encodeParam so that characters such as & or = inside a
            // value cannot split the form body; a name of a&b is sent as a%26b. xyjUser needs no
            // encoding because it is an int.
            String strPost = "mobilenum="+encodeParam(mobilenum)+"&pwd="+encodeParam(psw)+"&userName="+encodeParam(name)+
                    "&xyjNumber="+encodeParam(xyjNumber)+"&xyjUser="+xyjUser;

            // Blocks this worker until the helper returns; the reply goes to postHander instead of
            // touching views here, since views may only be changed on the main thread.
            result = BaseHttpHelper.postDownloadJson(strUrl, strPost);
            Message msg = Message.obtain();
            msg.what = 0;
            postHander.sendMessage(msg);
        }
    };

    /**
     * UTF-8 is a charset every Java platform must support, so the catch only satisfies the checked
     * exception by rethrowing it unchecked.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Created during field initialisation on the main thread, so it binds to the main looper and
     * handleMessage runs where dialogs and activity starts are allowed.
     */
    private Handler postHander = new Handler() {
        public void handleMessage(final Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case 0:
                        if (result != null){
                            Log.d("result", result);

                            SimpleResult simpleResult = JSONUtil.fromJson(result, SimpleResult.class);
                            // Only codes 0 and 1 are handled; any other success value leaves the
                            // screen as it is, with no message.
                            if(simpleResult.getSuccess() == 0){
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ZhuceActivity.this);
                                final AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.setTitle("提醒！");
                                alertDialog.setMessage("注册信息重复！");
                                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,"确定",new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                });
                                alertDialog.show();//展示
                            }
                            else if(simpleResult.getSuccess() == 1){
                                UserInfo userInfo = UserInfo.getInstance();
                                userInfo.setUserName(name);
                                userInfo.setMobilenum(mobilenum);
                                userInfo.setXyjNumber(xyjNumber);
                                userInfo.setXyjUser(xyjUserS);
                                userInfo.setIsLogin(1);

                                // The stored record mixes form values with fixed defaults, and it
                                // also keeps the entered password, which UserInfo does not
                                // receive.
                                UserInfoSave userInfoSave = new UserInfoSave();
                                userInfoSave.setUserId(0);
                                userInfoSave.setUserSex(0);
                                userInfoSave.setUserEmail("");
                                userInfoSave.setUserPwd(psw);
                                userInfoSave.setUserName(name);
                                userInfoSave.setMobilenum(mobilenum);
                                userInfoSave.setXyjNumber(xyjNumber);
                                userInfoSave.setXyjUser(xyjUserS);
                                userInfoSave.setIsInfo(0);
                                userInfoSave.setIsLogin(1);

                                String strRegister = JSONUtil.toJSON(userInfoSave);

                                // Navigation depends on the file write; if saveToFile returns
                                // false, the user stays here with no message even though UserInfo
                                // was already updated.
                                if(FileUtil.saveToFile(strRegister, "userInfo.txt", ZhuceActivity.this )){
                                    Intent intent=new Intent();
                                    intent.setClass(ZhuceActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                }

                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Opens LoginActivity without calling finish, so this screen remains on the back stack beneath
     * it.
     */
    protected View.OnClickListener loginOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent=new Intent();
            intent.setClass(ZhuceActivity.this, LoginActivity.class);
            startActivity(intent);
        }
    };
}
