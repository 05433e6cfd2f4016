/*
 * Runs the Bluetooth setup screen by overriding base class hooks so that the action bar and two
 * title bar buttons, a Bluetooth toggle and a settings button, follow the splash, EULA, overlay
 * and adapter state. The base class supplies bluetoothAdapter, initialized and the splash and EULA
 * queries, and this class reads or sets them. When Bluetooth is ready it asks for A2DP and headset
 * profile proxies, each with a task queued for later, and onA2dpReady marks the A2DP side done and
 * retries the start. State changes end in invalidateOptionsMenu, and the menu stays empty while
 * the EULA or splash is up.
 */
package com.draratro.easyconnect;

import android.app.ActionBar;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

public class BluetoothConfigActivity extends BluetoothConfigBaseActivity {

    private ImageButton bluetoothButton;
    
    private ImageButton settingsButton;

    /**
     * Written by the profile listeners when their service connects; nothing on this screen reads
     * them back.
     */
    boolean a2dpAvailable = false;
    boolean a2dpServiceConnected = false;
    boolean headsetReady = false;

    @Override
    protected void showAbout() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setClass(getApplicationContext(), AboutActivity.class);
        startActivity(intent);
    }

    
    @Override
    protected void showSettings(View v) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setClass(getApplicationContext(), NFCHandoverPreferenceActivity.class);
        startActivity(intent);
    }
    
    
    @Override
    protected void setSelectedState(boolean selected) {
        super.setSelectedState(selected);
        
        if (bluetoothButton != null) {
            bluetoothButton.setSelected(selected);
        }
        
        // Rebuilding the menu runs onPrepareOptionsMenu again, which returns false while the EULA
        // or splash is showing.
        invalidateOptionsMenu();
    }
    

    @Override
    protected void onOverlayHidden() {
    	ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
    }
    
    
    @Override
    protected void setScanEnabled(boolean enabled) {
        super.setScanEnabled(enabled);
        
        if (settingsButton != null) {
            settingsButton.setEnabled(enabled);
        }
        
        invalidateOptionsMenu();
    }
    
    
    @Override
    protected void onSplashHidden() {
    	ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // This can run while a splash is still showing, so the bar is shown only when none is.
            if (isSplashShowing()) {
                actionBar.hide();
            }
            else {
                actionBar.show();
            }
        }
    }
    
    
    @Override
    protected void showSplashView() {
        super.showSplashView();
        
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            if (!isEulaShowing()) {
                actionBar.hide();
            }  
        }
        
        // Only landscape hides the title buttons here, and hideSplash makes them visible again
        // only in landscape.
        Configuration config = getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (bluetoothButton != null) {
                bluetoothButton.setVisibility(View.INVISIBLE);
            }
            
            if (settingsButton != null) {
                settingsButton.setVisibility(View.INVISIBLE);
            }
        }
    }
    
    
    @Override
    protected void hideSplash() {
        super.hideSplash();

        Configuration config = getResources().getConfiguration();
        
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
        
        // Without an adapter both buttons are disabled in any orientation. With one, the buttons
        // are reset only in landscape, where showSplashView made them invisible. For example, with
        // the adapter on, the toggle becomes selected and settings enabled; with it off, the
        // toggle is unselected and settings disabled, while the toggle itself stays enabled.
        if (bluetoothAdapter == null) {
            if (bluetoothButton != null) {
                bluetoothButton.setEnabled(false);
            }
            
            if (settingsButton != null) {
                settingsButton.setEnabled(false);
            }
        }
        else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (bluetoothButton != null) {
                bluetoothButton.setVisibility(View.VISIBLE);
                bluetoothButton.setEnabled(true);
                
                if (bluetoothAdapter.isEnabled()) {
                    bluetoothButton.setSelected(true);
                }
                else {
                    bluetoothButton.setSelected(false);
                }
            }
            
            if (settingsButton != null) {
                settingsButton.setVisibility(View.VISIBLE);
                
                if (bluetoothAdapter.isEnabled()) {
                    settingsButton.setEnabled(true);
                }
                else {
                    settingsButton.setEnabled(false);
                }
            }
        }
        
        invalidateOptionsMenu();
    }
    
    
    @Override
    protected void onBluetoothReady() {
        // The A2DP proxy is requested only while initialized is false, which onA2dpReady sets to
        // true, and a timeout task is queued 5000 ms after each request.
        if (!initialized) {
            bluetoothAdapter.getProfileProxy(this,
                    new BluetoothA2dpServiceListener(this),
                    BluetoothProfile.A2DP);
            postDelayedTask(new A2dpTimeoutTask(this), 5000);
        }
        

        // The headset proxy is requested apart from A2DP whenever the base class says it is not
        // ready to resume, again with a check queued 5000 ms later.
        if (!isReadyToResume()) {
            bluetoothAdapter.getProfileProxy(this,
                    new BluetoothHeadsetServiceListener(this),
                    BluetoothProfile.HEADSET);
            postDelayedTask(new HspUnsupportedCheck(this), 5000);
        }
    }


    /**
     * A profile proxy is kept only while an adapter exists and the screen is resumed.
     */
    boolean isBluetoothAvailable() {
        return bluetoothAdapter != null && isActivityResumed();
    }


    /**
     * The A2DP half of the start gate: once the A2DP proxy is there, the start is tried again.
     */
    void onA2dpReady() {
        initialized = true;
        tryStartAction();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        //Bluetoothボタン制御
        ActionBar actionBar = this.getActionBar();
        // The buttons are looked up before super.onCreate, so they are already set if the base
        // class calls the hooks above while it runs. Before this they are null and the hooks skip
        // them.
        bluetoothButton = (ImageButton)actionBar.getCustomView().findViewById(R.id.TitleBarButton1);
        settingsButton = (ImageButton)actionBar.getCustomView().findViewById(R.id.TitleBarButton2);
        
        super.onCreate(savedInstanceState);
        
        // With an adapter, the toggle's selection and the settings button's enabled state follow
        // whether the adapter is on, and both buttons get click listeners. With no adapter,
        // neither button is touched here.
        if(bluetoothAdapter != null){
            if (bluetoothAdapter.isEnabled()) {
                setSelectedState(true);
                setScanEnabled(true);
            }
            else {
                setSelectedState(false);
                setScanEnabled(false);
            }
            bluetoothButton.setOnClickListener(new BluetoothToggleClickListener(this));
            settingsButton.setOnClickListener(new ConfigClickListener(this));
            
            if (bluetoothAdapter != null) {
                if (bluetoothAdapter.isEnabled()) {
                    setSelectedState(true);
                    setScanEnabled(true);
                }
                else {
                    setSelectedState(false);
                    setScanEnabled(false);
                }
            }
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false shows no menu while the EULA or splash is up. Later
        // invalidateOptionsMenu calls let the menu be created once both are gone.
        if (isEulaShowing() || isSplashShowing()) {
            return false;
        }
        getMenuInflater().inflate(R.menu.topmenu, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (isEulaShowing() || isSplashShowing()) {
            return false;
        }
        return super.onPrepareOptionsMenu(menu);
    }
}
