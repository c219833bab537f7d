/*
 * Loads the current star's detail record from the server and shows two of its text fields. init()
 * inflates the layout, finds the two TextViews and sends the request, keyed by the activity's star
 * person id and a device-derived value. The response is parsed to StarBasicInfo on the network
 * callback thread and handed to mHandler. mHandler stores it in info and fills the views. A failed
 * or unparsable response is only logged, leaving the views as inflated.
 */
package com.privilin.widget;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.app.utils.Configuration;
import com.privilin.app.utils.OkHttpUtil;
import com.privilin.app.utils.SystemUtils;
import com.privilin.sbs.R;
import com.privilin.sbs.activity.DetailInfoStarActivity;
import com.privilin.sbs.entity.StarBasicInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.Type;

public class DetailStarStarIntro extends RelativeLayout {

    /**
     * Null until the first successful response has been handled. Public, so other code can read
     * the last loaded record.
     */
    public StarBasicInfo info;
    private TextView intro;
    private TextView resume;
    /**
     * Created on the thread that builds this view, so the setText calls run there rather than on
     * the HTTP callback thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // star details loaded
                case Configuration.STAR_INTRO_FLAG:
                    info = (StarBasicInfo) msg.obj;
                    // The intro text goes into the view with id txt_star_name, and the business
                    // intro goes into txt_star_resume.
                    intro.setText(info.getIntro());
                    resume.setText(info.getBiz_intro());
                    break;
                default:
                    break;
            }
        }
    };
    private DetailInfoStarActivity mActivity;

    public DetailStarStarIntro(DetailInfoStarActivity ac) {
        super(ac);
        mActivity = ac;
        init();
    }

    private void init() {
        // Inflated with a null root, so explicit MATCH_PARENT params are given when it is added
        // below.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.detail_star_intro, null);
        intro = (TextView) view.findViewById(R.id.txt_star_name);
        resume = (TextView) view.findViewById(R.id.txt_star_resume);
        // The request is sent before the view is attached. The text appears only when the response
        // reaches mHandler.
        loadStarIntroInfo();
        removeAllViews();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(view, params);
    }

    public void loadStarIntroInfo() {
        String url = "http://api.mediaapp.example/starlist/starDetail";
        String guid = SystemUtils.getGuid();
        RequestBody formBody = new FormEncodingBuilder()
                .add("sn", SystemUtils.getMd5UniqueID(mActivity))
                .add("person_id", mActivity.starInfo.getPerson_id())
                .add("app_id", SystemUtils.APP_ID)
                .add("GUID", guid)
                .add("hash", SystemUtils.getHash(getContext(), guid))
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        OkHttpUtil.enqueue(request, new Callback() {

            @Override
            public void onFailure(Request failedRequest, IOException e) {
                e.printStackTrace();


            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is closed before throwing so the unread response is released, and no
                // message reaches mHandler.
                if (!response.isSuccessful()) {
                    response.body().close();
                    throw new IOException("Unexpected code " + response);
                }
                String json = response.body().string();
                try {
                    Type colectionType = new TypeToken<StarBasicInfo>() {
                    }.getType();
                    // Any parse error is caught and logged, so the handler never sees a partial
                    // result.
                    StarBasicInfo cInfo = new Gson().fromJson(json, colectionType);
                    Message msg = Message.obtain();
                    msg.what = Configuration.STAR_INTRO_FLAG;
                    msg.obj = cInfo;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
