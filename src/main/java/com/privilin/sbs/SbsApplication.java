/*
 * Initialises shared application state when the process starts: it loads user settings, records
 * the screen size, registers the device with the activeuser endpoint, requests the category list
 * and then initialises CNSDK. Both network calls are queued through OkHttpUtil and finish later on
 * callback threads. The category reply is parsed with Gson and posted to mHandler, which stores it
 * in the static mCategoryInfo and sets catInfoOk. Other code reads these statics, so they stay
 * unset until the reply arrives. The static mContext must be assigned before either request is
 * built, because both use it.
 */
package com.privilin.sbs;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ccnn.CNSDK;
import com.privilin.app.utils.Configuration;
import com.privilin.app.utils.OkHttpUtil;
import com.privilin.app.utils.SystemUtils;
import com.privilin.fm.uuid.UUID;
import com.privilin.sbs.activity.mine.helper.UserSettingManager;
import com.privilin.sbs.entity.CategoryInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SbsApplication extends Application {

    public DisplayMetrics mDisplayMetrics;
    public static Context mContext;
    public static ArrayList<CategoryInfo> mCategoryInfo;
    
    public static boolean catInfoOk = false;

    public static int mScreenWidth = 0;
    public static int mScreenHeight = 0;

    private static Handler mSDKHandler;

    public static void setHandler(Handler h) {
        mSDKHandler = h;
    }

    public static Handler getHandler() {
        return mSDKHandler;
    }

    /**
     * Built when the class is initialised with no explicit Looper, so it binds to that thread's
     * Looper. Category results posted from OkHttp callback threads are therefore handled on that
     * thread.
     */
    public static Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // category list loaded
            case Configuration.CATEGOTY_INFO_FLAG:
                mCategoryInfo = (ArrayList<CategoryInfo>) msg.obj;
                // A null or empty list leaves catInfoOk unchanged, and nothing here sets it back
                // to false once it is true.
                if(null != mCategoryInfo && mCategoryInfo.size() > 0){
                    catInfoOk = true;
                }
                break;
            default:
                break;
            }
        }

    };

    @Override
    public void onCreate() {
        super.onCreate();
        UserSettingManager.loadUserSettings(getBaseContext());
        initMetrics();
        // Must come before deviceRegister and loadCategoryPara, since both pass mContext to
        // SystemUtils.getHash.
        mContext = this;

        deviceRegister();
        initCategoryInfo();

        CNSDK.init(0);
    }

    private void initCategoryInfo() {
        loadCategoryPara();

    }

    /**
     * Public and static, so it can be called again later to refresh mCategoryInfo. It depends on
     * mContext already being set.
     */
    public static void loadCategoryPara() {
        final String guid = SystemUtils.getGuid();
        RequestBody para = new FormEncodingBuilder()
                .add("sn", SystemUtils.getMd5UniqueID(mContext))
                .add("app_id", SystemUtils.APP_ID)
                .add("GUID", guid)
                .add("hash", SystemUtils.getHash(mContext, guid)).build();
        Request request = new Request.Builder().url("https://api.radio-service.example/navigate").post(para).build();
        OkHttpUtil.enqueue(request, new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // On a non-success status the body is closed and an exception is thrown, so no
                // message is posted and the previous category state stays.
                if (!response.isSuccessful()) {
                    response.body().close();
                    throw new IOException("Unexpected code " + response);
                }
                String res = response.body().string();
                try {
                    Type colectionType = new TypeToken<List<CategoryInfo>>() {
                    }.getType();
                    // Gson returns null for an empty body, and the handler then treats that as not
                    // loaded.
                    List<CategoryInfo> cInfo = new Gson().fromJson(res, colectionType);

                    // Message.obtain reuses a pooled Message rather than allocating a new one.
                    Message mMessage = Message.obtain();
                    mMessage.what = Configuration.CATEGOTY_INFO_FLAG;
                    mMessage.obj = cInfo;
                    mHandler.sendMessage(mMessage);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void initMetrics() {
        mDisplayMetrics = new DisplayMetrics();
        ((WindowManager)getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(mDisplayMetrics);

        // keep height as the longer side regardless of orientation
        if (mDisplayMetrics.heightPixels > mDisplayMetrics.widthPixels) {
            mScreenHeight = mDisplayMetrics.heightPixels;
            mScreenWidth = mDisplayMetrics.widthPixels;
        } else {
            mScreenHeight = mDisplayMetrics.widthPixels;
            mScreenWidth = mDisplayMetrics.heightPixels;
        }

    }

    private void deviceRegister() {
        UUID uid = new UUID();
        String chn = Configuration.PUBLISH_CHANNEL;
        uid.setChn(chn);
        String id = SystemUtils.getIMEI(this);
        uid.setDeviceid(id);
        String sn = SystemUtils.getMd5UniqueID(this);
        uid.setSn(sn);
        // The md5 and type values are read only after nativeCal has been given the channel, device
        // id and sn set just above.
        uid.nativeCal(this, uid);

        String md5 = uid.getMD5();
        int type = uid.getType();

        final String guid = SystemUtils.getGuid();
        RequestBody para = new FormEncodingBuilder()
                .add("type", Integer.toString(type))
                .add("md5", md5)
                .add("serialno", sn)
                .add("deviceid", id)
                .add("imsi", SystemUtils.getImsi(this))
                .add("phonetype", Build.MODEL)
                .add("nettype",
                        SystemUtils.getNetType(getApplicationContext()))
                .add("os", Build.VERSION.RELEASE)
                .add("app_id", SystemUtils.APP_ID)
                .add("GUID", guid)
                .add("hash", SystemUtils.getHash(mContext, guid))
                .build();
        Request request = new Request.Builder().url("https://api.radio-service.example/activeuser").post(para)
                .build();
        OkHttpUtil.enqueue(request, new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read only to consume the response, and its content is discarded.
                response.body().string();
            }
        });

    }

}
