/*
 * Fills the about layout with the app's version name, read from the package manager for the app's
 * own package.
 */
package com.draratro.easyconnect;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.draratro.easyconnect.util.Logger;

public class AboutBaseActivity extends Activity {
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Logger.init(this);

        // The layout must be set before findViewById below, or the version view could not be
        // found.
        setContentView(LayoutResources.aboutlayout);
        
        String packageName = getPackageName();
        
        PackageInfo info = null;
        PackageManager pm = this.getPackageManager();

        // If the lookup fails, the stack trace is printed and info stays null, so the version
        // field shows "unknown version" instead.
        try {
            info = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        TextView versionName = (TextView)findViewById(IdResources.AboutVersionNumber);
        if (info == null) {
        	versionName.setText("unknown version");
        } else {
        	versionName.setText(info.versionName);
        }
    }
}
