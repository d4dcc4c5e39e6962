/*
 * Adds a one-shot gate to a FragmentActivity: checkLockableFlg succeeds once after each onResume
 * and then refuses until the next resume, and onPause closes the gate so no call succeeds while
 * the activity is paused.
 */
package jp.co.ralberix.android.Library.Activity;

import android.support.v4.app.FragmentActivity;

import java.util.concurrent.locks.ReentrantLock;

//----------------------------------------------------------------------------------------------------
// FragmentLockableActivity
//----------------------------------------------------------------------------------------------------
public class FragmentLockableActivity extends FragmentActivity {
    //--------------------------------------------------
    // _lock
    //--------------------------------------------------
    public final static ReentrantLock _lock = new ReentrantLock();

    //---------- Private ----------
    // Flag
    private boolean _isLocked = false;


    //--------------------------------------------------
    // onResume
    //--------------------------------------------------
    @Override
    public void onResume() {
        super.onResume();
        // Reopens the gate each time the activity returns to the foreground, so one later check
        // may pass again.
        _isLocked = false;
    }


    //--------------------------------------------------
    // onPause
    //--------------------------------------------------
    @Override
    public void onPause() {
        super.onPause();
        // Closes the gate while paused, so checkLockableFlg returns false until onResume runs.
        _isLocked = true;
    }


    //--------------------------------------------------
    // checkLockableFlg
    //--------------------------------------------------
    public boolean checkLockableFlg() {
        // Test-and-set on the per-instance flag: the first call after onResume returns true and
        // closes the gate, and every later call returns false. Example: resume, check, check gives
        // true, then false.
        boolean ret = true;
        if (_isLocked) {
            ret = false;
        } else {
            _isLocked = true;
        }
        return ret;
    }


}
