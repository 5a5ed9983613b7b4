/*
 * Shows an example screen with no action bar, sliding up on open and down on close. Its close view
 * finishes it, and every start reports the screen to analytics.
 */
package com.prinevel.aitoolbox.activities;

import android.os.Bundle;
import android.view.View;

import com.prinevel.aitoolbox.R;
import com.prinevel.aitoolbox.common.GATrackingUtils;

public class ExamplesLeadActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that BaseActivity's switch picks the slide-up entry and
        // finish plays the slide-down.
        mAnimationType = BaseActivity.SLIDE_UP_DOWN;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submitlead_view_example);

        getSupportActionBar().hide();

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        GATrackingUtils.sendScreen(this, getClass().getName());
    }
}
