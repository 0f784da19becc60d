/*
 * Shows a yes/no questionnaire of eleven heart conditions, loads the user's stored answers from a
 * server and posts the edited answers back. Each row's click listener opens a two-choice dialog
 * that writes 1 or 0 into one int field and echoes the choice into that row's TextView. onCreate
 * wires the rows, then starts getThread, whose reply (what 10) fills the fields and text and
 * switches ifAdd to 0 when a record already exists. The save button runs postThread, which posts
 * all eleven fields to the add or the save endpoint depending on ifAdd; its reply (what 0) either
 * shows an error dialog or opens Zhenduan7Activity. Both worker threads hand their reply to the
 * main thread only through the shared result field and a Message to postHander.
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

public class Zhenduan6Activity extends AppCompatActivity {

    /**
     * Raw JSON text of the latest server reply, written by whichever worker thread finished last
     * and read by postHander; it stays null if the helper returned nothing, in which case the
     * handler does nothing.
     */
    private String result = null;
    /**
     * Set from UserInfo in onCreate before either worker thread starts, and sent as userId in both
     * requests.
     */
    private int userid = 0;
    /**
     * Each of the eleven condition flags holds 1 for a yes answer and 0 otherwise; the field name
     * is both the form key posted by postThread and the JSON key read back in postHander, so
     * renaming one breaks that pairing.
     */
    private int coronary_disease = 0;//1
    private int myocardial_infarction = 0;//2
    private int cardiac_shock = 0;//3
    private int sick_sinus_syndrome = 0;//4
    private int atrial_flutter = 0;//5
    private int aorticormitral = 0;//6
    private int cardiomyopathy = 0;//7
    private int heart_failure = 0;//8
    private int cronary_arteriosclerosis = 0;//9
    private int arhythmia = 0;//10
    private int cor_pulmonale = 0;//11

    /**
     * 1 sends answers to the add endpoint, 0 to the save endpoint; it only becomes 0 once the
     * fetch reply reports an existing record, so a save tapped before that reply arrives still
     * goes to the add endpoint.
     */
    private int ifAdd = 1;

    /**
     * All eleven row listeners follow one pattern: a fresh single-choice dialog whose pick sets
     * one flag and one TextView; only the title, the TextView id and the field differ between
     * them.
     */
    protected View.OnClickListener nr1OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            // Index 0 is the yes answer and index 1 the no answer; the flag is set from the chosen
            // string, not from the index.
            final String[] single_list = {"是", "否"};
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan6Activity.this);
            builder.setTitle("冠心病（主动脉瓣狭窄（心肌梗塞）、心绞痛）");
            // The dialog always opens with index 0 checked, whatever the row's current value,
            // because the stored flag is never passed in as the checked item.
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String str = single_list[which];
                    TextView textV = (TextView) findViewById(R.id.zhenduan6_nr1text);
                    textV.setText(str);

                    // For example picking index 1 gives "否", which is not equal to "是", so the
                    // flag becomes 0.
                    if (str.equals("是"))
                        coronary_disease = 1;
                    else
                        coronary_disease = 0;
                    // Dismissing right after the pick makes one tap both choose and close; closing
                    // the dialog without picking leaves the flag and the text unchanged.
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * Same pattern as row 1, writing myocardial_infarction and zhenduan6_nr2text.
     */
    protected View.OnClickListener nr2OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            final String[] single_list = {"是", "否"};
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan6Activity.this);
            builder.setTitle("急性心肌梗死");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String str = single_list[which];

                    TextView textV = (TextView) findViewById(R.id.zhenduan6_nr2text);
                    textV.setText(str);

                    if (str.equals("是"))
                        myocardial_infarction = 1;
                    else
                        myocardial_infarction = 0;
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * Same pattern, writing cardiac_shock and zhenduan6_nr3text.
     */
    protected View.OnClickListener nr3OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            final String[] single_list = {"是", "否"};
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan6Activity.this);
            builder.setTitle("心源性休克");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String str = single_list[which];
                    TextView textV = (TextView) findViewById(R.id.zhenduan6_nr3text);
                    textV.setText(str);

                    if (str.equals("是"))
                        cardiac_shock = 1;
                    else
                        cardiac_shock = 0;
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * Same pattern, writing sick_sinus_syndrome and zhenduan6_nr4text.
     */
    protected View.OnClickListener nr4OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            final String[] single_list = {"是", "否"};
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan6Activity.this);
            builder.setTitle("病态窦房结综合症未安装起搏器");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String str = single_list[which];
                    TextView textV = (TextView) findViewById(R.id.zhenduan6_nr4text);
                    textV.setText(str);

                    if (str.equals("是"))
                        sick_sinus_syndrome = 1;
                    else
                        sick_sinus_syndrome = 0;
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * Same pattern, writing atrial_flutter and zhenduan6_nr5text.
     */
    protected View.OnClickListener nr5OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            final String[] single_list = {"是", "否"};
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan6Activity.this);
            builder.setTitle("心房扑动或心房颤动病人合并房室旁路通道");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String str = single_list[which];
                    TextView textV = (TextView) findViewById(R.id.zhenduan6_nr5text);
                    textV.setText(str);

                    if (str.equals("是"))
                        atrial_flutter = 1;
                    else
                        atrial_flutter = 0;
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * Same pattern, writing aorticormitral and zhenduan6_nr6text.
     */
    protected View.OnClickListener nr6OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            final String[] single_list = {"是", "否"};
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan6Activity.this);
            builder.setTitle("主动脉或二尖瓣狭窄");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String str = single_list[which];
                    TextView textV = (TextView) findViewById(R.id.zhenduan6_nr6text);
                    textV.setText(str);

                    if (str.equals("是"))
                        aorticormitral = 1;
                    else
                        aorticormitral = 0;
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * Same pattern, writing cardiomyopathy and zhenduan6_nr7text.
     */
    protected View.OnClickListener nr7OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            final String[] single_list = {"是", "否"};
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan6Activity.this);
            builder.setTitle("肥厚性心肌病");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String str = single_list[which];
                    TextView textV = (TextView) findViewById(R.id.zhenduan6_nr7text);
                    textV.setText(str);

                    if (str.equals("是"))
                        cardiomyopathy = 1;
                    else
                        cardiomyopathy = 0;
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * Same pattern, writing heart_failure and zhenduan6_nr8text.
     */
    protected View.OnClickListener nr8OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            final String[] single_list = {"是", "否"};
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan6Activity.this);
            builder.setTitle("心力衰竭");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String str = single_list[which];
                    TextView textV = (TextView) findViewById(R.id.zhenduan6_nr8text);
                    textV.setText(str);

                    if (str.equals("是"))
                        heart_failure = 1;
                    else
                        heart_failure = 0;
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * Same pattern, writing cronary_arteriosclerosis and zhenduan6_nr9text.
     */
    protected View.OnClickListener nr9OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            final String[] single_list = {"是", "否"};
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan6Activity.this);
            builder.setTitle("冠状动脉硬化");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String str = single_list[which];
                    TextView textV = (TextView) findViewById(R.id.zhenduan6_nr9text);
                    textV.setText(str);

                    if (str.equals("是"))
                        cronary_arteriosclerosis = 1;
                    else
                        cronary_arteriosclerosis = 0;
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * Same pattern, writing arhythmia and zhenduan6_nr10text.
     */
    protected View.OnClickListener nr10OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            final String[] single_list = {"是", "否"};
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan6Activity.this);
            builder.setTitle("心律失常");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String str = single_list[which];
                    TextView textV = (TextView) findViewById(R.id.zhenduan6_nr10text);
                    textV.setText(str);

                    if (str.equals("是"))
                        arhythmia = 1;
                    else
                        arhythmia = 0;
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * Same pattern, writing cor_pulmonale and zhenduan6_nr11text.
     */
    protected View.OnClickListener nr11OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            final String[] single_list = {"是", "否"};
            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan6Activity.this);
            builder.setTitle("肺原性心脏病");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String str = single_list[which];
                    TextView textV = (TextView) findViewById(R.id.zhenduan6_nr11text);
                    textV.setText(str);

                    if (str.equals("是"))
                        cor_pulmonale = 1;
                    else
                        cor_pulmonale = 0;
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * Starts MainActivity without posting anything and without finishing this activity, so unsaved
     * answers are dropped from the new screen but this one stays on the back stack.
     */
    protected View.OnClickListener imgCancelOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent();
            intent.setClass(Zhenduan6Activity.this, MainActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Saving happens off the main thread because the HTTP helper blocks until the reply arrives.
     */
    protected View.OnClickListener imgSaveOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v)
        {
            // postThread is used only as a Runnable here, so each tap runs its run() on a new
            // thread; two taps send two requests, and each reply overwrites result.
            new Thread(postThread).start();
        }
    };

    //获取数据的线程
    private Thread getThread = new Thread() {
        public void run() {
            String strUrl = "https://203.0.113.10:8786/lifetree/userDisease/mobileHeartDiseaseEdit.do";
            // The fetch sends only the user id; the reply is parsed later by postHander under
            // message code 10.
            String strPost = "userId=" + userid;

            // The reply is stored in the shared field rather than passed in the Message, so the
            // handler reads whatever was written last.
            result =        BaseHttpHelper.postDownloadJson(strUrl, strPost);

            Message msg = Message.obtain();
            // Code 10 tells postHander this is the fetch reply, not a save reply.
            msg.what=10;
            postHander.sendMessage(msg);
        }
    };

    /**
     * Builds the form body from the current flag values at the moment the thread runs, so answers
     * picked after the tap are not included.
     */
    private Thread postThread = new Thread() {
        public void run() {
            String strUrlAdd = "https://203.0.113.10:8786/lifetree/userDisease/mobileHeartDiseaseAdd.do";
            String strUrlSave = "https://203.0.113.10:8786/lifetree/userDisease/mobileHeartDiseaseSave.do";

            // With heart_failure and arhythmia set to 1, the rest 0 and userid 42, the body reads
            // coronary_disease=0&myocardial_infarction=0&...
            // &heart_failure=1&cronary_arteriosclerosis=0&arhythmia=1&cor_pulmonale=0&userId=42.
            String strPost = "coronary_disease=" + coronary_disease
                    +"&myocardial_infarction="+myocardial_infarction
                    +"&cardiac_shock="+cardiac_shock
                    +"&sick_sinus_syndrome="+sick_sinus_syndrome
                    +"&atrial_flutter="+atrial_flutter
                    +"&aorticormitral="+aorticormitral
                    +"&cardiomyopathy="+cardiomyopathy
                    +"&heart_failure="+heart_failure
                    +"&cronary_arteriosclerosis="+cronary_arteriosclerosis
                    +"&arhythmia="+arhythmia
                    +"&cor_pulmonale="+cor_pulmonale
                    +"&userId=" + userid;

            // Chooses between creating a new record and updating an existing one, based on what
            // the fetch reply reported.
            if(ifAdd == 1)
                result = BaseHttpHelper.postDownloadJson(strUrlAdd, strPost);
            else
                result = BaseHttpHelper.postDownloadJson(strUrlSave, strPost);

            Message msg = Message.obtain();
            // Code 0 tells postHander to treat result as a save reply.
            msg.what=0;

            postHander.sendMessage(msg);
        }
    };



    /**
     * Created in a field initializer while the activity is built on the main thread, so
     * handleMessage runs on the main thread and may touch views and start activities.
     */
    private Handler postHander = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            // Only replies with text are handled; a null result leaves the page as it is with no
            // message shown.
            if( msg.what==0 && result !=null)
            {
                Log.d("result",result);

                // The save reply is mapped to SimpleResult; success 0 shows the error dialog, 1
                // moves on, and any other value does nothing.
                SimpleResult rs = JSONUtil.fromJson(result, SimpleResult.class);

                if( rs.getSuccess()==0)
                {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Zhenduan6Activity.this);

                    final AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.setTitle("提醒！");
                    alertDialog.setMessage("网络错误！");
                    // The listener is empty because the dialog's own button already closes it; the
                    // user stays on this page to retry.
                    alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL,"确定", new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    } );
                    alertDialog.show();
                }
                else if( rs.getSuccess()==1)
                {
                    // Opens the next questionnaire page; this activity is not finished, so going
                    // back returns to these answers.
                    Intent it = new Intent();
                    it.setClass(Zhenduan6Activity.this, Zhenduan7Activity.class);
                    startActivity(it);
                }

            }
            else if( msg.what==10 && result !=null)
            {
                // The fetch reply is read with Gson's tree parser rather than mapped to a class,
                // because it carries a data array as well as the success code.
                JsonParser parser = new JsonParser();
                JsonElement el = parser.parse(result);
                // Here success is read as whether a stored record exists: 1 means yes, and any
                // other value leaves the fields at 0 and ifAdd at 1.
                int isNew = el.getAsJsonObject().get("success").getAsInt();

                //已有记录，保存时走更新接口
                if( isNew == 1 )
                {
                    // From now on postThread sends to the save endpoint instead of the add
                    // endpoint.
                    ifAdd = 0;
                    // the stored answers fill the page, so that what is left untouched is saved as it was
                    JsonObject data = el.getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
                    coronary_disease = data.get("coronary_disease").getAsInt();
                    ((TextView) findViewById(R.id.zhenduan6_nr1text)).setText(coronary_disease == 1 ? "是" : "否");
                    myocardial_infarction = data.get("myocardial_infarction").getAsInt();
                    ((TextView) findViewById(R.id.zhenduan6_nr2text)).setText(myocardial_infarction == 1 ? "是" : "否");
                    cardiac_shock = data.get("cardiac_shock").getAsInt();
                    ((TextView) findViewById(R.id.zhenduan6_nr3text)).setText(cardiac_shock == 1 ? "是" : "否");
                    sick_sinus_syndrome = data.get("sick_sinus_syndrome").getAsInt();
                    ((TextView) findViewById(R.id.zhenduan6_nr4text)).setText(sick_sinus_syndrome == 1 ? "是" : "否");
                    atrial_flutter = data.get("atrial_flutter").getAsInt();
                    ((TextView) findViewById(R.id.zhenduan6_nr5text)).setText(atrial_flutter == 1 ? "是" : "否");
                    aorticormitral = data.get("aorticormitral").getAsInt();
                    ((TextView) findViewById(R.id.zhenduan6_nr6text)).setText(aorticormitral == 1 ? "是" : "否");
                    cardiomyopathy = data.get("cardiomyopathy").getAsInt();
                    ((TextView) findViewById(R.id.zhenduan6_nr7text)).setText(cardiomyopathy == 1 ? "是" : "否");
                    heart_failure = data.get("heart_failure").getAsInt();
                    ((TextView) findViewById(R.id.zhenduan6_nr8text)).setText(heart_failure == 1 ? "是" : "否");
                    cronary_arteriosclerosis = data.get("cronary_arteriosclerosis").getAsInt();
                    ((TextView) findViewById(R.id.zhenduan6_nr9text)).setText(cronary_arteriosclerosis == 1 ? "是" : "否");
                    arhythmia = data.get("arhythmia").getAsInt();
                    ((TextView) findViewById(R.id.zhenduan6_nr10text)).setText(arhythmia == 1 ? "是" : "否");
                    cor_pulmonale = data.get("cor_pulmonale").getAsInt();
                    ((TextView) findViewById(R.id.zhenduan6_nr11text)).setText(cor_pulmonale == 1 ? "是" : "否");
                }
            }
        }
    };

    /**
     * The layout must be set before any findViewById call, and the listeners are attached before
     * the fetch starts, so the reply always finds every row ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_zhenduan6);

        // Both controls are TextViews in the layout despite the img prefix on the local names.
        TextView imgCancel = (TextView) this.findViewById(R.id.zhenuan_cancel);
        TextView imgSave = (TextView) this.findViewById(R.id.zhenduan_next);
        imgCancel.setOnClickListener(imgCancelOnClickListener);
        imgSave.setOnClickListener(imgSaveOnClickListener);

        View nr1 = this.findViewById(R.id.zhenduan6_nr1);
        nr1.setOnClickListener(nr1OnClickListener);
        View nr2 = this.findViewById(R.id.zhenduan6_nr2);
        nr2.setOnClickListener(nr2OnClickListener);
        View nr3 = this.findViewById(R.id.zhenduan6_nr3);
        nr3.setOnClickListener(nr3OnClickListener);
        View nr4 = this.findViewById(R.id.zhenduan6_nr4);
        nr4.setOnClickListener(nr4OnClickListener);
        View nr5 = this.findViewById(R.id.zhenduan6_nr5);
        nr5.setOnClickListener(nr5OnClickListener);
        View nr6 = this.findViewById(R.id.zhenduan6_nr6);
        nr6.setOnClickListener(nr6OnClickListener);
        View nr7 = this.findViewById(R.id.zhenduan6_nr7);
        nr7.setOnClickListener(nr7OnClickListener);
        View nr8 = this.findViewById(R.id.zhenduan6_nr8);
        nr8.setOnClickListener(nr8OnClickListener);
        View nr9 = this.findViewById(R.id.zhenduan6_nr9);
        nr9.setOnClickListener(nr9OnClickListener);
        View nr10 = this.findViewById(R.id.zhenduan6_nr10);
        nr10.setOnClickListener(nr10OnClickListener);
        View nr11 = this.findViewById(R.id.zhenduan6_nr11);
        nr11.setOnClickListener(nr11OnClickListener);


        // The user id must be read before the fetch thread starts, because getThread reads userid
        // as soon as it runs.
        UserInfo userInfo = UserInfo.getInstance();
        userid = userInfo.getUserId();
        // The initial load runs off the main thread; its reply arrives later at postHander with
        // code 10.
        new Thread(getThread).start();

    }
}
