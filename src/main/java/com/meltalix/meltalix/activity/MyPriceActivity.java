/*
 * Shows the shop's prices in two lists: the left list holds product series from goods/myprice, and
 * the right list holds goods names and prices from goods/sale for the selected series. Both
 * requests run on worker threads and report back through myHandler with a what code: 1 means
 * series loaded, 2 carries a server message, 3 carries exception text and 4 carries a goods list.
 * Loading the series chains straight into a goods request for the first series, and each click on
 * a series starts another request. currentId names the series the right list should show.
 */
package com.meltalix.meltalix.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.mylib.utils.SharedPreferencesUtil;
import com.meltalix.meltalix.R;
import com.meltalix.meltalix.adapter.CatalogAdapter;
import com.meltalix.meltalix.adapter.MyPriceAdapter;
import com.meltalix.meltalix.util.HttpRequestUtil;
import com.meltalix.meltalix.util.ToastUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

//我的卖价activity
public class MyPriceActivity  extends BaseActivity{
    ListView lView1,lView2;
    Context context;
    /**
     * Parallel to groups: index i of each list describes the same series, so a row position gives
     * the id directly.
     */
    List<String> groupsId;
    List<String> groups;
    /**
     * Written on a worker thread by post2Server and on the UI thread by clicks. post2Server2
     * copies it once at its start, so each reply carries the id it actually asked for.
     */
    String currentId;
    List<Map<String, String>> phoneLists;

    //消息队列
    Handler myHandler = new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            switch (msg.what){
                // The loading animation from loadData stays up through this case until the chained
                // goods request answers with 4, 2 or 3.
                case 1:
                    fillData1();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            post2Server2();
                        }
                    }).start();
                    break;
                case 2:
                    ToastUtils.show(context, msg.obj.toString());
                    dismissLoadingAnim();
                    break;
                case 3:
                    ToastUtils.show(context, msg.obj.toString());
                    dismissLoadingAnim();
                    break;
                case 4:
                    // A late reply for a series that is no longer selected is dropped.
                    if (!msg.getData().getString("cid").equals(currentId)) {
                        break;
                    }
                    // post2Server2 puts a list of maps with name and price keys here whenever what
                    // is 4.
                    phoneLists = (List<Map<String, String>>) msg.obj;
                    dismissLoadingAnim();
                    fillData2();
                default:
                    break;

            }
        }
    };

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_stock);
        setTitle("我的卖价");
    }

    @Override
    protected void findViewById() {
        lView1 = (ListView)findViewById(R.id.listView);
        lView2 = (ListView)findViewById(R.id.listView2);

        groups = new ArrayList<>();
        groupsId = new ArrayList<>();

        context = this;
    }

    @Override
    protected void loadData() {
        showLoadingAnim(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("uid", SharedPreferencesUtil.getData(context,"uid","1").toString());
                params.put("token", SharedPreferencesUtil.getData(context,"token","1").toString());
                post2Server(params);
            }
        }).start();
    }

    @Override
    public void onClick(View v) {

    }



    protected void post2Server(HashMap<String, String> params) {
        Message msg = new Message();
        try {
            HttpURLConnection conn = (HttpURLConnection) HttpRequestUtil.sendPostRequest("goods/myprice", params,
                    null);
            InputStream is = conn.getInputStream();
            String allresult = HttpRequestUtil.read2String(is);
            JSONObject jsonObject = new JSONObject(allresult);
            conn.disconnect();

            // This endpoint reports success as code "200", unlike the login reply. Any other code
            // shows the server's message field as what 2.
            if (jsonObject.getString("code").equals("200")) {
                //解析数据并添加到数组
                String result = jsonObject.getString("result");
                Log.i("result","result:"+result);
                JSONArray array = new JSONArray(result);
                for(int i=0; i< array.length();i++){
                    JSONObject resultjsonObject = array.getJSONObject(i);
                    String item = resultjsonObject.get("cat_name").toString();

                    // A series name is cut before its first 系, so 华为系列 becomes 华为; a name without
                    // that character is kept whole.
                    if(item.indexOf("系")!=-1){
                        item = item.substring(0, item.indexOf("系"));
                    }
                    groups.add(item);
                    groupsId.add(resultjsonObject.get("cat_id").toString());

                }
                // The first series is selected by default. An empty result makes get(0) throw, so
                // the catch reports it as what 3 and no list is filled.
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

    //填充手机系列
    private void fillData1(){
        final CatalogAdapter adapter1 = new CatalogAdapter(this, groups);

        lView1.setAdapter(adapter1);
        lView1.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                adapter1.changeSelected(position);
                // Each click starts its own request and earlier ones keep running. The cid check
                // in myHandler stops a slower reply for an earlier series from replacing the list.
                showLoadingAnim(MyPriceActivity.this);
                currentId = groupsId.get(position);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        post2Server2();
                    }
                }).start();
            }
        });
        lView1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                adapter1.changeSelected(position);
            }
            public void onNothingSelected(AdapterView<?> parent){

            }
        });

    }

    //获取所有的手机
    protected void post2Server2() {
        // Read once, so a click during the request cannot change the id that is sent or the tag
        // put on the reply.
        String cid = currentId;
        HashMap<String, String> params = new HashMap<String, String>();  //请求参数
        // Only uid and cid are sent; the token is not part of this request.
        params.put("uid",SharedPreferencesUtil.getData(context,"uid","1").toString());
        params.put("cid", cid);
        Message msg = new Message();
        try {
            HttpURLConnection conn = (HttpURLConnection) HttpRequestUtil.sendPostRequest("goods/sale", params,
                    null);
            InputStream is = conn.getInputStream();
            String allresult = HttpRequestUtil.read2String(is);
            Log.i("result", allresult);
            JSONObject jsonObject = new JSONObject(allresult);
            conn.disconnect();
            if (jsonObject.getString("code").equals("200")) {
                //解析手机组
                String result = jsonObject.getString("result");

                JSONArray array = new JSONArray(result);
                List<Map<String, String>> list = new ArrayList<Map<String,String>>();
                for(int i=0; i< array.length();i++){
                    JSONObject resultjsonObject = array.getJSONObject(i);  //所有的数据
                    Map<String,String> phone = new HashMap<String, String>(); //其中一个数据
                    phone.put("name",resultjsonObject.getString("goods_name"));
                    phone.put("price",resultjsonObject.getString("shop_price"));
                    list.add(phone);
                }
                msg.what = 4;
                msg.obj = list;
                // Only what 4 carries this tag, which myHandler compares with currentId.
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

    //填充手机列表
    private void fillData2(){
        // Every accepted reply builds a new adapter, which replaces the whole right list.
        MyPriceAdapter adapter = new MyPriceAdapter(context,phoneLists);
        lView2.setAdapter(adapter);
    }
}
