/*
 * Bound service that answers every incoming message with one reply whose arg1 is
 * EmulatorChecker.X86 when the native check reports an emulator, and EmulatorChecker.ARM
 * otherwise. EmulatorChecker binds to it and supplies its Messenger in replyTo.
 */
package com.bravalio.platform.android.emulator.checker;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class EmulatorCheckService extends Service{

    private Messenger mMessenger=new Messenger(new ServiceHandler());
    private Messenger cMessenger;

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    private class ServiceHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            // The sender must set replyTo; without it, send is called on null.
            cMessenger=msg.replyTo;
            Message message=Message.obtain(null, 0,EmulatorChecker.isEmulator()?EmulatorChecker.X86:EmulatorChecker.ARM, 0);
            try {
                cMessenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
