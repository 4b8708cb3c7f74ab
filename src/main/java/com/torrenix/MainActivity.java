package com.torrenix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torrenix.keyboard.AppUtils;
import com.torrenix.tools.view.SplashActivity;

public class MainActivity extends Activity {
    TextView statusView;
    long lastClickTime = 0;
    int clickCount = 0;
    static Activity activity;
    BroadcastReceiver cardReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        statusView = new TextView(this);
        String version = AppUtils.getVersionName(this);
        String serial_number = AppUtils.getSerial();
        statusView.setText("version:" + version + "      serial_number:" + serial_number);
        setContentView(statusView);

        // Shows the "card" extra of each broadcast. A missing extra gives null, which the view
        // shows as empty text.
        cardReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                statusView.setText(intent.getStringExtra("card"));
            }
        };

        // Registered here and unregistered in onDestroy. The two must stay paired, or the receiver
        // outlives the activity.
        registerReceiver(cardReceiver, new IntentFilter("giot.in.card"));

        statusView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press edits the saved "ip_port" value, prefilled with the default when
                // nothing is saved yet.
                String showString = AppUtils.getUserData(Application.getContext(), "ip_port", "demo.server.example");
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
                EditText editText = new EditText(MainActivity.this);
                editText.setText(showString);
                alertDialog.setTitle("请输入服务器IP+Port").setView(editText).setNegativeButton("Cancel", null);
                alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String ipport = editText.getText().toString();
                        // Empty input changes nothing: the old value stays and services are not
                        // restarted.
                        if (!TextUtils.isEmpty(ipport)) {
                            AppUtils.putUserData(MainActivity.this, "ip_port", ipport);
                            AppUtils.restartServices(MainActivity.this);
                        }
                    }
                });
                alertDialog.show();
                return true;
            }
        });

        // seven quick taps open the hidden splash screen
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentClickTime = SystemClock.elapsedRealtime();

                // A gap over 1000 ms since the previous tap starts a new count at 1. With taps 300
                // ms apart, the seventh tap reaches 7, opens the screen and resets the count to 0.
                if (currentClickTime - lastClickTime > 1000) {
                    clickCount = 1;
                } else {
                    clickCount++;
                    if (clickCount >= 7) {
                        clickCount = 0;
                        Intent intent = new Intent(MainActivity.this, SplashActivity.class);
                        startActivity(intent);
                    }
                }

                // Each gap is measured from the previous tap, not the first, so steady taps less
                // than 1000 ms apart keep adding up however long the run lasts.
                lastClickTime = currentClickTime;

            }
        });

        // The static field keeps the most recently created instance.
        activity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cardReceiver != null)
            unregisterReceiver(cardReceiver);
    }

}
