/*
 * Shows the handover preference list with the action bar set up for going back: both title bar
 * buttons are hidden, the up arrow is shown and the home area gets a back listener. The list then
 * gets transparent overscroll edges.
 */
package com.draratro.easyconnect;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class NFCHandoverPreferenceActivity extends NFCHandoverPreferenceBaseActivity {

	private ImageView upButton;
	private RelativeLayout homeArea;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        ActionBar actionBar = this.getActionBar();
        
        ImageButton btnTitleBar;
        // Each title bar button is hidden only if the custom view contains it.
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
        
        homeArea.setOnClickListener(new PreferenceBackClickListener(this));
        
        // The list is reached only after super.onCreate, once the base class has built the screen.
        // Its overscroll header and footer then both draw the transparent image.
        super.onCreate(savedInstanceState); 
        
        // Transparent overscroll header and footer
        getListView().setOverscrollHeader(getResources().getDrawable(R.drawable.transparent_image));
        getListView().setOverscrollFooter(getResources().getDrawable(R.drawable.transparent_image));
    }
}
