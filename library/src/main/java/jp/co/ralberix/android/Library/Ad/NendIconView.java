/*
 * Shows four nend icon ads side by side in a LinearLayout, each a square of the given size centred
 * in its slot, all filled by one shared NendAdIconLoader. Both constructors end in init, which
 * creates the loader, registers the four icons with it and starts the first load. The XML
 * constructor reads the spot id and API key from the application's manifest meta-data. The host
 * must forward its pause and resume to onPause and onResume, and reload requests new ads only
 * after an icon has left its window.
 */
package jp.co.ralberix.android.Library.Ad;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import net.nend.android.NendAdIconLoader;
import net.nend.android.NendAdIconView;

public class NendIconView extends LinearLayout {
	
	private NendAdIconLoader _iconLoader = null;
	/**
	 * The count of four is repeated in the loops of init and reload, so changing the array size
	 * means changing both loops as well.
	 */
	private NendAdIcon[] _iconView = new NendAdIcon[4];
	
	public NendIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		int spotId = 0;
		String apiKey = null;
		
		PackageManager pm = context.getPackageManager();
	    ApplicationInfo ai = null;
		try {
			// If the package lookup fails or the manifest has no meta-data, spotId stays 0 and apiKey
			// stays null, and the loader is still created with those values.
			ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai != null && ai.metaData != null) {
				spotId = ai.metaData.getInt("NendIconSpotId");
				apiKey = ai.metaData.getString("NendIconApiKey");
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// Passing WRAP_CONTENT as the size gives each icon wrap_content for both its width and its
		// height.
		init(context, spotId, apiKey, LayoutParams.WRAP_CONTENT);
	}
	
	public NendIconView(Context context, AttributeSet attrs, int spotId, String apiKey, int size) {
		super(context, attrs);
		
		init(context, spotId, apiKey, size);
	}
	
	/**
	 * 初期化処理（nend広告のバナーをセット）
	 * 
	 * @param context
	 * @param spotId
	 * @param apiKey
	 * @param size
	 */
	private void init(Context context, int spotId, String apiKey, int size) {
		
		// nend広告のバナーをセット
		_iconLoader = new NendAdIconLoader(context, spotId, apiKey);
		// All four icons are added to the same loader, so the single loadAd call below fills every
		// one of them.
		for (int ii = 0; ii < 4; ++ii) {
			_iconView[ii] = new NendAdIcon(context);
			_iconLoader.addIconView(_iconView[ii]);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.gravity = Gravity.CENTER;
			addView(_iconView[ii], lp);
		}
		_iconLoader.loadAd();
	}
	
	/**
	 * ポーズからの復帰
	 */
	public void onResume(){
		// _iconLoader is set in init, which both constructors call, so it is not null here.
		_iconLoader.resume();
	}
	
	/**
	 * 一時停止
	 */
	public void onPause(){
		_iconLoader.pause();
	}

	/**
	 * nend広告を再びロードする。
	 */
	public void reload(){
		// ウィンドウから外れたアイコンがある場合のみロードする。
		for (int ii = 0; ii < 4; ++ii) {
			// One detached icon is enough to trigger one loadAd for the whole set, and the break
			// keeps it to a single load even when several icons are detached.
			if (_iconView[ii].isDetached()) {
				_iconLoader.loadAd();
				break;
			}
		}
	}
	
	/**
	 * NendAdIconView 拡張。
	 * 
	 */
	private static class NendAdIcon extends NendAdIconView {
		
		/**
		 * Set to true on the first detach and never set back to false, so after that every call to
		 * reload loads again.
		 */
		private boolean _isDetached = false;

		public NendAdIcon(Context context) {
			super(context);
			_isDetached = false;
		}
		
		public NendAdIcon(Context context, AttributeSet attrs) {
			super(context, attrs);
			_isDetached = false;
		}

		@Override
		protected void onDetachedFromWindow() {
			_isDetached = true;
			super.onDetachedFromWindow();
		}
		
		public boolean isDetached() {
			return _isDetached;
		}
	}
}
