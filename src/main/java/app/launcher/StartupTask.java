package app.launcher;

import com.pririra.launcher.jsg.JSCallFun;
import com.pririra.util.PririraLog;

/**
 * Processes pending calls when there are any, updates the launcher
 * parameters from the next call and launches with them.
 */
public final class StartupTask implements Runnable {
    @Override
    public void run() {
        if (!CallLockManager.isPendingEmpty()) {
            PririraLog.i(CallInfoComparator.decode(""), JSCallFun.decodeXor(""));
            new CallLockManager(AppLauncher.getContext()).processPending(false);

            PopupSpec nextCall = CallLockManager.getNextCall();
            if (nextCall != null) {
                AppLauncher.getLastParams().setCode(Integer.toString(nextCall.getCode()));
                AppLauncher.getLastParams().setData(nextCall.getData());
            } else {
                AppLauncher.getLastParams().setData(null);
            }

            AppLauncher.launchFrom(AppLauncher.getLastParams());
        }
    }
}
