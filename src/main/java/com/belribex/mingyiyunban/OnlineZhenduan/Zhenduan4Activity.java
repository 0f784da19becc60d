/*
 * Collects seven yes/no answers about metabolic conditions for the logged-in user, fills in any
 * answers already stored on the server, and posts them back. onCreate wires each row to a
 * two-choice dialog that sets one 0/1 int field and that row's label, then starts getThread to
 * fetch the existing record. Both background threads put the server's JSON text in the shared
 * result field and then send a message to postHander, which runs on the main thread. Message 10 is
 * the fetch: it copies the stored answers into the fields and labels and switches ifAdd to 0.
 * Message 0 is the save: it opens Zhenduan5Activity when success is 1 and shows an error dialog
 * when it is 0.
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

public class Zhenduan4Activity extends AppCompatActivity {

    /**
     * Raw JSON from the latest request, written by getThread or postThread before each sends its
     * message. When it is null, postHander skips both branches, so nothing happens on screen.
     */
    private String result = null;

    /**
     * Read from UserInfo in onCreate and sent as userId in both requests. It stays 0 until then.
     */
    private int userid = 0;
    /**
     * Each answer flag is 1 for "是" and 0 otherwise. Flags start at 0, so a row the user never
     * touched is posted as 0 unless the fetched record set it.
     */
    private int hypokalemia = 0;
    private int hyponatremia = 0;
    private int hypercalcinemia = 0;
    private int gout = 0;
    private int aldosteronism = 0;
    private int sugartolerance = 0;
    private int diabetes = 0;

    // 1: no record yet, post to the "add" endpoint; 0: record exists, post to "save"
    private int ifAdd = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The click listeners are field initializers, so they already exist when they are attached
        // below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhenduan4);

        TextView imgCancel = (TextView) findViewById(R.id.zhenuan_cancel);
        TextView imgSave = (TextView) findViewById(R.id.zhenduan_next);
        imgCancel.setOnClickListener(imgCancelOnClickListener);
        imgSave.setOnClickListener(imgSaveOnClickListener);

        View nr1 = findViewById(R.id.zhenduan4_nr1);
        nr1.setOnClickListener(nr1OnClickListener);

        View nr2 = findViewById(R.id.zhenduan4_nr2);
        nr2.setOnClickListener(nr2OnClickListener);

        View nr3 = findViewById(R.id.zhenduan4_nr3);
        nr3.setOnClickListener(nr3OnClickListener);

        View nr4 = findViewById(R.id.zhenduan4_nr4);
        nr4.setOnClickListener(nr4OnClickListener);

        View nr5 = findViewById(R.id.zhenduan4_nr5);
        nr5.setOnClickListener(nr5OnClickListener);

        View nr6 = findViewById(R.id.zhenduan4_nr6);
        nr6.setOnClickListener(nr6OnClickListener);

        View nr7 = findViewById(R.id.zhenduan4_nr7);
        nr7.setOnClickListener(nr7OnClickListener);

        // userid must be set before getThread starts, because its request body reads it.
        UserInfo userInfo = UserInfo.getInstance();
        userid = userInfo.getUserId();

        // The network call runs off the main thread, since Android does not allow network access
        // on the main thread. Its response comes back through postHander as message 10.
        new Thread(getThread).start();
    }

    /**
     * Index 0 ("是") is only shown as checked in the dialog; the flag changes only when an item is
     * tapped. Closing the dialog without a tap leaves both the flag and the label unchanged.
     */
    protected View.OnClickListener nr1OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String[] single_list = {"是", "否"};

            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan4Activity.this);
            builder.setTitle("难治性低钾血症");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the tapped index into single_list. For example, 1 gives "否", which
                    // sets hypokalemia to 0.
                    String str = single_list[which];
                    TextView textV = (TextView) findViewById(R.id.zhenduan4_nr1text);
                    textV.setText(str);
                    if (str.equals("是")) {
                        hypokalemia = 1;
                    } else {
                        hypokalemia = 0;
                    }
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * Same dialog pattern as nr1, but it writes hyponatremia and the zhenduan4_nr2text label.
     */
    protected View.OnClickListener nr2OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String[] single_list = {"是", "否"};

            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan4Activity.this);
            builder.setTitle("低钠血症");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String str = single_list[which];
                    TextView textV = (TextView) findViewById(R.id.zhenduan4_nr2text);
                    textV.setText(str);
                    if (str.equals("是")) {
                        hyponatremia = 1;
                    } else {
                        hyponatremia = 0;
                    }
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * Same dialog pattern, writing hypercalcinemia and the zhenduan4_nr3text label.
     */
    protected View.OnClickListener nr3OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String[] single_list = {"是", "否"};

            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan4Activity.this);
            builder.setTitle("高钙血症");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String str = single_list[which];
                    TextView textV = (TextView) findViewById(R.id.zhenduan4_nr3text);
                    textV.setText(str);
                    if (str.equals("是")) {
                        hypercalcinemia = 1;
                    } else {
                        hypercalcinemia = 0;
                    }
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * Same dialog pattern, writing gout and the zhenduan4_nr4text label.
     */
    protected View.OnClickListener nr4OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String[] single_list = {"是", "否"};

            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan4Activity.this);
            builder.setTitle("症状性高尿酸血症(痛风或尿酸结石)");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String str = single_list[which];
                    TextView textV = (TextView) findViewById(R.id.zhenduan4_nr4text);
                    textV.setText(str);
                    if (str.equals("是")) {
                        gout = 1;
                    } else {
                        gout = 0;
                    }
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * Same dialog pattern, writing aldosteronism and the zhenduan4_nr5text label.
     */
    protected View.OnClickListener nr5OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String[] single_list = {"是", "否"};

            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan4Activity.this);
            builder.setTitle("原发性醛固酮增多症");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String str = single_list[which];
                    TextView textV = (TextView) findViewById(R.id.zhenduan4_nr5text);
                    textV.setText(str);
                    if (str.equals("是")) {
                        aldosteronism = 1;
                    } else {
                        aldosteronism = 0;
                    }
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * Same dialog pattern, writing sugartolerance and the zhenduan4_nr6text label.
     */
    protected View.OnClickListener nr6OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String[] single_list = {"是", "否"};

            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan4Activity.this);
            builder.setTitle("糖耐量减低");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String str = single_list[which];
                    TextView textV = (TextView) findViewById(R.id.zhenduan4_nr6text);
                    textV.setText(str);
                    if (str.equals("是")) {
                        sugartolerance = 1;
                    } else {
                        sugartolerance = 0;
                    }
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * Same dialog pattern, writing diabetes and the zhenduan4_nr7text label.
     */
    protected View.OnClickListener nr7OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String[] single_list = {"是", "否"};

            AlertDialog.Builder builder = new AlertDialog.Builder(Zhenduan4Activity.this);
            builder.setTitle("糖尿病");
            builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String str = single_list[which];
                    TextView textV = (TextView) findViewById(R.id.zhenduan4_nr7text);
                    textV.setText(str);
                    if (str.equals("是")) {
                        diabetes = 1;
                    } else {
                        diabetes = 0;
                    }
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * Opens MainActivity without posting anything and without finishing this activity, so any
     * answers picked here are not sent.
     */
    protected View.OnClickListener imgCancelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(Zhenduan4Activity.this, MainActivity.class);
            Zhenduan4Activity.this.startActivity(intent);
        }
    };

    /**
     * postThread reads the flag fields when it runs, so it sends whatever the dialogs and the
     * fetch have set by then.
     */
    protected View.OnClickListener imgSaveOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new Thread(postThread).start();
        }
    };

    /**
     * Asks the server for this user's stored answers, using only userId in the body.
     */
    private Thread getThread = new Thread() {
        @Override
        public void run() {
            String strUrl = "https://203.0.113.10:8786/lifetree/userDisease/mobileMetabolicDisordersEdit.do";
            String strPost = "userId=" + userid;
            result = BaseHttpHelper.postDownloadJson(strUrl, strPost);
            Message msg = Message.obtain();
            // The value 10 sends the handler into the fetch branch rather than the save branch.
            msg.what = 10;

            postHander.sendMessage(msg);
        }
    };

    private Thread postThread = new Thread() {
        @Override
        public void run() {
            String strUrlAdd = "https://203.0.113.10:8786/lifetree/userDisease/mobileMetabolicDisordersAdd.do";
            String strUrlSave = "https://203.0.113.10:8786/lifetree/userDisease/mobileMetabolicDisordersSave.do";
            // Form-encoded body. For example, with only diabetes answered "是" and userid 7, it is
            // hypokalemia=0&hyponatremia=0&hypercalcinemia=0&gout=0&aldosteronism=0&sugartolerance=0&diabetes=1&userId=7.
            String strPost = "hypokalemia=" + hypokalemia + "&hyponatremia=" + hyponatremia
                    + "&hypercalcinemia=" + hypercalcinemia + "&gout=" +gout + "&aldosteronism=" + aldosteronism
                    + "&sugartolerance=" + sugartolerance + "&diabetes=" + diabetes + "&userId=" + userid;
            // ifAdd becomes 0 only after the fetch reports success 1. A save sent before that
            // response arrives, or after a failed fetch, goes to the add endpoint.
            if (ifAdd == 1) {
                result = BaseHttpHelper.postDownloadJson(strUrlAdd, strPost);
            } else {
                result = BaseHttpHelper.postDownloadJson(strUrlSave, strPost);
            }

            Message msg = Message.obtain();
            // The value 0 sends the handler into the save branch.
            msg.what = 0;
            postHander.sendMessage(msg);
        }
    };

    /**
     * A Handler created with no Looper argument binds to the Looper of the thread that creates it.
     * The activity is built on the main thread, so handleMessage runs there and may safely touch
     * views and dialogs.
     */
    private Handler postHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0 && result != null) {
                Log.d("result",result);
                SimpleResult simpleResult = JSONUtil.fromJson(result, SimpleResult.class);
                // success is the only field read from SimpleResult. A value of 0 keeps the user on
                // this page with an error dialog, 1 moves on, and any other value does nothing.
                if (simpleResult.getSuccess() == 0) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Zhenduan4Activity.this);
                    final AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.setTitle("提醒！");
                    alertDialog.setMessage("网络错误！");
                    // The listener does nothing itself. Pressing an AlertDialog button still
                    // closes the dialog, so the user returns to the form.
                    alertDialog.setButton(alertDialog.BUTTON_NEUTRAL, "确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    alertDialog.show();
                } else if (simpleResult.getSuccess() == 1){
                    Intent intent = new Intent();
                    intent.setClass(Zhenduan4Activity.this, Zhenduan5Activity.class);
                    // This activity is not finished, so going back from Zhenduan5Activity returns
                    // to this form.
                    Zhenduan4Activity.this.startActivity(intent);
                }
            } else if (msg.what == 10 && result != null) {
                JsonParser parser = new JsonParser();
                JsonElement el = parser.parse(result);
                // Only success 1 loads the stored answers. Any other value leaves the flags at 0
                // and ifAdd at 1, so the next save creates a record.
                if (el.getAsJsonObject().get("success").getAsInt() == 1) {
                    ifAdd = 0;
                    // the stored answers fill the page, so that what is left untouched is saved as it was
                    JsonObject data = el.getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
                    // Each label shows "是" only when the stored value equals 1; any other value
                    // shows "否". The raw value itself is kept in the field and posted back on save
                    // unless the user changes that row.
                    hypokalemia = data.get("hypokalemia").getAsInt();
                    ((TextView) findViewById(R.id.zhenduan4_nr1text)).setText(hypokalemia == 1 ? "是" : "否");
                    hyponatremia = data.get("hyponatremia").getAsInt();
                    ((TextView) findViewById(R.id.zhenduan4_nr2text)).setText(hyponatremia == 1 ? "是" : "否");
                    hypercalcinemia = data.get("hypercalcinemia").getAsInt();
                    ((TextView) findViewById(R.id.zhenduan4_nr3text)).setText(hypercalcinemia == 1 ? "是" : "否");
                    gout = data.get("gout").getAsInt();
                    ((TextView) findViewById(R.id.zhenduan4_nr4text)).setText(gout == 1 ? "是" : "否");
                    aldosteronism = data.get("aldosteronism").getAsInt();
                    ((TextView) findViewById(R.id.zhenduan4_nr5text)).setText(aldosteronism == 1 ? "是" : "否");
                    sugartolerance = data.get("sugartolerance").getAsInt();
                    ((TextView) findViewById(R.id.zhenduan4_nr6text)).setText(sugartolerance == 1 ? "是" : "否");
                    diabetes = data.get("diabetes").getAsInt();
                    ((TextView) findViewById(R.id.zhenduan4_nr7text)).setText(diabetes == 1 ? "是" : "否");
                }
            }
        }
    };
}
