/*
 * Second page of the online diagnosis questionnaire: it collects smoking status, current medicines
 * and athlete status, then uploads them for the logged-in user. onCreate wires the row listeners
 * and starts getThread, which asks the server whether answers are already stored. That reply
 * reaches postHander as message 10, which refills the page and switches ifAdd to 0. The next
 * button runs postThread, which reads the labels and medica, posts to the add or save address
 * according to ifAdd, and sends message 0. postHander then either shows a warning or opens
 * Zhenduan3Activity. Both worker threads pass their reply through the shared result field.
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

public class Zhenduan2Activity extends AppCompatActivity {
    /**
     * Raw JSON reply, written by whichever worker thread ran last and read by postHander only
     * after that thread's message arrives. When it is null the handler does nothing.
     */
    private String result = null;
    /**
     * Filled from UserInfo in onCreate before getThread starts, so both requests carry the current
     * user's id.
     */
    private int userid = 0;
    /**
     * Medicine text exactly as it is sent as medicationHistory, either built by the multi-choice
     * dialog or copied from the stored answers.
     */
    private String medica = "";
    /**
     * With 1, postThread posts to the add address; with 0, to the save address. Only the handler
     * for message 10 sets it to 0, so a save started before that reply is handled still goes to
     * add.
     */
    private int ifAdd = 1;//默认为第一次，保存用Add
    protected View.OnClickListener imgCancelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens MainActivity without saving anything and without finishing this page.
            Intent intent = new Intent();//当前对象、去的地方的对象
            intent.setClass(Zhenduan2Activity.this, MainActivity.class);
            startActivity(intent);
        }
    };//返回主界面
    protected View.OnClickListener smokeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The chosen text is shown in zhenduan2_smoketext, and postThread later turns that
            // text into the smoking code, so these strings must match the ones compared there and
            // in the handler.
            final String[] single_list = {"从不吸烟", "目前吸烟", "戒烟"};
            //Builder(Context context)
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan2Activity.this);
            builder.setTitle("是否吸烟");
            //setSingleChoiceItems(String[] items, int checkedItem,final OnClickListener listener)
            builder.setSingleChoiceItems(single_list, 0,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {//得到选中的进行处理
                            String str = single_list[which];
                            TextView textV = (TextView) findViewById(R.id.zhenduan2_smoketext);
                            textV.setText(str);
                            dialog.dismiss();
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };//是否吸烟
    protected View.OnClickListener mediOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String[] multi_list = {"口服甘草", "止痛药", "激素类药物", "环孢素", "促红细胞生成素", "麻黄素"};
            // Created afresh on each opening, so the dialog starts with nothing ticked and does
            // not show the earlier choice.
            final boolean[] boo = {false, false, false, false, false, false};
            //Builder(Context context)
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan2Activity.this);
            builder.setTitle("正在服用药物");
            //setMultiChoiceItems(String[] items, boolean[] checkedItems,final OnMultiChoiceClickListener listener)
            builder.setMultiChoiceItems(multi_list, boo,
                    new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which, boolean isChecked) {
                            //选中的项写在boo数组中
                            boo[which] = isChecked;
                        }
                    });
            builder.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //得到选中的药物写在medica字符串里
                            medica = "";
                            // 6 is the length of multi_list and boo, so adding a medicine means
                            // changing all three.
                            for (int i = 0; i < 6; i++) {
                                if (boo[i])
                                    medica = medica + multi_list[i] + " ,";
                            }
                            TextView textV = (TextView) findViewById(R.id.zhenduan2_meditext);
                            textV.setText(medica);
                            dialog.dismiss();//关闭对话框
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };//正在服用的药物
    protected View.OnClickListener sportOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // postThread sends athlete=1 for "是" and 0 for any other label text.
            final String[] single_list = {"是", "否"};
            //Builder(Context context)
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan2Activity.this);
            builder.setTitle("是否运动员");
            //setSingleChoiceItems(String[] items, int checkedItem,final OnClickListener listener)
            builder.setSingleChoiceItems(single_list, 0,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {//得到选中的进行处理
                            String str = single_list[which];
                            TextView textV = (TextView) findViewById(R.id.zhenduan2_sportext);
                            textV.setText(str);
                            dialog.dismiss();
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };//是否是运动员
    protected View.OnClickListener imgSaveOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // postThread serves only as a Runnable here; each click wraps it in a new Thread, so
            // every click sends its own request.
            new Thread(postThread).start();
        }
    };//下一页：上传问卷
    private Thread getThread = new Thread() {
        @Override
        public void run() {
            String strUrl = "https://203.0.113.10:8786/lifetree/userHistory/mobileLivingInfoEdit.do";
            String strPost = "userId=" + userid;
            // Runs off the main thread; the reply is left in result, and the handler reads it only
            // after message 10 arrives.
            result = BaseHttpHelper.postDownloadJson(strUrl, strPost);
            //传送该信息
            Message msg = Message.obtain();//快速获取一条新的信息
            msg.what = 10;
            postHander.sendMessage(msg); // 通知主线程才可以修改ui
        }

    };//判断是否已经填写过问卷
    private Thread postThread = new Thread() {
        @Override
        public void run() {
            String strUrlAdd = "https://203.0.113.10:8786/lifetree/userHistory/mobileLivingInfoAdd.do";//保存问卷
            String strUrlSave = "https://203.0.113.10:8786/lifetree/userHistory/mobileLivingInfoSave.do";//保存问卷
            TextView smoke = (TextView) findViewById(R.id.zhenduan2_smoketext);
            // Starts at 2, so "戒烟" or any label text other than the two checked below is sent as
            // 2. "目前吸烟" gives 1 and "从不吸烟" gives 0.
            int smokeInt=2;//是否吸烟
            if (smoke.getText().equals("目前吸烟")) {
                smokeInt=1;
            }
            if (smoke.getText().equals("从不吸烟")) {
                smokeInt=0;
            }
            TextView sport = (TextView) findViewById(R.id.zhenduan2_sportext);
            int sportInt=0;//是否运动员
            if (sport.getText().equals("是")) {
                sportInt=1;
            }
            // Form body built by plain concatenation, with medica inserted as it stands;
            // pregnancy, lactation and contraception are always 0 from this page. Example: 目前吸烟,
            // no medicines and 否 for user 7 give
            // "smoking=1&medicationHistory=&athlete=0&pregnancy=0&lactation=0&contraception=0&userId=7".
            String strPost = "smoking=" + smokeInt
                    + "&medicationHistory=" + medica
                    + "&athlete=" + sportInt
                    + "&pregnancy="+0
                    + "&lactation="+0
                    + "&contraception="+0
                    + "&userId=" + userid;
            if(ifAdd==1)//第一次填写，add操作
                result = BaseHttpHelper.postDownloadJson(strUrlAdd, strPost);
            else//非第一次填写，edit操作
                result = BaseHttpHelper.postDownloadJson(strUrlSave, strPost);
            //传送该信息
            Message msg = Message.obtain();//快速获取一条新的信息
            // Message 0 tells the handler that result now holds the save reply rather than the
            // lookup reply.
            msg.what = 0;
            postHander.sendMessage(msg); // 通知主线程才可以修改ui
        }

    };//上传保存数据
    //接收线程信息
    private Handler postHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The Handler is created on the main thread without a Looper argument, so it runs
            // there; the workers post here instead of touching dialogs or starting activities
            // themselves. The reply is read as a SimpleResult: success 0 shows a warning and stays
            // on the page, 1 opens Zhenduan3Activity, and any other value does nothing.
            if (msg.what == 0) {
                if (result != null) {
                    Log.d("result", result);
                    SimpleResult resultPost = JSONUtil.fromJson(result, SimpleResult.class);
                    if (resultPost.getSuccess() == 0) {//失败
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Zhenduan2Activity.this);
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.setTitle("提醒！");
                        alertDialog.setMessage("网络错误！");
                        // The neutral button only closes the dialog; the answers stay on the page
                        // so the user can press next again.
                        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
                        alertDialog.show();
                    } else if (resultPost.getSuccess() == 1) {//成功
                        Intent intent = new Intent();//当前对象、去的地方的对象
                        intent.setClass(Zhenduan2Activity.this, Zhenduan3Activity.class);
                        startActivity(intent);
                    }
                }
            } else if (msg.what==10) {
                // In the lookup reply, a "success" of 1 means stored answers exist. Otherwise
                // ifAdd stays 1 and the page keeps its layout defaults.
                if (result != null) {
                    Log.d("result----", result);
                    JsonParser parser = new JsonParser();
                    JsonElement el = parser.parse(result);
                    int yesno = (el.getAsJsonObject()).get("success").getAsInt();//是否已存储信息
                    if(yesno==1) {//不是第一次了
                        ifAdd=0;
                        // the stored answers fill the page, so that what is left untouched is saved as it was
                        JsonObject data = el.getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
                        // Reverses postThread's mapping: 1 shows 目前吸烟, 0 shows 从不吸烟, and any other
                        // code shows 戒烟. A stored 0, 1 or 2 therefore goes back out as the same
                        // code on the next save.
                        int smoking = data.get("smoking").getAsInt();
                        ((TextView) findViewById(R.id.zhenduan2_smoketext)).setText(smoking == 1 ? "目前吸烟" : smoking == 0 ? "从不吸烟" : "戒烟");
                        // The stored text goes straight into medica, so saving without opening the
                        // medicine dialog sends it back unchanged.
                        medica = data.get("medicationHistory").getAsString();
                        ((TextView) findViewById(R.id.zhenduan2_meditext)).setText(medica);
                        ((TextView) findViewById(R.id.zhenduan2_sportext)).setText(data.get("athlete").getAsInt() == 1 ? "是" : "否");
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
        setContentView(R.layout.activity_zhenduan2);
        //返回主界面、下一页
        TextView imgCancel = (TextView) this.findViewById(R.id.zhenuan_cancel);
        TextView imgSave = (TextView) this.findViewById(R.id.zhenduan_next);
        imgCancel.setOnClickListener(imgCancelOnClickListener);
        imgSave.setOnClickListener(imgSaveOnClickListener);
        //是否吸烟/正在服用的药物
        View smoke=this.findViewById(R.id.zhenduan2_smoke);
        smoke.setOnClickListener(smokeOnClickListener);
        View medi=this.findViewById(R.id.zhenduan2_medi);
        medi.setOnClickListener(mediOnClickListener);
        //是否是运动员
        View sport=this.findViewById(R.id.zhenduan2_sport);
        sport.setOnClickListener(sportOnClickListener);

        //获得userid
        UserInfo userInfo = UserInfo.getInstance();
        // Read before the lookup thread starts, so that request carries this id.
        userid = userInfo.getUserId();
        //从后台拉取数据
        new Thread(getThread).start();
    }//初始化
}
