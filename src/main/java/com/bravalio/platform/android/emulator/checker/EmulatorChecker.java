/*
 * Runs a native emulator check through EmulatorCheckService and reports the result to a
 * CheckResult callback as "ARM", "X86" or an empty string. checkEmulator needs Constant.activity
 * set. On the UI thread it creates the reply Messenger, schedules a one-second fallback, and binds
 * the service. Once connected, the service receives a message whose replyTo is that Messenger.
 * ClientHandler acts on whichever reply arrives first, the service's or the fallback's, then
 * clears isChecked and unbinds.
 */
package com.bravalio.platform.android.emulator.checker;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

public class EmulatorChecker {
    public static final int ARM = 0;
    public static final int X86 = 1;
    public static final int CRASH = -1;

    private ClientHandler mHandler;
    private Messenger mMessenger;
    private Messenger sMessenger;
    /**
     * Gates both the connection callback and the handler, so each checkEmulator call delivers at
     * most one result; messages arriving after it is cleared are ignored.
     */
    private boolean isChecked=false;
    private ServiceConnection mServiceConnection = new MyServiceConnection();

    private CheckResult result;

    static{
        // Loaded in the static initializer, so the native library must be present before
        // isEmulator can run.
        System.loadLibrary("emulator_checker");
    }

    static native boolean isEmulator();

    private void startCheckService(){
        Intent intent=new Intent(Constant.activity,EmulatorCheckService.class);
        Constant.activity.bindService(intent,mServiceConnection,Context.BIND_AUTO_CREATE);
    }

    /**
     * ClientHandler is created inside the UI-thread runnable, so it binds to the main looper and
     * CheckResult.onReceive runs on the UI thread.
     */
    public void checkEmulator(CheckResult result){
        Constant.activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                isChecked=true;
                mHandler=new ClientHandler();
                mMessenger=new Messenger(mHandler);
                // fallback result if the service does not answer within one second
                Message crashMessage=Message.obtain(null,0,CRASH,0);
                // The fallback uses what 0, the same code as the service's reply, so
                // removeMessages(0) in ClientHandler cancels it once a real reply is handled.
                mHandler.sendMessageDelayed(crashMessage,1000L);

                EmulatorChecker.this.result=result;
                startCheckService();
            }
        });
    }

    public interface CheckResult{
        void onReceive(String cpu);
    }

    private class MyServiceConnection implements ServiceConnection{

        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            if (isChecked){
                sMessenger=new Messenger(iBinder);
                Message message=Message.obtain();
                message.replyTo=mMessenger;
                try {
                    sMessenger.send(message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }

    private class ClientHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (isChecked){
                // For example, the service answers after 200 ms with arg1 1: the pending fallback
                // is removed and "X86" is delivered.
                removeMessages(0);

                if (msg.arg1==CRASH){
                    EmulatorChecker.this.result.onReceive("");
                }else if (msg.arg1==EmulatorChecker.ARM){
                    EmulatorChecker.this.result.onReceive("ARM");
                }else if (msg.arg1==EmulatorChecker.X86){
                    EmulatorChecker.this.result.onReceive("X86");
                }else {
                    // Any arg1 other than -1, 0 or 1 is logged and reported as an empty string,
                    // the same as a timeout.
                    XinydUtils.logE("Unexpected cpu type:"+msg.arg1);
                    EmulatorChecker.this.result.onReceive("");
                }
                isChecked=false;
                // Unbinding after the result ends the connection that startCheckService opened.
                Constant.activity.unbindService(mServiceConnection);
            }
        }
    }
}
