/*
 * Displays a fixed screen from the activity_bxxy2 layout and has no logic of its own.
 */
package com.melmevo.baixinshop.activity.myCenter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.melmevo.baixinshop.R;

public class BXXY2Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bxxy2);
    }
}
