/*
 * Shows a discovery feed. When the view is created, a worker thread posts the user id, page 1 and
 * page size 10 to the server, stores the raw JSON in result and signals a Handler. The Handler
 * parses the response on the thread that created the fragment, rebuilds listItem and refreshes the
 * SimpleAdapter. Tapping a row opens that item's stored link through WebviewActivity. listItem is
 * the adapter's backing list, so it is mutated in place rather than replaced.
 */
package com.belribex.mingyiyunban.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.belribex.mingyiyunban.Activity.WebviewActivity;
import com.belribex.mingyiyunban.DataStruct.DiscoveryInfo;
import com.belribex.mingyiyunban.DealCenter.BaseHttpHelper;
import com.belribex.mingyiyunban.DealCenter.UserInfo;
import com.belribex.mingyiyunban.R;
import com.belribex.mingyiyunban.Utils.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ThreeFragment extends Fragment {

    private ListView fxLv;
    /**
     * Each map carries imageUrl and title, which the adapter binds to the row's image and title
     * views. It also carries webUrl, which is not displayed and is read only on click.
     */
    private ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
    private SimpleAdapter adapter;
    /**
     * Written by the worker thread and read by the Handler. The message is sent after the
     * assignment, so the Handler sees the finished value; null means the request produced nothing.
     */
    private String result = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_three, container, false);

        fxLv = (ListView)view.findViewById(R.id.faxian_list);

        adapter = new SimpleAdapter(getContext(),listItem,R.layout.list_item,
                new String[]{"imageUrl","title"},
                new int[]{R.id.faxian_Image, R.id.faxian_Title});
        fxLv.setAdapter(adapter);

        fxLv.setOnItemClickListener(fxOnItemClickListener);

        new Thread(loadfxThread).start();

        return view;
    }

    protected AdapterView.OnItemClickListener fxOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            WebviewActivity webDialog = new WebviewActivity();
            // position indexes listItem directly, which holds because the adapter is built over
            // this same list and has no header rows.
            String webU = listItem.get(position).get("webUrl").toString();
            webDialog.setResult(webU);
            webDialog.show(getFragmentManager(),"");
        }
    };


    private Thread loadfxThread = new Thread() {
        @Override
        public void run() {

            String strUrl = "https://203.0.113.10:8786/lifetree/discovery/mobileInfoList.do";
            UserInfo userInfo = UserInfo.getInstance();
            int userid = userInfo.getUserId();
            String strPost = "userId=" + userid + "&currentPage=1&pageSize=10";
            Log.d("strPost", strPost);

            // A blocking network call, which is why it runs on a separate thread rather than in
            // onCreateView.
            result = BaseHttpHelper.postDownloadJson(strUrl,strPost);

            Message msg = Message.obtain();
            msg.what = 0;
            postHander.sendMessage(msg);

        }
    };

    private Handler postHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Items are replaced only when the response parses with success equal to 1; otherwise
            // the previous list stays. notifyDataSetChanged runs in every case.
            if (msg.what == 0) {

                if (result != null) {

                    Log.d("result", result);

                    DiscoveryInfo discoveryInfo = JSONUtil.fromJson(result, DiscoveryInfo.class);

                    if (discoveryInfo.getSuccess() == 1) {

                        List<DiscoveryInfo.Data> dsList = discoveryInfo.getData();
                        listItem.clear();

                        for (int i = 0; i < dsList.size(); i++) {

                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("imageUrl", dsList.get(i).getPhotoUrl());
                            map.put("title", dsList.get(i).getTitle());
                            // The detail link is built from the item's infoID and kept in the map
                            // for the click handler.
                            map.put("webUrl", "https://203.0.113.10:8786/lifetree/discovery/mobileInfoView.do?infoID=" + dsList.get(i).getInfoID());
                            listItem.add(map);
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    };



}
