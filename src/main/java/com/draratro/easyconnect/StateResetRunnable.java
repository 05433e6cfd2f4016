package com.draratro.easyconnect;

public class StateResetRunnable extends TrackedRunnable {
    final BtStateMachine service;
    private int expectedState = 0;

    public StateResetRunnable(BtStateMachine btStateMachine, int state) {
        super(btStateMachine);
        this.service = btStateMachine;

        this.expectedState = state;
    }

    @Override
    public void run() { // アクション処理
        super.run();
        // Resets to 0 only if the state still matches the one given when posted. States 4 and 5
        // also send event 13 to the listener.
        if (this.service.state == this.expectedState) {
            if (this.service.service.listener != null) {
                if (this.service.state == 4 || this.service.state == 5) {
                    this.service.service.listener.onEvent(13);
                }
            }
            this.service.state = 0;
        }
    }
};
