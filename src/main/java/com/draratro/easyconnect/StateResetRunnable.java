package com.draratro.easyconnect;

public class StateResetRunnable extends TrackedRunnable {
    final BtStateMachine controller;
    private int expectedState = 0;

    public StateResetRunnable(BtStateMachine btStateMachine, int state) {
        super(btStateMachine);
        this.controller = btStateMachine;

        this.expectedState = state;
    }

    @Override
    public void run() { // アクション処理
        super.run();
        // Resets to 0 only if the state still matches the one given when posted. States 4 and 5
        // also post event 13 to the service's machine.
        if (this.controller.state == this.expectedState) {
            if (this.controller.service.stateMachine != null) {
                if (this.controller.state == 4 || this.controller.state == 5) {
                    this.controller.service.stateMachine.postEvent(13);
                }
            }
            this.controller.state = 0;
        }
    }
};
