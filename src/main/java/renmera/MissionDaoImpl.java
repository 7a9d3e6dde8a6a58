/*
 * Stores and loads Mission rows in the mission table through Room. The constructor builds one
 * insert adapter and one shared delete statement that later calls reuse; replaceMissions writes a
 * list inside a transaction, clearMissions empties the table inside another, and getMissions reads
 * every row back in AUTO_ID order and copies each column into a new Mission. The insert column
 * list, the bind indices and the column names read back must stay aligned, since each field is
 * matched by position on write and by name on read.
 */
package renmera;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.belsaren.picku.free.square.bean.Mission;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MissionDaoImpl implements MissionDao {
  /**
   * Room database used for every transaction, query and prepared statement below.
   */
  private final RoomDatabase __db;

  /**
   * Holds the compiled insert statement and binds one Mission into it for each row inserted.
   */
  private final EntityInsertionAdapter<Mission> __insertionAdapterOfMission;

  /**
   * Shared DELETE statement; each use must pair acquire with release.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearMissions;

  public MissionDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMission = new EntityInsertionAdapter<Mission>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR IGNORE skips a row that would break a unique or primary key constraint without
        // raising an error, so the stored row stays as it was. nullif(?, 0) turns a bound autoId
        // of 0 into NULL; any other value is inserted as given.
        return "INSERT OR IGNORE INTO `mission` (`AUTO_ID`,`ID`,`NAME`,`DESC`,`BEGIN_TIME`,`END_TIME`,`STATE`,`TYPE`,`EXT_TYPE`,`THUMBNAIL_URL`,`HIGH_DENSITY_URL`,`W_H_RATIO`,`SHARE_URL`,`TUTORIAL_LINK`,`JOIN_NUM`,`JOIN_AFTER_END`,`MATERIAL_MAIN_CLASS`,`MATERIAL_SUB_CLASS`,`MATERIAL_SPECIAL_SUBJECT`,`MATERIAL_SS_NAME`,`MATERIAL_DESC`,`MATERIALS_JSON`,`AWARD_TITLE`,`AWARD_DESC`,`AWARDS_JSON`,`WIN_ARTS_JSON`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Mission entity) {
        // Indices 1 to 26 follow the column order of the query above; adding a column means
        // changing the query, these binds and the read in getMissions together.
        stmt.bindLong(1, entity.getAutoId());
        stmt.bindLong(2, entity.getId());
        // Each nullable String gets an explicit bindNull, while primitive fields are bound
        // directly and so are never NULL from this path.
        if (entity.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, entity.getName());
        }
        if (entity.getDesc() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, entity.getDesc());
        }
        stmt.bindLong(5, entity.getBeginTime());
        stmt.bindLong(6, entity.getEndTime());
        // State, type and extType are ints widened to long for binding and read back with getInt.
        stmt.bindLong(7, entity.getState());
        stmt.bindLong(8, entity.getType());
        stmt.bindLong(9, entity.getExtType());
        if (entity.getThumbnailUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, entity.getThumbnailUrl());
        }
        if (entity.getHighDensityUrl() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, entity.getHighDensityUrl());
        }
        // W_H_RATIO is the one floating-point column, bound with bindDouble and read back with
        // getDouble.
        stmt.bindDouble(12, entity.getWhRatio());
        if (entity.getShareUrl() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, entity.getShareUrl());
        }
        if (entity.getTutorialLink() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, entity.getTutorialLink());
        }
        stmt.bindLong(15, entity.getJoinNum());
        final int _tmp;
        // The boolean is stored as 1 or 0; getMissions turns it back with a non-zero test.
        _tmp = entity.isJoinAfterEnd() ? 1 : 0;
        stmt.bindLong(16, _tmp);
        stmt.bindLong(17, entity.getMaterialMainClassId());
        stmt.bindLong(18, entity.getMaterialSubClassId());
        stmt.bindLong(19, entity.getMaterialSpecialSubjectId());
        if (entity.getMaterialSpecialSubjectName() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, entity.getMaterialSpecialSubjectName());
        }
        if (entity.getMaterialDesc() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, entity.getMaterialDesc());
        }
        if (entity.getMaterialsJson() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, entity.getMaterialsJson());
        }
        if (entity.getAwardTitle() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, entity.getAwardTitle());
        }
        if (entity.getAwardDesc() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, entity.getAwardDesc());
        }
        if (entity.getAwardsJson() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, entity.getAwardsJson());
        }
        if (entity.getWinnerArtworksJson() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, entity.getWinnerArtworksJson());
        }
      }
    };
    // Shared so repeated clears can reuse one compiled DELETE instead of preparing it each time.
    this.__preparedStmtOfClearMissions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from mission";
        return _query;
      }
    };
  }

  @Override
  public void replaceMissions(final List<Mission> missions) {
    // Room throws here if this blocking call runs inside a coroutine-based transaction on the
    // current thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list commits together: if any bind or insert throws, setTransactionSuccessful is
      // skipped and endTransaction rolls every row back. An empty list commits an empty
      // transaction.
      __insertionAdapterOfMission.insert(missions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearMissions() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction opens and released in the finally block after it ends, so
    // the shared statement is handed back even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearMissions.acquire();
    __db.beginTransaction();
    try {
      // Deletes every row; on an empty table it affects zero rows.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearMissions.release(_stmt);
    }
  }

  @Override
  public List<Mission> getMissions() {
    // Rows come back in ascending AUTO_ID order, e.g. rows stored with AUTO_ID 3, 1, 2 are
    // returned as 1, 2, 3.
    final String _sql = "select * from mission order by AUTO_ID";
    // Taken from Room's query pool with zero bind arguments; it goes back to the pool in the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks for no in-memory copy of the cursor, and null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Every column index is resolved once before the loop; a missing column throws here, before
      // any Mission is built.
      final int _cursorIndexOfAUTOID = CursorUtil.getColumnIndexOrThrow(_cursor, "AUTO_ID");
      final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfNAME = CursorUtil.getColumnIndexOrThrow(_cursor, "NAME");
      final int _cursorIndexOfDESC = CursorUtil.getColumnIndexOrThrow(_cursor, "DESC");
      final int _cursorIndexOfBEGINTIME = CursorUtil.getColumnIndexOrThrow(_cursor, "BEGIN_TIME");
      final int _cursorIndexOfENDTIME = CursorUtil.getColumnIndexOrThrow(_cursor, "END_TIME");
      final int _cursorIndexOfSTATE = CursorUtil.getColumnIndexOrThrow(_cursor, "STATE");
      final int _cursorIndexOfTYPE = CursorUtil.getColumnIndexOrThrow(_cursor, "TYPE");
      final int _cursorIndexOfEXTTYPE = CursorUtil.getColumnIndexOrThrow(_cursor, "EXT_TYPE");
      final int _cursorIndexOfTHUMBNAILURL = CursorUtil.getColumnIndexOrThrow(_cursor, "THUMBNAIL_URL");
      final int _cursorIndexOfHIGHDENSITYURL = CursorUtil.getColumnIndexOrThrow(_cursor, "HIGH_DENSITY_URL");
      final int _cursorIndexOfWHRATIO = CursorUtil.getColumnIndexOrThrow(_cursor, "W_H_RATIO");
      final int _cursorIndexOfSHAREURL = CursorUtil.getColumnIndexOrThrow(_cursor, "SHARE_URL");
      final int _cursorIndexOfTUTORIALLINK = CursorUtil.getColumnIndexOrThrow(_cursor, "TUTORIAL_LINK");
      final int _cursorIndexOfJOINNUM = CursorUtil.getColumnIndexOrThrow(_cursor, "JOIN_NUM");
      final int _cursorIndexOfJOINAFTEREND = CursorUtil.getColumnIndexOrThrow(_cursor, "JOIN_AFTER_END");
      final int _cursorIndexOfMATERIALMAINCLASS = CursorUtil.getColumnIndexOrThrow(_cursor, "MATERIAL_MAIN_CLASS");
      final int _cursorIndexOfMATERIALSUBCLASS = CursorUtil.getColumnIndexOrThrow(_cursor, "MATERIAL_SUB_CLASS");
      final int _cursorIndexOfMATERIALSPECIALSUBJECT = CursorUtil.getColumnIndexOrThrow(_cursor, "MATERIAL_SPECIAL_SUBJECT");
      final int _cursorIndexOfMATERIALSSNAME = CursorUtil.getColumnIndexOrThrow(_cursor, "MATERIAL_SS_NAME");
      final int _cursorIndexOfMATERIALDESC = CursorUtil.getColumnIndexOrThrow(_cursor, "MATERIAL_DESC");
      final int _cursorIndexOfMATERIALSJSON = CursorUtil.getColumnIndexOrThrow(_cursor, "MATERIALS_JSON");
      final int _cursorIndexOfAWARDTITLE = CursorUtil.getColumnIndexOrThrow(_cursor, "AWARD_TITLE");
      final int _cursorIndexOfAWARDDESC = CursorUtil.getColumnIndexOrThrow(_cursor, "AWARD_DESC");
      final int _cursorIndexOfAWARDSJSON = CursorUtil.getColumnIndexOrThrow(_cursor, "AWARDS_JSON");
      final int _cursorIndexOfWINARTSJSON = CursorUtil.getColumnIndexOrThrow(_cursor, "WIN_ARTS_JSON");
      // Sized from the row count; an empty table yields an empty list, never null.
      final List<Mission> _result = new ArrayList<Mission>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Mission _item;
        _item = new Mission();
        final long _tmpAutoID;
        _tmpAutoID = _cursor.getLong(_cursorIndexOfAUTOID);
        _item.setAutoId(_tmpAutoID);
        final long _tmpID;
        _tmpID = _cursor.getLong(_cursorIndexOfID);
        _item.setId(_tmpID);
        final String _tmpName;
        // Nullable text columns are tested with isNull first so a SQL NULL becomes a Java null;
        // numeric columns are read with no such check.
        if (_cursor.isNull(_cursorIndexOfNAME)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfNAME);
        }
        _item.setName(_tmpName);
        final String _tmpDesc;
        if (_cursor.isNull(_cursorIndexOfDESC)) {
          _tmpDesc = null;
        } else {
          _tmpDesc = _cursor.getString(_cursorIndexOfDESC);
        }
        _item.setDesc(_tmpDesc);
        final long _tmpBeginTime;
        _tmpBeginTime = _cursor.getLong(_cursorIndexOfBEGINTIME);
        _item.setBeginTime(_tmpBeginTime);
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfENDTIME);
        _item.setEndTime(_tmpEndTime);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfSTATE);
        _item.setState(_tmpState);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfTYPE);
        _item.setType(_tmpType);
        final int _tmpExtType;
        _tmpExtType = _cursor.getInt(_cursorIndexOfEXTTYPE);
        _item.setExtType(_tmpExtType);
        final String _tmpThumbnailUrl;
        if (_cursor.isNull(_cursorIndexOfTHUMBNAILURL)) {
          _tmpThumbnailUrl = null;
        } else {
          _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfTHUMBNAILURL);
        }
        _item.setThumbnailUrl(_tmpThumbnailUrl);
        final String _tmpHighDensityUrl;
        if (_cursor.isNull(_cursorIndexOfHIGHDENSITYURL)) {
          _tmpHighDensityUrl = null;
        } else {
          _tmpHighDensityUrl = _cursor.getString(_cursorIndexOfHIGHDENSITYURL);
        }
        _item.setHighDensityUrl(_tmpHighDensityUrl);
        final double _tmpWHRatio;
        _tmpWHRatio = _cursor.getDouble(_cursorIndexOfWHRATIO);
        _item.setWhRatio(_tmpWHRatio);
        final String _tmpShareUrl;
        if (_cursor.isNull(_cursorIndexOfSHAREURL)) {
          _tmpShareUrl = null;
        } else {
          _tmpShareUrl = _cursor.getString(_cursorIndexOfSHAREURL);
        }
        _item.setShareUrl(_tmpShareUrl);
        final String _tmpTutorialLink;
        if (_cursor.isNull(_cursorIndexOfTUTORIALLINK)) {
          _tmpTutorialLink = null;
        } else {
          _tmpTutorialLink = _cursor.getString(_cursorIndexOfTUTORIALLINK);
        }
        _item.setTutorialLink(_tmpTutorialLink);
        final long _tmpJoinNum;
        _tmpJoinNum = _cursor.getLong(_cursorIndexOfJOINNUM);
        _item.setJoinNum(_tmpJoinNum);
        final boolean _tmpJoinAfterEnd;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfJOINAFTEREND);
        // Any non-zero integer reads as true, e.g. 1 or 2, and only 0 reads as false.
        _tmpJoinAfterEnd = _tmp != 0;
        _item.setJoinAfterEnd(_tmpJoinAfterEnd);
        final long _tmpMaterialMainClassId;
        _tmpMaterialMainClassId = _cursor.getLong(_cursorIndexOfMATERIALMAINCLASS);
        _item.setMaterialMainClassId(_tmpMaterialMainClassId);
        final long _tmpMaterialSubClassId;
        _tmpMaterialSubClassId = _cursor.getLong(_cursorIndexOfMATERIALSUBCLASS);
        _item.setMaterialSubClassId(_tmpMaterialSubClassId);
        final long _tmpMaterialSpecialSubjectId;
        _tmpMaterialSpecialSubjectId = _cursor.getLong(_cursorIndexOfMATERIALSPECIALSUBJECT);
        _item.setMaterialSpecialSubjectId(_tmpMaterialSpecialSubjectId);
        final String _tmpMaterialSpecialSubjectName;
        if (_cursor.isNull(_cursorIndexOfMATERIALSSNAME)) {
          _tmpMaterialSpecialSubjectName = null;
        } else {
          _tmpMaterialSpecialSubjectName = _cursor.getString(_cursorIndexOfMATERIALSSNAME);
        }
        _item.setMaterialSpecialSubjectName(_tmpMaterialSpecialSubjectName);
        final String _tmpMaterialDesc;
        if (_cursor.isNull(_cursorIndexOfMATERIALDESC)) {
          _tmpMaterialDesc = null;
        } else {
          _tmpMaterialDesc = _cursor.getString(_cursorIndexOfMATERIALDESC);
        }
        _item.setMaterialDesc(_tmpMaterialDesc);
        final String _tmpMaterialsJson;
        if (_cursor.isNull(_cursorIndexOfMATERIALSJSON)) {
          _tmpMaterialsJson = null;
        } else {
          _tmpMaterialsJson = _cursor.getString(_cursorIndexOfMATERIALSJSON);
        }
        _item.setMaterialsJson(_tmpMaterialsJson);
        final String _tmpAwardTitle;
        if (_cursor.isNull(_cursorIndexOfAWARDTITLE)) {
          _tmpAwardTitle = null;
        } else {
          _tmpAwardTitle = _cursor.getString(_cursorIndexOfAWARDTITLE);
        }
        _item.setAwardTitle(_tmpAwardTitle);
        final String _tmpAwardDesc;
        if (_cursor.isNull(_cursorIndexOfAWARDDESC)) {
          _tmpAwardDesc = null;
        } else {
          _tmpAwardDesc = _cursor.getString(_cursorIndexOfAWARDDESC);
        }
        _item.setAwardDesc(_tmpAwardDesc);
        final String _tmpAwardsJson;
        if (_cursor.isNull(_cursorIndexOfAWARDSJSON)) {
          _tmpAwardsJson = null;
        } else {
          _tmpAwardsJson = _cursor.getString(_cursorIndexOfAWARDSJSON);
        }
        _item.setAwardsJson(_tmpAwardsJson);
        final String _tmpWinnerArtworksJson;
        if (_cursor.isNull(_cursorIndexOfWINARTSJSON)) {
          _tmpWinnerArtworksJson = null;
        } else {
          _tmpWinnerArtworksJson = _cursor.getString(_cursorIndexOfWINARTSJSON);
        }
        _item.setWinnerArtworksJson(_tmpWinnerArtworksJson);
        _result.add(_item);
      }
      // Columns returned by select * beyond the names looked up above are ignored.
      return _result;
    } finally {
      // Closes the cursor and returns the pooled statement whether the mapping finished or threw.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the shared immutable empty list from Collections, so adding to it throws
   * UnsupportedOperationException.
   */
  public static List<Class<?>> emptyClassList() {
    return Collections.emptyList();
  }
}
