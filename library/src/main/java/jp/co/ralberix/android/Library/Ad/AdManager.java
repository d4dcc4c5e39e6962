/*
 * Chooses which banner network an AdRootView shows and rotates among them. getAdPattern reads the
 * app id from manifest meta-data and fetches an ordered list of ad-type ids from a web service on
 * a background thread. rotateAd shows the entry at the current index and advances it, falling back
 * to the networks the root view has keys for. setAdRoot must run before rotateAd; it registers a
 * failure listener that schedules the next rotation. The static view fields are shared with
 * AdRootView, which creates them and reads them when choosing a network.
 */
package jp.co.ralberix.android.Library.Ad;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.ralberix.android.Library.Common.Utils;

import net.nend.android.NendAdView;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

//----------------------------------------------------------------------------------------------------
// AdManager
//----------------------------------------------------------------------------------------------------
public class AdManager {
    //--------------------------------------------------
    // constant
    //--------------------------------------------------
    // Service URL
    public static final String SERVICE_URL_GET_AD_PATTERN = "http://ranking.example/jss/applications/get_ad_pattern/";

    // Ad Type
    public static final int JAGS = 0;
    /**
     * These values must match the integers the server returns in its data array, because they are
     * stored and switched on unchanged.
     */
    public static final int ADMOB = 1;
    public static final int ADMAKER = 2;
    public static final int ADLANTIS = 3;
    public static final int AMOAD = 4;
    public static final int NEND = 5;
    public static final int APPBANK = 6;
    public static final int IAD = 7;
    public static final int ADPAPRI = 8;
    public static final int NEND_ICON = 11;
    public static final int ADLANTIS_ICON = 12;


    // Ad Target Id
    private static final String AD_TARGET_ID = "3";


    //--------------------------------------------------
    // field
    //--------------------------------------------------
    // Google AdMob
    public static AdView _adMobView = null;

    // Nend
    public static NendAdView _nendView = null;

    // Nend icon
    public static NendIconView _nendIcon = null;

    // Kindle Fire
    public static boolean _isKindle = false;

    //---------- Private ----------
    // Ad Pattern
    private int _pattern[] = null;

    // Index
    private int _index = 0;

    // AdRootView
    private AdRootView _adRoot = null;

    // Last AdRotate
    private long _lastAdRotate = 0;

    // Was Post
    private boolean _isPost = false;


    //--------------------------------------------------
    // onAdManagerActionListener
    //--------------------------------------------------
    public static interface onAdManagerActionListener {
        /**
         * Called from the worker thread that getAdPattern starts, once the fetch attempt ends, so
         * implementations do not run on the main thread.
         */
        void onGetAdPattern();
    }

    protected onAdManagerActionListener _listener = null;

    public void setOnAdManagerActionListener(onAdManagerActionListener l) {
        _listener = l;
    }


    //--------------------------------------------------
    // Singleton
    //--------------------------------------------------
    private AdManager() {
    }

    /**
     * Holder idiom: the single AdManager is built when getInstance first touches this class, and
     * JVM class initialisation makes that happen once even with concurrent callers.
     */
    private static class SingletonHolder {
        private final static AdManager instance = new AdManager();
    }

    public static AdManager getInstance() {
        return SingletonHolder.instance;
    }


    //--------------------------------------------------
    // getAdPattern
    //--------------------------------------------------
    public boolean getAdPattern(final Context context) {
        //---------- Try Get ID ----------
        ApplicationInfo appliInfo = null;
        // getAdPattern returns true straight away every time; a fetched pattern only reaches
        // rotateAd after the worker thread below stores it.
        try {
            appliInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Bundle.getInt gives 0 and getBoolean gives false when the key, or all meta-data, is missing.
        Bundle metaData = (appliInfo == null || appliInfo.metaData == null) ? new Bundle() : appliInfo.metaData;
        final int intAppId = metaData.getInt("AppId");

        // Stored in the static field that AdRootView.showAd checks to force AdMob on API level 13
        // and later.
        _isKindle = metaData.getBoolean("isKindle");


        //---------- Create Thread ----------
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i(Utils.getTag(), "*** start ***");


                //---------- Create Http Connection ----------
                HttpClient client = new DefaultHttpClient();
                HttpParams params = client.getParams();
                // Connect and read timeouts are both 1000 ms, so a slow server makes the attempt
                // fail quickly and any previous pattern stays in place.
                HttpConnectionParams.setConnectionTimeout(params, 1000);
                HttpConnectionParams.setSoTimeout(params, 1000);

                HttpPost request = new HttpPost(SERVICE_URL_GET_AD_PATTERN);

                List<NameValuePair> pair = new ArrayList<NameValuePair>(2);
                // The form body carries the manifest app id, which is 0 when missing, and the
                // fixed target id.
                pair.add(new BasicNameValuePair("app_id", String.valueOf(intAppId)));
                pair.add(new BasicNameValuePair("target_id", AD_TARGET_ID));

                Log.d(Utils.getTag(), "AdManager:getAdPattern");
                Log.d(Utils.getTag(), "app_id:" + String.valueOf(intAppId));
                Log.d(Utils.getTag(), "target_id:" + AD_TARGET_ID);


                //---------- Execute ----------
                HttpResponse response = null;
                try {
                    request.setEntity(new UrlEncodedFormEntity(pair, "UTF-8"));
                    response = client.execute(request);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                //---------- Try Get Result ----------
                Boolean ret = true;
                String retJson = "";
                String retException = "";

                // A null response or a status other than 200 leaves ret true and retJson empty;
                // the JSON parse below then throws on the empty text, which sets ret false and
                // records the exception.
                if (response != null) {
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        HttpEntity httpEntity = response.getEntity();
                        try {
                            //---------- Get Response ----------
                            retJson = EntityUtils.toString(httpEntity);
                            Log.d(Utils.getTag(), "retJson:" + retJson);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ret = false;
                            retException = e.toString();
                        } finally {
                            try {
                                // Runs even when reading the body failed, releasing the entity's
                                // content.
                                httpEntity.consumeContent();
                                Log.d(Utils.getTag(), "httpEntity.consumeContent()");
                            } catch (Exception e) {
                                e.printStackTrace();
                                ret = false;
                                retException = e.toString();
                            }
                        }
                    }
                }


                //---------- Try Parse Result ----------
                if (ret) {

                    try {
                        // Expects an object with string result and message and an int array data.
                        // Only result "0" replaces _pattern; any other result, or a missing key,
                        // keeps the previous pattern. Example:
                        // {"result":"0","message":"ok","data":[1,5,0]} gives AdMob, nend, house
                        // ad.
                        JSONObject jsonObject = new JSONObject(retJson);
                        String strResult = jsonObject.getString("result");
                        String strMessage = jsonObject.getString("message");

                        Log.d(Utils.getTag(), "result:" + strResult);
                        Log.d(Utils.getTag(), "message:" + strMessage);

                        if (strResult.equals("0")) {
                            JSONArray arrAds = jsonObject.getJSONArray("data");
                            // An empty data array stores a zero-length pattern, which rotateAd
                            // treats like no pattern and replaces with the root view's available
                            // ads.
                            _pattern = new int[arrAds.length()];

                            for (int i = 0; i < arrAds.length(); i++) {
                                _pattern[i] = arrAds.getInt(i);
                                Log.d(Utils.getTag(), "_pattern[" + i + "]:" + _pattern[i]);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ret = false;
                        retException = e.toString();
                    }

                }


                if (!retException.equals("")) {
                    Log.d(Utils.getTag(), "AdManager:" + retException);
                }

                Log.i(Utils.getTag(), "*** end ***");

                // Callback
                if (_listener != null) {
                    // Invoked after success and after caught failures alike, so the call alone
                    // does not say whether a new pattern was stored.
                    _listener.onGetAdPattern();
                }

            }
        }).start();

        return true;
    }


    //--------------------------------------------------
    // rotateAd
    //--------------------------------------------------
    public void rotateAd() {
        Log.i(Utils.getTag(), "*** start ***");

        // Pattern
        if (_pattern == null || _pattern.length <= 0) {
            // Without a stored pattern this asks _adRoot for its available ads, so setAdRoot must
            // have run first.
            _pattern = _adRoot.getAvailableAds();
        }

        // Index
        if (_pattern.length <= _index) {
            // Handles an index left past the end after a shorter pattern replaced the old one.
            // Example: index 3 with a new two-entry pattern restarts at 0.
            _index = 0;
        }

        // Policy
        Locale locale = Locale.getDefault();
        // Any default locale other than ja_JP or plain ja replaces the stored pattern with AdMob
        // alone; the replacement is kept, so later calls skip the server pattern.
        if (!locale.equals(Locale.JAPAN) && !locale.equals(Locale.JAPANESE)) {
            _pattern = new int[]{AdManager.ADMOB};
        }

        // Show AD
        if (_adRoot != null) {
            Log.i(Utils.getTag(), "_index:" + _index);
            _adRoot.showAd(_pattern[_index]);
            Log.i(Utils.getTag(), "_pattern[_index]:" + _pattern[_index]);
        }

        // Increment
        _index++;

        // Re init
        if (_pattern.length <= _index) {
            // Wraps so the pattern repeats. Example: with [1,5,0] and index 2 the house ad shows,
            // the index becomes 3, then wraps to 0.
            _index = 0;
        }

        // Clears the pending-rotation guard used by the failure listener, so a later failure may
        // schedule another delayed rotation.
        _isPost = false;

        Log.i(Utils.getTag(), "*** end ***");

    }


    //--------------------------------------------------
    // setAdRoot
    //--------------------------------------------------
    public void setAdRoot(AdRootView root) {
        // AdView
        _adRoot = root;

        // OnAd Failed listner
        _adRoot.setOnAdFailedListener(new AdRootView.onAdFailedListener() {
            @Override
            public void onAdFailed() {
                // Posting to the main looper runs the handling on the UI thread whichever thread
                // reports the failure, after a 5-second pause.
                Handler handler = new Handler(_adRoot.getContext().getMainLooper());

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        long now = System.currentTimeMillis();

                        // Failures handled less than 10 seconds apart back off: one rotation is
                        // scheduled 5 minutes later, and _isPost stops further failures in that
                        // window from adding more. Example: failures handled at 5 s and 12 s; the
                        // first rotates at once, the second schedules a rotation near 5 min 12 s.
                        if (now - _lastAdRotate < 10000) {
                            if (!_isPost) {
                                _isPost = true;

                                // Created inside a main-looper runnable, so this handler is bound
                                // to the main thread too.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        rotateAd();
                                    }
                                }, 5 * 60 * 1000);
                            }

                        } else {
                            rotateAd();
                        }

                        // Recorded on every handled failure, not only on rotation, so the
                        // 10-second window runs from the previous failure.
                        _lastAdRotate = now;
                    }
                }, 5000);
            }

        });

    }


    //--------------------------------------------------
    // onPause
    //--------------------------------------------------
    public void onPause() {
        // Lifecycle calls reach the root view only after setAdRoot; before that they do nothing.
        if (_adRoot != null) {
            _adRoot.onPause();
        }
    }


    //--------------------------------------------------
    // onResume
    //--------------------------------------------------
    public void onResume() {
        if (_adRoot != null) {
            _adRoot.onResume();
        }
    }


    //--------------------------------------------------
    // onDestroy
    //--------------------------------------------------
    public void onDestroy() {
        if (_adRoot != null) {
            _adRoot.onDestroy();
        }
    }

}
