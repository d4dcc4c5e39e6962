/*
 * Adds a back-key handler to SoundableActivity that stops the background music when the parent
 * class handles the back press.
 */
package jp.co.ralberix.android.Library.Bgm;

import android.util.Log;
import android.view.KeyEvent;

import java.util.concurrent.locks.ReentrantLock;

public class SoundableMainActivity extends SoundableActivity {
	
	private static final ReentrantLock _SoundableMainlock = new ReentrantLock();
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
	    
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        // tryLock skips the press while another thread holds the lock, and a hold count of one
	        // turns away re-entry from the same thread, so a nested call falls through to return
	        // false.
	        if (_SoundableMainlock.tryLock()) {
	            try {
	                if (_SoundableMainlock.getHoldCount() == 1) {
	                    if (super.checkLockableFlg()) {
	                    	
	                    	// The music stops only when checkLockableFlg passes and the parent's
	                    	// onKeyDown returns true. Any exception is logged, and false is
	                    	// returned.
	                    	if (super.onKeyDown(keyCode, event)) {
	                    		
	                    		Log.d("soundableActivity", "メイン画面バックボタン押下処理");
	                    		BgmManager bgm = BgmManager.getInstance();
	                    		bgm.ClickMainActivityBackBtn(this);
	                    		return true;
	                    	}
	                    }
	                }
	            } catch (Exception ex) {
	                Log.d("error", String.valueOf(ex));
	            } finally {
	            	_SoundableMainlock.unlock();
	            }
	        }
	    }
	    return false;
	}
}
