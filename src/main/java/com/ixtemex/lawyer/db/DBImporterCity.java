/*
 * Provides a read-only SQLite database built once from a SQL script in the assets. openDataBase
 * creates the file and runs importSql only when the file is missing, and otherwise just opens the
 * existing file.
 */
package com.ixtemex.lawyer.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 省市区数据库：首次打开时把 assets/city.sql 导入应用的数据库目录，之后直接打开。
 * 表 povince、city、area，下级的 father 为上级编号。
 */
public class DBImporterCity {
    private static final String DB_NAME = "city.db";
    private static final String SQL_ASSET = "city.sql";

    /**
     * Used both for the database path and for opening the asset.
     */
    private final Context context;

    public DBImporterCity(Context context) {
        this.context = context;
    }

    public SQLiteDatabase openDataBase() {
        File file = context.getDatabasePath(DB_NAME);
        // Existence of the file alone decides whether to import.
        if (!file.exists()) {
            // The databases directory may not exist yet on a fresh install, and opening a file
            // there would fail.
            file.getParentFile().mkdirs();
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
            try {
                importSql(db);
            } catch (IOException e) {
                // A read error in the asset becomes an unchecked exception, and the writable
                // handle is still closed by the finally block.
                throw new IllegalStateException("cannot import " + SQL_ASSET, e);
            } finally {
                db.close();
            }
        }
        // Callers get a read-only handle, which they close when done.
        return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
    }

    /** one statement a line; lines starting with -- are comments */
    private void importSql(SQLiteDatabase db) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(SQL_ASSET), "UTF-8"));
        // All statements commit together, so a failing line leaves no partial tables; one
        // transaction is also much faster than one per line.
        db.beginTransaction();
        try {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                // Blank and whitespace-only lines are skipped.
                if (line.trim().length() > 0 && !line.startsWith("--")) {
                    db.execSQL(line);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            // Without the setTransactionSuccessful call above, ending the transaction rolls
            // everything back.
            db.endTransaction();
            reader.close();
        }
    }
}
