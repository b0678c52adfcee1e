/*
 * Keeps a set of goods ids for each logged-in user in that user's han_<phone> table of goods.db.
 * getGoodsIds reads every stored id back as a string, and saveGoodsId reads them first so an id
 * already present is not inserted again. Both do nothing when no user is logged in or the phone is
 * empty. Both reach the database through getDatabase, which uses the shared GoodsDbOpenHelper with
 * the application context.
 */
package com.example.lihanqing.truckdriver.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.example.lihanqing.truckdriver.BaseApplication;
import com.example.lihanqing.truckdriver.manager.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

public class GoodsIdStore {

    /**
     * Schema version passed to GoodsDbOpenHelper.
     */
    public static int dbVersion = 1;

    /**
     * Returns null when no user is logged in, when the phone is empty, or when the query throws,
     * for example because the table is missing. Otherwise it returns a list, which is empty if the
     * table has no rows.
     */
    public static List<String> getGoodsIds() {
        List<String> goodsIds = null;
        try {
            if (UserInfoManager.getInstance().getIsLogined()) {
                String phone = UserInfoManager.getInstance().getPhone();
                if (TextUtils.isEmpty(phone)) {
                    return goodsIds;
                }
                SQLiteDatabase db = getDatabase();
                goodsIds = new ArrayList<>();
                String phoneTable = "han_" + UserInfoManager.getInstance().getPhone();
                StringBuilder sql = new StringBuilder();
                sql.append("select * from ").append(phoneTable);
                Cursor cursor = db.rawQuery(sql.toString(), null);
                try {
                    if (null != cursor) {
                        if (cursor.getCount() > 0) {
                            while (cursor.moveToNext()) {
                                // Column 0 is goodsId, read as an integer and turned back into
                                // text, so a stored 123 comes back as "123".
                                goodsIds.add(String.valueOf(cursor.getInt(0)));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (null != cursor) {
                        cursor.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            goodsIds = null;
        }
        return goodsIds;
    }

    public static void saveGoodsId(String goodsId) {
        if (UserInfoManager.getInstance().getIsLogined()) {
            String phone = UserInfoManager.getInstance().getPhone();
            if (TextUtils.isEmpty(phone)) {
                return;
            }
            try {
                SQLiteDatabase db = getDatabase();
                List<String> goodsIds = getGoodsIds();
                // A null list from a failed read also leads to an insert attempt; any resulting
                // error is only logged.
                if (null == goodsIds || goodsIds.size() == 0 || !goodsIds.contains(goodsId)) {
                    ContentValues values = new ContentValues();
                    // The id is passed as a string into an INTEGER primary key column, where
                    // SQLite stores numeric text such as "123" as the integer 123.
                    values.put("goodsId", goodsId);
                    String phoneTable = "han_" + UserInfoManager.getInstance().getPhone();
                    db.insert(phoneTable, null, values);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static SQLiteDatabase getDatabase() {
        return GoodsDbOpenHelper.getInstance(BaseApplication.getContext()).getWritableDatabase();
    }
}
