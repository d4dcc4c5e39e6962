/*
 * Ties an activity to the shared BgmManager between resume and pause rather than between start and
 * stop. onResume registers it through BGMonStart and onPause unregisters it through BGMonStop.
 * onCreate and onDestroy only call the parent.
 */
package jp.co.ralberix.android.Library.Bgm;

import android.os.Bundle;
import android.util.Log;

import jp.co.ralberix.android.Library.Activity.LockableActivity;

public class SoundableActivity extends LockableActivity {
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }
    
    @Override
    public void onPause() {
    	Log.d("BGM", "SoundableOnStop");
    	super.onPause();
        
        BgmManager bgm = BgmManager.getInstance();
        bgm.BGMonStop(this, true);
	}

	@Override
	public void onResume() {
		Log.d("BGM", "SoundableOnStart");
		super.onResume();
		
		BgmManager bgm = BgmManager.getInstance();
		bgm.BGMonStart(this);
	}
    
    @Override
    public void onDestroy() {
    	
    	super.onDestroy();
    }

}
