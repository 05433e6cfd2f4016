/*
 * Keeps the action bar visible while the EULA view or the overlay is shown, and hides it when the
 * EULA is removed or the overlay is hidden.
 */
package com.draratro.easyconnect;

import android.app.ActionBar;

public class NFCHandoverActivity extends NFCHandoverBaseActivity {
    
    
    @Override
    protected void onEulaViewAdded() {
    	ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
    }
    
    
    @Override
    protected void setOverlayVisible(boolean visible) {
        // The base class updates the overlay first, and then the bar follows.
        super.setOverlayVisible(visible);
        
        if (visible) {
        	ActionBar actionBar = getActionBar();
	        if (actionBar != null) {
	            actionBar.show();
	        }
        } else {
        	ActionBar actionBar = getActionBar();
	        if (actionBar != null) {
	        	actionBar.hide();
	        }
        }
    }
    
    
    @Override
    protected void onEulaViewRemoved() {
    	ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

}
