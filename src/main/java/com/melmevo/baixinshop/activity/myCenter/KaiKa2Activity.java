/*
 * Displays the activity_kai_ka2 layout with no further setup or listeners.
 */
package com.melmevo.baixinshop.activity.myCenter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.melmevo.baixinshop.R;

public class KaiKa2Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kai_ka2);
    }
}
