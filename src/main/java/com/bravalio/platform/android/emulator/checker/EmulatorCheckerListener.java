package com.bravalio.platform.android.emulator.checker;

/**
 * The CheckResult XinydConfig hands EmulatorChecker: the cpu string goes to onStringResult.
 */
public abstract class EmulatorCheckerListener implements EmulatorChecker.CheckResult {

    /**
     * An exception from onStringResult goes to onException instead of back into EmulatorChecker.
     */
    @Override
    public void onReceive(String cpu) {
        try {
            onStringResult(cpu);
        } catch (Exception e) {
            onException(e);
        }
    }

    public abstract void onStringResult(String cpuType);

    public abstract void onException(Exception e);

    /**
     * Not called from this class; subclasses must still implement it.
     */
    public abstract void onIntResult(int result);
}
