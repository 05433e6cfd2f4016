/*
 * Runs a Bluetooth device screen: a root layout shows a device list, optional EULA and splash
 * overlays, a Bluetooth on/off button and a scan button, with a context menu that connects,
 * disconnects or unpairs devices through BluetoothConnectService. onResume clears stale progress
 * dialogs, shows or hides the overlays and, once the EULA is accepted, calls
 * refreshBluetoothState. That method calls executeResume only when initialized, resumeReady,
 * resumed and isAllReady all hold. executeResume registers the broadcast receiver, starts a
 * StartupTask, fills the list and may start an automatic scan. Deferred work goes through
 * postDelayedTask, which records each runnable so onPause can remove them all. onPause also
 * unregisters the receiver, drops the profile proxies and resets the readiness flags, so every
 * resume has to pass the same chain again.
 */
package com.draratro.easyconnect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draratro.easyconnect.util.Logger;
import com.draratro.nfc.MfcTagManager;
import com.draratro.nfc.exception.CloseException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BluetoothConfigBaseActivity extends Activity implements
		Animation.AnimationListener {
	private static final String TAG = "BT_CONFIG";
    /**
     * Read from a boolean resource in onCreate. When true, onCreate tries MfcTagManager even on a
     * device that has an NFC adapter.
     */
    protected boolean enableMfcAtNfcOff = false;
    protected BluetoothAdapter bluetoothAdapter = null;
    private MFCReadService mfcReadService = null;
    /**
     * Nulled by onPause after the receiver is unregistered, and by onDestroy. The checks below
     * treat null as "not connected".
     */
    protected A2dpProfile a2dpProfiles = null;
    protected BluetoothProfileProxy headsetProfiles = null;
    /**
     * Target of the last connect request from the context menu or connectToPairedDevice. It is
     * saved as "ConnectDev" and restored with the instance state.
     */
    BluetoothDevice connectingDevice = null;
	/**
	 * Set by onCreateContextMenu and read by onContextItemSelected, so a menu choice acts on the
	 * row that opened the menu.
	 */
	private BluetoothDev selectedDevice = null;
    /**
     * Armed by onCreate, onNewIntent and restored state. executeResume clears it once it finds NFC
     * off, so dialog 7 is offered at most once per launch or new intent.
     */
    private boolean showNfcDialog;
    /**
     * Holds every runnable passed to postDelayedTask and is guarded by its own monitor. Entries
     * are not removed when they run; only onPause empties the list, after removing each entry from
     * the handler.
     */
    ArrayList pendingRunnables = new ArrayList();
    FrameLayout bluetoothOnOffButton = null;
    private FrameLayout scanButton = null;
    protected RelativeLayout eulaView = null;
    protected RelativeLayout splashView = null;
    protected RelativeLayout rootLayout;
    protected RelativeLayout deviceArea;
    private ListView deviceList;
    DeviceListAdapter deviceAdapter = null;
    BluetoothDeviceManager deviceManager;
    Handler handler;
    private ImageView deviceClassIcon;
    private TextView deviceNameText;
    private TextView devTypeText;
    private ImageView backgroundImage;
    private Bitmap backgroundBitmap;
	private FrameLayout headsetIconLayout;
	private FrameLayout a2dpIconLayout;
	private RelativeLayout wiredDeviceLayout;
    /**
     * When true, onResume removes the splash overlay. It comes from the SplashCheckKey preference
     * and is forced true when MFC is unavailable and there is no NFC adapter.
     */
    boolean splashHide;
    /**
     * Stops executeResume from registering the receiver twice. onPause clears it after
     * unregistering.
     */
    private boolean receiverRegistered = false;
    /**
     * The "what" of the EULA timeout message sent in onResume. onPause removes messages with this
     * value.
     */
    private final int handlerMessageId = 1;
    protected boolean initialized = false;
    protected boolean resumeReady = false;
    protected boolean featureFlag = false;
    protected boolean optionFlag = false;
    protected boolean resumed = false;
    private boolean pendingConnect = false;
    protected boolean activityVisible = false;
    /**
     * Set to true by onNewIntent and onRestart when MFC is available. It survives through the
     * "MfcReadMode" state key.
     */
    boolean mfcReadMode = true;
    boolean otemotoBtOn = false;
    boolean mfcAvailable = false;
    boolean scanStarted = false;
    /**
     * Set when the phone row is touched and cleared by a long press, so only a plain tap on that
     * row hands the audio back.
     */
    boolean connectFlag = false;
    /**
     * A value of 1 asks for an automatic scan at the next ready point. It is set to 0 once that
     * check finds Bluetooth off or a device already connected, when no adapter exists, and on any
     * pause other than a rotation.
     */
    int initScanMode = 1;
    /**
     * Set to 2 whenever discovery is cancelled here. A value of 3 also triggers the automatic scan
     * check in executeResume and in the overlay hide methods.
     */
    int scanMode = 2;
    private final int defaultInitScanMode = 1;
    private FrameLayout phoneBackFrame = null;
    /**
     * Records which splash stage started last. onAnimationEnd branches on it: 0 and 4 are set by
     * the left-move and second NFC-on stages, 1 by the right move, 3 by the NFC-off stage.
     */
    private int animationStep = 0;
    /**
     * Stops startSplashAnimation from starting a second chain while one is running.
     * resetSplashFlag clears it.
     */
    private boolean splashAnimating = false;
    A2dpProfileConstants a2dpConstants;
    HeadsetProfileConstants headsetConstants;
    /**
     * Build.MODEL values, compared exactly, for which onCreate does not try MfcTagManager.
     */
    private static final String[] EXCLUDED_MODELS = { "F-03D", "F-05D", "F-08D", "T-01D", "ISW11F" };
    /**
     * Written to the state bundle as a TimerCall array. onRestoreInstanceState only clears it when
     * such an array is present.
     */
    private ArrayList timerCalls;
    /**
     * Registered in executeResume with the Bluetooth, audio and app actions listed there, and
     * unregistered in onPause.
     */
    BroadcastReceiver receiver = new BluetoothStateReceiver(this);
    /**
     * The StartupTask from the last executeResume. Any running one is cancelled before a new one
     * starts, and again in onDestroy.
     */
    StartupTask initTask = null;

    protected void showAbout() {
    }
    
    protected void showSettings(View paramView){}

    /**
     * Uses the same monitor on this as the resumed and resumeReady accessors.
     */
    protected void setActivityVisible(boolean visible) {
        synchronized (this) {
            this.activityVisible = visible;
            return;
        }
    }
    
    /**
     * Loads the EULA raw resource into the message view and wires the agree and decline buttons.
     * hideEulaOverlay clears the text, so each new attach reloads it here.
     */
    protected void setupEulaView(RelativeLayout view)
    {
      StringBuilder text = new StringBuilder();
      TextView messageText = (TextView)view.findViewById(IdResources.message);
      BufferedReader reader = null;
      try {
        try {
          InputStream input = getResources().openRawResource(EulaTextId.eula_text);
          reader = new BufferedReader(new InputStreamReader(input));
          String line = reader.readLine();
          // A newline is appended after every line, the last included. A two-line file "a","b"
          // becomes "a\nb\n".
          while (line != null) {
            line = line + "\n";
            text.append(line);
            line = reader.readLine();
          }
        } finally {
          // Closing runs even when reading fails. An IOException from either reading or closing is
          // only printed, and whatever text was read so far is still shown.
          if (reader != null)
            reader.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
      String eula = text.toString();
      if (eula == null) {
        messageText.setText("");
      } else {
        messageText.setText(eula);
      }
      ((Button)view.findViewById(IdResources.button1)).setOnClickListener(new EulaAgreeListener(this));
      ((Button)view.findViewById(IdResources.button2)).setOnClickListener(new EulaDeclineListener(this));
    }

	/**
	 * No listener is set on this animation. The step-1 branch of onAnimationEnd therefore runs
	 * when the next animation that does have a listener ends, normally the NFC turn-on started
	 * alongside the left move.
	 */
	private void animatePhoneMoveRight()
	{
	    this.animationStep = 1;
		FrameLayout frame = (FrameLayout)findViewById(IdResources.frameLayout1);
		Animation animation = AnimationUtils.loadAnimation(this, SplashRawResources.splash_phone_move_right);
		animation.setFillAfter(true);
		frame.startAnimation(animation);
	}
    private void animateNfcTurnOnSecond()
    {
        this.animationStep = 4;
        if (this.phoneBackFrame != null)
        {
            Animation animation = AnimationUtils.loadAnimation(this, SplashRawResources.splash_turn_on_nfc2);
            animation.setAnimationListener(this);
            this.phoneBackFrame.startAnimation(animation);
        }
    }
    
    /**
     * Drives the splash as a loop: left move plus NFC on, then right move, then NFC off with the
     * music frame, then the second NFC on, and back to the left move. A missing phoneBackFrame
     * leaves the NFC stages without animations, so only the phone animations can advance the
     * chain.
     */
    public void onAnimationEnd(Animation paramAnimation)
    {
      if (this.animationStep == 0) {
        animatePhoneMoveRight();
      } else if (this.animationStep == 1) {
        animateNfcTurnOff();
        animateMusicSplash();
      } else if (this.animationStep == 3) {
        animateNfcTurnOnSecond();
      } else if (this.animationStep == 4) {
        animatePhoneMoveLeft();
        animateNfcTurnOn();
      }
  }
  
	
	public void onAnimationRepeat(Animation paramAnimation)
	{
	}
  
  public void onAnimationStart(Animation paramAnimation)
  {
  }

	/**
	 * The EULA view is attached, and its text loaded, only when it is not already a child, so
	 * repeated calls do not stack copies. Any running discovery is stopped and the scan
	 * notification withdrawn, because the notification must not show under an overlay.
	 */
	protected void showEulaOverlay() {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)this.eulaView.getLayoutParams();
		if (this.rootLayout.indexOfChild(this.eulaView) < 0) {
			setupEulaView(this.eulaView);
			this.rootLayout.addView(this.eulaView, params);
		}
		onOverlayHidden();
		if ((this.bluetoothAdapter != null) && (this.bluetoothAdapter.isDiscovering())) {
			this.bluetoothAdapter.cancelDiscovery();
			updateScanNotification(false);
		}
	}
  
	/**
	 * After detaching the EULA, an automatic scan may start, but only if no splash is attached,
	 * the activity is resumed and fully ready, a scan is wanted and an adapter exists.
	 */
	protected void hideEulaOverlay() {
      if (this.rootLayout.indexOfChild(this.eulaView) >= 0) {
        this.rootLayout.removeView(this.eulaView);
      }
      if (this.eulaView != null) {
        ((TextView)eulaView.findViewById(IdResources.message)).setText("");
      }
      onSplashHidden();
      if ((!isSplashShowing()) && 
        (this.initialized) && (isReadyToResume()) && (isActivityResumed()) && 
        (isAllReady()) && (this.initScanMode == 1 || this.scanMode == 3) && 
        (this.bluetoothAdapter != null)) {
        // If Bluetooth is off or some bonded device is already connected, the automatic scan is
        // dropped for this round by setting initScanMode to 0, instead of scanning.
        if (!this.bluetoothAdapter.isEnabled() || hasPairedHeadset()) {
          this.initScanMode = 0;
        }
        else {
          startDeviceScan();
        }
      }
    }
	
	/**
	 * The device list area and the phone row always change visibility together.
	 */
	private void setDeviceAreaVisibility(int visibility) {
		this.deviceArea.setVisibility(visibility);
		this.wiredDeviceLayout.setVisibility(visibility);
	}
	
  /**
   * The device area is set INVISIBLE, so it keeps its layout space under the splash. Any
   * running discovery is cancelled and the scan notification is withdrawn.
   */
  protected void showSplashOverlay()
  {
    setDeviceAreaVisibility(View.INVISIBLE);
    ViewGroup.MarginLayoutParams params = getSplashParams();
    int indexOfEula = this.rootLayout.indexOfChild(this.eulaView);
    // i is 0 when no EULA is attached and -1 otherwise. It only chooses which addView form is used
    // below.
    int i = indexOfEula < 0 ? 0 : -1;
    if (this.rootLayout.indexOfChild(this.splashView) < 0)
      if (i == 0) {
    	  
        this.rootLayout.addView(this.splashView, params);
      }
      else {
    	  
        // This inserts the splash at the EULA's index so the EULA stays on top. For example,
        // with the EULA at index 3, the splash goes in at 3 and the EULA shifts to 4.
        this.rootLayout.addView(this.splashView, indexOfEula, params);
      }
    // Runs even when the splash was already attached, so the animation chain is restarted from the
    // left move.
    showSplashView();
    BluetoothAdapter adapter = this.bluetoothAdapter;
    if (adapter==null){
        return;
    } else if (!adapter.isDiscovering()) {
    	return;
    }
    this.bluetoothAdapter.cancelDiscovery();
    updateScanNotification(false);
  }
  
  /**
   * Mirrors hideEulaOverlay. Here the automatic scan check waits for the EULA to be gone instead
   * of the splash.
   */
  protected void hideSplashOverlay()
  {
    if (this.rootLayout.indexOfChild(this.splashView) >= 0){
      this.rootLayout.removeView(this.splashView);
    }
    setDeviceAreaVisibility(View.VISIBLE);
    hideSplash();
    if (!isEulaShowing()&&this.initialized&&isReadyToResume()&&isActivityResumed()&&
    			isAllReady()&&((this.initScanMode==1)||(this.scanMode==3))&&((this.bluetoothAdapter!=null)))
    {	
    	if (!this.bluetoothAdapter.isEnabled()||hasPairedHeadset())
        	{
         		this.initScanMode=0;
         	} else {
         		startDeviceScan();
    	}
      }
    }
  
  protected ViewGroup.MarginLayoutParams getSplashParams()
  {
    return (ViewGroup.MarginLayoutParams)this.splashView.getLayoutParams();
  }

	protected boolean isEulaShowing() {
		return rootLayout.indexOfChild(eulaView) >= 0;
	}
  
	/**
	 * Returns false while the EULA is attached, even if the splash is attached beneath it.
	 */
	protected boolean isSplashShowing() {
		return (rootLayout.indexOfChild(eulaView) < 0)
				&& (rootLayout.indexOfChild(splashView) >= 0);
	}

	private boolean isNotInOverlay() {
		return (rootLayout.indexOfChild(eulaView) < 0)
				&& (rootLayout.indexOfChild(splashView) < 0);
	}

	/**
	 * The scan notification may show only when neither overlay is attached. With an overlay
	 * present, a request to show becomes a cancel; for example, show=true while the splash is up
	 * withdraws the notification.
	 */
	void updateScanNotification(boolean show) {
		if (isNotInOverlay()) {
			if (show) {
				HandoverNotifier.showScanningNotification(getApplicationContext());
			} else {
				HandoverNotifier.cancelScanNotification(getApplicationContext());
			}
		} else {
			HandoverNotifier.cancelScanNotification(getApplicationContext());
		}
	}
  
	/**
	 * Before the first answer, the stored value falls back to the EulaDefault boolean resource.
	 */
	final boolean isEulaAccepted() {
		return PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).
				getBoolean(getString(StringIds.EulaAgreementKey), getResources().
						getBoolean(BoolResources.EulaDefault));
	}
  
  /**
   * The flag is cleared before starting, so this always launches a new chain even if one is
   * running. phoneBackFrame is looked up again each time.
   */
  protected void showSplashView()
  {
    this.phoneBackFrame = ((FrameLayout)this.splashView.findViewById(IdResources.phoneBackFrame));
    resetSplashFlag();
    startSplashAnimation();
  }

  protected void hideSplash() {
    resetSplashFlag();
  }

  protected void onOverlayHidden() {
  }

  /**
   * The button's selected state stands for "Bluetooth on". The scan button is enabled only in that
   * state.
   */
  protected void setSelectedState(boolean selected) {
    this.bluetoothOnOffButton.setSelected(selected);
    setScanEnabled(selected);
  }

  protected void setScanEnabled(boolean enabled)
  {
    this.scanButton.setEnabled(enabled);
  }


  protected void onBluetoothReady() {
  }

  /**
   * Sorting happens before the phone-row icons are updated and the list is notified, so both see
   * the same order.
   */
  private void sortAndRefresh()
  {
    this.deviceAdapter.sort(new BluetoothDevComparator(this));
    updateDeviceButtons();
    this.deviceAdapter.notifyDataSetChanged();
  }

  protected void onSplashHidden() {
  }

  protected void setResumed(boolean resumed) {
    synchronized (this) {
      this.resumed = resumed;
      return;
    }
  }

  /**
   * The nested block re-enters the same monitor on this. The read is taken under the lock that
   * setResumeReady uses.
   */
  protected boolean isReadyToResume()
  {
    boolean bool;
    synchronized (this) {
      synchronized (this) {
        bool = this.resumeReady;
      }
    }
    return bool;
  }

  protected boolean isActivityResumed() {
    boolean bool;
    synchronized (this) {
      synchronized (this) {
        bool = this.resumed;
      }
    }
    return bool;
  }

  /**
   * Uses the same four readiness conditions that refreshBluetoothState checks before
   * executeResume. ActionStartTask runs 500 ms later through postDelayedTask, so a pause within
   * that time removes it.
   */
  public void tryStartAction() {
    Logger.debug(TAG,
      "ActionStart:" + Boolean.toString(isActivityResumed()) + " " + Boolean.toString(isReadyToResume()) + " " + Boolean.toString(isAllReady()) + " " + Boolean.toString(this.initialized));
    if ((!isActivityResumed()) || (!isReadyToResume()) || (!isAllReady()) || (!this.initialized))
    {
    	return;
    }
    postDelayedTask(new ActionStartTask(this), 500);
  }

  /**
   * Always true here. Subclasses can override it to hold back executeResume, tryStartAction, the
   * automatic scan and the MFC service stop.
   */
  protected boolean isAllReady() {
    synchronized (this) {
      synchronized (this) {
      }
    }
    return true;
  }

  protected void setResumeReady(boolean ready) {
    synchronized (this) {
      this.resumeReady = ready;
      return;
    }
  }

  /**
   * A device without NFC hardware reports false.
   */
  public boolean isNfcEnabled() {
    NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);
    if ((nfcAdapter == null) || (!nfcAdapter.isEnabled())) {
    	return false;
    }
    return true;
  }

  /**
   * A null profile list does nothing. Otherwise each listed profile is disconnected in list order.
   */
  public void disconnectDevice(BluetoothDevice device)
  {
    ArrayList profiles = BluetoothProfileUtil.getSupportedProfiles(this, this.bluetoothAdapter, device);
    if (profiles == null)
    	return;
    Iterator iterator = profiles.iterator();
    
    while (iterator.hasNext()) {
      // Profile types other than TYPE_PRIMARY and TYPE_SECONDARY are skipped.
      int profile = ((Integer)iterator.next()).intValue();
      if (profile == BluetoothProfileUtil.TYPE_PRIMARY) {
        disconnectHeadset(device);
      } else {
    	if (profile==BluetoothProfileUtil.TYPE_SECONDARY)disconnectA2dp(device);
      }
    }
  }

  /**
   * While discovering, the device is looked up in the adapter's bonded set; otherwise in
   * deviceManager's set. If it is missing or not BOND_BONDED, the confirm dialog (id
   * 2) is shown with its name. Otherwise the connect service is started with bonding and
   * disconnect-all enabled.
   */
  final void connectToPairedDevice()
  {
    Set devices = this.bluetoothAdapter.isDiscovering() ? this.bluetoothAdapter
      .getBondedDevices() : 
      this.deviceManager.getDevices();
    Iterator iterator = devices.iterator();
    // Stays 1 when the address is missing from the set or its bond state is not BOND_BONDED. For
    // example, a match in BOND_BONDING gives 1 and the confirm dialog. connectingDevice must be
    // non-null here.
    int notBonded = 1;
    while (iterator.hasNext()){
        BluetoothDevice device = (BluetoothDevice)iterator.next();
        if (device.getAddress().equals(this.connectingDevice.getAddress())) {
        	if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
        		notBonded = 0;
        	}
        	break;
        }	
    }
    if (notBonded!=0) {
    	Bundle bundle = new Bundle();
    	bundle.putCharSequence("DeviceName", this.connectingDevice.getName());
		showDialog(2, bundle);
    } else {
    	Intent intent = new Intent(getApplicationContext(), BluetoothConnectService.class);
    	intent.setAction("com.draratro.easyconnect.BluetoothConnectService.REQ_BT_CONNECT_DEVICE_OTEMOTO");
    	intent.putExtra("ReqConnectDevice", this.connectingDevice);
    	
    	if (this.connectingDevice.getName() != null) {
    		intent.putExtra("EXTRA_HANDOVER_DEV_NAME", this.connectingDevice.getName());
      }
      // These three extras match the connect requests built in onContextItemSelected, so any
      // change here must be made there as well.
      intent.putExtra("com.draratro.easyconnect.BluetoothConnectService.EXTRA_ENABLE_BOND", true);
      intent.putExtra("com.draratro.easyconnect.BluetoothConnectService.EXTRA_ENABLE_DISCONNECTALL", true);
      intent.putExtra("com.draratro.easyconnect.BluetoothConnectService.EXTRA_ENABLE_CNG_DISCONNECTALL", false);
      startService(intent);
    }
  }

	/**
	 * Walks every entry in deviceAdapter and skips flagged ones. For each other entry, A2DP and
	 * then headset is disconnected, and only on a profile whose proxy exists and reports it
	 * connected.
	 */
	final void disconnectSelectedDevices() {
		BluetoothDev item = null;
		for (int i = 0; i < this.deviceAdapter.getCount(); i++) {

			item = (BluetoothDev) deviceAdapter.getItem(i);
			if (!item.isFlagged()) {
				BluetoothDevice device = item
						.getDevice();
				
				if (this.a2dpProfiles != null) {
					if (this.a2dpProfiles.isConnected(device)) {
						this.a2dpProfiles.disconnect(device);
					}
				}

				if (this.headsetProfiles != null
						&& this.headsetProfiles.isConnected(device) == true) {
					this.headsetProfiles.disconnect(device);
				}

			}
		}
	}

  /**
   * registerReceiver with a null receiver returns the current sticky broadcast for the filter, or
   * null. So this is true only while a sticky "btconnectprocessing" broadcast is present.
   */
  final boolean isConnectProcessing()
  {
    Intent intent = registerReceiver(null, new IntentFilter("com.draratro.easyconnect.btconnectprocessing"));
    return (intent != null) && (intent.getAction().equals("com.draratro.easyconnect.btconnectprocessing"));
  }
  
  /**
   * Needs both proxies. If either is null the result is false, even if the other proxy would
   * report the device connected.
   */
  private boolean isDeviceConnected(BluetoothDevice device)
  {
    if ((this.headsetProfiles == null) || (this.a2dpProfiles == null) || (device == null))
    	return false;
    if ((this.a2dpProfiles.isConnected(device)) || (this.headsetProfiles.isConnected(device))) {
      return true;
    }
    return false;
  }

	final boolean isHeadsetConnected(BluetoothDevice device) {
		if ((this.headsetProfiles == null) || (device == null))
			return false;
		if (this.headsetProfiles.isConnected(device)) {
			return true;
		}
		return false;
	}

	final boolean isA2dpConnected(BluetoothDevice device) {
		if ((this.a2dpProfiles == null) || (device == null))
			return false;
		if (this.a2dpProfiles.isConnected(device)) {
			return true;
		}
		return false;
	}

  /**
   * Same posted task as postStatusUpdate. Both run RefreshListTask on the handler as soon as it is
   * free.
   */
  final void postRefresh() {
	postDelayedTask(new RefreshListTask(this), 0);
  }

  /**
   * Merges deviceManager's devices into the list. Each entry is rebuilt with fresh profile flags;
   * a matching existing entry is replaced at its own position and new ones are appended. With no
   * adapter nothing changes; with an empty set the list is only resorted and redrawn.
   */
  final void refreshDeviceListWithBonded()
  {
    BluetoothDevice device;
    if (this.bluetoothAdapter == null) {
    	return;
    }
    
    Set devices = this.deviceManager.getDevices();
    
    int position;
    if (devices.size() > 0) {
    	
      BluetoothDev item;
      Iterator iterator = devices.iterator();
      while (iterator.hasNext()) {
    	  
        device = (BluetoothDevice)iterator.next();
        item = buildDevice(device);
        
        // Lookup goes through the adapter's getPosition with the rebuilt item, so it matches by
        // BluetoothDev equality, not by object identity.
        position = this.deviceAdapter.getPosition(item);
        if (position >= 0) {
        	
          BluetoothDev oldItem = (BluetoothDev)this.deviceAdapter.getItem(position);
          this.deviceAdapter.remove(oldItem);
          this.deviceAdapter.insert(item, position);
        } else {
        	this.deviceAdapter.add(item);
        }
      }
    }
    
    this.deviceAdapter.sort(new BluetoothDevComparator(this));
    updateDeviceButtons();
    this.deviceAdapter.notifyDataSetChanged();
  }

  /**
   * Clearing first means entries absent from deviceManager's set drop out of the list.
   */
  final void showBondedDevices() {
    if (this.deviceAdapter == null) {
      return;
    }
    this.deviceAdapter.clear();
    refreshDeviceListWithBonded();
  }

  /**
   * The list is cleared and redrawn with no entries, and the phone-row icons are recomputed
   * against the empty list.
   */
  final void showUnbondedDevices() {
    if (this.deviceAdapter == null) {
      return;
    }
    this.deviceAdapter.clear();
    sortAndRefresh();
  }

	/**
	 * The scan is not started inline. ScanTask runs on the handler and is registered for removal
	 * in onPause.
	 */
	final void startDeviceScan() {
		postDelayedTask(new ScanTask(this), 0);
	}

	final void postStatusUpdate() {
		postDelayedTask(new RefreshListTask(this), 0);
	}

	/**
	 * Before API 11 only the single connected device is compared; from API 11 only the first
	 * connected device is. disconnect is called only when the argument matches that device. Without a
	 * headset proxy, this returns false.
	 */
	public boolean disconnectHeadset(BluetoothDevice device) {

		boolean z = false;
		BluetoothDevice connected;
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			// Before API 11, the proxy's single connected device is compared with the argument.
			connected = this.headsetProfiles != null ? this.headsetProfiles
					.getConnectedDevice() : null;
			if ((connected != null)
					&& (connected.equals(device))) {
				return this.headsetProfiles.disconnect(device);
			}
			// z is never changed, so a device that does not match returns false without calling
			// disconnect.
			return z;

		} else {

			List connectedDevices = this.headsetProfiles != null ? this.headsetProfiles
					.getConnectedDevices() : null;

			if ((connectedDevices != null)
					&& (!connectedDevices.isEmpty())
					&& (((BluetoothDevice) connectedDevices.get(0))
							.equals(device))) {
				return this.headsetProfiles.disconnect(device);
			}
			return z;
		}
	}

	/**
	 * Unlike disconnectHeadset, no connected check is made; the proxy's disconnect is called
	 * directly when it exists.
	 */
	public boolean disconnectA2dp(BluetoothDevice device)
	{
		if (this.a2dpProfiles == null) {
			return false;
		}
		return this.a2dpProfiles.disconnect(device);
	}

	/**
	 * All post* helpers send their task through postDelayedTask with no delay, so the list changes
	 * run on the handler thread and onPause can cancel them.
	 */
	void postNameChange(BluetoothDevice device, String name)
	{
		postDelayedTask(new UpdateDeviceRunnable(this, device, name), 0);
	}

	void postDeviceChange(BluetoothDevice device)
	{
		postDelayedTask(new BondedDeviceTask(this, device), 0);
	}

	void postClassChange(BluetoothDevice device)
	{
		postDelayedTask(new UpdateDeviceTask(this, device), 0);
	}

	/**
	 * commit writes synchronously, so isEulaAccepted sees the new value at once.
	 */
	void saveEulaAccepted(boolean accepted)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
		editor.putBoolean(getString(StringIds.EulaAgreementKey), accepted);
		editor.commit();
	}

	/**
	 * With an adapter, the onBluetoothReady hook runs; it is empty here. Without one, the activity
	 * is marked initialized and resume-ready at once. The button states are then set and, if every
	 * readiness flag holds, executeResume runs.
	 */
	final void refreshBluetoothState()
	{
		if (this.bluetoothAdapter != null) onBluetoothReady();
		else {
			this.initialized = true;
			setResumeReady(true);
		}

		this.deviceList.setFocusable(true);

		// Cleared so that the following executeResume call registers the receiver.
		this.receiverRegistered = false;
		if (this.bluetoothAdapter != null) {
			this.bluetoothOnOffButton.setEnabled(true);
			// The scan button is disabled first. setSelectedState(true) below enables it again
			// only when Bluetooth is on.
			setScanEnabled(false);
			if (this.bluetoothAdapter.isEnabled()) {
				setSelectedState(true);
			} else {
				setSelectedState(false);
			}
			if ((this.initialized) && (isReadyToResume()) && 
					(isActivityResumed()) && (isAllReady()))
				executeResume();
		}
		else {
			this.bluetoothOnOffButton.setEnabled(false);
			setScanEnabled(false);
		}
	}

	/**
	 * Does nothing if the receiver is already registered or the activity is not resumed. Otherwise
	 * it registers the receiver, starts StartupTask, rebuilds the list, decides the automatic
	 * scan, runs any deferred connect, tidies the Bluetooth progress dialogs and the scan
	 * notification, and may offer the NFC settings dialog.
	 */
	final void executeResume() {
		Logger.debug(TAG, "executeResume start");
		if (this.receiverRegistered) {
			Logger.debug(TAG, "executeResume already regist!!");
		} else if (!isActivityResumed()) {
			Logger.debug(TAG, "executeResume not Active regist!!");
		} else {
			IntentFilter filter = new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED");
			filter.addAction("android.bluetooth.adapter.action.SCAN_MODE_CHANGED");
			filter.addAction("android.bluetooth.adapter.action.LOCAL_NAME_CHANGED");
			filter.addAction("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
			filter.addAction("android.bluetooth.adapter.action.DISCOVERY_STARTED");
			filter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
			filter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
			filter.addAction("android.bluetooth.device.action.ACL_DISCONNECT_REQUESTED");
			filter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
			filter.addAction("android.bluetooth.device.action.CLASS_CHANGED");
			filter.addAction("android.bluetooth.device.action.NAME_CHANGED");
			filter.addAction("android.bluetooth.device.action.FOUND");
			filter.addAction("android.bluetooth.device.action.UUID");
			// The profile state actions come from the constants objects made in onCreate, so those
			// must exist before this runs.
			filter.addAction(this.a2dpConstants.stateChangedAction);
			filter.addAction(this.headsetConstants.stateChangedAction);
			filter.addAction(this.headsetConstants.audioStateChangedAction);
			filter.addAction("android.media.AUDIO_BECOMING_NOISY");
			filter.addAction("android.intent.action.MEDIA_BUTTON");
			filter.addAction("android.intent.action.HEADSET_PLUG");
			filter.addAction("com.draratro.easyconnect.HO_BT_SERVICE_STS");
			filter.addAction("com.draratro.easyconnect.mfctagreadmode");
			filter.addAction("com.draratro.easyconnect.btdevtypeupdate");
			this.receiverRegistered = true;
			registerReceiver(this.receiver, filter);
			setSelectedState(this.bluetoothAdapter.isEnabled());
			this.deviceManager.reloadIfEnabled();
			// A StartupTask left over from an earlier resume is cancelled so that only one runs.
			if (this.initTask != null) {
				this.initTask.cancel(true);
			}
			this.initTask = new StartupTask(this);
			this.initTask.execute(new Context[]{getApplicationContext()});
			if (this.bluetoothAdapter.isEnabled()) {
				showBondedDevices();
			} else {
				showUnbondedDevices();
			}
			// Uses the same scan rule as the overlay hide methods. Bluetooth on with no connected
			// bonded device starts a scan; otherwise the automatic scan is dropped.
			if ((this.initScanMode == 1 || this.scanMode == 3) && !isEulaShowing() && !isSplashShowing()) {
				if (this.bluetoothAdapter.isEnabled() && !hasPairedHeadset()) {
					startDeviceScan();
				} else {
					this.initScanMode = 0;
				}
			}
			// A deferred connect request runs once here and is then cleared.
			if (this.pendingConnect) {
				connectToPairedDevice();
				this.pendingConnect = false;
			}
			// Once Bluetooth is on, neither progress dialog is needed. The notification follows
			// whether discovery is running.
			if (this.bluetoothAdapter.isEnabled()) {
				removeDialog(6);
				removeDialog(8);
				if (this.bluetoothAdapter.isDiscovering()) {
					updateScanNotification(true);
				} else {
					updateScanNotification(false);
				}
			} else {
				updateScanNotification(false);
				// The turning-on dialog (id 6) is kept only while the adapter is in that state.
				if (this.bluetoothAdapter.getState() != BluetoothAdapter.STATE_TURNING_ON) {
					removeDialog(6);
				}
				// The turning-off dialog (id 8) is kept only while the adapter is in that state.
				if (this.bluetoothAdapter.getState() != BluetoothAdapter.STATE_TURNING_OFF) {
					removeDialog(8);
				}
			}
			// Only a present but disabled NFC adapter consumes the flag. With NFC on, or with no
			// NFC hardware, the flag stays set and the check repeats on the next resume. The
			// dialog is skipped when the NfcSettingOpenInquiryKey preference is true.
			if (this.showNfcDialog) {
				NfcAdapter defaultAdapter = NfcAdapter.getDefaultAdapter(this);
				if (defaultAdapter != null && !defaultAdapter.isEnabled()) {
					if (!PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
							.getBoolean(getString(StringIds.NfcSettingOpenInquiryKey), false)) {
						showDialog(7);
					}
					this.showNfcDialog = false;
				}
			}
			updateDeviceButtons();
		}
	}

	void postRemoveAction(BluetoothDevice device)
	{
		postDelayedTask(new UnbondedDeviceTask(this, device), 0);
	}

	void saveSplashCheck(boolean checked)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
		editor.putBoolean(getString(StringIds.SplashCheckKey), checked);
		editor.commit();
	}

	void postCancelAction(BluetoothDevice device) {
		postDelayedTask(new ForgetDeviceTask(this, device), 0);
	}

	/**
	 * removeBond is reached through reflection. Any failure shows the exception message in a toast
	 * and returns false, which the caller logs as a rejected command.
	 */
	private boolean invokeRemoveBond(BluetoothDevice device)
	{
		try
		{
			Method method = device.getClass().getMethod("removeBond",null);
			return ((Boolean)method.invoke(device,null)).booleanValue();
		}
	    catch (Exception e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
		
		return false;
	}

	/**
	 * Same reflective approach as invokeRemoveBond. A failure is only shown in a toast.
	 */
	private void invokeCancelBondProcess(BluetoothDevice device)
	{
		try
		{
			Method method = device.getClass().getMethod("cancelBondProcess", new Class[0]);
			method.invoke(device, new Object[0]);
	    } catch (Exception e) {
		    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
	    }
	}
  
	/**
	 * Only bonded devices get entries, A2DP first and then headset. A profile without a proxy
	 * is left out, so an unbonded device yields an empty list.
	 */
	private List<DeviceProfileState> buildProfileStates(BluetoothDevice dev) {
		ArrayList states = new ArrayList();

		if (dev.getBondState() == BluetoothDevice.BOND_BONDED) {
			
			DeviceProfileState a2dpState = new DeviceProfileState(this);
			a2dpState.profileType = BluetoothProfileUtil.TYPE_SECONDARY;
			if (this.a2dpProfiles != null) {
				a2dpState.enabled = this.a2dpProfiles.isProfileEnabled(dev);
				states.add(a2dpState);
			}
			DeviceProfileState headsetState = new DeviceProfileState(this);
			
			headsetState.profileType = BluetoothProfileUtil.TYPE_PRIMARY;
			if (this.headsetProfiles != null) {
				headsetState.enabled = this.headsetProfiles.isProfileEnabled(dev);
				states.add(headsetState);
			}
		} 
		return states;
	}

	/**
	 * Both profile flags start as true, so a profile with no state entry counts as enabled. For
	 * example, an unbonded device gives flagA2dp=true and flagHeadset=true. The device type is -1
	 * when there is no deviceManager.
	 */
	private BluetoothDev buildDevice(BluetoothDevice dev) {
		boolean flagA2dp = true;
		boolean flagHeadset = true;
		
		List states = buildProfileStates(dev);
		
		if (states != null) {
			for (Iterator iterator = states.iterator(); iterator.hasNext();) {
				
				DeviceProfileState state = (DeviceProfileState) iterator.next();
				if (state.profileType == BluetoothProfileUtil.TYPE_PRIMARY) {
					flagHeadset = state.enabled;
					continue;
				}
				if (state.profileType == BluetoothProfileUtil.TYPE_SECONDARY) {
					flagA2dp = state.enabled;
				}
			}
		}
		int deviceType = -1;
		if (this.deviceManager != null) {
			deviceType = this.deviceManager.getDeviceType(dev.getAddress());
		}
		return new BluetoothDev(dev, flagA2dp, flagHeadset, false, deviceType);
	}

	/**
	 * Matching is exact and case-sensitive against Build.MODEL.
	 */
	private boolean isExcludedModel()
	{
		for (int i = 0; i < EXCLUDED_MODELS.length; i++) {
			if (EXCLUDED_MODELS[i].equals(Build.MODEL)) {
				return true;
			}
		}
		return false;
	}
  
	/**
	 * The phone's left move and the first NFC turn-on start together, and both have this activity
	 * as listener. onAnimationEnd is called for each of them, and it acts on whatever
	 * animationStep holds at that moment.
	 */
	private void startSplashAnimation() {
		if (this.splashAnimating) {
			return;
		}
		Logger.debug(TAG, "StartSplashAnimation exec");
		this.splashAnimating = true;
		animatePhoneMoveLeft();
		animateNfcTurnOn();
	}
  
	private void animatePhoneMoveLeft() {
		this.animationStep = 0;
		FrameLayout frame = (FrameLayout)this.splashView.findViewById(IdResources.frameLayout1);
		Animation animation = AnimationUtils.loadAnimation(this, SplashRawResources.splash_phone_move_left);
		animation.setFillAfter(true);
		animation.setAnimationListener(this);
		frame.startAnimation(animation);
	}
    
    private void animateNfcTurnOff()
    {
        this.animationStep = 3;
        if (this.phoneBackFrame != null)
        {
            Animation animation = AnimationUtils.loadAnimation(this, SplashRawResources.splash_turn_off_nfc);
            animation.setAnimationListener(this);
            this.phoneBackFrame.startAnimation(animation);
        }
    }

		/**
		 * Leaves animationStep unchanged, so its end is handled by the step the phone animations
		 * last set.
		 */
		private void animateNfcTurnOn()
		{
		    if (this.phoneBackFrame != null) {
		      Animation animation = AnimationUtils.loadAnimation(this, SplashRawResources.splash_turn_on_nfc1);
		      animation.setAnimationListener(this);
		      this.phoneBackFrame.startAnimation(animation);
		    }
		}

		/**
		 * fillAfter keeps the music frame in its final animated state after the animation ends.
		 */
		private void animateMusicSplash()
		{
			FrameLayout frame = (FrameLayout)this.splashView.findViewById(IdResources.frameLayout2);
			frame.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(this, SplashRawResources.splash_music);
			animation.setFillAfter(true);
			frame.startAnimation(animation);
		}
  
	private void resetSplashFlag()
	{
		this.splashAnimating = false;
	}

	/**
	 * Returns true as soon as any bonded device is headset connected or audio connected, or A2DP
	 * connected or playing. A null adapter, a null or empty bonded set, or missing proxies all
	 * give false.
	 */
	public boolean hasPairedHeadset() {

		if (this.bluetoothAdapter == null) return false;
		Set<BluetoothDevice> devices = this.bluetoothAdapter.getBondedDevices();
		if (devices == null) return false;
		if (devices.size() <= 0) return false;
			
		Iterator<BluetoothDevice> iterator = devices.iterator();
		BluetoothDevice device;
			
		while (iterator.hasNext()) {
			device = iterator.next();
			if ((this.headsetProfiles != null)
						&& ((this.headsetProfiles.getState(device) == this.headsetProfiles.stateConnected) || (this.headsetProfiles.getState(device) == this.headsetProfiles.stateAudioConnected)))
				return true;
			
			if ((this.a2dpProfiles != null)
						&& (this.a2dpProfiles.getState(device) == this.a2dpProfiles.stateConnected)) {
				return true;
			}
			if ((this.a2dpProfiles != null)
						&& (this.a2dpProfiles.getState(device) == this.a2dpProfiles.statePlaying)) {
				return true;
			}
		}		
		return false;
	}

	/**
	 * The on/off button's selected state decides the direction. The progress dialog (6 for on, 8
	 * for off) is shown only when the adapter accepted the request. onResume and executeResume
	 * remove these dialogs once the adapter leaves the turning state.
	 */
	protected void toggleBluetooth() {
		if (this.bluetoothAdapter != null) {
			if (!this.bluetoothOnOffButton.isSelected()){
				if ((!this.bluetoothAdapter.isEnabled()) && (this.bluetoothAdapter.enable())) {
					showDialog(6);
				}
			} else {
				if ((this.bluetoothAdapter.isEnabled()) && (this.bluetoothAdapter.disable())) {
					showDialog(8);
				}
			}
		}
	}

	protected void startScan() {
		startDeviceScan();
	}

	/**
	 * Stops a running discovery the way the context menu does. With withdrawNotification set, the scan
	 * notification is withdrawn as well.
	 */
	final void cancelDiscovery(boolean withdrawNotification) {
		// The adapter must be non-null here. Setting scanMode to 2 matches what the context menu
		// does after it cancels discovery.
		this.bluetoothAdapter.cancelDiscovery();
		this.scanMode = 2;
		if (withdrawNotification) {
			updateScanNotification(false);
		}
	}

	/**
	 * The runnable is recorded before posting, so onPause can remove it even if it has not run
	 * yet. The delay is in milliseconds; 0 uses plain post.
	 */
	public void postDelayedTask(Runnable runnable, int delay) {
		synchronized (pendingRunnables) {
			pendingRunnables.add(runnable);
		}
		if (delay == 0) {
			handler.post(runnable);
		} else {
			handler.postDelayed(runnable, delay);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The menu key is swallowed while the EULA or splash overlay is shown
		return event.getKeyCode() != KeyEvent.KEYCODE_MENU || rootLayout.indexOfChild(eulaView) < 0 && rootLayout.indexOfChild(splashView) < 0
				? super.dispatchKeyEvent(event) : true;
	}

	@Override
	protected void finalize() throws Throwable {
		// Only logs the finalization.
		Logger.warn(TAG, getClass().toString() + " finalize");
		super.finalize();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Returns false when no device is selected, the device is flagged, or the item id is unknown;
	 * otherwise true, even when nothing was sent. Ids: 1 connects or asks to pair, 2 sends a
	 * connect request for a device that is still connected, 4 disconnects and removes the bond,
	 * and 5 disconnects all listed devices while A2DP audio is on.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = false;
		BluetoothDev selected = selectedDevice;
		if (selected != null && !selected.isFlagged()) {
			int itemId = item.getItemId();
			if (itemId == 2) {
				if (bluetoothAdapter.isDiscovering()) {
					bluetoothAdapter.cancelDiscovery();
					scanMode = 2;
				}
				boolean a2dpConnected = a2dpProfiles != null ? a2dpProfiles.isConnected(selected.getDevice()) : false;
				boolean headsetConnected = headsetProfiles != null ? headsetProfiles.isConnected(selected.getDevice()) : false;
				if (a2dpConnected || headsetConnected) {
					HandoverNotifier.cancelErrorNotification(getApplicationContext());
					connectingDevice = selected.getDevice();
					Intent intent = new Intent(getApplicationContext(), BluetoothConnectService.class);
					intent.setAction("com.draratro.easyconnect.BluetoothConnectService.REQ_BT_CONNECT_DEVICE_OTEMOTO");
					intent.putExtra("ReqConnectDevice", connectingDevice);
					if (connectingDevice.getName() != null) {
						intent.putExtra("EXTRA_HANDOVER_DEV_NAME", connectingDevice.getName());
					}
					intent.putExtra("com.draratro.easyconnect.BluetoothConnectService.EXTRA_ENABLE_BOND", true);
					intent.putExtra("com.draratro.easyconnect.BluetoothConnectService.EXTRA_ENABLE_DISCONNECTALL", true);
					intent.putExtra("com.draratro.easyconnect.BluetoothConnectService.EXTRA_ENABLE_CNG_DISCONNECTALL", false);
					startService(intent);
				}
			} else if (itemId == 4) {
				HandoverNotifier.cancelErrorNotification(getApplicationContext());
				BluetoothDevice device = selected.getDevice();
				// The bond state is read before disconnectDevice. A bond still in progress
				// (BOND_BONDING) is cancelled first. removeBond is sent unless the device is
				// already BOND_NONE.
				int bondState = device.getBondState();
				disconnectDevice(device);
				if (bondState == BluetoothDevice.BOND_BONDING) {
					invokeCancelBondProcess(device);
				}
				if (device.getBondState() != BluetoothDevice.BOND_NONE && device != null) {
					if (invokeRemoveBond(device)) {
						Logger.debug(TAG, "Command sent successfully:REMOVE_BOND ");
					} else {
						Logger.info(TAG, "Framework rejected command immediately:REMOVE_BOND ");
					}
				}
			} else if (itemId == 1) {
				if (bluetoothAdapter.isDiscovering()) {
					bluetoothAdapter.cancelDiscovery();
					scanMode = 2;
				}
				connectingDevice = selected.getDevice();
				boolean a2dpConnected = a2dpProfiles != null ? a2dpProfiles.isConnected(connectingDevice) : false;
				boolean headsetConnected = headsetProfiles != null ? headsetProfiles.isConnected(connectingDevice) : false;
				if (!a2dpConnected && !headsetConnected) {
					// Uses the same lookup as connectToPairedDevice. An address that is missing or
					// not BOND_BONDED leaves notBonded at 1, and the confirm dialog 2 is shown
					// with the device name.
					Iterator iterator = (bluetoothAdapter.isDiscovering() ? bluetoothAdapter.getBondedDevices() : deviceManager.getDevices()).iterator();
					int notBonded = 1;
					while (iterator.hasNext()) {
						BluetoothDevice device = (BluetoothDevice) iterator.next();
						if (device.getAddress().equals(connectingDevice.getAddress())) {
							notBonded = device.getBondState() == BluetoothDevice.BOND_BONDED ? 0 : 1;
							break;
						}
					}
					HandoverNotifier.cancelErrorNotification(getApplicationContext());
					if (notBonded != 0) {
						Bundle bundle = new Bundle();
						bundle.putCharSequence("DeviceName", connectingDevice.getName());
						showDialog(2, bundle);
					} else {
						Intent intent = new Intent(getApplicationContext(), BluetoothConnectService.class);
						intent.setAction("com.draratro.easyconnect.BluetoothConnectService.REQ_BT_CONNECT_DEVICE_OTEMOTO");
						intent.putExtra("ReqConnectDevice", connectingDevice);
						if (connectingDevice.getName() != null) {
							intent.putExtra("EXTRA_HANDOVER_DEV_NAME", connectingDevice.getName());
						}
						intent.putExtra("com.draratro.easyconnect.BluetoothConnectService.EXTRA_ENABLE_BOND", true);
						intent.putExtra("com.draratro.easyconnect.BluetoothConnectService.EXTRA_ENABLE_DISCONNECTALL", true);
						intent.putExtra("com.draratro.easyconnect.BluetoothConnectService.EXTRA_ENABLE_CNG_DISCONNECTALL", false);
						startService(intent);
					}
				}
			} else {
				if (itemId != 5) {
					return handled;
				}
				// A disconnect-all happens only while the audio manager reports A2DP audio on;
				// otherwise the item does nothing but still counts as handled.
				if (((AudioManager) getApplicationContext().getSystemService("audio")).isBluetoothA2dpOn()) {
					HandoverNotifier.cancelErrorNotification(getApplicationContext());
					disconnectSelectedDevices();
				}
			}
			handled = true;
		}
		return handled;
	}

	@Override
	public void onCreate(Bundle bundle) {
		// The profile constants are created before anything else, because executeResume later
		// reads their action strings.
		a2dpConstants = new A2dpProfileConstants(this);
		headsetConstants = new HeadsetProfileConstants(this);
		super.onCreate(bundle);
		Logger.init(this);
		Logger.debug(TAG, "onCreate");
		setContentView(LayoutResources.main);
		setResumed(false);
		setActivityVisible(false);
		pendingConnect = false;
		initialized = false;
		setResumeReady(false);
		splashHide = false;
		showNfcDialog = true;
		timerCalls = new ArrayList();
		enableMfcAtNfcOff = getResources().getBoolean(BoolResources.EnableMfcAtNfcOff);
		// This handler receives the EULA timeout message and also runs every runnable posted
		// through postDelayedTask.
		handler = new EulaTimerHandler(this);
		deviceManager = BluetoothDeviceManager.getInstance();
		initTask = null;
		rootLayout = (RelativeLayout) findViewById(IdResources.BluetoothConfogRoot);
		deviceArea = (RelativeLayout) findViewById(IdResources.DeviceArea);
		backgroundImage = (ImageView) findViewById(IdResources.bgImage);
		backgroundBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), DrawableResources.wallpaper);
		backgroundImage.setImageBitmap(backgroundBitmap);
		wiredDeviceLayout = (RelativeLayout) findViewById(IdResources.WiredDevice);
		deviceNameText = (TextView) wiredDeviceLayout.findViewById(IdResources.DeviceName);
		a2dpIconLayout = (FrameLayout) wiredDeviceLayout.findViewById(IdResources.A2dpIcon);
		headsetIconLayout = (FrameLayout) wiredDeviceLayout.findViewById(IdResources.HeadsetIcon);
		devTypeText = (TextView) wiredDeviceLayout.findViewById(IdResources.DevType);
		deviceClassIcon = (ImageView) wiredDeviceLayout.findViewById(IdResources.DeviceClassIcon);
		deviceClassIcon.setImageResource(DrawableResources.smartphone);
		deviceNameText.setText(Build.MODEL);
		devTypeText.setText("");
		bluetoothOnOffButton = (FrameLayout) findViewById(IdResources.BTOnOffButton);
		scanButton = (FrameLayout) findViewById(IdResources.BTDeviceScanButton);
		LayoutInflater systemService = (LayoutInflater) getSystemService("layout_inflater");
		eulaView = (RelativeLayout) systemService.inflate(LayoutResources.eula_view_layout, rootLayout, false);
		splashView = (RelativeLayout) systemService.inflate(LayoutResources.splashview_layout, rootLayout, false);
		((CheckBox) splashView.findViewById(IdResources.SplashCheckBox)).setOnCheckedChangeListener(new SplashCheckListener(this));
		((Button) splashView.findViewById(IdResources.SplashAgreeButton)).setOnClickListener(new SplashAgreeListener(this));
		// The splash is attached here when the SplashCheckKey preference, or its SplashDefault
		// resource fallback, is false.
		if (!PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
				.getBoolean(getString(StringIds.SplashCheckKey), getResources().getBoolean(BoolResources.SplashDefault))) {
			showSplashOverlay();
		}
		bluetoothOnOffButton.setOnClickListener(new BluetoothOnOffClickListener(this));
		scanButton.setOnClickListener(new ScanClickListener(this));
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		a2dpIconLayout.setEnabled(false);
		headsetIconLayout.setEnabled(false);
		wiredDeviceLayout.setOnClickListener(new WiredDeviceClickListener(this));
		wiredDeviceLayout.setOnLongClickListener(new ResetConnectFlagLongClickListener(this));
		wiredDeviceLayout.setOnTouchListener(new WiredDeviceTouchListener(this));
		deviceAdapter = new DeviceListAdapter(this, getApplicationContext(), LayoutResources.bluetoothdevicelistitem);
		View view = getLayoutInflater().inflate(LayoutResources.footerview, null);
		deviceList = (ListView) findViewById(IdResources.BTDeviceList);
		// The footer is added as not selectable, so taps on it do not reach the item click
		// listener.
		deviceList.addFooterView(view, null, false);
		deviceList.setOnItemClickListener(new DeviceItemClickListener(this));
		deviceList.setAdapter(deviceAdapter);
		deviceList.setFocusable(true);
		registerForContextMenu(deviceList);
		otemotoBtOn = getResources().getBoolean(BoolResources.OtemotoBtON);
		mfcAvailable = false;
		// With enableMfcAtNfcOff set, MFC is tried whether or not NFC hardware exists. Otherwise
		// it is tried only when there is no NFC adapter. In both cases an excluded model, or a
		// CloseException from the constructor, leaves MFC unavailable.
		if (enableMfcAtNfcOff) {
			if (isExcludedModel()) {
				Logger.error(TAG, "Error: Cannot use MFC with " + Build.MODEL);
				mfcAvailable = false;
			} else {
				try {
					// The manager instance is not kept. Only whether construction succeeded is
					// recorded in mfcAvailable.
					new MfcTagManager(this, CertificateTable.entries, 1);
					mfcAvailable = true;
				} catch (CloseException closeException) {
					Logger.warn(TAG, "Warning: new mfcNfcTagManager()");
					mfcAvailable = false;
				}
			}
		} else if (NfcAdapter.getDefaultAdapter(this) == null) {
			if (isExcludedModel()) {
				Logger.error(TAG, "Error: Cannot use MFC with " + Build.MODEL);
				mfcAvailable = false;
			} else {
				try {
					new MfcTagManager(this, CertificateTable.entries, 1);
					mfcAvailable = true;
				} catch (CloseException closeException) {
					Logger.error(TAG, "Error: new mfcNfcTagManager()");
					mfcAvailable = false;
				}
			}
		} else {
			mfcAvailable = false;
		}
		splashHide = PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean(getString(StringIds.SplashCheckKey), getResources().getBoolean(BoolResources.SplashDefault));
		scanMode = 2;
		initScanMode = 1;
		// Without an adapter, both buttons stay disabled and the automatic scan is switched off
		// for good.
		if (bluetoothAdapter == null) {
			Toast.makeText(getApplication(), "not support Bluetooth ", Toast.LENGTH_SHORT).show();
			bluetoothOnOffButton.setEnabled(false);
			setScanEnabled(false);
			initScanMode = 0;
		}
		// The splash is skipped when neither MFC nor NFC hardware is available.
		if (!mfcAvailable && NfcAdapter.getDefaultAdapter(this) == null) {
			splashHide = true;
		}
	}

	/**
	 * Flagged items get no menu. The header falls back to the address when the name is null. The
	 * entry is remembered in selectedDevice for onContextItemSelected. Connected devices get ids 2
	 * and 4, bonded ones get 1 and 4, and any other device gets 1.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
		super.onCreateContextMenu(menu, view, info);
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) info;
		BluetoothDev itemAtPosition = (BluetoothDev) ((ListView) view).getItemAtPosition(menuInfo.position);
		BluetoothDevice device = itemAtPosition.getDevice();
		if (itemAtPosition.isFlagged()) {
			menu.close();
		} else if (device != null) {
			if (itemAtPosition.getDevice().getName() == null) {
				menu.setHeaderTitle(device.getAddress());
			} else {
				menu.setHeaderTitle(itemAtPosition.getDevice().getName());
			}
			selectedDevice = itemAtPosition;
			if (isDeviceConnected(device)) {
				menu.add(0, 2, 0, StringIds.Context_PAIR_DISCONNECT);
				menu.add(0, 4, 0, StringIds.Context_PAIR_DISCONNECT_AND_RELEASE);
			} else if (itemAtPosition.getDevice().getBondState() == BluetoothDevice.BOND_BONDED) {
				menu.add(0, 1, 0, StringIds.Context_PAIR_CONNECT);
				menu.add(0, 4, 0, StringIds.Context_PAIR_RELEASE);
			} else {
				menu.add(0, 1, 0, StringIds.Context_PAIR_EXECUTE);
			}
		} else {
			menu.setHeaderTitle("Device\u306e\u60c5\u5831\u304cNULL\u3067\u3059!!");
		}
	}

	/**
	 * Ids 2, 4 and 5 need a bundle that carries a non-null "DeviceName". Dialogs 4 and 5 differ
	 * only in their OK listener. Dialog 1 reports no adapter, 6 and 8 are the turning-on and
	 * turning-off spinners, and 7 offers the NFC settings with a checkbox that is saved by its
	 * listener. Any other id goes to the superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle bundle) {
		Dialog dialog;
		if (id == 1) {
			NoSearchAlertDialog errorDialog = new NoSearchAlertDialog(this, this);
			dialog = errorDialog;
			errorDialog.setIcon(DrawableResources.blank_icon);
			errorDialog.setTitle("Bluetooth error");
			errorDialog.setMessage("No Bluetooth adapter available");
			errorDialog.setCancelable(false);
			errorDialog.setButton(getText(StringIds.ok), new BluetoothErrorOkListener(this));
		} else if (id == 4) {
			// The name is formatted into ConnectErrorStr, so the message names the device that
			// failed.
			String deviceName = bundle.getCharSequence("DeviceName").toString();
			NoSearchAlertDialog errorDialog = new NoSearchAlertDialog(this, this);
			dialog = errorDialog;
			errorDialog.setIcon(DrawableResources.blank_icon);
			errorDialog.setTitle(getText(StringIds.app_name));
			errorDialog.setMessage(getString(StringIds.ConnectErrorStr, deviceName));
			errorDialog.setCancelable(false);
			errorDialog.setButton(getText(StringIds.ok), new ConnectErrorOkListener(this));
		} else if (id == 5) {
			String deviceName = bundle.getCharSequence("DeviceName").toString();
			NoSearchAlertDialog failedDialog = new NoSearchAlertDialog(this, this);
			dialog = failedDialog;
			failedDialog.setIcon(DrawableResources.blank_icon);
			failedDialog.setTitle(getText(StringIds.app_name));
			failedDialog.setMessage(getString(StringIds.ConnectErrorStr, deviceName));
			failedDialog.setCancelable(false);
			failedDialog.setButton(getText(StringIds.ok), new RemoveDialog5ClickListener(this));
		} else if (id == 2) {
			String deviceName = bundle.getCharSequence("DeviceName").toString();
			NoSearchConfirmDialog confirmDialog = new NoSearchConfirmDialog(this, this);
			dialog = confirmDialog;
			confirmDialog.setIcon(DrawableResources.blank_icon);
			confirmDialog.setTitle(StringIds.app_name);
			confirmDialog.setMessage(getString(StringIds.ConnectConfirmMessage, deviceName));
			confirmDialog.setButton(getString(StringIds.yes), new ConnectDeviceClickListener(this));
			confirmDialog.setButton2(getString(StringIds.no), new RemoveDialog2ClickListener(this));
			confirmDialog.setCancelable(true);
			confirmDialog.setOnCancelListener(new RemoveDialog2CancelListener(this));
			confirmDialog.setCanceledOnTouchOutside(false);
		} else if (id == 6) {
			Logger.debug(TAG, "create bton dialog");
			NoSearchProgressDialog progressDialog = new NoSearchProgressDialog(this, this);
			dialog = progressDialog;
			progressDialog.setIcon(DrawableResources.blank_icon);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setTitle(StringIds.app_name);
			progressDialog.setMessage(getString(StringIds.TurningOnBTStr));
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
		} else if (id == 8) {
			Logger.debug(TAG, "create btoff dialog");
			NoSearchWaitDialog progressDialog = new NoSearchWaitDialog(this, this);
			dialog = progressDialog;
			progressDialog.setIcon(DrawableResources.blank_icon);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setTitle(StringIds.app_name);
			progressDialog.setMessage(getString(StringIds.TurningOffBTStr));
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
		} else if (id == 7) {
			AlertDialog nfcDialog = new NoSearchAlertDialog(this, this);
			nfcDialog.setIcon(DrawableResources.blank_icon);
			nfcDialog.setTitle(StringIds.app_name);
			nfcDialog.setMessage(getString(StringIds.OpenNFCSettingsMessage));
			nfcDialog.setButton(getString(StringIds.yes), new WirelessSettingsClickListener(this));
			nfcDialog.setButton2(getString(StringIds.no), new RemoveDialog7ClickListener(this));
			nfcDialog.setCancelable(true);
			// Cancelling the NFC dialog (for example with back) uses FinishOnCancelListener rather
			// than just closing the dialog.
			nfcDialog.setOnCancelListener(new FinishOnCancelListener(this));
			View view = getLayoutInflater().inflate(LayoutResources.bluetoothdialogitem, null);
			nfcDialog.setView(view);
			CheckBox box = (CheckBox) view.findViewById(IdResources.checkBox1);
			box.setText(StringIds.SplashCheckBoxText);
			box.setOnCheckedChangeListener(new SaveInquiryCheckListener(this));
			nfcDialog.setCanceledOnTouchOutside(false);
			dialog = nfcDialog;
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(TopMenuIds.topmenu, menu);
		return true;
	}

	/**
	 * Cancels the startup task, clears the list and readiness flags, closes the headset proxy,
	 * recycles the background bitmap and drops view and adapter references before calling the
	 * superclass.
	 */
	@Override
	protected void onDestroy() {
		Logger.debug(TAG, "onDestroy");
		if (initTask != null) {
			initTask.cancel(true);
			initTask = null;
		}
		deviceAdapter.clear();
		setResumeReady(false);
		initialized = false;
		setActivityVisible(false);
		deviceAdapter = null;
		a2dpProfiles = null;
		if (headsetProfiles != null) {
			headsetProfiles.close();
		}
		headsetProfiles = null;
		bluetoothAdapter = null;
		handler = null;
		backgroundBitmap.recycle();
		backgroundBitmap = null;
		backgroundImage.setImageBitmap(null);
		unregisterForContextMenu(deviceList);
		bluetoothAdapter = null;
		deviceAdapter = null;
		bluetoothOnOffButton = null;
		scanButton = null;
		eulaView = null;
		splashView = null;
		backgroundImage = null;
		handler = null;
		a2dpProfiles = null;
		headsetProfiles = null;
		deviceList = null;
		rootLayout = null;
		connectingDevice = null;
		selectedDevice = null;
		timerCalls = null;
		super.onDestroy();
	}

	/**
	 * A new intent re-arms the NFC dialog and the automatic scan. It also re-reads the splash
	 * preference and shows the splash again unless that preference, or the lack of MFC and NFC,
	 * says to hide it.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		showNfcDialog = true;
		splashHide = false;
		splashHide = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
				.getBoolean(getString(StringIds.SplashCheckKey), getResources().getBoolean(BoolResources.SplashDefault));
		if (!mfcAvailable && NfcAdapter.getDefaultAdapter(this) == null) {
			splashHide = true;
		}
		if (!splashHide) {
			showSplashOverlay();
		}
		if (mfcAvailable) {
			mfcReadMode = true;
		}
		initScanMode = 1;
		Logger.debug(TAG, "onNewIntent");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		if (item.getItemId() == IdResources.MenuSettings) {
			showSettings((View) null);
		} else if (item.getItemId() == IdResources.MenuAbout) {
			showAbout();
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	/**
	 * Withdraws the scan notification, removes every pending runnable and the EULA timeout
	 * message, marks the activity not resumed and stops discovery before any state is reset.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		updateScanNotification(false);
		synchronized (pendingRunnables) {
			for (Runnable runnable : (ArrayList<Runnable>) pendingRunnables) {
				handler.removeCallbacks(runnable, null);
			}
			pendingRunnables.clear();
		}
		handler.removeMessages(1);
		Logger.debug(TAG, "onPause");
		setResumed(false);
		if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
			bluetoothAdapter.cancelDiscovery();
		}
		// On a rotation the scan modes
		// are kept and the EULA is not enforced. On any other pause the automatic scan is dropped,
		// and the activity finishes if the EULA is still unaccepted.
		if ((getChangingConfigurations() & ActivityInfo.CONFIG_ORIENTATION) != ActivityInfo.CONFIG_ORIENTATION) {
			initScanMode = 0;
			scanMode = 2;
			if (!isEulaAccepted()) {
				finish();
			}
		}
		// Unregistering also tears down the proxies and clears initialized and resumeReady. The
		// next resume must rebuild them through refreshBluetoothState before executeResume can run
		// again.
		if (receiverRegistered) {
			unregisterReceiver(receiver);
			receiverRegistered = false;
			if (headsetProfiles != null) {
				headsetProfiles.close();
			}
			headsetProfiles = null;
			a2dpProfiles = null;
			initialized = false;
			setResumeReady(false);
		}
		boolean useMfc = mfcAvailable;
		// The condition reduces to mfcAvailable, because the first branch is taken only when
		// mfcAvailable is already true. When isAllReady holds, the activity is marked not visible
		// and MFCReadService is stopped.
		if (enableMfcAtNfcOff && mfcAvailable && !isNfcEnabled() ? true : useMfc) {
			if (mfcReadService != null && activityVisible) {}
			if (isAllReady()) {
				setActivityVisible(false);
				stopService(new Intent(getApplicationContext(), MFCReadService.class));
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Logger.debug(TAG, "onRestart");
		if (mfcAvailable) {
			mfcReadMode = true;
		}
		resetSplashFlag();
	}

	/**
	 * Missing keys fall back to the onCreate defaults. The splash is again forced hidden when
	 * neither MFC nor NFC hardware is available.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle bundle) {
		super.onRestoreInstanceState(bundle);
		Logger.debug(TAG, "onRestoreInstanceState");
		connectingDevice = bundle.getParcelable("ConnectDev");
		initScanMode = bundle.getInt("BTInitScanMode", 1);
		scanMode = bundle.getInt("BTScanMode", 2);
		mfcReadMode = bundle.getBoolean("MfcReadMode", true);
		splashHide = bundle.getBoolean("SplashHide", false);
		showNfcDialog = bundle.getBoolean("NFCDialog", true);
		selectedDevice = bundle.getParcelable("selectedDev");
		if ((TimerCall[]) bundle.getParcelableArray("TimerObjList") != null) {
			timerCalls.clear();
		}
		if (!mfcAvailable && NfcAdapter.getDefaultAdapter(this) == null) {
			splashHide = true;
		}
	}

	/**
	 * The Bluetooth progress dialogs are cleared by adapter state. On: both removed. Turning on:
	 * only 8 removed. Turning off: only 6 removed. Any other state, or no adapter: both removed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Logger.debug(TAG, "onResume");
		if (bluetoothAdapter != null) {
			if (bluetoothAdapter.isEnabled()) {
				removeDialog(6);
				removeDialog(8);
			} else if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_ON) {
				removeDialog(8);
			} else if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_OFF) {
				removeDialog(6);
			} else {
				removeDialog(6);
				removeDialog(8);
			}
		} else {
			removeDialog(6);
			removeDialog(8);
		}
		// An unaccepted EULA shows the overlay and skips refreshBluetoothState, so no receiver is
		// registered until the user agrees.
		boolean eulaAccepted = isEulaAccepted();
		if (!eulaAccepted) {
			showEulaOverlay();
			// The unanswered EULA closes the screen after EULATimeout; onPause drops this message.
			handler.sendMessageDelayed(handler.obtainMessage(handlerMessageId, 1, 0),
					getResources().getInteger(IntegerResources.EULATimeout));
		} else {
			hideEulaOverlay();
		}
		// A splash hidden here can still leave the EULA attached. The automatic scan check in
		// hideSplashOverlay then waits for the EULA to go away.
		if (splashHide) {
			hideSplashOverlay();
		}
		setResumed(true);
		if (eulaAccepted) {
			refreshBluetoothState();
		}
		boolean useMfc = mfcAvailable;
		// Reduces to mfcAvailable, as in onPause. MfcReadStartTask runs after 1000 ms through
		// postDelayedTask, so a pause within that second removes it.
		if (enableMfcAtNfcOff && mfcAvailable && !isNfcEnabled() ? true : useMfc) {
			activityVisible = true;
			postDelayedTask(new MfcReadStartTask(this), 1000);
		} else {
			activityVisible = true;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		Logger.debug(TAG, "onSaveInstanceState");
		if (connectingDevice != null) {
			bundle.putParcelable("ConnectDev", connectingDevice);
		}
		if (selectedDevice != null) {
			bundle.putParcelable("selectedDev", selectedDevice);
		}
		// The scan modes are saved unchanged only on a rotation. Any other save stores 0 and 2,
		// matching what onPause sets.
		if ((getChangingConfigurations() & ActivityInfo.CONFIG_ORIENTATION) == ActivityInfo.CONFIG_ORIENTATION) {
			bundle.putInt("BTInitScanMode", initScanMode);
			bundle.putInt("BTScanMode", scanMode);
		} else {
			bundle.putInt("BTInitScanMode", 0);
			bundle.putInt("BTScanMode", 2);
		}
		bundle.putBoolean("MfcReadMode", mfcReadMode);
		bundle.putBoolean("SplashHide", splashHide);
		bundle.putBoolean("NFCDialog", showNfcDialog);
		int size = timerCalls.size();
		if (size > 0) {
			// The timer list is copied in iteration order into a TimerCall array, which is written
			// only when the list is non-empty.
			TimerCall[] calls = new TimerCall[size];
			Iterator iterator = timerCalls.iterator();
			int i = 0;
			while (iterator.hasNext()) {
				calls[i] = (TimerCall) iterator.next();
				i++;
			}
			bundle.putParcelableArray("TimerObjList", calls);
		}
		super.onSaveInstanceState(bundle);
	}

	@Override
	public boolean onSearchRequested() {
		// Returning false keeps the search key from opening a search UI over this screen.
		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Discovery stops when the activity is no longer visible, as well as in onPause.
		if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
			bluetoothAdapter.cancelDiscovery();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Gaining focus restarts the splash animation while the splash is showing. The
		// splashAnimating guard stops a second chain when one is already running.
		if (isSplashShowing() && hasFocus) {
			startSplashAnimation();
		}
	}

	/**
	 * Scans the listed devices over their supported profiles and stops once both a headset and an
	 * A2DP connection are found. Each phone-row icon is enabled only when no listed device is
	 * connected on that profile; for example, a connected headset disables the headset icon while
	 * the A2DP icon stays enabled if nothing uses A2DP.
	 */
	void updateDeviceButtons()
	{
		this.deviceClassIcon.setImageResource(DrawableResources.smartphone);
		this.deviceNameText.setText(Build.MODEL);
		
		AudioManager audioManager = (AudioManager)getSystemService("audio");
		
		boolean flagHeadsetConnected = false;
		boolean flagA2dpConnected = false;
		
		for (int i = 0; (i < this.deviceAdapter.getCount()) && (!flagHeadsetConnected || !flagA2dpConnected); i++) {
			
			BluetoothDevice device = ((BluetoothDev)this.deviceAdapter.getItem(i)).getDevice();
			
			ArrayList profiles = BluetoothProfileUtil.getSupportedProfiles(this, this.bluetoothAdapter, device);
			
			if (profiles != null) {
				for (Iterator iterator = profiles.iterator(); iterator.hasNext();) {
					
					int profile = ((Integer)iterator.next()).intValue();
					
					{
						if (profile == BluetoothProfileUtil.TYPE_PRIMARY){
							if (isHeadsetConnected(device))
								flagHeadsetConnected = true;
							continue;
						
						}
						if (profile == BluetoothProfileUtil.TYPE_SECONDARY) {
							if (isA2dpConnected(device))
								flagA2dpConnected = true;
						}
					}
				}
			}
			
			
		}
		  
		if (flagHeadsetConnected) {
		    this.headsetIconLayout.setEnabled(false);
		} else {

			this.headsetIconLayout.setEnabled(true);
		}
		if (flagA2dpConnected) {

			this.a2dpIconLayout.setEnabled(false);
		} else {

			this.a2dpIconLayout.setEnabled(true);
		}
  }
}
