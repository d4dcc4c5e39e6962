/*
 * Banner container that shows one ad at a time for whichever network id it is given. The
 * constructor reads each network's keys from manifest meta-data and the bgColor layout attribute.
 * showAd clears the previous ad and builds the view for the requested network, and getAvailableAds
 * reports which networks have keys so AdManager can rotate among them. Failures from Adlantis,
 * nend and AppBank go to one onAdFailedListener, which AdManager uses to schedule the next
 * rotation. The current AdMob, nend and nend icon views live in AdManager's static fields, and
 * showAd reads them to choose between networks.
 */
package jp.co.ralberix.android.Library.Ad;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Iterator;

import jp.adlantis.android.AdRequestListener;
import jp.adlantis.android.AdRequestNotifier;
import jp.adlantis.android.AdlantisIconAdSet;
import jp.adlantis.android.AdlantisIconView;
import jp.adlantis.android.AdlantisView;
import jp.adlantis.android.utils.AdlantisUtils;
import jp.co.ralberix.android.Library.Common.Utils;

import net.nend.android.NendAdListener;
import net.nend.android.NendAdView;

//----------------------------------------------------------------------------------------------------
// AdRootView
//----------------------------------------------------------------------------------------------------
public class AdRootView extends LinearLayout implements NendAdListener {
    //--------------------------------------------------
    // Constant
    //--------------------------------------------------
    // House AD
    private final static String JAGS_AD_URL = "http://c0server.example/jss/applications/self_ad/Android/%1$d/%2$s/";


    //--------------------------------------------------
    // onAdFailedListener
    //--------------------------------------------------
    public interface onAdFailedListener {
        /**
         * Fired for a failed Adlantis, Adlantis icon, nend or AppBank load; AdMob and the house ad
         * do not report here.
         */
        void onAdFailed();
    }

    private onAdFailedListener _listener = null;


    //--------------------------------------------------
    // Field
    //--------------------------------------------------
    // Local
    private Context _context = null;

    // AdMob
    private String _adMobId = null;

    // nend
    private String _nendApiKey = null;
    /**
     * Zero, the Bundle default for a missing key, switches the network off: showAd and
     * getAvailableAds both need a spot id above 0. The nend icon and AppBank spot ids below follow
     * the same rule.
     */
    private int _nendSpotId = 0;

    // nend icon
    private String _nendIconApiKey = null;
    private int _nendIconSpotId = 0;

    // AppBank
    private String _appBankApiKey = null;
    private int _appBankSpotId = 0;

    // Adlantis
    private String _adlantisPubId = null;

    // Adlantis icon
    private String _adlantisIconPubId = null;

    // House ad
    private int _appId = -1;
    /**
     * Used as the color string for banner backgrounds and sent in the house-ad path;
     * Color.parseColor accepts forms like #RRGGBB and #AARRGGBB. It stays opaque black only if the
     * try block below is skipped or throws before the attribute is read.
     */
    private String _bgColor = "#FF000000";


    //--------------------------------------------------
    // Constructor
    //--------------------------------------------------
    public AdRootView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Kept for building child views; showAd casts it to Activity for AdMob and Adlantis icons,
        // so the view needs an Activity context for those networks.
        _context = context;


        //---------- Try Get IDs ----------
        ApplicationInfo appliInfo = null;
        try {
            appliInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // All keys are read in one try block: if metaData is null, the first getString throws and
        // every field keeps its default; a failure partway leaves earlier fields set and later
        // ones at their defaults.
        if (appliInfo != null) {
            try {
                _adMobId = appliInfo.metaData.getString("AdMobId");
                _nendApiKey = appliInfo.metaData.getString("NendApiKey");
                _nendSpotId = appliInfo.metaData.getInt("NendSpotId");
                _nendIconApiKey = appliInfo.metaData.getString("NendIconApiKey");
                _nendIconSpotId = appliInfo.metaData.getInt("NendIconSpotId");
                _appBankApiKey = appliInfo.metaData.getString("AppBankApiKey");
                _appBankSpotId = appliInfo.metaData.getInt("AppBankSpotId");
                _adlantisPubId = appliInfo.metaData.getString("Adlantis_Publisher_ID");
                _adlantisIconPubId = appliInfo.metaData.getString("Adlantis_Publisher_ID_icon");
                // The same AppId that AdManager sends to the pattern service; here it fills the
                // house-ad URL. It stays -1 only when reading fails before this line.
                _appId = appliInfo.metaData.getInt("AppId");
                // Read from the unprefixed bgColor attribute of the layout tag; when
                // Utils.isNullOrEmpty reports it empty it becomes fully transparent, replacing the
                // opaque-black default.
                _bgColor = attrs.getAttributeValue(null, "bgColor");

                if (Utils.isNullOrEmpty(_bgColor)) {
                    _bgColor = "#00000000";
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    //--------------------------------------------------
    // setOnAdFailedListener
    //--------------------------------------------------
    public void setOnAdFailedListener(onAdFailedListener l) {
        _listener = l;
    }


    //--------------------------------------------------
    // appId
    //--------------------------------------------------
    public int getAppId() {
        return _appId;
    }

    /**
     * Overrides the manifest app id; the value is read only when showAd builds the house-ad URL.
     */
    public void setAppId(int _jagsAppId) {
        this._appId = _jagsAppId;
    }


    //--------------------------------------------------
    // showAd
    //--------------------------------------------------
    public void showAd(int id) {
        // Every call replaces whatever ad was showing, even when the chosen network then adds
        // nothing.
        Log.i(Utils.getTag(), "*** start ***");
        Log.i(Utils.getTag(), "adId:" + id);

        //---------- Lightning ----------
        // Swap AdMob and nend depending on which view already exists
        if (id == AdManager.ADMOB && AdManager._nendView != null) {
            id = AdManager.NEND;
        } else if (id == AdManager.NEND && AdManager._adMobView != null) {
            id = AdManager.ADMOB;
        } else if (id == AdManager.ADMOB && AdManager._nendIcon != null) {
            // Reached only when AdMob was requested, no nend view exists and a nend icon does.
            // These checks run before the AdMob view is destroyed below, so the previous AdMob
            // view still counts. The nend fields are assigned but not cleared in this code, so
            // once one exists, AdMob requests keep being redirected.
            id = AdManager.NEND_ICON;
        }

        //---------- Kill AdMob ----------
        if (AdManager._adMobView != null) {
            // The old AdMob view is destroyed and its static reference cleared on every call, so
            // onPause, onResume and onDestroy reach only the view made by the latest AdMob case.
            AdManager._adMobView.destroy();
            AdManager._adMobView = null;
        }

        //---------- Remove Views ----------
        removeAllViews();

        //---------- Kindle Fire ----------
        if (AdManager._isKindle && Build.VERSION.SDK_INT >= 13) {
            // Applied after the swaps and the cleanup, so on such devices every id, the house ad
            // included, ends up as AdMob.
            id = AdManager.ADMOB;
        }

        //---------- AD Type ----------
        switch (id) {
            //---------- House Ad ----------
            case AdManager.JAGS: {
                Log.i(Utils.getTag(), "ad:HouseAd");

                WebView webview = new WebView(_context);
                // appId fills %1$d, and the colour string fills %2$s, its '#' encoded as %23 so that
                // it stays in the path.
                webview.loadUrl(String.format(JAGS_AD_URL, _appId, android.net.Uri.encode(_bgColor)));

                // The WebView is fixed at 320 by 50 dp via Utils.dp2Px, centred at the bottom of a
                // full-width strip painted with the background color.
                LinearLayout linearLayout = new LinearLayout(_context);
                linearLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                linearLayout.setBackgroundColor(Color.parseColor(_bgColor));
                linearLayout.addView(webview, new LayoutParams(Utils.dp2Px(_context, 320), Utils.dp2Px(_context, 50)));

                addView(linearLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            }
            break;

            //---------- Admob ----------
            case AdManager.ADMOB: {
                Log.i(Utils.getTag(), "ad:AdMob");

                // AdMob shows only with a unit id that passes Utils.isNullOrEmpty and on API level
                // 13 or later; otherwise the view stays empty and the static field stays null.
                if (!Utils.isNullOrEmpty(_adMobId)) {
                    if (Build.VERSION.SDK_INT >= 13) {
                        // Stored in AdManager's static field so the swaps above and the lifecycle
                        // methods can find it.
                        AdManager._adMobView = new AdView((Activity) _context);
                        AdManager._adMobView.setAdUnitId(_adMobId);
                        AdManager._adMobView.setAdSize(AdSize.BANNER);
                        addView(AdManager._adMobView);

                        AdRequest adRequest = new AdRequest.Builder().build();
                        AdManager._adMobView.loadAd(adRequest);
                    }
                }

            }
            break;

            //---------- AdMaker ----------
            case AdManager.ADMAKER: {
                // This case, like AMoAd, iAd and AdPapri below, only logs, so the root view stays
                // empty after removeAllViews.
                Log.i(Utils.getTag(), "ad:AdMaker");

            }
            break;

            //---------- Adlantis ----------
            case AdManager.ADLANTIS: {
                Log.i(Utils.getTag(), "ad:Adlantis");

                // Adlantis
                if (_adlantisPubId != null) {
                    Configuration conf = _context.getResources().getConfiguration();
                    // Adlantis banners are skipped in landscape, leaving the view empty and
                    // reporting no failure.
                    if (conf.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        AdlantisView adlantis = new AdlantisView(_context);
                        adlantis.setPublisherID(_adlantisPubId);
                        adlantis.setVisibility(View.VISIBLE);
                        adlantis.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                        adlantis.setBackgroundColor(Color.parseColor(_bgColor));
                        adlantis.addRequestListener(new AdRequestListener() {
                            @Override
                            public void onTouchAd(AdRequestNotifier notifier) {
                            }

                            @Override
                            public void onReceiveAd(AdRequestNotifier notifier) {
                            }

                            @Override
                            public void onFailedToReceiveAd(AdRequestNotifier notifier) {
                                Log.d(Utils.getTag(), "Adlantis onFailedToReceiveAd");

                                if (_listener != null) {
                                    // Hands the failure to AdManager, which decides whether to
                                    // rotate now or later.
                                    _listener.onAdFailed();
                                }
                            }
                        });
                        // The height comes from the Adlantis utility's banner height in pixels.
                        addView(adlantis, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, AdlantisUtils.adHeightPixels(_context)));
                    }
                }

            }
            break;

            //---------- AMoAd ----------
            case AdManager.AMOAD: {
                Log.i(Utils.getTag(), "ad:AMoAd");

            }
            break;

            //---------- nend ----------
            case AdManager.NEND: {
                Log.i(Utils.getTag(), "ad:nend");

                // Needs a positive spot id; the API key is passed as read, possibly null.
                if (_nendSpotId > 0) {
                    AdManager._nendView = new NendAdView(_context, _nendSpotId, _nendApiKey);
                    AdManager._nendView.setVisibility(View.VISIBLE);
                    AdManager._nendView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                    AdManager._nendView.setBackgroundColor(Color.parseColor(_bgColor));
                    // This view is the nend listener, so a failed load reaches onFailedToReceiveAd
                    // below.
                    AdManager._nendView.setListener(this);
                    addView(AdManager._nendView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    AdManager._nendView.loadAd();
                }

            }
            break;

            //---------- AppBank ----------
            case AdManager.APPBANK: {
                Log.i(Utils.getTag(), "ad:AppBank");

                if (_appBankSpotId > 0) {
                    // AppBank ads go through a NendAdView with AppBank's own spot and key, so they
                    // share the nend listener and failure path; this view is not kept in a static
                    // field, so it never redirects AdMob requests.
                    NendAdView appBank = new NendAdView(_context, _appBankSpotId, _appBankApiKey);
                    appBank.setVisibility(View.VISIBLE);
                    appBank.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                    appBank.setBackgroundColor(Color.parseColor(_bgColor));
                    appBank.setListener(this);
                    addView(appBank, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    appBank.loadAd();
                }

            }
            break;

            //---------- iAd ----------
            case AdManager.IAD: {
                Log.i(Utils.getTag(), "ad:iAd");

            }
            break;

            //---------- AdPapri ----------
            case AdManager.ADPAPRI: {
                Log.i(Utils.getTag(), "ad:adPapri");

            }
            break;

            //---------- nend icon ----------
            case AdManager.NEND_ICON: {
                Log.i(Utils.getTag(), "ad:nend icon");

                if (_nendIconSpotId > 0) {
                    // Built with the application context and a 50 dp size passed through
                    // Utils.dp2Px; the static reference later redirects AdMob requests here.
                    AdManager._nendIcon = new NendIconView(_context.getApplicationContext(), null, _nendIconSpotId, _nendIconApiKey, Utils.dp2Px(_context, 50));
                    addView(AdManager._nendIcon, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }

            }
            break;

            //---------- Adlantis icon ----------
            case AdManager.ADLANTIS_ICON: {
                Log.i(Utils.getTag(), "ad:Adlantis");

                // Adlantis
                if (_adlantisIconPubId != null) {
                    // One icon set drives four icon views; each is added to the layout and
                    // registered with the set before load is called.
                    AdlantisIconAdSet iconSet = new AdlantisIconAdSet(_context, _adlantisIconPubId);
                    iconSet.addRequestListener(new AdRequestListener() {
                        @Override
                        public void onTouchAd(AdRequestNotifier notifier) {
                        }

                        @Override
                        public void onReceiveAd(AdRequestNotifier notifier) {
                        }

                        @Override
                        public void onFailedToReceiveAd(AdRequestNotifier notifier) {
                            Log.d(Utils.getTag(), "Adlantis onFailedToReceiveAd");

                            if (_listener != null) {
                                _listener.onAdFailed();
                            }
                        }
                    });
                    AdlantisIconView iconAdView;

                    for (int i = 0; i < 4; i++) {
                        iconAdView = new AdlantisIconView((Activity) _context);
                        addView(iconAdView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                        iconSet.add(iconAdView);
                    }

                    iconSet.load();
                }
            }
            break;
        }

        Log.i(Utils.getTag(), "*** end ***");
    }


    //--------------------------------------------------
    // nend listener
    //--------------------------------------------------
    @Override
    public void onReceiveAd(NendAdView nendAdView) {
    }

    @Override
    public void onFailedToReceiveAd(NendAdView nendAdView) {
        // Shared by nend and AppBank, since both views use this object as listener; the other nend
        // callbacks do nothing.
        Log.i(Utils.getTag(), "nend,AppBank failed");

        if (_listener != null) {
            _listener.onAdFailed();
        }
    }

    @Override
    public void onClick(NendAdView nendAdView) {
    }

    @Override
    public void onDismissScreen(NendAdView nendAdView) {
    }


    //--------------------------------------------------
    // getAvailableAds
    //--------------------------------------------------
    public int[] getAvailableAds() {
        // Lists networks with usable keys in a fixed order: AdMob, Adlantis, Adlantis icon, nend,
        // nend icon, AppBank, then always the house ad, so the result is never empty. Example:
        // only an AdMob id and a nend spot id give [1, 5, 0]. Adlantis ids only need to be
        // non-null.
        ArrayList<Integer> arrAvailableAds = new ArrayList<Integer>();
        int ret[];
        int i = 0;

        if (!Utils.isNullOrEmpty(_adMobId)) {
            arrAvailableAds.add(AdManager.ADMOB);
        }

        if (_adlantisPubId != null) {
            arrAvailableAds.add(AdManager.ADLANTIS);
        }

        if (_adlantisIconPubId != null) {
            arrAvailableAds.add(AdManager.ADLANTIS_ICON);
        }

        if (_nendSpotId > 0) {
            arrAvailableAds.add(AdManager.NEND);
        }

        if (_nendIconSpotId > 0) {
            arrAvailableAds.add(AdManager.NEND_ICON);
        }

        if (_appBankSpotId > 0) {
            arrAvailableAds.add(AdManager.APPBANK);
        }

        arrAvailableAds.add(AdManager.JAGS);

        ret = new int[arrAvailableAds.size()];

        // Unboxes each Integer into the primitive array in list order.
        for (Iterator it = arrAvailableAds.iterator(); it.hasNext(); ) {
            Integer id = (Integer) it.next();
            ret[i++] = id;
        }

        return ret;
    }


    //--------------------------------------------------
    // onPause
    //--------------------------------------------------
    public void onPause() {
        // Only the AdMob view receives lifecycle calls here; the other networks' views are left
        // alone.
        if (AdManager._adMobView != null) {
            AdManager._adMobView.pause();
        }
    }


    //--------------------------------------------------
    // onResume
    //--------------------------------------------------
    public void onResume() {
        if (AdManager._adMobView != null) {
            AdManager._adMobView.resume();
        }
    }


    //--------------------------------------------------
    // onDestroy
    //--------------------------------------------------
    public void onDestroy() {
        // Only the AdMob view is released here.
        if (AdManager._adMobView != null) {
            AdManager._adMobView.destroy();
        }
    }

}
