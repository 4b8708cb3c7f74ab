package com.torrenix.tools.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.torrenix.R;

/**
 * The hidden screen: shows the app's name.
 */
public class SplashActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView nameView = new TextView(this);
        nameView.setText(R.string.app_name);
        setContentView(nameView);
    }
}
