/*
 * Third page of the questionnaire: five yes/no questions on family history (stroke, hypertension,
 * coronary heart disease, diabetes and early cardiovascular disease), each kept as a 0/1 field.
 * onCreate wires the listeners and starts getThread to fetch stored answers. Message 10 fills the
 * fields and labels and sets ifAdd to 0. The next button runs postThread, which sends the five
 * fields to the add or save address and posts message 0; on success the handler opens
 * Zhenduan4Activity. Unlike the previous page, the upload reads the fields, not the label text.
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

public class Zhenduan3Activity extends AppCompatActivity {
    /**
     * Shared between the worker threads and postHander. Each thread writes it and then posts a
     * message, and the handler reads it only after that message arrives.
     */
    private String result = null;
    private int userid = 0;
    /**
     * postThread sends these five flags: 1 for 是 and 0 otherwise. Each starts at 0, so a question
     * left untouched with no stored answer is sent as 0.
     */
    private int immediateFamilyHypertension=0;
    private int immediateFamilyStroke=0;
    private int immediateFamilyCHD=0;
    private int immediateFamilyDiabetes=0;
    private int immediateFamilyCVD=0;
    /**
     * With 1, postThread uses the add address; with 0, the save address. Only the reply to
     * getThread sets it to 0, so a save made before that reply is handled still goes to add.
     */
    private int ifAdd = 1;//默认为第一次，保存用Add
    protected View.OnClickListener nzzOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Choosing an answer sets both the label and immediateFamilyStroke, and postThread
            // reads only the field, so the two must be changed together.
            final String[] single_list={"是","否"};
            //Builder(Context context)
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan3Activity.this);
            builder.setTitle("父母或兄弟姐妹是否有脑卒中");
            //setSingleChoiceItems(String[] items, int checkedItem,final OnClickListener listener)
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {//得到选中的进行处理
                    String str=single_list[which];
                    TextView textV=(TextView)findViewById(R.id.zhenduan3_nzztext);
                    textV.setText(str);
                    if(str.equals("是"))
                        immediateFamilyStroke=1;
                    else
                        immediateFamilyStroke=0;
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };//父母或兄弟姐妹是否有脑卒中
    protected View.OnClickListener gxyOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Same pattern as the stroke question, writing immediateFamilyHypertension and
            // zhenduan3_gxytext.
            final String[] single_list={"是","否"};
            //Builder(Context context)
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan3Activity.this);
            builder.setTitle("父母或兄弟姐妹是否有高血压");
            //setSingleChoiceItems(String[] items, int checkedItem,final OnClickListener listener)
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {//得到选中的进行处理
                    String str=single_list[which];
                    TextView textV=(TextView)findViewById(R.id.zhenduan3_gxytext);
                    textV.setText(str);
                    if(str.equals("是"))
                        immediateFamilyHypertension=1;
                    else
                        immediateFamilyHypertension=0;
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };//父母或兄弟姐妹是否有高血压
    protected View.OnClickListener gxbOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final String[] single_list={"是","否"};
            //Builder(Context context)
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan3Activity.this);
            builder.setTitle("父母或兄弟姐妹是否有冠心病");
            //setSingleChoiceItems(String[] items, int checkedItem,final OnClickListener listener)
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {//得到选中的进行处理
                    String str=single_list[which];
                    // This label id carries the zhenduan2_ prefix, and the handler for message 10
                    // writes to the same id, so both places must change together if it is renamed.
                    TextView textV=(TextView)findViewById(R.id.zhenduan2_gxbtext);
                    textV.setText(str);
                    if(str.equals("是"))
                        immediateFamilyCHD=1;
                    else
                        immediateFamilyCHD=0;
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };//父母或兄弟姐妹是否有冠心病
    protected View.OnClickListener tnbOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Same pattern, writing immediateFamilyDiabetes and zhenduan3_tnbtext.
            final String[] single_list={"是","否"};
            //Builder(Context context)
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan3Activity.this);
            builder.setTitle("父母或兄弟姐妹是否有糖尿病");
            //setSingleChoiceItems(String[] items, int checkedItem,final OnClickListener listener)
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {//得到选中的进行处理
                    String str=single_list[which];
                    TextView textV=(TextView)findViewById(R.id.zhenduan3_tnbtext);
                    textV.setText(str);
                    if(str.equals("是"))
                        immediateFamilyDiabetes=1;
                    else
                        immediateFamilyDiabetes=0;
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };//父母或兄弟姐妹是否有糖尿病
    protected View.OnClickListener xxgOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final String[] single_list={"是","否"};
            //Builder(Context context)
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan3Activity.this);
            // Asks about onset before 55 for the father or 65 for the mother; the answer is stored
            // in immediateFamilyCVD.
            builder.setTitle("早发性心血管病（父亲55岁，母亲65岁前发病）");
            //setSingleChoiceItems(String[] items, int checkedItem,final OnClickListener listener)
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {//得到选中的进行处理
                    String str=single_list[which];
                    TextView textV=(TextView)findViewById(R.id.zhenduan3_xxgtext);
                    textV.setText(str);
                    if(str.equals("是"))
                        immediateFamilyCVD=1;
                    else
                        immediateFamilyCVD=0;
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };//早发性心血管病
    protected View.OnClickListener imgCancelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens MainActivity without saving and without finishing this page.
            Intent intent = new Intent();//当前对象、去的地方的对象
            intent.setClass(Zhenduan3Activity.this, MainActivity.class);
            startActivity(intent);
        }
    };//返回主界面
    protected View.OnClickListener imgSaveOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // postThread serves only as a Runnable; every click starts a new Thread around it and
            // sends a new request.
            new Thread(postThread).start();
        }
    };//下一页：上传问卷
    private Thread getThread = new Thread() {
        @Override
        public void run() {
            String strUrl = "https://203.0.113.10:8786/lifetree/userHistory/mobileFamilyInfoEdit.do";
            String strPost = "userId=" + userid;
            // Runs off the main thread; the reply waits in result until postHander handles message
            // 10.
            result = BaseHttpHelper.postDownloadJson(strUrl, strPost);
            //传送该信息
            Message msg = Message.obtain();//快速获取一条新的信息
            msg.what = 10;
            postHander.sendMessage(msg); // 通知主线程才可以修改ui
        }

    };//判断是否已经填写过家庭成员病史问卷
    private Thread postThread = new Thread() {
        @Override
        public void run() {
            String strUrlAdd = "https://203.0.113.10:8786/lifetree/userHistory/mobileFamilyInfoAdd.do";//保存问卷
            String strUrlSave = "https://203.0.113.10:8786/lifetree/userHistory/mobileFamilyInfoSave.do";//保存问卷

            // Body built only from the five fields and userid. Example: 是 for hypertension and
            // diabetes only, for user 7, gives
            // "immediateFamilyHypertension=1&immediateFamilyStroke=0&immediateFamilyCHD=0&immediateFamilyDiabetes=1&immediateFamilyCVD=0&userId=7".
            String strPost = "immediateFamilyHypertension=" + immediateFamilyHypertension
                    + "&immediateFamilyStroke=" + immediateFamilyStroke
                    + "&immediateFamilyCHD=" + immediateFamilyCHD
                    + "&immediateFamilyDiabetes=" + immediateFamilyDiabetes
                    + "&immediateFamilyCVD=" + immediateFamilyCVD
                    + "&userId=" + userid;
            // ifAdd decides between creating a new record and updating the stored one.
            if(ifAdd==1)//第一次填写，add操作
                result = BaseHttpHelper.postDownloadJson(strUrlAdd, strPost);
            else//非第一次填写，edit操作
                result = BaseHttpHelper.postDownloadJson(strUrlSave, strPost);

            //传送该信息
            Message msg = Message.obtain();//快速获取一条新的信息
            // Message 0 marks result as the save reply.
            msg.what = 0;
            postHander.sendMessage(msg); // 通知主线程才可以修改ui
        }

    };//上传保存数据
    //接收线程信息
    private Handler postHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread, where the Handler was created. A save reply with success 0
            // shows a warning and stays here, 1 opens Zhenduan4Activity, and any other value or a
            // null result does nothing.
            if (msg.what == 0) {
                if (result != null) {
                    Log.d("result", result);
                    SimpleResult resultPost = JSONUtil.fromJson(result, SimpleResult.class);
                    if (resultPost.getSuccess() == 0) {//失败
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Zhenduan3Activity.this);
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.setTitle("提醒！");
                        alertDialog.setMessage("网络错误！");
                        // The neutral button only closes the dialog, so the answers stay in place
                        // for another try.
                        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
                        alertDialog.show();
                    } else if (resultPost.getSuccess() == 1) {//成功
                        Intent intent = new Intent();//当前对象、去的地方的对象
                        intent.setClass(Zhenduan3Activity.this, Zhenduan4Activity.class);
                        startActivity(intent);
                    }
                }
            } else if (msg.what==10) {
                // A "success" of 1 in the lookup reply means stored answers exist. Otherwise the
                // fields keep their 0 defaults and ifAdd stays 1.
                if (result != null) {
                    JsonParser parser = new JsonParser();
                    JsonElement el = parser.parse(result);
                    int yesno = (el.getAsJsonObject()).get("success").getAsInt();//是否已存储信息
                    if(yesno==1) {//不是第一次了
                        ifAdd=0;
                        // the stored answers fill the page, so that what is left untouched is saved as it was
                        JsonObject data = el.getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
                        // Each stored code overwrites its field and then its label. The label
                        // shows 是 only for 1, while the field keeps the stored code itself, and
                        // postThread sends that code back unchanged.
                        immediateFamilyStroke = data.get("immediateFamilyStroke").getAsInt();
                        ((TextView) findViewById(R.id.zhenduan3_nzztext)).setText(immediateFamilyStroke == 1 ? "是" : "否");
                        immediateFamilyHypertension = data.get("immediateFamilyHypertension").getAsInt();
                        ((TextView) findViewById(R.id.zhenduan3_gxytext)).setText(immediateFamilyHypertension == 1 ? "是" : "否");
                        immediateFamilyCHD = data.get("immediateFamilyCHD").getAsInt();
                        ((TextView) findViewById(R.id.zhenduan2_gxbtext)).setText(immediateFamilyCHD == 1 ? "是" : "否");
                        immediateFamilyDiabetes = data.get("immediateFamilyDiabetes").getAsInt();
                        ((TextView) findViewById(R.id.zhenduan3_tnbtext)).setText(immediateFamilyDiabetes == 1 ? "是" : "否");
                        immediateFamilyCVD = data.get("immediateFamilyCVD").getAsInt();
                        ((TextView) findViewById(R.id.zhenduan3_xxgtext)).setText(immediateFamilyCVD == 1 ? "是" : "否");
                    }
                }
            }
        }
    };
    /* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 * 初始化
	 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhenduan3);
        //返回主界面、下一页
        TextView imgCancel = (TextView) this.findViewById(R.id.zhenuan_cancel);
        TextView imgSave = (TextView) this.findViewById(R.id.zhenduan_next);
        imgCancel.setOnClickListener(imgCancelOnClickListener);
        imgSave.setOnClickListener(imgSaveOnClickListener);
        //父母或兄弟姐妹是否有脑卒中/高血压/冠心病/糖尿病
        View nzz=this.findViewById(R.id.zhenduan3_nzz);
        nzz.setOnClickListener(nzzOnClickListener);
        View gxy=this.findViewById(R.id.zhenduan3_gxy);
        gxy.setOnClickListener(gxyOnClickListener);
        View gxb=this.findViewById(R.id.zhenduan3_gxb);
        gxb.setOnClickListener(gxbOnClickListener);
        View tnb=this.findViewById(R.id.zhenduan3_tnb);
        tnb.setOnClickListener(tnbOnClickListener);
        //早发性心血管病
        View xxg=this.findViewById(R.id.zhenduan3_xxg);
        xxg.setOnClickListener(xxgOnClickListener);
        //获得userid
        UserInfo userInfo = UserInfo.getInstance();
        // Set before the lookup thread starts, so both the lookup and the later save carry this
        // user's id.
        userid = userInfo.getUserId();
        //从后台拉取数据
        new Thread(getThread).start();
    }//初始化
}
