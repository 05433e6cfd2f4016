/*
 * Caches the child views of one device row, so DeviceListAdapter can bind a recycled row without
 * looking its views up again. It also holds the row position, which is rewritten on every bind.
 * finalize clears the class icon's drawable before dropping the view references.
 */
package com.draratro.easyconnect;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder
{
    public TextView name;
    public FrameLayout a2dpIcon;
    public FrameLayout headsetIcon;
    public TextView typeText;
    public ImageView classIcon;
    public int position;
    public RelativeLayout root;
    final BluetoothConfigBaseActivity activity;
    
    ViewHolder(BluetoothConfigBaseActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    protected void finalize() throws Throwable
    {
        typeText = null;
        root = null;
        a2dpIcon = null;
        headsetIcon = null;
        classIcon.setImageDrawable(null);
        classIcon = null;
        
        super.finalize();
    }
}
