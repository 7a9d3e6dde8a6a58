/*
 * Stores and reads template_use_record rows through Room. Insert and update each write one entity
 * inside a transaction, delete-by-template runs a reusable prepared statement, and both queries
 * read rows newest first into TemplateUseRecord objects. Both write adapters bind the twelve
 * columns in the same order as their SQL column lists, so binding code and SQL must change
 * together; the update adds a thirteenth parameter for its WHERE key. Every method checks it is
 * not in a suspending transaction before touching the database, and each read closes its cursor
 * and releases its query in a finally block.
 */
package renmera;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TemplateUseDao_Impl implements TemplateUseDao {
   /**
    * Every method here runs its transactions and queries on this database; the three statement
    * holders below are built against it once.
    */
   private final RoomDatabase db;
   /**
    * Writes a record with INSERT OR REPLACE; see its createQuery for how AUTO_ID is handled.
    */
   private final EntityInsertionAdapter<TemplateUseRecord> insertAdapter;
   /**
    * Rewrites the row whose AUTO_ID equals the record's autoId.
    */
   private final EntityDeletionOrUpdateAdapter<TemplateUseRecord> updateAdapter;
   /**
    * Prepared once and reused across calls; each acquire must be paired with a release, as
    * deleteByTemplateId does.
    */
   private final SharedSQLiteStatement deleteByTemplateStatement;

   public TemplateUseDao_Impl(RoomDatabase db) {
      this.db = db;
      this.insertAdapter = new EntityInsertionAdapter<TemplateUseRecord>(db) {
         @Override
         public String createQuery() {
            // nullif(?, 0) writes an autoId of 0 as NULL and any other value unchanged. OR REPLACE
            // means a row clashing on a unique or primary key is removed and this one written in
            // its place, instead of the insert failing.
            return "INSERT OR REPLACE INTO `template_use_record` (`AUTO_ID`,`TEMPLATE_ID`,`TEMPLATE_NAME`,`CATEGORY_ID`,`CATEGORY_NAME`,`ZIP_URL`,`COVER_URL`,`FINISH_FILE_PATH`,`TEMPLATE_WIDTH`,`TEMPLATE_HEIGHT`,`CREATE_TIME`,`REMARK`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
         }

         @Override
         public void bind(SupportSQLiteStatement stmt, TemplateUseRecord value) {
            bindRecord(stmt, value);
         }

         // Positions 1 to 12 follow the column list in createQuery, AUTO_ID first and REMARK last.
         // Each nullable string goes through bindNull when absent rather than being passed to
         // bindString; width, height and create time are bound as longs.
         public void bindRecord(SupportSQLiteStatement stmt, TemplateUseRecord value) {
            // Bound as given; the SQL's nullif decides whether 0 becomes NULL.
            stmt.bindLong(1, value.getAutoId());
            if (value.getTemplateId() == null) {
               stmt.bindNull(2);
            } else {
               stmt.bindString(2, value.getTemplateId());
            }

            if (value.getTemplateName() == null) {
               stmt.bindNull(3);
            } else {
               stmt.bindString(3, value.getTemplateName());
            }

            if (value.getCategoryId() == null) {
               stmt.bindNull(4);
            } else {
               stmt.bindString(4, value.getCategoryId());
            }

            if (value.getCategoryName() == null) {
               stmt.bindNull(5);
            } else {
               stmt.bindString(5, value.getCategoryName());
            }

            if (value.getZipUrl() == null) {
               stmt.bindNull(6);
            } else {
               stmt.bindString(6, value.getZipUrl());
            }

            if (value.getCoverUrl() == null) {
               stmt.bindNull(7);
            } else {
               stmt.bindString(7, value.getCoverUrl());
            }

            if (value.getFinishFilePath() == null) {
               stmt.bindNull(8);
            } else {
               stmt.bindString(8, value.getFinishFilePath());
            }

            // Width and height are read back as int by the queries below; binding them as long
            // keeps any int value unchanged.
            stmt.bindLong(9, value.getTemplateWidth());
            stmt.bindLong(10, value.getTemplateHeight());
            stmt.bindLong(11, value.getCreateTime());
            if (value.getRemark() == null) {
               stmt.bindNull(12);
            } else {
               stmt.bindString(12, value.getRemark());
            }

         }
      };
      this.updateAdapter = new EntityDeletionOrUpdateAdapter<TemplateUseRecord>(db) {
         @Override
         public String createQuery() {
            // Sets every column, AUTO_ID included, to the record's values and matches on AUTO_ID;
            // if no row has that id, nothing changes. OR REPLACE lets the update proceed by
            // removing another row that would clash on a unique key.
            return "UPDATE OR REPLACE `template_use_record` SET `AUTO_ID` = ?,`TEMPLATE_ID` = ?,`TEMPLATE_NAME` = ?,`CATEGORY_ID` = ?,`CATEGORY_NAME` = ?,`ZIP_URL` = ?,`COVER_URL` = ?,`FINISH_FILE_PATH` = ?,`TEMPLATE_WIDTH` = ?,`TEMPLATE_HEIGHT` = ?,`CREATE_TIME` = ?,`REMARK` = ? WHERE `AUTO_ID` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement stmt, TemplateUseRecord value) {
            bindRecord(stmt, value);
         }

         // Same positions 1 to 12 as the insert binding, plus position 13 for the WHERE clause.
         public void bindRecord(SupportSQLiteStatement stmt, TemplateUseRecord value) {
            stmt.bindLong(1, value.getAutoId());
            if (value.getTemplateId() == null) {
               stmt.bindNull(2);
            } else {
               stmt.bindString(2, value.getTemplateId());
            }

            if (value.getTemplateName() == null) {
               stmt.bindNull(3);
            } else {
               stmt.bindString(3, value.getTemplateName());
            }

            if (value.getCategoryId() == null) {
               stmt.bindNull(4);
            } else {
               stmt.bindString(4, value.getCategoryId());
            }

            if (value.getCategoryName() == null) {
               stmt.bindNull(5);
            } else {
               stmt.bindString(5, value.getCategoryName());
            }

            if (value.getZipUrl() == null) {
               stmt.bindNull(6);
            } else {
               stmt.bindString(6, value.getZipUrl());
            }

            if (value.getCoverUrl() == null) {
               stmt.bindNull(7);
            } else {
               stmt.bindString(7, value.getCoverUrl());
            }

            if (value.getFinishFilePath() == null) {
               stmt.bindNull(8);
            } else {
               stmt.bindString(8, value.getFinishFilePath());
            }

            stmt.bindLong(9, value.getTemplateWidth());
            stmt.bindLong(10, value.getTemplateHeight());
            stmt.bindLong(11, value.getCreateTime());
            if (value.getRemark() == null) {
               stmt.bindNull(12);
            } else {
               stmt.bindString(12, value.getRemark());
            }

            // The same autoId as position 1, so the key written equals the key matched.
            stmt.bindLong(13, value.getAutoId());
         }
      };
      this.deleteByTemplateStatement = new SharedSQLiteStatement(db) {
         @Override
         public String createQuery() {
            // Every row with this template id is deleted, not just one.
            String query = "DELETE  FROM template_use_record where TEMPLATE_ID=?";
            return query;
         }
      };
   }

   /**
    * setTransactionSuccessful is reached only if insert returns, so a throwing insert makes
    * endTransaction roll back.
    */
   @Override
   public void insertRecord(TemplateUseRecord record) {
      this.db.assertNotSuspendingTransaction();
      this.db.beginTransaction();

      try {
         this.insertAdapter.insert(record);
         this.db.setTransactionSuccessful();
      } finally {
         this.db.endTransaction();
      }

   }

   @Override
   public void updateRecord(TemplateUseRecord record) {
      this.db.assertNotSuspendingTransaction();
      this.db.beginTransaction();

      try {
         // The count of changed rows that handle returns is not passed on, so a record with no
         // matching AUTO_ID updates nothing without any error.
         this.updateAdapter.handle(record);
         this.db.setTransactionSuccessful();
      } finally {
         this.db.endTransaction();
      }

   }

   /**
    * A null id is bound as NULL, and since TEMPLATE_ID=NULL is never true in SQL, that call
    * deletes no rows, even rows whose TEMPLATE_ID is NULL.
    */
   @Override
   public void deleteByTemplateId(String templateId) {
      this.db.assertNotSuspendingTransaction();
      SupportSQLiteStatement stmt = this.deleteByTemplateStatement.acquire();
      if (templateId == null) {
         stmt.bindNull(1);
      } else {
         stmt.bindString(1, templateId);
      }

      // Binding happens before the transaction starts; the statement is released after
      // endTransaction in the finally block, so it goes back to the shared holder even when the
      // delete throws.
      this.db.beginTransaction();

      try {
         stmt.executeUpdateDelete();
         this.db.setTransactionSuccessful();
      } finally {
         this.db.endTransaction();
         this.deleteByTemplateStatement.release(stmt);
      }

   }

   @Override
   public List<TemplateUseRecord> getUseTemplate(int count) {
      // GROUP BY TEMPLATE_ID gives one row per distinct id, with all NULL ids in one group. With
      // SELECT * and no aggregate, SQLite fills the other columns from one row of each group, not
      // necessarily the newest. Example: rows (A, t=5), (A, t=9), (B, t=7) with count 2 return one
      // A row and the B row, ordered by whichever CREATE_TIME that A row carries.
      String _sql = "SELECT * FROM template_use_record GROUP BY TEMPLATE_ID ORDER BY CREATE_TIME DESC LIMIT ? ";
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      // count is the LIMIT: 0 returns an empty list, and SQLite treats a negative limit as no
      // limit.
      _statement.bindLong(1, count);
      this.db.assertNotSuspendingTransaction();
      // The query runs on the calling thread with no cancellation signal.
      Cursor _cursor = DBUtil.query(this.db, _statement, false, null);

      List<TemplateUseRecord> records;
      try {
         // Columns are found by name, so their order in the table does not matter; a missing
         // column throws before any row is read, and the finally block still closes the cursor.
         int _cursorIndexOfAutoId = CursorUtil.getColumnIndexOrThrow(_cursor, "AUTO_ID");
         int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "TEMPLATE_ID");
         int _cursorIndexOfTemplateName = CursorUtil.getColumnIndexOrThrow(_cursor, "TEMPLATE_NAME");
         int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY_ID");
         int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY_NAME");
         int _cursorIndexOfZipUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ZIP_URL");
         int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "COVER_URL");
         int _cursorIndexOfFinishFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "FINISH_FILE_PATH");
         int _cursorIndexOfTemplateWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "TEMPLATE_WIDTH");
         int _cursorIndexOfTemplateHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "TEMPLATE_HEIGHT");
         int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "CREATE_TIME");
         int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "REMARK");
         List<TemplateUseRecord> _result = new ArrayList<>(_cursor.getCount());

         // Each row becomes one TemplateUseRecord in cursor order; no rows give an empty list, not
         // null.
         while (_cursor.moveToNext()) {
            long _tmpAutoId = _cursor.getLong(_cursorIndexOfAutoId);
            String _tmpTemplateId;
            // Each string column is checked with isNull so that a SQL NULL stays null in the
            // record.
            if (_cursor.isNull(_cursorIndexOfTemplateId)) {
               _tmpTemplateId = null;
            } else {
               _tmpTemplateId = _cursor.getString(_cursorIndexOfTemplateId);
            }

            String _tmpTemplateName;
            if (_cursor.isNull(_cursorIndexOfTemplateName)) {
               _tmpTemplateName = null;
            } else {
               _tmpTemplateName = _cursor.getString(_cursorIndexOfTemplateName);
            }

            String _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
               _tmpCategoryId = null;
            } else {
               _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
            }

            String _tmpCategoryName;
            if (_cursor.isNull(_cursorIndexOfCategoryName)) {
               _tmpCategoryName = null;
            } else {
               _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
            }

            String _tmpZipUrl;
            if (_cursor.isNull(_cursorIndexOfZipUrl)) {
               _tmpZipUrl = null;
            } else {
               _tmpZipUrl = _cursor.getString(_cursorIndexOfZipUrl);
            }

            String _tmpCoverUrl;
            if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
               _tmpCoverUrl = null;
            } else {
               _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
            }

            String _tmpFinishFilePath;
            if (_cursor.isNull(_cursorIndexOfFinishFilePath)) {
               _tmpFinishFilePath = null;
            } else {
               _tmpFinishFilePath = _cursor.getString(_cursorIndexOfFinishFilePath);
            }

            // The integer columns are read without the isNull check used for strings.
            int _tmpTemplateWidth = _cursor.getInt(_cursorIndexOfTemplateWidth);
            int _tmpTemplateHeight = _cursor.getInt(_cursorIndexOfTemplateHeight);
            long _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            String _tmpRemark;
            if (_cursor.isNull(_cursorIndexOfRemark)) {
               _tmpRemark = null;
            } else {
               _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
            }

            TemplateUseRecord _item = new TemplateUseRecord(_tmpAutoId, _tmpTemplateId, _tmpTemplateName, _tmpCategoryId, _tmpCategoryName, _tmpZipUrl, _tmpCoverUrl, _tmpFinishFilePath, _tmpTemplateWidth, _tmpTemplateHeight, _tmpCreateTime, _tmpRemark);
            _result.add(_item);
         }

         records = _result;
      } finally {
         // Runs even if mapping throws, so the cursor is closed and the query object is released
         // for reuse.
         _cursor.close();
         _statement.release();
      }

      return records;
   }

   @Override
   public List<TemplateUseRecord> getFinishWorks(int count) {
      // Same mapping as getUseTemplate but with no grouping, so one template can appear several
      // times. Example: rows (A, t=5), (A, t=9), (B, t=7) with count 2 return A at 9, then B at 7.
      String _sql = "SELECT * FROM template_use_record ORDER BY CREATE_TIME DESC LIMIT ? ";
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      _statement.bindLong(1, count);
      this.db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.db, _statement, false, null);

      List<TemplateUseRecord> records;
      try {
         int _cursorIndexOfAutoId = CursorUtil.getColumnIndexOrThrow(_cursor, "AUTO_ID");
         int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "TEMPLATE_ID");
         int _cursorIndexOfTemplateName = CursorUtil.getColumnIndexOrThrow(_cursor, "TEMPLATE_NAME");
         int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY_ID");
         int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY_NAME");
         int _cursorIndexOfZipUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ZIP_URL");
         int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "COVER_URL");
         int _cursorIndexOfFinishFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "FINISH_FILE_PATH");
         int _cursorIndexOfTemplateWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "TEMPLATE_WIDTH");
         int _cursorIndexOfTemplateHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "TEMPLATE_HEIGHT");
         int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "CREATE_TIME");
         int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "REMARK");
         List<TemplateUseRecord> _result = new ArrayList<>(_cursor.getCount());

         // The row mapping here mirrors getUseTemplate, so a change to how one column is read
         // belongs in both methods.
         while (_cursor.moveToNext()) {
            long _tmpAutoId = _cursor.getLong(_cursorIndexOfAutoId);
            String _tmpTemplateId;
            if (_cursor.isNull(_cursorIndexOfTemplateId)) {
               _tmpTemplateId = null;
            } else {
               _tmpTemplateId = _cursor.getString(_cursorIndexOfTemplateId);
            }

            String _tmpTemplateName;
            if (_cursor.isNull(_cursorIndexOfTemplateName)) {
               _tmpTemplateName = null;
            } else {
               _tmpTemplateName = _cursor.getString(_cursorIndexOfTemplateName);
            }

            String _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
               _tmpCategoryId = null;
            } else {
               _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
            }

            String _tmpCategoryName;
            if (_cursor.isNull(_cursorIndexOfCategoryName)) {
               _tmpCategoryName = null;
            } else {
               _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
            }

            String _tmpZipUrl;
            if (_cursor.isNull(_cursorIndexOfZipUrl)) {
               _tmpZipUrl = null;
            } else {
               _tmpZipUrl = _cursor.getString(_cursorIndexOfZipUrl);
            }

            String _tmpCoverUrl;
            if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
               _tmpCoverUrl = null;
            } else {
               _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
            }

            String _tmpFinishFilePath;
            if (_cursor.isNull(_cursorIndexOfFinishFilePath)) {
               _tmpFinishFilePath = null;
            } else {
               _tmpFinishFilePath = _cursor.getString(_cursorIndexOfFinishFilePath);
            }

            int _tmpTemplateWidth = _cursor.getInt(_cursorIndexOfTemplateWidth);
            int _tmpTemplateHeight = _cursor.getInt(_cursorIndexOfTemplateHeight);
            long _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            String _tmpRemark;
            if (_cursor.isNull(_cursorIndexOfRemark)) {
               _tmpRemark = null;
            } else {
               _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
            }

            TemplateUseRecord _item = new TemplateUseRecord(_tmpAutoId, _tmpTemplateId, _tmpTemplateName, _tmpCategoryId, _tmpCategoryName, _tmpZipUrl, _tmpCoverUrl, _tmpFinishFilePath, _tmpTemplateWidth, _tmpTemplateHeight, _tmpCreateTime, _tmpRemark);
            _result.add(_item);
         }

         records = _result;
      } finally {
         _cursor.close();
         _statement.release();
      }

      return records;
   }

   /**
    * No type converters are listed; every column is bound and read with plain string, int and long
    * calls.
    */
   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }
}
