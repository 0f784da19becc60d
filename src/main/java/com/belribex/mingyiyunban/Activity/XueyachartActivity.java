/*
 * Shows a line chart of a user's systolic and diastolic readings over 7 or 30 days, ending at the
 * moment the screen opened. onCreate fixes the end time and user id, then starts postThread. Its
 * response is stored in result and handed to postHander on the UI thread, which rebuilds the label
 * and entry lists and calls setMChart. The header toggle flips dian between 7 and 30 and reruns
 * the same request. setMChart either creates the two data sets on first use or updates them in
 * place afterwards.
 */
package com.belribex.mingyiyunban.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belribex.mingyiyunban.DealCenter.BaseHttpHelper;
import com.belribex.mingyiyunban.DealCenter.MyMarkerView;
import com.belribex.mingyiyunban.DealCenter.UserInfo;
import com.belribex.mingyiyunban.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class XueyachartActivity extends AppCompatActivity {

    private LineChart lineChart;
    /**
     * Toggle label. Its text names the mode a tap will switch to, not the mode currently shown.
     */
    private TextView rightT;
    private String result=null;
    private int userid=0;
    /**
     * End time of every request, formatted once in onCreate. The range does not move forward while
     * the screen stays open.
     */
    private String mDT="";
    /**
     * Systolic points for the first data set; x is the reading's position in the response.
     */
    private ArrayList<Entry> values1=new ArrayList<>();
    private ArrayList<Entry> values2=new ArrayList<>();
    /**
     * One yyyy-MM-dd label per point, rebuilt on each load.
     */
    private ArrayList<String> values=new ArrayList<>();
    /**
     * Day count sent as dayCurve and also used as the X label count: 7 for the week view, 30 for
     * the month view.
     */
    private int dian=7;   //月曲线30  //周曲线七
    private TextView riqi;


    protected View.OnClickListener backOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Starts MainActivity without finishing this one.
            Intent intent = new Intent();
            intent.setClass(XueyachartActivity.this,MainActivity.class);
            startActivity(intent);
        }
    };

    protected View.OnClickListener rightOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Text 月曲线 switches to the 30-day view and relabels the button 周曲线 for the next tap;
            // the other branch reverses this. Any other text leaves everything unchanged.
            if(rightT.getText().equals("月曲线")) {
                riqi.setText("月曲线  "+mDT.substring(0,10));
                rightT.setText("周曲线");
                dian=30;
                new Thread(postThread).start();
            }
            else if(rightT.getText().equals("周曲线")) {
                riqi.setText("周曲线  "+mDT.substring(0,10));
                rightT.setText("月曲线");
                dian=7;
                new Thread(postThread).start();
            }
        }
    };

    /**
     * Reads dian, mDT and userid when it runs, so a toggle must set dian before starting the
     * thread.
     */
    private Thread postThread = new Thread(){
        public void run(){
            String strUrl="https://203.0.113.10:8786/lifetree/userRecord/mobileBloodPressureCurve.do";
            String strPost = "dayCurve=" + dian + "&time1=" + mDT + "&userId="+ userid;
            result = BaseHttpHelper.postDownloadJson(strUrl,strPost);

            //将获知到的结果发送给handler
            Message msg = Message.obtain();
            msg.what = 0;
            postHander.sendMessage(msg);
        }
    };

    private Handler postHander = new Handler()
    {
        @Override
        public void handleMessage(Message msg){
            if(msg.what==0){
                if(result != null) {
                    Log.d("result",result);
                    JsonParser parser = new JsonParser();
                    JsonElement el = parser.parse(result);
                    //单个数组
                    JsonArray jsonMap = el.getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonArray();
                    Log.d("data--jsonMap---",jsonMap.toString());
                    // Fresh lists replace the old ones, so a reload never appends to the earlier
                    // points.
                    values = new ArrayList<>();
                    values1 = new ArrayList<>();
                    values2 = new ArrayList<>();
                    for (int i = 0; i < jsonMap.size(); i++) {
                        JsonObject jb=jsonMap.get(i).getAsJsonObject();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        long t = jb.get("measureDateTime").getAsLong();
                        Date date = new Date(t);
                        String res = simpleDateFormat.format(date);
                        // Keeps only the first 10 characters, the yyyy-MM-dd part of the formatted
                        // timestamp.
                        values.add(res.substring(0,10));
                        // x is the loop index, so points are spaced evenly by order, not by the
                        // time between readings.
                        values1.add(new Entry(i,jb.get("sbp").getAsInt()));
                        values2.add(new Entry(i,jb.get("dbp").getAsInt()));
                    }
                    setMChart();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_mpchart);

        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date toDay=new Date(System.currentTimeMillis());
        mDT =sdf.format(toDay);
        riqi=(TextView) findViewById(R.id.textcenter);
        riqi.setText("周曲线  "+mDT.substring(0,10));
        UserInfo userInfo = UserInfo.getInstance();
        userid=userInfo.getUserId();

        TextView backT=(TextView) findViewById(R.id.textback);
        backT.setOnClickListener(backOnClickListener);
        rightT=(TextView) findViewById(R.id.textright);
        rightT.setOnClickListener(rightOnClickListener);
        new Thread(postThread).start();
    }

    /**
     * Configures the chart after every load. lineChart is looked up again on each call.
     */
    private void setMChart(){
        lineChart = (LineChart) findViewById(R.id.lineChart);
        Description description = new Description();
        description.setText("血压变化曲线");
        description.setTextColor(Color.BLACK);
        description.setTextSize(20);
        lineChart.setDescription(description);
        lineChart.setNoDataText("No Data!");
        lineChart.setNoDataTextColor(Color.BLACK);
        lineChart.setDrawGridBackground(false); //表格线
        lineChart.setDrawBorders(false);  //边线

        // Once the chart holds data, the data sets at index 0 and 1 receive the new lists, and
        // both the data and the chart are notified. The colours and styling from the first build
        // are kept.
        if (lineChart.getData() != null  && lineChart.getData().getDataSetCount() > 0) {
            Log.d("lineChart----", "lineChart");
            LineDataSet set1 = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            set1.setValues(values1);
            LineDataSet set2 = (LineDataSet) lineChart.getData().getDataSetByIndex(1);
            set2.setValues(values2);
            lineChart.getData().notifyDataChanged();
            lineChart.notifyDataSetChanged();
        } else {
            //   创建折线数据集
            LineDataSet set1 = new LineDataSet(values1, "高压");
            set1.setColor(Color.GREEN);
            set1.setCircleColor(Color.GREEN);
            set1.setLineWidth(1f); // 线宽
            set1.setCircleRadius(3f); // 显示的圆形大小
            set1.enableDashedHighlightLine(10f, 5f, 0f);
            set1.setHighlightLineWidth(2f);  //点击点竖线的粗细
            set1.setHighlightEnabled(true);  //使用高亮显示线
            set1.setHighLightColor(Color.RED); //点击的点颜色
            set1.setValueTextSize(9f);  //字体
            set1.setDrawFilled(false); //线下区域不填充
            // Shows systolic values as whole numbers with thousands grouping.
            final DecimalFormat mFormat = new DecimalFormat("###,###,##0");   //转换的格式
            set1.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    return mFormat.format(value);
                }
            });
            // set color of filled area
            if (Utils.getSDKInt() < 18) {  //线下有阴影，区分颜色，判断SDK版本号
                set1.setFillColor(Color.BLACK); //线下阴影颜色
            }
            // The diastolic set keeps the default highlight and value formatting.
            LineDataSet set2 = new LineDataSet(values2, "低压");
            set2.setColor(Color.BLUE);
            set2.setCircleColor(Color.BLUE);
            set2.setLineWidth(1f);
            set2.setCircleRadius(3f);
            set2.setValueTextSize(10f);
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the datasets
            dataSets.add(set2); // 添加线
            //创建线条数据的对象
            LineData data = new LineData(dataSets);
            //设置数据
            lineChart.setData(data);
            // Forces a redraw on the first build. The update branch instead relies on
            // notifyDataSetChanged and the animation below.
            lineChart.invalidate();
        }

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setEnabled(true); //启用X轴
        xAxis.setDrawAxisLine(true); //是否绘制轴线
        xAxis.setDrawGridLines(true);  //设置X轴坐标之间的连线
        xAxis.setDrawLabels(false);  //不绘制X轴的坐标文字
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);  //设置X轴的位置
        xAxis.enableGridDashedLine(10f, 10f, 0f);  //启动网格虚线
        xAxis.setAvoidFirstLastClipping(true); //设置X第一个和最后一个图标在包身体的所包含的范围内
        xAxis.setLabelRotationAngle(10f);  //设置X对应图表上的显示的文字与X轴成度数为x度

        // Labels are not drawn, so this count only sets how many grid positions are requested
        // along X.
        xAxis.setLabelCount(dian); //设置X轴上的标签数量

        YAxis rightYAxis = lineChart.getAxisRight();
        rightYAxis.setEnabled(false);
        //设置左侧Y轴
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.enableGridDashedLine(10f, 10f, 0f); //设置网格中的虚线
        leftAxis.setDrawZeroLine(false); // 不绘制Y轴为0时的刻度线

        // enable touch gestures
        lineChart.setTouchEnabled(true);  // 是否允许触摸点击手势
        // enable scaling and dragging
        lineChart.setDragEnabled(true);  // 是否允许拖拽手势
        // General scaling is turned off, but setScaleXEnabled and setScaleYEnabled set the same
        // two flags afterwards. So scaling ends up enabled on both axes.
        lineChart.setScaleEnabled(false); //是否允许调节大小手势
        lineChart.setScaleXEnabled(true); //是否允许X轴调节大小
        lineChart.setScaleYEnabled(true); //是否允许Y轴调节大小
        // if disabled, scaling can be done on x- and y-axis separately
        lineChart.setPinchZoom(true);
        lineChart.setDoubleTapToZoomEnabled(true); //是否允许双击图像方法调节放大

        lineChart.setHighlightPerDragEnabled(true); //设置拖拽时Y轴的点是否高亮显示
        lineChart.setDragDecelerationEnabled(true); // 设置拖拽的抬手滑动开关和摩擦系数
        lineChart.setDragDecelerationFrictionCoef(0.99f); //摩擦的灵敏度


        //设置标签内容
        Legend l = lineChart.getLegend();
        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);  //内容的位置
        l.setTextSize(10f); // 设置标签的字体大小
        l.setForm(Legend.LegendForm.CIRCLE);  //设置标签的形式
        l.setFormSize(10f); // 设置标签的形状大小
        l.setWordWrapEnabled(true);  //是否自动换行
        l.setFormLineWidth(10f); //设置比例块的线宽度

        //        设置滑到哪里 就显示哪里的数据
        MyMarkerView mv = new MyMarkerView(this, R.layout.custom_marker_view);   //滑动时显示的textband
        mv.setChartView(lineChart); // For bounds control
        lineChart.setMarker(mv); // 设置标记到linechart上面

        // Animates both axes over 1000 ms each, which also redraws the chart after an in-place
        // update.
        lineChart.animateXY(1000, 1000); //设计动画
    }

    private void setData(int count, float range) {


    }
}
