/*
 * Keeps wallet addresses and private keys in an SQLCipher database opened with the PASSWORD
 * constant. insertAddress appends a row, and the two getters each read one column of a user's
 * newest row through latest. Every method opens its own database handle and closes it before
 * returning, so no handle is shared between calls.
 */
package app.original.app.database;

import android.content.Context;
import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * The wallets stored on this device: one row per address, the latest row of a user is the one in use.
 * Callers run SQLiteDatabase.loadLibs first.
 */
public class AddressDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "address.db";
    private static final String PASSWORD = "address_book";

    public AddressDatabase(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids never go back down, so the highest id of a user is the row inserted
        // last.
        db.execSQL("CREATE TABLE address (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER, address TEXT, private_key TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertAddress(int userId, String address, String privateKey) {
        SQLiteDatabase db = getWritableDatabase(PASSWORD);
        db.execSQL("INSERT INTO address (user_id, address, private_key) VALUES (?, ?, ?)",
                new Object[] {userId, address, privateKey});
        db.close();
    }

    public String getLatestAddress(int userId) {
        return latest("address", userId);
    }

    public String getLatestPrivateKey(int userId) {
        return latest("private_key", userId);
    }

    /**
     * The column name is joined into the SQL text while the user id is bound as a parameter, so
     * only fixed column names may be passed. For example, rows with ids 2 and 5 for user 7 give
     * the value from row 5.
     */
    private String latest(String column, int userId) {
        SQLiteDatabase db = getReadableDatabase(PASSWORD);
        Cursor cursor = db.rawQuery("SELECT " + column + " FROM address WHERE user_id = ? ORDER BY id DESC LIMIT 1",
                new String[] {Integer.toString(userId)});
        // A user with no row gives the empty string, not null.
        String value = cursor.moveToFirst() ? cursor.getString(0) : "";
        cursor.close();
        db.close();
        return value;
    }
}
