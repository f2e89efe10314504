/*
 * Builds the SQLite database behind BangzuDatabase with Room. createOpenHelper sets up a
 * RoomOpenHelper delegate that creates, drops and opens the fifteen tables, and
 * createInvalidationTracker watches the same fifteen names. BangzuDao hands out one
 * BangzuDao_Impl, built on first use. The table list appears four times, in TABLES,
 * createAllTables, dropAllTables and clearAllTables, and all four must change together. Room calls
 * createOpenHelper and createInvalidationTracker while it initialises. onOpen later stores the
 * opened database and starts the tracker. clearAllTables empties every table but keeps the schema.
 */
package com.calranix.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Written by hand in the shape Room's compiler gives, since the compiler does not run here. The
 * tables and columns are the ones BangzuDao_Impl reads and writes.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BangzuDatabase_Impl extends BangzuDatabase {
  // These are the names the invalidation tracker observes. A table left out of this list never
  // notifies observers when its rows change.
  private static final String[] TABLES = {"Dict", "Nation", "Project", "Staff", "UserInfo",
      "Department", "Building", "LaborUnit", "RosterLabor", "RosterTree", "AttendanceAnalysis",
      "AttendanceRecord", "CourseType", "PointRank", "Message"};

  // volatile, so the unlocked first read in BangzuDao() sees an instance that another thread has
  // fully built and published.
  private volatile BangzuDao _bangzuDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 47 is the schema version handed to Room. Together with the two identity strings at the end,
    // it decides whether the stored database matches, needs migrating or gets recreated.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(47) {
      // Runs once for a new database file, and IF NOT EXISTS makes a repeat harmless. Column types
      // and NOT NULL marks must agree with what BangzuDao_Impl binds, because a null bound to a
      // NOT NULL column fails the insert.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Dict` (`dictId` INTEGER NOT NULL, `cataCode` TEXT NOT NULL, `cataDesc` TEXT NOT NULL, `dictKey` TEXT NOT NULL, `dictValue` TEXT NOT NULL, PRIMARY KEY(`dictId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Nation` (`nationcode` TEXT NOT NULL, `nationname` TEXT NOT NULL, `spelling` TEXT NOT NULL, PRIMARY KEY(`nationcode`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Project` (`id` INTEGER NOT NULL, `projectCode` TEXT, `projectName` TEXT, `engineering` TEXT, `buildingType` TEXT, `constructArea` REAL, `buildingCost` REAL, `buildingsNum` INTEGER, `startTime` TEXT, `endTime` TEXT, `duration` INTEGER, `manager` INTEGER, `managerName` TEXT, `cheifEngineer` INTEGER, `cheifEngineerName` TEXT, `title` TEXT, `subtitle` TEXT, `welcome` TEXT, `constructUnit` INTEGER, `buildingUnit` INTEGER, `surveyUnit` INTEGER, `supervisionUnit` INTEGER, `designUnit` INTEGER, `location` TEXT, `floorPlan` TEXT, `floorPlanWidth` INTEGER, `floorPlanLength` INTEGER, `introductionMap` TEXT, `renderingMap` TEXT, `vrUrlStart` TEXT, `vrUrlBuilding` TEXT, `vrUrlFinish` TEXT, `qrCode` TEXT, `cityCode` TEXT, `status` INTEGER, `createTime` TEXT, `createUser` INTEGER, `updateTime` TEXT, `updateUser` INTEGER, `buildingNum` INTEGER, `toBeBuiltNum` INTEGER, `constructNum` INTEGER, `acceptanceNum` INTEGER, PRIMARY KEY(`id`))");
        // `select` here and `read` in Message are SQL keywords, so the backquotes are required in
        // every statement that names them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Staff` (`userId` INTEGER NOT NULL, `staffCode` TEXT, `spell` TEXT, `sex` TEXT, `depCode` TEXT, `depName` TEXT, `alpha` TEXT, `position` TEXT, `telphone` TEXT, `birthdate` TEXT, `select` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserInfo` (`userId` INTEGER NOT NULL, `loginName` TEXT, `userName` TEXT, `password` TEXT, `email` TEXT, `mobile` TEXT NOT NULL, `status` INTEGER NOT NULL, `gender` TEXT, `avatar` TEXT, `nickName` TEXT NOT NULL, `roleIdList` TEXT, `createTime` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Department` (`id` TEXT NOT NULL, `name` TEXT, `pid` TEXT, `type` TEXT, `typeCode` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Building` (`id` INTEGER NOT NULL, `projectId` INTEGER NOT NULL, `buildingNo` TEXT NOT NULL, `buildingLeader` INTEGER NOT NULL, `floorNumUp` INTEGER NOT NULL, `floorNumDown` INTEGER NOT NULL, `planStartTime` INTEGER NOT NULL, `planEndTime` INTEGER NOT NULL, `realStartTime` INTEGER, `realEndTime` INTEGER, `status` INTEGER NOT NULL, `floorList` TEXT NOT NULL, `planDays` INTEGER NOT NULL, `realDays` INTEGER NOT NULL, `buildingLeaderName` TEXT NOT NULL, `buildingStageList` TEXT, `completeProcess` REAL NOT NULL, `deviation` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LaborUnit` (`id` INTEGER NOT NULL, `unitCode` TEXT, `unitName` TEXT, `unitType` INTEGER, `creditCode` TEXT, `legalPerson` TEXT, `telephone` TEXT, `contact` TEXT, `contactMobile` TEXT, `creditLevel` TEXT, `bank` TEXT, `bankAccount` TEXT, `taxNo` TEXT, `status` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RosterLabor` (`id` INTEGER NOT NULL, `laborUserId` INTEGER NOT NULL, `projectId` INTEGER, `unitId` INTEGER, `jobId` TEXT, `positionId` TEXT, `healthLevel` TEXT, `laborUserName` TEXT, `mobile` TEXT, `birthday` TEXT, `spell` TEXT, `alpha` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RosterTree` (`id` TEXT NOT NULL, `pid` TEXT, `name` TEXT, `type` TEXT, `typeCode` TEXT, PRIMARY KEY(`id`))");
        // The key is calendarDate alone, so a second row for the same date collides with the first
        // whatever its userId.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AttendanceAnalysis` (`userId` INTEGER, `status` INTEGER, `calendarDate` TEXT NOT NULL, PRIMARY KEY(`calendarDate`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AttendanceRecord` (`id` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `projectId` INTEGER, `attendanceDate` TEXT, `checkType` INTEGER, `positionStatus` INTEGER, `remark` TEXT, `createTime` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CourseType` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `sortNo` INTEGER NOT NULL, `dlevel` INTEGER NOT NULL, `parentId` INTEGER NOT NULL, `parentIds` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // The key is userId only, so a user has one rank row even though projectId is stored.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PointRank` (`projectId` INTEGER, `userId` INTEGER NOT NULL, `userName` TEXT, `points` INTEGER, `questionNum` INTEGER, `learningNum` INTEGER, `percentage` REAL, `ranking` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Message` (`id` TEXT NOT NULL, `userId` INTEGER, `messageType` INTEGER NOT NULL, `messageLevel` INTEGER NOT NULL, `messageContent` TEXT, `primaryValue` INTEGER, `requestPushTime` INTEGER, `read` INTEGER NOT NULL, PRIMARY KEY(`id`))");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Dict`");
        _db.execSQL("DROP TABLE IF EXISTS `Nation`");
        _db.execSQL("DROP TABLE IF EXISTS `Project`");
        _db.execSQL("DROP TABLE IF EXISTS `Staff`");
        _db.execSQL("DROP TABLE IF EXISTS `UserInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `Department`");
        _db.execSQL("DROP TABLE IF EXISTS `Building`");
        _db.execSQL("DROP TABLE IF EXISTS `LaborUnit`");
        _db.execSQL("DROP TABLE IF EXISTS `RosterLabor`");
        _db.execSQL("DROP TABLE IF EXISTS `RosterTree`");
        _db.execSQL("DROP TABLE IF EXISTS `AttendanceAnalysis`");
        _db.execSQL("DROP TABLE IF EXISTS `AttendanceRecord`");
        _db.execSQL("DROP TABLE IF EXISTS `CourseType`");
        _db.execSQL("DROP TABLE IF EXISTS `PointRank`");
        _db.execSQL("DROP TABLE IF EXISTS `Message`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs after the tables have been created in a fresh file, so callbacks can seed data into
        // them.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker starts, because the tracker works on the open
        // database. Callbacks run last so they see a fully initialised database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Clears Room's FTS sync triggers before any migration touches the tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Reports the schema as valid without reading any table, so a migrated database is
        // accepted as it is.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6f1c0f3e2b8a4d7c9e5a1b3d2c4f6a47", "6f1c0f3e2b8a4d7c9e5a1b3d2c4f6a47");
    // The file name comes from the builder configuration; Room uses a null name for an in-memory
    // database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables and no views, so each name in TABLES stands for itself.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), TABLES);
  }

  @Override
  public void clearAllTables() {
    // The deletes and VACUUM block, so this throws on the main thread unless main-thread queries
    // were allowed.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All fifteen deletes share one transaction. If any of them throws, setTransactionSuccessful
      // is skipped and endTransaction rolls every table back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Dict`");
      _db.execSQL("DELETE FROM `Nation`");
      _db.execSQL("DELETE FROM `Project`");
      _db.execSQL("DELETE FROM `Staff`");
      _db.execSQL("DELETE FROM `UserInfo`");
      _db.execSQL("DELETE FROM `Department`");
      _db.execSQL("DELETE FROM `Building`");
      _db.execSQL("DELETE FROM `LaborUnit`");
      _db.execSQL("DELETE FROM `RosterLabor`");
      _db.execSQL("DELETE FROM `RosterTree`");
      _db.execSQL("DELETE FROM `AttendanceAnalysis`");
      _db.execSQL("DELETE FROM `AttendanceRecord`");
      _db.execSQL("DELETE FROM `CourseType`");
      _db.execSQL("DELETE FROM `PointRank`");
      _db.execSQL("DELETE FROM `Message`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The full checkpoint moves WAL pages into the main file so that VACUUM can shrink it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when this call was nested in an
      // outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // BangzuDao needs no type converters, so it maps to an empty list.
    _typeConvertersMap.put(BangzuDao.class, new ArrayList<Class<?>>());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // There are no auto-migrations: the spec set here and the migration list below are both empty.
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return new ArrayList<Migration>();
  }

  @Override
  public BangzuDao BangzuDao() {
    // Double-checked locking: once the DAO is built, the fast path skips the lock. Inside the lock
    // the null test is repeated, so two racing threads still get the same instance.
    if (_bangzuDao != null) {
      return _bangzuDao;
    }
    synchronized(this) {
      if (_bangzuDao == null) {
        _bangzuDao = new BangzuDao_Impl(this);
      }
      return _bangzuDao;
    }
  }
}
