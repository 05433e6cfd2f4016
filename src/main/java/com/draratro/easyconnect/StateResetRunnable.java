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
        // also post event 13 to the service's machine.
        if (this.service.state == this.expectedState) {
            if (this.service.service.stateMachine != null) {
                if (this.service.state == 4 || this.service.state == 5) {
                    this.service.service.stateMachine.postEvent(13);
                }
            }
            this.service.state = 0;
        }
    }
};
