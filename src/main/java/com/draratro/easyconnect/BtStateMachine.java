/*
 * Runs the connection flow as a state machine on one thread. It builds one instance of every
 * state, starts in the initial state, and starts a dedicated HandlerThread whose Handler runs
 * every posted event and action. postEvent wraps an event id in an ActionEventRunnable, which lets
 * the current state choose the next one. postAction queues any task and records it in
 * pendingRunnables, so shutdown can remove the ones still waiting. A separate numeric state,
 * changed through setState, schedules a StateResetRunnable 10 s after each change.
 */
package com.draratro.easyconnect;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;

public class BtStateMachine {
    
    private BluetoothState initialState;
    BluetoothState profileWaitState;
    BluetoothState profileReadyState;
    BluetoothState btOnCheckState;
    BluetoothState noDeviceState;
    BluetoothState btOnWaitState;
    BluetoothState pairingWaitState;
    BluetoothState setupFailedState;
    BluetoothState deviceSelectionState;
    BluetoothState hspConnectState;
    BluetoothState otherHspReleaseWaitState;
    BluetoothState otherA2dpReleaseWaitState;
    BluetoothState a2dpConnectState;
    BluetoothState connectRetryState;
    BluetoothState connectFailedState;
    BluetoothState hspDownState;
    BluetoothState a2dpDownState;
    BluetoothState connectedState;
    BluetoothState retryState;
    BluetoothState targetDisconnectState;
    BluetoothState hspDisconnectWaitState;
    BluetoothState a2dpDisconnectWaitState;
    BluetoothState disconnectedState;
    BluetoothState disabledState;
    BluetoothState btOffWaitState;
    BluetoothState btTurnedOffState;
    /**
     * Volatile because callers on other threads read it in postAction while shutdown sets it to
     * null; postAction copies it into a local before the null check.
     */
    volatile Handler handler;
    private volatile Looper looper;
    HandlerThread stateThread;
    /**
     * Swapped by ActionEventRunnable when a state returns a different next state.
     */
    BluetoothState currentState;
    final BluetoothConnectService service;
    TimeoutHandler timeoutMonitor;
    /**
     * Numeric sub-state kept apart from currentState; states test it with isState, for example
     * StateHspConnect retries HSP while it is 2.
     */
    int state;
    /**
     * Holds every runnable passed to postAction and is guarded by synchronizing on the list
     * itself; shutdown uses it to cancel queued callbacks.
     */
    ArrayList pendingRunnables;
    /**
     * StateHspConnect reads this to decide whether an A2DP connect already in progress should be
     * left alone.
     */
    boolean connectPending;
    

    public BtStateMachine(BluetoothConnectService service) {
        this.connectPending = false;
        this.currentState = null;
        this.pendingRunnables = new ArrayList();
        this.state = 0;
        
        this.service = service;
        this.initialState = new InitialState(this);
        this.profileWaitState = new ProfileWaitState(this);
        this.profileReadyState = new ProfileReadyState(this);
        this.btOnCheckState = new StateBtOnCheck(this);
        this.noDeviceState = new NoDeviceState(this);
        this.btOnWaitState = new BtOnWaitState(this);
        this.pairingWaitState = new PairingWaitState(this);
        this.setupFailedState = new SetupFailedState(this);
        this.deviceSelectionState = new DeviceSelectionState(this);
        this.hspConnectState = new StateHspConnect(this);
        this.otherHspReleaseWaitState = new OtherHspReleaseWaitState(this);
        this.otherA2dpReleaseWaitState = new OtherA2dpReleaseWaitState(this);
        this.a2dpConnectState = new StateA2dpConnect(this);
        this.connectRetryState = new ConnectRetryState(this);
        this.connectFailedState = new ConnectFailedState(this);
        this.hspDownState = new HspDownState(this);
        this.a2dpDownState = new A2dpDownState(this);
        this.connectedState = new ConnectedState(this);
        this.retryState = new RetryStateHandler(this);
        this.targetDisconnectState = new TargetDisconnectState(this);
        this.hspDisconnectWaitState = new HspDisconnectWaitState(this);
        this.a2dpDisconnectWaitState = new A2dpDisconnectWaitState(this);
        this.disconnectedState = new DisconnectedState(this);
        this.disabledState = new StateDisabled(this);
        this.btOffWaitState = new BtOffWaitState(this);
        this.btTurnedOffState = new BtTurnedOffState(this);
        this.timeoutMonitor = new TimeoutHandler(this);

        // The machine starts in initialState, and no onEnter is called for it here.
        this.currentState = this.initialState;

        stateThread = new BtStateThread( this, "BTConncetService" );
        stateThread.start();
        // getLooper waits until the started thread has prepared its Looper, so the handler is
        // bound to the new thread and not to the caller's.
        looper = stateThread.getLooper();
        handler = new Handler(looper);
        
    }
    
    final void setState(int st){
        // Only a real change posts the reset task 10 000 ms later; setting the same value again
        // posts nothing, so repeated calls don't stack tasks.
        if(this.state != st){
        	this.state = st;
        	postAction(new StateResetRunnable(this,st), 10 * 1000);
        }
    }

    final boolean isState(int st){
        if(this.state == st){
            return true;
        }else
            return false;
    }

    public void shutdown(){
    	// Cancels each recorded runnable still queued, then stops the thread and drops the
    	// handler; after this, postAction only records runnables and never schedules them.
    	if(pendingRunnables != null && handler != null){
    		synchronized(pendingRunnables){
		    	for(Iterator i = pendingRunnables.iterator(); i.hasNext();){
					Runnable r = (Runnable)i.next();
					// A null token removes r whatever token it was posted with.
					handler.removeCallbacks(r, null);
		    	}
		    	pendingRunnables.clear();
            }
    	}
    	
    	stateThread.interrupt();
        // quit discards messages still in the queue, so events posted before shutdown are never
        // handled.
        stateThread.quit();
        
        handler = null;
        stateThread = null;
        looper = null;
        
        if(timeoutMonitor != null){
        	timeoutMonitor.cancelTimeout();
        	timeoutMonitor = null;
        }
    }
    
  	public void postEvent(int evt){
  		postAction(new ActionEventRunnable(this, evt), 0);
  	}
  	
  	/**
  	 * The delay is in milliseconds and goes through postAction unchanged.
  	 */
  	public void postEventDelayed(int evt, int delay){
  		postAction(new ActionEventRunnable(this, evt), delay);
  	}

  	public void postAction(Runnable r, int delayms){
  		if(pendingRunnables != null){
  			synchronized(pendingRunnables){
  			    pendingRunnables.add(r);
  			}
  		}
	    Handler h = handler;
	    if(h != null){
	        // A delay of 0 posts to the back of the queue; any other value, e.g. 500, runs the
	        // runnable 500 ms later on the same thread.
	        if(delayms == 0){
	            h.post(r);
	        }else{
	            h.postDelayed(r, delayms);
	        }
	    }
  	}
}
