/*
 * Plays one looping background track shared by the whole process through a lazily created
 * singleton. Activities call BGMonStart when they come forward and BGMonStop when they leave, and
 * each call adds or removes a name in _listActivityID. Music plays only while the sound setting is
 * on and that list is not empty. CheckBgmPlay is the one switch: it creates the player through
 * createBGM when playback is wanted and none exists, and releases it through stopBGM otherwise.
 * setUri must be called first, because createBGM does nothing without a URI.
 */
package jp.co.ralberix.android.Library.Bgm;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;

public class BgmManager {
	
	public static final int Retain = 0;
	
	public static final int Release = 1;
	
	private MediaPlayer _bgm;
	
	private boolean _isSound = false;
	
	private Uri _soundUri = null;
	
	/**
	 * Holds the context from the latest BGMonStop; a later call replaces it before an earlier
	 * delayed check runs.
	 */
	private Context _contextTemp;
	
	/**
	 * A class started more than once is stored as Name, then Name_1, Name_2 and so on, so each
	 * running instance has its own entry.
	 */
	private ArrayList<String> _listActivityID = new ArrayList<String>();

	private static class SingletonHolder {
		private static final BgmManager instance = new BgmManager();
	}

	private BgmManager() {
	}

	public static synchronized BgmManager getInstance() {
		return SingletonHolder.instance;
	}
	
	public void setUri(Uri soundUri) {
		_soundUri = soundUri;
	}
	
	/**
	 * BGMの作成
	 */
	public void createBGM(Context context) {
		
		if (_soundUri != null) {
			_bgm = MediaPlayer.create(context, _soundUri);
			// create gives null when the sound cannot be opened; then nothing plays.
			if (_bgm == null) return;
			_bgm.setLooping(true);
			startBGM();
		}
	}
	
	/**
	 * BGMの再生
	 */
	public void startBGM() {
		// _bgm must not be null here, or start throws; createBGM only calls this after its null
		// check.
		try {
			// A player from MediaPlayer.create is already prepared, and any exception from prepare
			// is ignored so start still runs.
			_bgm.prepare();
		} catch (Exception e) {
		}
		_bgm.start();
	}
	
	/**
	 * BGMの停止
	 */
	public void stopBGM() {
		
		if (_bgm != null) {
			Log.d("BGM", "BGM.stop()が呼ばれた");
			Log.d("BGM", "BGM.stop()が呼ばれた  _bgm = " + _bgm);
			// The player is stopped, reset and released, then set to null, so CheckBgmPlay and
			// resumeBGM see no player and can create a new one.
			_bgm.stop();
			_bgm.reset();
			_bgm.release();
			_bgm = null;
		}
	}
	
	/**
	 * 登録済みのActivityがあり、BGMが停止している場合は再開させる。
	 */
	public void resumeBGM(Context context) {
		
		if (_listActivityID.size() != 0) {
			if (_bgm == null) {
				CheckBgmPlay(context, true);
			}
		}
	}
	
	/**
	 * BGM再生可否チェック
	 */
	public void CheckBgmPlay(Context context, boolean isBGMStart) {
		
		// For example, sound on with a start request and no player creates one, while sound off or
		// no start request releases an existing player; any other case does nothing.
		if (_isSound && isBGMStart) {
			if (_bgm == null) {
				createBGM(context);
			}
		}else {
			if (_bgm != null) {
				stopBGM();
			}
		}
	}

	/**
	 * BGMの設定をセットする。
	 * 
	 * @param isSound
	 */
	public void setisSound(boolean isSound, Context context) {
		
		_isSound = isSound;
		
		// Applies a changed setting at once: it stops the music, or starts it while an activity is
		// registered.
		CheckBgmPlay(context, _listActivityID.size() != 0);
	}
	
	public void BGMonStop(Context context, boolean TopActivity) {
		Log.d("BGM", "-----------BGMonStop-----------");
		for (int i = 0; i < _listActivityID.size(); i++) {
			Log.d("BGM", "処理前：_listActivityID内 = " + _listActivityID.get(i));
		}
		
		if (_listActivityID != null) {
			// 終了するActivityのID
			String className = context.getClass().getName();
			// ActivityのIDがセットしたListに存在するかフラグ
			boolean isPresenceID = false;
			// For example, with the list [A, A_1, A_2], stopping A removes A, turns A_1 into A and
			// A_2 into A_1, and leaves [A, A_1]. The entry removed is always the plain name,
			// whichever instance actually stopped.
			int CreateIDCnt = 1;
			
			
			// ListからActivityのIDを検索し、存在していればフラグをtrueにする。
			for (int i = 0; i < _listActivityID.size(); i++) {
				String listID = _listActivityID.get(i);
				if (listID.equals(className)) {
					
					// フラグをtrueに設定
					isPresenceID = true;
					// ListからActivityのIDを削除
					_listActivityID.remove(i);
					break;
				}
			}

			if (isPresenceID) {
				for (int ii = 0; ii < _listActivityID.size(); ii++) {
					if (_listActivityID.get(ii).equals(className + "_" + CreateIDCnt)) {
						
						if (CreateIDCnt == 1) {
							CreateIDCnt++;
							_listActivityID.set(ii, className);
						}else{
							_listActivityID.set(ii, className + "_" + (CreateIDCnt - 1));
							CreateIDCnt++;
						}
					}
				}
			}
			
			// BGM終了処理はすぐには行わない
			_contextTemp = context;
			// The 500 ms delay lets the next activity's BGMonStart register first, so moving
			// between screens keeps the music playing. The music stops only if the list is still
			// empty when the runnable runs.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable(){
				@Override
				public void run() {
					if (_listActivityID.size() == 0) {
						CheckBgmPlay(_contextTemp, false);
					}
				}
			}, 500);
			
			for (int i = 0; i < _listActivityID.size(); i++) {
				Log.d("BGM", "処理後：_listActivityID内 = " + _listActivityID.get(i));
			}
			Log.d("BGM", "-----------BGMonStop終了-----------");
		}
	}
	
	public void BGMonStart(Context context) {
		
		Log.d("BGM", "-----------BGMonStart-----------");
		for (int i = 0; i < _listActivityID.size(); i++) {
			Log.d("BGM", "処理前：_listActivityID内 = " + _listActivityID.get(i));
		}
		
		if (_listActivityID != null) {
			// 開始したActivityのID
			String className = context.getClass().getName();
			boolean isPresenceID;
			int CreateIDCnt = 1;
			
			// ListからActivityのIDを検索し、存在していれば末尾に数字をセットする。
			do {
				isPresenceID = false;
				for (int i = 0; i < _listActivityID.size(); i++) {
					String listID = _listActivityID.get(i);
					if (listID.equals(className)) {
						
						// フラグをtrueに設定
						isPresenceID = true;
						break;
					}
				}
				
				if (isPresenceID) {
					// If the name is already listed, the next numeric suffix is tried.
					className = context.getClass().getName() + "_" + CreateIDCnt;
					CreateIDCnt++;
				}
			} while (isPresenceID);
			
			// IDをListに追加する。
			_listActivityID.add(className);
			
			CheckBgmPlay(context, true);
			
			for (int i = 0; i < _listActivityID.size(); i++) {
				Log.d("BGM", "処理後：_listActivityID内 = " + _listActivityID.get(i));
			}
			Log.d("BGM", "-----------BGMonStart終了-----------");
		}
	}
	
	/**
	 * Stops the music whatever activities are registered; a later BGMonStart or resumeBGM can
	 * start it again.
	 */
	public void ClickMainActivityBackBtn(Context context) {
		CheckBgmPlay(context, false);
	}
}
