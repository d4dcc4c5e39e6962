/*
 * Registers each fragment activity with BgmManager while it is started, calling BGMonStart in
 * onStart and BGMonStop in onStop, so the music follows visibility.
 */
package jp.co.ralberix.android.Library.Bgm;

import jp.co.ralberix.android.Library.Activity.FragmentLockableActivity;

public class FragmentSoundableActivity extends FragmentLockableActivity {
	
	@Override
	public void onStop() {
		super.onStop();
		
		BgmManager bgm = BgmManager.getInstance();
		bgm.BGMonStop(this, true);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		BgmManager bgm = BgmManager.getInstance();
		bgm.BGMonStart(this);
	}

}
