package com.torrenix;

import android.content.Context;

public class Application extends android.app.Application {
    public static Context context;
    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        System.out.println("Application------onCreate");
        context = getApplicationContext();

        // A failing init is only printed. Startup still goes on to the calls below.
        try{
            ServiceController.getInstance().init();
        }catch (Exception e){
            e.printStackTrace();
        }

        com.hd.serialport.d.SerialPortManager.init(this,false,false,null);

        com.torrenix.keyboard.AppUtils.ensureServiceRunning(context);

    }
}
