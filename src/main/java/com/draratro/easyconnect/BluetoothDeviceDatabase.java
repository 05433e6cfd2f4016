/*
 * Keeps one device type per Bluetooth address in a single SQLite table, device_table. One shared
 * helper comes from getInstance. getDeviceType reads the type and returns -1 when the address has
 * no row, and addDevice uses that lookup to choose between inserting a new row and updating the
 * existing one. Each call opens the database and closes it before returning.
 */
package com.draratro.easyconnect;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.draratro.easyconnect.util.Logger;

/**
 * デバイス情報管理DB
 */
public class BluetoothDeviceDatabase extends SQLiteOpenHelper {

    /**
     * Created on the first getInstance call and then kept, so later calls ignore their context.
     */
    private static BluetoothDeviceDatabase instance = null;

    /**
     * コンストラクタ
     * @param context コンテキスト
     */
    private BluetoothDeviceDatabase(Context context) {
        super(context, "localbluetoothdevice.db", null, 1);
    }

    public static synchronized BluetoothDeviceDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new BluetoothDeviceDatabase(context);
        }
        return instance;
    }

    /**
     * デバイス種別取得
     * @param addr デバイスアドレス
     * @return 種別、-1：未登録
     */
    public int getDeviceType(String addr) {
        int type = -1;
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null) {
            Cursor cu = db.query("device_table", new String[] { "address", "type" }, "address == ?",
                    new String[] { addr }, null, null, null);

            if (cu != null) {
                if (cu.moveToFirst()) {
                    // Index 1 is type in the projection above. Only the first matching row is
                    // read, and the match count is logged.
                    type = cu.getInt(1);
                    Logger.debug("BT_DB", "HIT:" + Integer.toString(cu.getCount()));
                }
                else {
                    type = -1;
                }
                cu.close();
            }
            else {
                type = -1;
            }
            db.close();
        }
        return type;
    }
    
    /**
     * デバイス登録
     * @param addr デバイスアドレス
     * @param type 種別
     * @return true:登録  false:登録なし
     */
     public boolean addDevice(String addr, int type) {
    	 boolean result = false;
        /**
        * DB確認
        */
        boolean existFlg = false;
        int devType = this.getDeviceType(addr);
        if (devType != -1) {
            existFlg = true;
        }
        else {
            // Reached only when the address is unregistered, so devType is -1. Adding type -1 for
            // a new address therefore returns false and writes nothing.
            if (devType == type) {
                return result;
            }
        }
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null) {
        	result = true;
            ContentValues values = new ContentValues();
            // Example: an unregistered address with type 2 inserts a row, and an address stored
            // with type 1 given type 2 updates that row. An existing row is updated and true is
            // returned even when the type is unchanged.
            if (!existFlg) {
                values.put("address", addr);
                values.put("type", type);
                db.insert("device_table", null, values);
            }
            else {
                values.put("type", type);
                db.update("device_table", values, "address == ?", new String[] { addr });    
            }
            db.close();
            Logger.debug("BT_DB","addDevice:" + addr + " type:" + Integer.toString(type));
        }
        return result;
    }

     /**
     * データベース生成
     * @param db データベースオブジェクト
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no unique key on address, so addDevice looks the address up first and
        // updates instead of inserting a second row.
        db.execSQL("CREATE TABLE device_table" +
                "(address text not null,type integer);");
    }

    /**
     * データベースアップデート
     * @param db データベースオブジェクト
     * @param oldVersion 旧バージョンコード
     * @param newVersion 新バージョンコード
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
