/*
 * Gives a plain Activity a one-shot gate: checkLockableFlg returns true once after each onResume
 * and false afterwards, and onPause shuts the gate until the activity resumes.
 */
package jp.co.ralberix.android.Library.Activity;

import android.app.Activity;

import java.util.concurrent.locks.ReentrantLock;

//----------------------------------------------------------------------------------------------------
// LockableActivity
//----------------------------------------------------------------------------------------------------
public class LockableActivity extends Activity {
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
        // Resuming reopens the gate for exactly one successful check.
        _isLocked = false;
    }


    //--------------------------------------------------
    // onPause
    //--------------------------------------------------
    @Override
    public void onPause() {
        super.onPause();
        // While paused the flag stays set, so every check fails until the next onResume.
        _isLocked = true;
    }


    //--------------------------------------------------
    // checkLockableFlg
    //--------------------------------------------------
    public boolean checkLockableFlg() {
        // Returns true and sets the flag in the same call, so a second caller after a success gets
        // false. Example: onResume, check, check yields true, then false.
        boolean ret = true;
        if (_isLocked) {
            ret = false;
        } else {
            _isLocked = true;
        }
        return ret;
    }


}
