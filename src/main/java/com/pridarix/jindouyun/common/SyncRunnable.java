/*
 * Performs one HTTP request on whatever thread runs it and reports the outcome through a Handler.
 * run adds the stored session and account ids to the parameters, sends them by POST or GET, and
 * reads the status from the JSON reply. It then posts a Message with what 1 and the reply text
 * when the status is 1, and what 2 with no payload otherwise.
 */
package com.pridarix.jindouyun.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pridarix.jindouyun.jsonparser.MessageParser;
import com.pridarix.jindouyun.util.AppSettingUtil;
import com.pridarix.jindouyun.util.HttpUtil;
import com.pridarix.jindouyun.util.LogUtil;

import java.util.Map;

public class SyncRunnable implements Runnable {
    private Context mContext;
    private String mRequestUrl;
    private Handler mHandler;
    /**
     * The caller's map is written to in run, so it must be mutable.
     */
    private Map<String, String> mRequestParams;

    private String mRequestMethod;
    private String TAG = "SyncRunnable";

    /**
     * Null on a fresh instance; it is set only by one of the two request branches.
     */
    private String jsonResult;

    public SyncRunnable(Context context, Handler messageHandler, String requestUrl, Map<String, String> requestParams, String method) {
        mContext = context;
        mHandler = messageHandler;
        mRequestUrl = requestUrl;
        mRequestParams = requestParams;
        mRequestMethod = method;
    }

    @Override
    public void run() {
        Message msg = new Message();
        //解析json处理类
        MessageParser mp = new MessageParser();
        //读取保存用户信息类
        AppSettingUtil appSettingUtil = AppSettingUtil.getPreferences(mContext);

        //request的参数信息
        mRequestParams.put("sessionId", appSettingUtil.getSessionId());
        mRequestParams.put("accountId", appSettingUtil.getAccountId());

        // The method string must be exactly "post" or "get"; any other value sends no request and
        // leaves jsonResult as it was, which is null on the first run.
        if (mRequestMethod.equals("post")) {
            jsonResult = HttpUtil.httpCall(mRequestUrl, mRequestParams);
        } else if (mRequestMethod.equals("get")) {
            jsonResult = HttpUtil.httpGet(mRequestUrl, mRequestParams);
        }

        LogUtil.i(TAG, "jsonResult->" + jsonResult);
        int statusMsg = mp.getStatus(jsonResult);

        if (statusMsg == 1) {
            msg.obj = jsonResult;
            msg.what = 1;
        } else {
            // On failure obj is left empty, so the receiver must not read the reply from it.
            msg.what = 2;
        }
        mHandler.sendMessage(msg);
    }
}
