/*
 * Shows the about screen with the action bar set up for going back: both title bar buttons are
 * hidden, the up arrow is shown, the title reads the about menu text and the home area gets a back
 * click listener. All of this runs before super.onCreate, which then starts logging, loads the
 * about layout and fills in the version.
 */
package com.draratro.easyconnect;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AboutActivity extends AboutBaseActivity {
    
    private ImageView upButton;
    private RelativeLayout homeArea;
    private TextView titleText;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        ActionBar actionBar = this.getActionBar();
        
        ImageButton btnTitleBar;
        // Each title bar button is looked up and hidden only if the custom view contains it.
        btnTitleBar = (ImageButton)actionBar.getCustomView().findViewById(R.id.TitleBarButton1);
        if(btnTitleBar != null) {
            btnTitleBar.setVisibility(View.GONE);
        }
        btnTitleBar = (ImageButton)actionBar.getCustomView().findViewById(R.id.TitleBarButton2);
        if(btnTitleBar != null) {
            btnTitleBar.setVisibility(View.GONE);
        }

        upButton = (ImageView)actionBar.getCustomView().findViewById(R.id.up);
        upButton.setVisibility(View.VISIBLE);
        
        homeArea = (RelativeLayout)actionBar.getCustomView().findViewById(R.id.HomeArea);
        titleText = (TextView)getWindow().findViewById(R.id.TitleText);
        titleText.setText(R.string.MenuAbout);
        
        homeArea.setOnClickListener(new AboutBackClickListener(this));
        
        super.onCreate(savedInstanceState);
    }

}
