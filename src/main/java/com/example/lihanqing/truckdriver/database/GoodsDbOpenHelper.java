/*
 * Opens the local goods.db SQLite database, shared through getInstance, with its schema version
 * taken from GoodsIdStore.dbVersion. Its one table is named han_ followed by the logged-in phone
 * number and holds one integer goodsId per row as the primary key.
 */
package com.example.lihanqing.truckdriver.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.lihanqing.truckdriver.manager.UserInfoManager;

public class GoodsDbOpenHelper extends SQLiteOpenHelper {

    private static GoodsDbOpenHelper instance;

    public GoodsDbOpenHelper(Context context) {
        this(context, "goods.db", null, GoodsIdStore.dbVersion);
    }

    public GoodsDbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Builds the helper on the first call and returns that helper afterwards; the second check
     * inside the synchronized block stops two racing first calls from each building one.
     */
    public static GoodsDbOpenHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (GoodsDbOpenHelper.class) {
                if (instance == null) {
                    instance = new GoodsDbOpenHelper(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate only when the database file is first created, so the
        // table name comes from the phone UserInfoManager holds at that moment.
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ").append("han_" + UserInfoManager.getInstance().getPhone()).append(" (").append
            ("goodsId")
            .append(" INTEGER PRIMARY KEY").append(")");
        db.execSQL(sql.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
