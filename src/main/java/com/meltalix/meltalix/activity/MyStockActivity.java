/*
 * Shows the user's goods by category and lets each item's sale state be switched. A worker thread
 * fetches the categories. Message 1 fills the left list and starts a goods request for the first
 * category, and each tap on a category sets currentId and fetches again. Message 4 then fills the
 * right list. Every network call runs off the main thread and reports back only through myHandler
 * with a code from 1 to 5, so all view changes happen on the main thread. Tapping an item's state
 * icon posts to the server, and message 5 reloads the current category so the icons show the
 * server's data.
 */
package com.meltalix.meltalix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.mylib.utils.SharedPreferencesUtil;
import com.meltalix.meltalix.R;
import com.meltalix.meltalix.adapter.CatalogAdapter;
import com.meltalix.meltalix.util.CommonAdapter;
import com.meltalix.meltalix.util.HttpRequestUtil;
import com.meltalix.meltalix.util.ToastUtils;
import com.meltalix.meltalix.util.ViewHolder;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyStockActivity extends BaseActivity {

    /**
     * Left list of category names. lView2 on the right lists the goods of the category held in
     * currentId.
     */
    ListView lView1;
    ListView lView2;
    Context context;

    /**
     * groups and groupsId are parallel: index i of each is the same category, which fillData1
     * relies on when it maps a tapped row to its id.
     */
    List<String> groups;  //类别
    List<String> groupsId;  //id
    /**
     * Written on a worker thread by post2Server and on the main thread by a tap. post2Server2
     * copies it once at its start.
     */
    String currentId;  //当前id

    /**
     * Goods list last accepted in case 4. Each map has the keys goods_id, name and active.
     */
    List<Map<String, String>> phoneLists;
    GoodsAdapter adapter2;

    /**
     * Created on the main thread as the activity is built, so it handles every message on the main
     * looper. The codes are: 1 categories ready, 2 server error text, 3 exception text, 4 goods of
     * one category, 5 state change accepted.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:    //加载model
                    fillData1();
                    // Requests the goods of the first category, which post2Server stored in
                    // currentId. The loading animation from loadData stays up until case 4 or an
                    // error arrives.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            post2Server2();
                        }
                    }).start();
                    break;
                // Cases 2 and 3 both show the text in msg.obj and end the loading animation. They
                // differ only in source: a non-200 reply or a thrown exception.
                case 2:    //全局报错
                    ToastUtils.show(context, msg.obj.toString());
                    dismissLoadingAnim();
                    break;
                case 3:    //全局异常
                    ToastUtils.show(context, msg.obj.toString());
                    dismissLoadingAnim();
                    break;
                case 4:
                    // A late reply for a category that is no longer selected is dropped.
                    if (!msg.getData().getString("cid").equals(currentId)) {
                        break;
                    }
                    phoneLists = (List<Map<String, String>>) msg.obj;
                    // Reached only for the current category, so a stale reply leaves the animation
                    // running until the reply for the current category arrives.
                    dismissLoadingAnim();
                    fillData2();
                    break;
                // Sent by post2Server3 after a 200 reply. Reloading the current category redraws
                // the icons from the server's data, and its case 4 ends the animation shown at the
                // click.
                case 5:
                    ToastUtils.show(context, "成功");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            post2Server2();
                        }
                    }).start();
                    break;
            }
        }
    };

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_stock);
        setTitle("我的库存");
        setRightMenuVisible(true);
        tv_menu.setText("库存上传");
    }

    @Override
    protected void findViewById() {
        lView1 = (ListView) findViewById(R.id.listView);
        lView2 = (ListView) findViewById(R.id.listView2);
        // Both lists start empty and are filled by post2Server on a worker thread. The main thread
        // reads them only after it handles message 1.
        groups = new ArrayList<String>();
        groupsId = new ArrayList<String>();
        context = MyStockActivity.this;
    }

    @Override
    protected void loadData() {
        // Relies on context, which findViewById assigns.
        showLoadingAnim(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("uid", SharedPreferencesUtil.getData(context, "uid", "1").toString());
                params.put("token", SharedPreferencesUtil.getData(context, "token", "1").toString());
                post2Server(params);
            }
        }).start();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onRightButtonClick(View v) {
        // Opens StockActivity, where stock counts are edited and uploaded.
        startActivity(new Intent(this, StockActivity.class));
    }

    /**
     * 服务器交互
     *
     * @param params
     */
    protected void post2Server(HashMap<String, String> params) {
        // Runs on a worker thread. It fetches the category list, fills groups and groupsId, picks
        // the first category, then sends exactly one message: 1, 2 or 3.
        Message msg = new Message();
        try {
            HttpURLConnection conn = (HttpURLConnection) HttpRequestUtil.sendGetRequest2("category/index", params, null);
            InputStream is = conn.getInputStream();
            String allresult = HttpRequestUtil.read2String(is);
            JSONObject jsonObject = new JSONObject(allresult);
            conn.disconnect();
            if (jsonObject.getString("code").equals("200")) {
                String result = jsonObject.getString("category");
                Log.i("result", "result:" + result);
                JSONArray array = new JSONArray(result);
                for (int i = 0; i < array.length(); i++) {    //json解析
                    JSONObject resultjsonObject = array.getJSONObject(i);
                    String item = resultjsonObject.get("cat_name").toString();
                    // Cuts the name at its first 系, so A系列 is listed as A. Names without it are
                    // kept whole.
                    if (item.indexOf("系") != -1)
                        item = item.substring(0, item.indexOf("系"));
                    groups.add(item);
                    groupsId.add(resultjsonObject.get("cat_id").toString());
                }
                // An empty category array makes get(0) throw, which lands in the catch and sends
                // message 3 with the exception text.
                currentId = groupsId.get(0);
                msg.what = 1;
            } else {
                msg.what = 2;
                msg.obj = jsonObject.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
            msg.what = 3;
            msg.obj = e.toString();
        }
        myHandler.sendMessage(msg);
    }

    /**
     * Runs on the main thread from case 1. Each tap highlights the row, sets currentId before the
     * worker starts so post2Server2 reads the new id, and then fetches that category's goods.
     */
    private void fillData1() {    //填充数据到listview
        final CatalogAdapter adapter1 = new CatalogAdapter(context, groups);
        lView1.setAdapter(adapter1);
        lView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter1.changeSelected(position);
                showLoadingAnim(context);
                currentId = groupsId.get(position);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        post2Server2();
                    }
                }).start();
            }
        });
        // Selection by keys only moves the highlight. It loads nothing.
        lView1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                adapter1.changeSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Runs on a worker thread for the category in currentId and ends with one message: 4, 2 or 3.
     */
    protected void post2Server2() {
        // Copied once so the request and the cid attached for case 4 agree even if a tap changes
        // currentId meanwhile. For example, a reply for category A that arrives after B is tapped
        // carries A and is dropped.
        String cid = currentId;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", SharedPreferencesUtil.getData(context, "uid", "1").toString());
        params.put("cid", cid);
        Log.e("uid", SharedPreferencesUtil.getData(context, "uid", "1").toString());
        Log.e("cid", cid);
        Message msg = new Message();
        try {
            HttpURLConnection conn = (HttpURLConnection) HttpRequestUtil.sendPostRequest("goods/lists", params, null);
            InputStream is = conn.getInputStream();
            String allresult = HttpRequestUtil.read2String(is);
            Log.i("result", allresult);
            JSONObject jsonObject = new JSONObject(allresult);
            conn.disconnect();
            if (jsonObject.getString("code").equals("200")) {
                String result = jsonObject.getString("result");
                JSONArray array = new JSONArray(result);
                // Each request builds its own list and hands it over with its cid in case 4. The
                // adapter on screen keeps its own list until fillData2 swaps in a new adapter.
                List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject resultjsonObject = array.getJSONObject(i);
                    Map<String, String> phone = new HashMap<String, String>();
                    phone.put("goods_id", resultjsonObject.getString("goods_id"));    //商品id
                    phone.put("name", resultjsonObject.getString("goods_name"));    //商品名称
                    phone.put("active", resultjsonObject.getString("active"));    //是否处于销售状态
                    list.add(phone);
                }
                msg.what = 4;
                msg.obj = list;
                msg.getData().putString("cid", cid);
            } else {
                msg.what = 2;
                msg.obj = jsonObject.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
            msg.what = 3;
            msg.obj = e.toString();
        }
        myHandler.sendMessage(msg);
    }

    /**
     * Runs in case 4, after phoneLists holds the result of the selected category.
     */
    private void fillData2() {
        adapter2 = new GoodsAdapter(context, phoneLists, R.layout.item_mystock);
        adapter2.notifyDataSetChanged();
        lView2.setAdapter(adapter2);
    }

    /**
     * Posts gid and active to goods/on from a worker thread. A 200 reply sends 5, any other code
     * sends 2 with the server message, and an exception sends 3.
     */
    protected void post2Server3(HashMap<String, String> params) {
        Message msg = new Message();
        try {
            HttpURLConnection conn = (HttpURLConnection) HttpRequestUtil.sendPostRequest("goods/on", params, null);
            InputStream is = conn.getInputStream();
            String allresult = HttpRequestUtil.read2String(is);
            Log.e("allresult", allresult);
            JSONObject jsonObject = new JSONObject(allresult);
            conn.disconnect();
            if (jsonObject.getString("code").equals("200")) {
                msg.what = 5;
            } else {
                msg.what = 2;
                msg.obj = jsonObject.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
            msg.what = 3;
            msg.obj = e.toString();
        }
        myHandler.sendMessage(msg);
    }

    /**
     * Inner class, so its click handler can reach this activity's showLoadingAnim and
     * post2Server3. It draws one row per map in the list it was built with.
     */
    public class GoodsAdapter extends CommonAdapter<Map<String, String>> {

        public GoodsAdapter(Context context, List<Map<String, String>> datas,
                         int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, final Map<String, String> item) {
            holder.setText(R.id.tv_name, item.get("name"));
            // Any value other than 1, not just 0, shows the off icon.
            if (item.get("active").equals("1"))    //1为开启状态，0为关闭状态
                holder.setImageResource(R.id.iv_state, R.drawable.on);
            else
                holder.setImageResource(R.id.iv_state, R.drawable.off);
            // The listener captures this row's map, so a click sends that item's goods_id and
            // active.
            holder.setOnClickListener(R.id.iv_state, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoadingAnim(context);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("uid", SharedPreferencesUtil.getData(context, "uid", "1").toString());
                            params.put("gid", item.get("goods_id"));
                            // Sends the item's present active value, not a flipped one. The reload
                            // after case 5 shows what the server then reports.
                            params.put("active", item.get("active"));
                            Log.e("uid", SharedPreferencesUtil.getData(context, "uid", "1").toString());
                            Log.e("gid", item.get("goods_id"));
                            Log.e("active", item.get("active"));
                            post2Server3(params);
                        }
                    }).start();
                }
            });
        }

    }

}
