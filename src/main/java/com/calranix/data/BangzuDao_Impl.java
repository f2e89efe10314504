/*
 * Stores fifteen entity types in a Room database and reads them back, one list directly and the
 * rest as LiveData that re-query when their table changes. The constructor builds one INSERT OR
 * REPLACE adapter per entity and one reusable DELETE for ten of the tables, all tied to the single
 * RoomDatabase it receives. Insert and clear methods run those statements inside a transaction, so
 * a batch is committed or rolled back as a whole. Read methods bind arguments into a pooled
 * RoomSQLiteQuery, walk the cursor column by column and rebuild entity objects. Building's floor
 * and stage lists pass through one shared Converters instance as text, in both directions.
 */
package com.calranix.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements BangzuDao with Room's building blocks: a reusable insert adapter per entity type, a
 * reusable delete statement per clearable table, and a fresh pooled query for each read. The
 * annotation silences unchecked and deprecation warnings for the whole class, so anything added
 * here inherits that silence.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BangzuDao_Impl implements BangzuDao {
  // The one database that every adapter, shared statement, transaction and invalidation tracker in
  // this class is bound to; it is final and set first in the constructor, before anything that
  // depends on it is created.
  private final RoomDatabase __db;

  // Holds the compiled insert for Dict rows; the same underlying statement is reused for every
  // object in a batch and across calls, with bind filling its placeholders afresh before each
  // execution.
  private final EntityInsertionAdapter<Dict> __insertionAdapterOfDict;

  // Nothing in this class deletes Nation rows, so once written they stay until an insert with a
  // conflicting key replaces them.
  private final EntityInsertionAdapter<Nation> __insertionAdapterOfNation;

  // The widest writer here: each Project object fills forty-three placeholders, and clearProject
  // is the only way this class removes Project rows.
  private final EntityInsertionAdapter<Project> __insertionAdapterOfProject;

  // Staff rows have eleven columns ending in a boolean; insertStaffList writes them, clearStaff
  // empties the table, and getStaffList reads them back.
  private final EntityInsertionAdapter<Staff> __insertionAdapterOfStaff;

  // Writes UserInfo rows for insertUserList; its status and createTime come from primitive
  // getters, so those two columns are never bound as NULL.
  private final EntityInsertionAdapter<UserInfo> __insertionAdapterOfUserInfo;

  // Department rows use a string id and string parent reference rather than numeric keys, and they
  // are read back only as one full list.
  private final EntityInsertionAdapter<Department> __insertionAdapterOfDepartment;

  // Building is the only entity whose insert runs fields through __converters, once for the floor
  // list and once for the stage list, for every object written.
  private final EntityInsertionAdapter<Building> __insertionAdapterOfBuilding;

  // LaborUnit binds fourteen columns; only id comes from a primitive, so every other column may be
  // written as NULL.
  private final EntityInsertionAdapter<LaborUnit> __insertionAdapterOfLaborUnit;

  // RosterLabor mixes key types: id and laborUserId are primitives, projectId and unitId are
  // nullable integers, and jobId and positionId are nullable strings.
  private final EntityInsertionAdapter<RosterLabor> __insertionAdapterOfRosterLabor;

  // Every RosterTree column, its id included, is a nullable string, so this adapter never binds a
  // number.
  private final EntityInsertionAdapter<RosterTree> __insertionAdapterOfRosterTree;

  // AttendanceAnalysis has just three columns, all nullable; the binding step itself accepts an
  // object whose getters all return null.
  private final EntityInsertionAdapter<AttendanceAnalysis> __insertionAdapterOfAttendanceAnalysis;

  // AttendanceRecord rows are written here and read back by user and exact date through
  // getAttendanceRecordList.
  private final EntityInsertionAdapter<AttendanceRecord> __insertionAdapterOfAttendanceRecord;

  // CourseType is insert-only within this class: no method here reads or deletes its rows.
  private final EntityInsertionAdapter<CourseType> __insertionAdapterOfCourseType;

  // PointRank rows are written by insertRankList and emptied by __preparedStmtOfClearRankList;
  // getRankList and getRank read them.
  private final EntityInsertionAdapter<PointRank> __insertionAdapterOfPointRank;

  // Message rows are added one object at a time through insertMessage; this class has no list
  // insert and no clear statement for them.
  private final EntityInsertionAdapter<Message> __insertionAdapterOfMessage;

  // Each of the ten clear statements holds one parameterless DELETE for a single table; acquire
  // hands out the compiled statement and release gives it back for the next call.
  private final SharedSQLiteStatement __preparedStmtOfClearDict;

  private final SharedSQLiteStatement __preparedStmtOfClearProject;

  private final SharedSQLiteStatement __preparedStmtOfClearStaff;

  private final SharedSQLiteStatement __preparedStmtOfClearUserInfo;

  private final SharedSQLiteStatement __preparedStmtOfClearDepartment;

  private final SharedSQLiteStatement __preparedStmtOfClearBuilding;

  private final SharedSQLiteStatement __preparedStmtOfClearLaborUnit;

  private final SharedSQLiteStatement __preparedStmtOfClearRosterLabor;

  private final SharedSQLiteStatement __preparedStmtOfClearRosterTree;

  // Targets the PointRank table, the same table that insertRankList, getRankList and getRank use.
  private final SharedSQLiteStatement __preparedStmtOfClearRankList;

  // One Converters instance shared by the Building adapter and both Building readers; it turns the
  // floor and stage lists into text for storage and back into ArrayLists on read.
  private final Converters __converters = new Converters();

  // Only stores the database and creates adapter and statement objects; their SQL is compiled
  // later, on first use, so constructing the DAO does not itself run anything against the
  // database.
  public BangzuDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // createQuery supplies the SQL text and bind copies one Dict into its five placeholders;
    // EntityInsertionAdapter calls bind once per object just before executing the statement.
    this.__insertionAdapterOfDict = new EntityInsertionAdapter<Dict>(__db) {
      @Override
      public String createQuery() {
        // With INSERT OR REPLACE, a Dict that collides with an existing row on its primary key or
        // a unique column makes SQLite delete the old row and insert this one, so re-inserting a
        // refreshed dictionary overwrites instead of failing.
        return "INSERT OR REPLACE INTO `Dict` (`dictId`,`cataCode`,`cataDesc`,`dictKey`,`dictValue`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Dict value) {
        // dictId comes from a primitive int and is bound unconditionally; placeholder indexes
        // start at 1 and follow the column order written in the SQL above.
        stmt.bindLong(1, value.getDictId());
        // A null getter result must go through bindNull, because Android's string binding rejects
        // null; a Dict whose cataCode is null therefore stores NULL in column 2 and reads back as
        // null.
        if (value.getCataCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCataCode());
        }
        if (value.getCataDesc() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCataDesc());
        }
        if (value.getDictKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDictKey());
        }
        if (value.getDictValue() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDictValue());
        }
      }
    };
    // Same adapter shape for Nation: three placeholders, each filled from a string getter or with
    // NULL.
    this.__insertionAdapterOfNation = new EntityInsertionAdapter<Nation>(__db) {
      @Override
      public String createQuery() {
        // All three columns are text and none comes from a primitive, so even a Nation with a null
        // code reaches the statement; whether SQLite accepts that row depends on how the table's
        // key is declared.
        return "INSERT OR REPLACE INTO `Nation` (`nationcode`,`nationname`,`spelling`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Nation value) {
        // nationcode is the first column, so a null code lands as NULL in placeholder 1 rather
        // than being skipped.
        if (value.getNationcode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getNationcode());
        }
        if (value.getNationname() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNationname());
        }
        if (value.getSpelling() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSpelling());
        }
      }
    };
    // Copies one Project into forty-three placeholders; the indexes below must stay in step with
    // the column list, so adding a column means changing the SQL and every index that follows it.
    this.__insertionAdapterOfProject = new EntityInsertionAdapter<Project>(__db) {
      @Override
      public String createQuery() {
        // Column position fixes each index's meaning: 1 is id, 6 and 7 are the two floating-point
        // columns, 35 is status and 43 is acceptanceNum.
        return "INSERT OR REPLACE INTO `Project` (`id`,`projectCode`,`projectName`,`engineering`,`buildingType`,`constructArea`,`buildingCost`,`buildingsNum`,`startTime`,`endTime`,`duration`,`manager`,`managerName`,`cheifEngineer`,`cheifEngineerName`,`title`,`subtitle`,`welcome`,`constructUnit`,`buildingUnit`,`surveyUnit`,`supervisionUnit`,`designUnit`,`location`,`floorPlan`,`floorPlanWidth`,`floorPlanLength`,`introductionMap`,`renderingMap`,`vrUrlStart`,`vrUrlBuilding`,`vrUrlFinish`,`qrCode`,`cityCode`,`status`,`createTime`,`createUser`,`updateTime`,`updateUser`,`buildingNum`,`toBeBuiltNum`,`constructNum`,`acceptanceNum`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Project value) {
        // id comes from a primitive int, the only Project value bound without a null check; every
        // column after it can be stored as NULL.
        stmt.bindLong(1, value.getId());
        if (value.getProjectCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProjectCode());
        }
        if (value.getProjectName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getProjectName());
        }
        if (value.getEngineering() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEngineering());
        }
        if (value.getBuildingType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBuildingType());
        }
        // constructArea and buildingCost are boxed values written with bindDouble, but getProject
        // reads them back with getFloat, so they return at float precision.
        if (value.getConstructArea() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindDouble(6, value.getConstructArea());
        }
        if (value.getBuildingCost() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindDouble(7, value.getBuildingCost());
        }
        // Whole-number fields such as buildingsNum are boxed integers widened to long by bindLong;
        // a null one is stored as NULL, not as 0.
        if (value.getBuildingsNum() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getBuildingsNum());
        }
        // startTime and endTime are stored as whatever strings the object holds; nothing here
        // parses or checks their format.
        if (value.getStartTime() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getStartTime());
        }
        if (value.getEndTime() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getEndTime());
        }
        if (value.getDuration() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getDuration());
        }
        // manager and cheifEngineer are bound as numbers, while the matching name strings go into
        // columns 13 and 15 next to them, so the id and the name are kept side by side.
        if (value.getManager() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getManager());
        }
        if (value.getManagerName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getManagerName());
        }
        if (value.getCheifEngineer() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getCheifEngineer());
        }
        if (value.getCheifEngineerName() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getCheifEngineerName());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getTitle());
        }
        if (value.getSubtitle() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getSubtitle());
        }
        if (value.getWelcome() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getWelcome());
        }
        // Columns 19 to 23 are five nullable integers bound in turn; each null becomes NULL on its
        // own, without affecting the others.
        if (value.getConstructUnit() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.getConstructUnit());
        }
        if (value.getBuildingUnit() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getBuildingUnit());
        }
        if (value.getSurveyUnit() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, value.getSurveyUnit());
        }
        if (value.getSupervisionUnit() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, value.getSupervisionUnit());
        }
        if (value.getDesignUnit() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getDesignUnit());
        }
        // location, floorPlan and the image and link columns that follow are plain nullable
        // strings, copied as they are.
        if (value.getLocation() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getLocation());
        }
        if (value.getFloorPlan() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getFloorPlan());
        }
        // floorPlanWidth and floorPlanLength are stored as whole numbers through bindLong, unlike
        // the two floating-point columns earlier.
        if (value.getFloorPlanWidth() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, value.getFloorPlanWidth());
        }
        if (value.getFloorPlanLength() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, value.getFloorPlanLength());
        }
        if (value.getIntroductionMap() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getIntroductionMap());
        }
        if (value.getRenderingMap() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getRenderingMap());
        }
        if (value.getVrUrlStart() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getVrUrlStart());
        }
        if (value.getVrUrlBuilding() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getVrUrlBuilding());
        }
        if (value.getVrUrlFinish() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getVrUrlFinish());
        }
        if (value.getQrCode() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getQrCode());
        }
        if (value.getCityCode() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getCityCode());
        }
        // Project's status is a nullable Integer, whereas UserInfo and Building bind status from a
        // primitive that can never be NULL.
        if (value.getStatus() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindLong(35, value.getStatus());
        }
        // createTime here is a string; UserInfo and AttendanceRecord store a column of the same
        // name as a number instead.
        if (value.getCreateTime() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getCreateTime());
        }
        if (value.getCreateUser() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindLong(37, value.getCreateUser());
        }
        if (value.getUpdateTime() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getUpdateTime());
        }
        if (value.getUpdateUser() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindLong(39, value.getUpdateUser());
        }
        // The last four columns, 40 to 43, are nullable counts bound as longs; acceptanceNum in
        // placeholder 43 closes the statement.
        if (value.getBuildingNum() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindLong(40, value.getBuildingNum());
        }
        if (value.getToBeBuiltNum() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindLong(41, value.getToBeBuiltNum());
        }
        if (value.getConstructNum() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindLong(42, value.getConstructNum());
        }
        if (value.getAcceptanceNum() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindLong(43, value.getAcceptanceNum());
        }
      }
    };
    // Binds one Staff into eleven placeholders, ending with the boolean select column.
    this.__insertionAdapterOfStaff = new EntityInsertionAdapter<Staff>(__db) {
      @Override
      public String createQuery() {
        // select is a SQL keyword; the backticks around it let it work as a column name in this
        // statement.
        return "INSERT OR REPLACE INTO `Staff` (`userId`,`staffCode`,`spell`,`sex`,`depCode`,`depName`,`alpha`,`position`,`telphone`,`birthdate`,`select`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Staff value) {
        // userId comes from a primitive int, so a Staff row always carries a numeric userId.
        stmt.bindLong(1, value.getUserId());
        if (value.getStaffCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStaffCode());
        }
        if (value.getSpell() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSpell());
        }
        if (value.getSex() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSex());
        }
        if (value.getDepCode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDepCode());
        }
        if (value.getDepName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDepName());
        }
        if (value.getAlpha() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAlpha());
        }
        if (value.getPosition() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPosition());
        }
        if (value.getTelphone() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTelphone());
        }
        if (value.getBirthdate() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getBirthdate());
        }
        // SQLite has no boolean type, so select is stored as 1 for true and 0 for false;
        // getStaffList turns any non-zero value back into true.
        final int _tmp = value.getSelect() ? 1 : 0;
        stmt.bindLong(11, _tmp);
      }
    };
    // Binds one UserInfo into twelve placeholders; columns 7 and 12 come from primitives and skip
    // the null check.
    this.__insertionAdapterOfUserInfo = new EntityInsertionAdapter<UserInfo>(__db) {
      @Override
      public String createQuery() {
        // Writes every column of UserInfo, including password and roleIdList, as plain strings
        // taken directly from the object.
        return "INSERT OR REPLACE INTO `UserInfo` (`userId`,`loginName`,`userName`,`password`,`email`,`mobile`,`status`,`gender`,`avatar`,`nickName`,`roleIdList`,`createTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfo value) {
        // userId is bound from a primitive int, so it can never be NULL in a UserInfo row.
        stmt.bindLong(1, value.getUserId());
        if (value.getLoginName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLoginName());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserName());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPassword());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEmail());
        }
        if (value.getMobile() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMobile());
        }
        // status is a primitive int and always written as a number, so a UserInfo cannot store a
        // NULL status.
        stmt.bindLong(7, value.getStatus());
        if (value.getGender() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getGender());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAvatar());
        }
        if (value.getNickName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getNickName());
        }
        if (value.getRoleIdList() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRoleIdList());
        }
        // createTime is a primitive long, bound with no null case, unlike Project's createTime,
        // which is a string.
        stmt.bindLong(12, value.getCreateTime());
      }
    };
    // Binds one Department into five placeholders, four strings and one integer.
    this.__insertionAdapterOfDepartment = new EntityInsertionAdapter<Department>(__db) {
      @Override
      public String createQuery() {
        // The parent reference pid is stored as text beside id, so a tree of departments can be
        // rebuilt by matching pid values against id values.
        return "INSERT OR REPLACE INTO `Department` (`id`,`name`,`pid`,`type`,`typeCode`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Department value) {
        // Department's id is a string that may be null, so even the first column goes through the
        // null check.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getPid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPid());
        }
        if (value.getType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getType());
        }
        if (value.getTypeCode() == null) {
          stmt.bindNull(5);
        } else {
          // typeCode is a nullable integer here, while RosterTree stores a column of the same name
          // as a string.
          stmt.bindLong(5, value.getTypeCode());
        }
      }
    };
    // Binds one Building into eighteen placeholders, converting its two list fields to text on the
    // way.
    this.__insertionAdapterOfBuilding = new EntityInsertionAdapter<Building>(__db) {
      @Override
      public String createQuery() {
        // Eighteen columns; floorList at 12 and buildingStageList at 16 hold converted text
        // instead of plain scalar values.
        return "INSERT OR REPLACE INTO `Building` (`id`,`projectId`,`buildingNo`,`buildingLeader`,`floorNumUp`,`floorNumDown`,`planStartTime`,`planEndTime`,`realStartTime`,`realEndTime`,`status`,`floorList`,`planDays`,`realDays`,`buildingLeaderName`,`buildingStageList`,`completeProcess`,`deviation`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Building value) {
        // id and projectId are primitives and always bound; getProjectBuilding later filters rows
        // on projectId.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getProjectId());
        if (value.getBuildingNo() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBuildingNo());
        }
        // buildingLeader, floorNumUp, floorNumDown and the two planned times come from primitives
        // and are bound without null checks, so this adapter never stores NULL in them.
        stmt.bindLong(4, value.getBuildingLeader());
        stmt.bindLong(5, value.getFloorNumUp());
        stmt.bindLong(6, value.getFloorNumDown());
        stmt.bindLong(7, value.getPlanStartTime());
        stmt.bindLong(8, value.getPlanEndTime());
        // realStartTime and realEndTime are boxed Longs; each null becomes NULL while the planned
        // times beside them stay numeric.
        if (value.getRealStartTime() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getRealStartTime());
        }
        if (value.getRealEndTime() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getRealEndTime());
        }
        stmt.bindLong(11, value.getStatus());
        // floorList goes through listToJson first, and the returned string is what gets stored;
        // the converter decides how a null or empty list is represented.
        final String _tmp = __converters.listToJson(value.getFloorList());
        // If the converter returns null, the column is written as NULL rather than as an empty
        // string.
        if (_tmp == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp);
        }
        stmt.bindLong(13, value.getPlanDays());
        stmt.bindLong(14, value.getRealDays());
        if (value.getBuildingLeaderName() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getBuildingLeaderName());
        }
        // buildingStageList uses its own converter method, buildingStageListToJson, and follows
        // the same rule: a null result becomes NULL.
        final String _tmp_1 = __converters.buildingStageListToJson(value.getBuildingStageList());
        if (_tmp_1 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_1);
        }
        // completeProcess is a primitive double bound as a floating-point value; deviation, the
        // last column, is a primitive int bound as a long.
        stmt.bindDouble(17, value.getCompleteProcess());
        stmt.bindLong(18, value.getDeviation());
      }
    };
    // Binds one LaborUnit into fourteen placeholders.
    this.__insertionAdapterOfLaborUnit = new EntityInsertionAdapter<LaborUnit>(__db) {
      @Override
      public String createQuery() {
        // Fourteen columns, of which only unitType and status are numeric besides the id; every
        // other column is text.
        return "INSERT OR REPLACE INTO `LaborUnit` (`id`,`unitCode`,`unitName`,`unitType`,`creditCode`,`legalPerson`,`telephone`,`contact`,`contactMobile`,`creditLevel`,`bank`,`bankAccount`,`taxNo`,`status`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LaborUnit value) {
        // id is the single primitive in LaborUnit and the only column bound without a null check.
        stmt.bindLong(1, value.getId());
        if (value.getUnitCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUnitCode());
        }
        if (value.getUnitName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUnitName());
        }
        // unitType is a nullable Integer bound as a long; a null leaves NULL in column 4.
        if (value.getUnitType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getUnitType());
        }
        if (value.getCreditCode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCreditCode());
        }
        if (value.getLegalPerson() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLegalPerson());
        }
        if (value.getTelephone() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTelephone());
        }
        if (value.getContact() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getContact());
        }
        if (value.getContactMobile() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getContactMobile());
        }
        if (value.getCreditLevel() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCreditLevel());
        }
        if (value.getBank() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getBank());
        }
        if (value.getBankAccount() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getBankAccount());
        }
        if (value.getTaxNo() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getTaxNo());
        }
        // status closes the row as a nullable integer in column 14.
        if (value.getStatus() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getStatus());
        }
      }
    };
    // Binds one RosterLabor into twelve placeholders.
    this.__insertionAdapterOfRosterLabor = new EntityInsertionAdapter<RosterLabor>(__db) {
      @Override
      public String createQuery() {
        // Twelve columns: ids first, then descriptive strings, ending with spell and alpha.
        return "INSERT OR REPLACE INTO `RosterLabor` (`id`,`laborUserId`,`projectId`,`unitId`,`jobId`,`positionId`,`healthLevel`,`laborUserName`,`mobile`,`birthday`,`spell`,`alpha`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RosterLabor value) {
        // id and laborUserId come from primitives and are always written as numbers.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getLaborUserId());
        // projectId and unitId may be null and are then stored as NULL, unlike the two ids before
        // them.
        if (value.getProjectId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getProjectId());
        }
        if (value.getUnitId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getUnitId());
        }
        // jobId and positionId are strings despite their names, so they are bound with bindString
        // rather than bindLong.
        if (value.getJobId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getJobId());
        }
        if (value.getPositionId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPositionId());
        }
        if (value.getHealthLevel() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getHealthLevel());
        }
        if (value.getLaborUserName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLaborUserName());
        }
        if (value.getMobile() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getMobile());
        }
        if (value.getBirthday() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getBirthday());
        }
        if (value.getSpell() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getSpell());
        }
        if (value.getAlpha() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAlpha());
        }
      }
    };
    // Binds one RosterTree into five placeholders, all of them strings.
    this.__insertionAdapterOfRosterTree = new EntityInsertionAdapter<RosterTree>(__db) {
      @Override
      public String createQuery() {
        // Same five column names as Department, but here typeCode is text and the order puts pid
        // before name.
        return "INSERT OR REPLACE INTO `RosterTree` (`id`,`pid`,`name`,`type`,`typeCode`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RosterTree value) {
        // A RosterTree id is a nullable string, so a null id is passed on as NULL in column 1.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getPid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPid());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getType());
        }
        // typeCode is bound as a string here; Department binds its typeCode as a number.
        if (value.getTypeCode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTypeCode());
        }
      }
    };
    // Binds one AttendanceAnalysis into three placeholders, with no primitive among them.
    this.__insertionAdapterOfAttendanceAnalysis = new EntityInsertionAdapter<AttendanceAnalysis>(__db) {
      @Override
      public String createQuery() {
        // The row has no separate id column, only userId, status and calendarDate, so which
        // existing row a replace removes depends on how the table's key is declared.
        return "INSERT OR REPLACE INTO `AttendanceAnalysis` (`userId`,`status`,`calendarDate`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AttendanceAnalysis value) {
        // userId is a nullable Integer here, even though getAttendanceAnalysisList filters on it
        // with an int argument.
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getUserId());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getStatus());
        }
        // calendarDate is stored as text; getAttendanceAnalysisList matches it against a GLOB
        // pattern, so its stored format is what those patterns have to fit.
        if (value.getCalendarDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCalendarDate());
        }
      }
    };
    // Binds one AttendanceRecord into eight placeholders.
    this.__insertionAdapterOfAttendanceRecord = new EntityInsertionAdapter<AttendanceRecord>(__db) {
      @Override
      public String createQuery() {
        // Eight columns; id and userId are primitives and the other six may be NULL.
        return "INSERT OR REPLACE INTO `AttendanceRecord` (`id`,`userId`,`projectId`,`attendanceDate`,`checkType`,`positionStatus`,`remark`,`createTime`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AttendanceRecord value) {
        // id and userId are bound unconditionally, so every record has numeric values in its first
        // two columns.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUserId());
        if (value.getProjectId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getProjectId());
        }
        // attendanceDate is a nullable string that getAttendanceRecordList compares for exact
        // equality, character for character.
        if (value.getAttendanceDate() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAttendanceDate());
        }
        if (value.getCheckType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getCheckType());
        }
        if (value.getPositionStatus() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getPositionStatus());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getRemark());
        }
        // createTime is a nullable Long here, unlike UserInfo's primitive long of the same name.
        if (value.getCreateTime() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getCreateTime());
        }
      }
    };
    // Binds one CourseType into six placeholders.
    this.__insertionAdapterOfCourseType = new EntityInsertionAdapter<CourseType>(__db) {
      @Override
      public String createQuery() {
        // Six columns: id, name, sortNo, dlevel, parentId and the text column parentIds.
        return "INSERT OR REPLACE INTO `CourseType` (`id`,`name`,`sortNo`,`dlevel`,`parentId`,`parentIds`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CourseType value) {
        // id is a primitive int, always bound as a number.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        // sortNo, dlevel and parentId are primitives, so they are never stored as NULL; a root
        // entry still gets whatever number parentId holds.
        stmt.bindLong(3, value.getSortNo());
        stmt.bindLong(4, value.getDlevel());
        stmt.bindLong(5, value.getParentId());
        // parentIds is the only nullable string besides name, and it is stored as one text value.
        if (value.getParentIds() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getParentIds());
        }
      }
    };
    // Binds one PointRank into eight placeholders.
    this.__insertionAdapterOfPointRank = new EntityInsertionAdapter<PointRank>(__db) {
      @Override
      public String createQuery() {
        // Eight columns; userId and ranking come from primitives, the rest may be NULL.
        return "INSERT OR REPLACE INTO `PointRank` (`projectId`,`userId`,`userName`,`points`,`questionNum`,`learningNum`,`percentage`,`ranking`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PointRank value) {
        // projectId comes first and may be null; getRank does not filter on it, so rows for
        // different projects with one userId can coexist if the table's key allows it.
        if (value.getProjectId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getProjectId());
        }
        // userId is a primitive and always bound; getRank looks rows up by this column.
        stmt.bindLong(2, value.getUserId());
        if (value.getUserName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserName());
        }
        if (value.getPoints() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getPoints());
        }
        if (value.getQuestionNum() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getQuestionNum());
        }
        if (value.getLearningNum() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getLearningNum());
        }
        // percentage is a boxed floating value written with bindDouble and read back with
        // getFloat.
        if (value.getPercentage() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindDouble(7, value.getPercentage());
        }
        // ranking is a primitive int, always bound; getRankList sorts by this column.
        stmt.bindLong(8, value.getRanking());
      }
    };
    // Binds one Message into eight placeholders.
    this.__insertionAdapterOfMessage = new EntityInsertionAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        // Eight columns ending with the boolean read, stored as 0 or 1.
        return "INSERT OR REPLACE INTO `Message` (`id`,`userId`,`messageType`,`messageLevel`,`messageContent`,`primaryValue`,`requestPushTime`,`read`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Message value) {
        // The Message id is a nullable string, so even the first column goes through the null
        // check.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getUserId());
        }
        // messageType and messageLevel come from primitives and are always bound as numbers.
        stmt.bindLong(3, value.getMessageType());
        stmt.bindLong(4, value.getMessageLevel());
        if (value.getMessageContent() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMessageContent());
        }
        // primaryValue is a nullable Integer bound as a long; null becomes NULL.
        if (value.getPrimaryValue() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getPrimaryValue());
        }
        // requestPushTime may be null; getMessageList orders by this column, so a NULL here
        // decides where the row appears in that list.
        if (value.getRequestPushTime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getRequestPushTime());
        }
        // read is stored as 1 for true and 0 for false; getMessageList turns any non-zero value
        // back into true.
        final int _tmp = value.getRead() ? 1 : 0;
        stmt.bindLong(8, _tmp);
      }
    };
    // Shared DELETE for Dict, compiled on first acquire and reused on every clearDict call after
    // that.
    this.__preparedStmtOfClearDict = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A DELETE with no WHERE clause removes every Dict row; executeUpdateDelete returns how
        // many were removed, and clearDict discards that count.
        final String _query = "DELETE FROM Dict";
        return _query;
      }
    };
    // Shared DELETE for Project; once it runs, the LiveData from getProject() emits an empty list
    // and getProject(id) emits null.
    this.__preparedStmtOfClearProject = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Project";
        return _query;
      }
    };
    // Shared DELETE that empties the Staff table for clearStaff.
    this.__preparedStmtOfClearStaff = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Staff";
        return _query;
      }
    };
    // Shared DELETE that empties the UserInfo table for clearUserInfo.
    this.__preparedStmtOfClearUserInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM UserInfo";
        return _query;
      }
    };
    // Shared DELETE that empties the Department table for clearDepartment.
    this.__preparedStmtOfClearDepartment = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Department";
        return _query;
      }
    };
    // Shared DELETE for Building; it removes the rows of every project, not only one projectId.
    this.__preparedStmtOfClearBuilding = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Building";
        return _query;
      }
    };
    // Shared DELETE that empties the LaborUnit table for clearLaborUnit.
    this.__preparedStmtOfClearLaborUnit = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM LaborUnit";
        return _query;
      }
    };
    // Shared DELETE that empties the RosterLabor table for clearRosterLabor.
    this.__preparedStmtOfClearRosterLabor = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM RosterLabor";
        return _query;
      }
    };
    // Shared DELETE that empties the RosterTree table for clearRosterTree.
    this.__preparedStmtOfClearRosterTree = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM RosterTree";
        return _query;
      }
    };
    // Shared DELETE for the PointRank table, used by clearRankList.
    this.__preparedStmtOfClearRankList = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so the ranks of every project and user go at once.
        final String _query = "DELETE FROM PointRank";
        return _query;
      }
    };
  }

  // Writes a whole Dict list as one batch; each object replaces any conflicting row, and observers
  // of Dict are notified once the transaction ends.
  @Override
  public void insertDictList(List<Dict> list) {
    // Room check that throws if this blocking call clashes with a coroutine-based transaction
    // currently running on this database.
    __db.assertNotSuspendingTransaction();
    // The whole list is written inside one transaction: if any row fails, nothing from this call
    // is kept; with three Dicts where the second throws, the first is rolled back too.
    __db.beginTransaction();
    try {
      // The adapter loops over the list, binding and executing once per element; an empty list
      // executes nothing and commits an empty transaction.
      __insertionAdapterOfDict.insert(list);
      // Reached only if every insert returned normally; this flag is what makes endTransaction
      // commit instead of rolling back.
      __db.setTransactionSuccessful();
    } finally {
      // Runs even when insert throws, so the transaction is always closed; the exception then
      // reaches the caller after the rollback.
      __db.endTransaction();
    }
  }

  // Writes a Nation list in one transaction; since no clear method exists here for Nation,
  // repeated calls only add rows or replace conflicting ones.
  @Override
  public void insertNationList(List<Nation> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNation.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes a Project list in one transaction; a caller that wants only the new set can call
  // clearProject first, and the two steps then run as separate transactions.
  @Override
  public void insertProjectList(List<Project> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfProject.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes a Staff list in one transaction; beginTransaction also makes Room reject the call on
  // the main thread unless the database was built to allow that.
  @Override
  public void insertStaffList(List<Staff> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfStaff.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes UserInfo objects, not a separate user type, in one transaction.
  @Override
  public void insertUserList(List<UserInfo> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserInfo.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes a Department list in one transaction; the string ids are bound as they are, so ids that
  // differ only in case are treated as different values.
  @Override
  public void insertDepartmentList(List<Department> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDepartment.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes a Building list in one transaction; both converters run for each object inside it, so
  // an exception from a converter rolls the whole batch back.
  @Override
  public void insertBuildingList(List<Building> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBuilding.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes a single Building, still inside its own transaction; a conflicting row is replaced, and
  // observers of Building are notified after the transaction ends.
  @Override
  public void insertBuilding(Building building) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBuilding.insert(building);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes a LaborUnit list in one transaction, replacing conflicting rows.
  @Override
  public void insertLaborUnitList(List<LaborUnit> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLaborUnit.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes a RosterLabor list in one transaction, replacing conflicting rows.
  @Override
  public void insertRosterLaborList(List<RosterLabor> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRosterLabor.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes a RosterTree list in one transaction; getRosterTreeList observers re-run once the
  // commit lands.
  @Override
  public void insertRosterTreeList(List<RosterTree> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRosterTree.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes an AttendanceAnalysis list in one transaction; any getAttendanceAnalysisList LiveData
  // that is active re-runs afterwards with its own pattern.
  @Override
  public void insertAttendanceAnalysisList(List<AttendanceAnalysis> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAttendanceAnalysis.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes an AttendanceRecord list in one transaction, replacing conflicting rows.
  @Override
  public void insertAttendanceRecordList(List<AttendanceRecord> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAttendanceRecord.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes a CourseType list in one transaction; no method in this class reads these rows back.
  @Override
  public void insertCourseTypeList(List<CourseType> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCourseType.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes a PointRank list in one transaction; both getRankList and getRank observers re-run
  // after the commit.
  @Override
  public void insertRankList(List<PointRank> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPointRank.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes one Message inside its own transaction; with INSERT OR REPLACE, saving a message whose
  // key already exists, for example to flip read, overwrites the stored row.
  @Override
  public void insertMessage(Message message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMessage.insert(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Empties the Dict table inside a transaction; the LiveData from getDict(cataCode) then re-runs
  // and emits an empty list.
  @Override
  public void clearDict() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction starts and given back in the finally
    // block after it ends, so it is returned even when the DELETE throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearDict.acquire();
    // A delete that fails leaves setTransactionSuccessful unreached, so endTransaction rolls back
    // and the table keeps its rows.
    __db.beginTransaction();
    try {
      // Executes the parameterless DELETE; the returned row count is not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returns the compiled statement so the next clearDict can reuse it instead of compiling
      // another.
      __preparedStmtOfClearDict.release(_stmt);
    }
  }

  // Empties the Project table with the same acquire, transaction and release order as clearDict.
  @Override
  public void clearProject() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearProject.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearProject.release(_stmt);
    }
  }

  // Empties the Staff table in one transaction; an exception leaves it unchanged after the
  // rollback.
  @Override
  public void clearStaff() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearStaff.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearStaff.release(_stmt);
    }
  }

  // Empties the UserInfo table in one transaction, then releases the shared statement.
  @Override
  public void clearUserInfo() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearUserInfo.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearUserInfo.release(_stmt);
    }
  }

  // Empties the Department table in one transaction; any active getDepartmentList LiveData re-runs
  // and emits an empty list.
  @Override
  public void clearDepartment() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearDepartment.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearDepartment.release(_stmt);
    }
  }

  // Empties the Building table for every project in one transaction; getProjectBuilding observers
  // then receive an empty list and getBuilding observers receive null.
  @Override
  public void clearBuilding() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearBuilding.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearBuilding.release(_stmt);
    }
  }

  // Empties the LaborUnit table in one transaction, then releases the shared statement.
  @Override
  public void clearLaborUnit() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearLaborUnit.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearLaborUnit.release(_stmt);
    }
  }

  // Empties the RosterLabor table in one transaction, then releases the shared statement.
  @Override
  public void clearRosterLabor() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearRosterLabor.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearRosterLabor.release(_stmt);
    }
  }

  // Empties the RosterTree table in one transaction, then releases the shared statement.
  @Override
  public void clearRosterTree() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearRosterTree.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearRosterTree.release(_stmt);
    }
  }

  // Empties PointRank in one transaction; getRank observers then receive null because their query
  // finds no first row.
  @Override
  public void clearRankList() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearRankList.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearRankList.release(_stmt);
    }
  }

  // The only read here that runs on the calling thread and returns a plain list, so it blocks
  // until every Dict row has been read.
  @Override
  public List<Dict> getDict() {
    // No WHERE and no ORDER BY, so the list holds every Dict row in whatever order SQLite returns
    // them.
    final String _sql = "SELECT * FROM Dict";
    // Takes a query object from Room's pool sized for zero arguments; the finally block below
    // hands it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The check runs before the query, so a call that clashes with a suspending transaction fails
    // without touching the cursor.
    __db.assertNotSuspendingTransaction();
    // The third argument false has DBUtil read the cursor directly rather than first copying it,
    // and the null means the query cannot be cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name before the loop; a missing column throws here,
      // before any row is read.
      final int _cursorIndexOfDictId = CursorUtil.getColumnIndexOrThrow(_cursor, "dictId");
      final int _cursorIndexOfCataCode = CursorUtil.getColumnIndexOrThrow(_cursor, "cataCode");
      final int _cursorIndexOfCataDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "cataDesc");
      final int _cursorIndexOfDictKey = CursorUtil.getColumnIndexOrThrow(_cursor, "dictKey");
      final int _cursorIndexOfDictValue = CursorUtil.getColumnIndexOrThrow(_cursor, "dictValue");
      // getCount sizes the list in advance; with no rows the result is an empty list, not null.
      final List<Dict> _result = new ArrayList<Dict>(_cursor.getCount());
      // moveToNext starts before the first row, so the loop visits each row once and ends when the
      // cursor is exhausted.
      while(_cursor.moveToNext()) {
        final Dict _item;
        final int _tmpDictId;
        // dictId is read with getInt and no null check, matching the primitive field it fills.
        _tmpDictId = _cursor.getInt(_cursorIndexOfDictId);
        final String _tmpCataCode;
        // Each text column is tested with isNull first so a SQL NULL becomes Java null rather than
        // relying on what getString returns for it.
        if (_cursor.isNull(_cursorIndexOfCataCode)) {
          _tmpCataCode = null;
        } else {
          _tmpCataCode = _cursor.getString(_cursorIndexOfCataCode);
        }
        final String _tmpCataDesc;
        if (_cursor.isNull(_cursorIndexOfCataDesc)) {
          _tmpCataDesc = null;
        } else {
          _tmpCataDesc = _cursor.getString(_cursorIndexOfCataDesc);
        }
        final String _tmpDictKey;
        if (_cursor.isNull(_cursorIndexOfDictKey)) {
          _tmpDictKey = null;
        } else {
          _tmpDictKey = _cursor.getString(_cursorIndexOfDictKey);
        }
        final String _tmpDictValue;
        if (_cursor.isNull(_cursorIndexOfDictValue)) {
          _tmpDictValue = null;
        } else {
          _tmpDictValue = _cursor.getString(_cursorIndexOfDictValue);
        }
        // Builds each Dict through its five-argument constructor in column order.
        _item = new Dict(_tmpDictId,_tmpCataCode,_tmpCataDesc,_tmpDictKey,_tmpDictValue);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when reading throws, so neither is
      // left open.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns LiveData rather than a list: the query runs when the LiveData becomes active and runs
  // again whenever a write to Dict finishes while it is observed.
  @Override
  public LiveData<List<Dict>> getDict(final String cataCode) {
    // Equality in SQL never holds against NULL, so passing a null cataCode yields an empty list,
    // even for rows whose cataCode is NULL.
    final String _sql = "SELECT * FROM Dict WHERE cataCode = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The argument is bound once, here, and the same bound query serves every later re-run of the
    // LiveData.
    if (cataCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cataCode);
    }
    // The table array lists the tables that trigger a re-run, and false means each query runs
    // outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Dict"}, false, new Callable<List<Dict>>() {
      @Override
      public List<Dict> call() throws Exception {
        // Runs on Room's query executor each time the LiveData refreshes, opening a new cursor
        // from the already bound statement.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDictId = CursorUtil.getColumnIndexOrThrow(_cursor, "dictId");
          final int _cursorIndexOfCataCode = CursorUtil.getColumnIndexOrThrow(_cursor, "cataCode");
          final int _cursorIndexOfCataDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "cataDesc");
          final int _cursorIndexOfDictKey = CursorUtil.getColumnIndexOrThrow(_cursor, "dictKey");
          final int _cursorIndexOfDictValue = CursorUtil.getColumnIndexOrThrow(_cursor, "dictValue");
          // Each refresh builds a new list, so observers receive new objects rather than the
          // previous list with changes applied.
          final List<Dict> _result = new ArrayList<Dict>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Dict _item;
            final int _tmpDictId;
            _tmpDictId = _cursor.getInt(_cursorIndexOfDictId);
            final String _tmpCataCode;
            if (_cursor.isNull(_cursorIndexOfCataCode)) {
              _tmpCataCode = null;
            } else {
              _tmpCataCode = _cursor.getString(_cursorIndexOfCataCode);
            }
            final String _tmpCataDesc;
            if (_cursor.isNull(_cursorIndexOfCataDesc)) {
              _tmpCataDesc = null;
            } else {
              _tmpCataDesc = _cursor.getString(_cursorIndexOfCataDesc);
            }
            final String _tmpDictKey;
            if (_cursor.isNull(_cursorIndexOfDictKey)) {
              _tmpDictKey = null;
            } else {
              _tmpDictKey = _cursor.getString(_cursorIndexOfDictKey);
            }
            final String _tmpDictValue;
            if (_cursor.isNull(_cursorIndexOfDictValue)) {
              _tmpDictValue = null;
            } else {
              _tmpDictValue = _cursor.getString(_cursorIndexOfDictValue);
            }
            _item = new Dict(_tmpDictId,_tmpCataCode,_tmpCataDesc,_tmpDictKey,_tmpDictValue);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query stays bound for as long as the Callable lives and goes back to the pool
      // only when the Callable is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits every Nation row as a list, re-reading the table after each write to Nation.
  @Override
  public LiveData<List<Nation>> getNation() {
    final String _sql = "SELECT * FROM Nation";
    // Zero-argument query, so nothing is bound before the LiveData is created.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Nation is the only table watched, so changes elsewhere never refresh this list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Nation"}, false, new Callable<List<Nation>>() {
      @Override
      public List<Nation> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfNationcode = CursorUtil.getColumnIndexOrThrow(_cursor, "nationcode");
          final int _cursorIndexOfNationname = CursorUtil.getColumnIndexOrThrow(_cursor, "nationname");
          final int _cursorIndexOfSpelling = CursorUtil.getColumnIndexOrThrow(_cursor, "spelling");
          final List<Nation> _result = new ArrayList<Nation>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Nation _item;
            final String _tmpNationcode;
            if (_cursor.isNull(_cursorIndexOfNationcode)) {
              _tmpNationcode = null;
            } else {
              _tmpNationcode = _cursor.getString(_cursorIndexOfNationcode);
            }
            final String _tmpNationname;
            if (_cursor.isNull(_cursorIndexOfNationname)) {
              _tmpNationname = null;
            } else {
              _tmpNationname = _cursor.getString(_cursorIndexOfNationname);
            }
            final String _tmpSpelling;
            if (_cursor.isNull(_cursorIndexOfSpelling)) {
              _tmpSpelling = null;
            } else {
              _tmpSpelling = _cursor.getString(_cursorIndexOfSpelling);
            }
            // Builds each Nation from its three nullable strings in column order.
            _item = new Nation(_tmpNationcode,_tmpNationname,_tmpSpelling);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits every Project row as a list and rebuilds all forty-three fields of each row on every
  // change to the Project table.
  @Override
  public LiveData<List<Project>> getProject() {
    final String _sql = "SELECT * FROM Project";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"Project"}, false, new Callable<List<Project>>() {
      @Override
      public List<Project> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // All forty-three indexes are resolved by name once per refresh, not once per row.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfProjectCode = CursorUtil.getColumnIndexOrThrow(_cursor, "projectCode");
          final int _cursorIndexOfProjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "projectName");
          final int _cursorIndexOfEngineering = CursorUtil.getColumnIndexOrThrow(_cursor, "engineering");
          final int _cursorIndexOfBuildingType = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingType");
          final int _cursorIndexOfConstructArea = CursorUtil.getColumnIndexOrThrow(_cursor, "constructArea");
          final int _cursorIndexOfBuildingCost = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingCost");
          final int _cursorIndexOfBuildingsNum = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingsNum");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfManager = CursorUtil.getColumnIndexOrThrow(_cursor, "manager");
          final int _cursorIndexOfManagerName = CursorUtil.getColumnIndexOrThrow(_cursor, "managerName");
          final int _cursorIndexOfCheifEngineer = CursorUtil.getColumnIndexOrThrow(_cursor, "cheifEngineer");
          final int _cursorIndexOfCheifEngineerName = CursorUtil.getColumnIndexOrThrow(_cursor, "cheifEngineerName");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
          final int _cursorIndexOfWelcome = CursorUtil.getColumnIndexOrThrow(_cursor, "welcome");
          final int _cursorIndexOfConstructUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "constructUnit");
          final int _cursorIndexOfBuildingUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingUnit");
          final int _cursorIndexOfSurveyUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "surveyUnit");
          final int _cursorIndexOfSupervisionUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "supervisionUnit");
          final int _cursorIndexOfDesignUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "designUnit");
          final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
          final int _cursorIndexOfFloorPlan = CursorUtil.getColumnIndexOrThrow(_cursor, "floorPlan");
          final int _cursorIndexOfFloorPlanWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "floorPlanWidth");
          final int _cursorIndexOfFloorPlanLength = CursorUtil.getColumnIndexOrThrow(_cursor, "floorPlanLength");
          final int _cursorIndexOfIntroductionMap = CursorUtil.getColumnIndexOrThrow(_cursor, "introductionMap");
          final int _cursorIndexOfRenderingMap = CursorUtil.getColumnIndexOrThrow(_cursor, "renderingMap");
          final int _cursorIndexOfVrUrlStart = CursorUtil.getColumnIndexOrThrow(_cursor, "vrUrlStart");
          final int _cursorIndexOfVrUrlBuilding = CursorUtil.getColumnIndexOrThrow(_cursor, "vrUrlBuilding");
          final int _cursorIndexOfVrUrlFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "vrUrlFinish");
          final int _cursorIndexOfQrCode = CursorUtil.getColumnIndexOrThrow(_cursor, "qrCode");
          final int _cursorIndexOfCityCode = CursorUtil.getColumnIndexOrThrow(_cursor, "cityCode");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfCreateUser = CursorUtil.getColumnIndexOrThrow(_cursor, "createUser");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfUpdateUser = CursorUtil.getColumnIndexOrThrow(_cursor, "updateUser");
          final int _cursorIndexOfBuildingNum = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingNum");
          final int _cursorIndexOfToBeBuiltNum = CursorUtil.getColumnIndexOrThrow(_cursor, "toBeBuiltNum");
          final int _cursorIndexOfConstructNum = CursorUtil.getColumnIndexOrThrow(_cursor, "constructNum");
          final int _cursorIndexOfAcceptanceNum = CursorUtil.getColumnIndexOrThrow(_cursor, "acceptanceNum");
          // An empty table yields an empty list rather than null.
          final List<Project> _result = new ArrayList<Project>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Project _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            // Project is built from its id alone and then filled through setters, unlike most
            // entities here, which use a single full constructor.
            _item = new Project(_tmpId);
            final String _tmpProjectCode;
            if (_cursor.isNull(_cursorIndexOfProjectCode)) {
              _tmpProjectCode = null;
            } else {
              _tmpProjectCode = _cursor.getString(_cursorIndexOfProjectCode);
            }
            _item.setProjectCode(_tmpProjectCode);
            final String _tmpProjectName;
            if (_cursor.isNull(_cursorIndexOfProjectName)) {
              _tmpProjectName = null;
            } else {
              _tmpProjectName = _cursor.getString(_cursorIndexOfProjectName);
            }
            _item.setProjectName(_tmpProjectName);
            final String _tmpEngineering;
            if (_cursor.isNull(_cursorIndexOfEngineering)) {
              _tmpEngineering = null;
            } else {
              _tmpEngineering = _cursor.getString(_cursorIndexOfEngineering);
            }
            _item.setEngineering(_tmpEngineering);
            final String _tmpBuildingType;
            if (_cursor.isNull(_cursorIndexOfBuildingType)) {
              _tmpBuildingType = null;
            } else {
              _tmpBuildingType = _cursor.getString(_cursorIndexOfBuildingType);
            }
            _item.setBuildingType(_tmpBuildingType);
            // Floating-point columns are read into boxed Floats, so a NULL stays null instead of
            // becoming 0.
            final Float _tmpConstructArea;
            if (_cursor.isNull(_cursorIndexOfConstructArea)) {
              _tmpConstructArea = null;
            } else {
              // getFloat narrows the stored value, so the object holds float precision even though
              // the insert bound a double.
              _tmpConstructArea = _cursor.getFloat(_cursorIndexOfConstructArea);
            }
            _item.setConstructArea(_tmpConstructArea);
            final Float _tmpBuildingCost;
            if (_cursor.isNull(_cursorIndexOfBuildingCost)) {
              _tmpBuildingCost = null;
            } else {
              _tmpBuildingCost = _cursor.getFloat(_cursorIndexOfBuildingCost);
            }
            _item.setBuildingCost(_tmpBuildingCost);
            final Integer _tmpBuildingsNum;
            if (_cursor.isNull(_cursorIndexOfBuildingsNum)) {
              _tmpBuildingsNum = null;
            } else {
              _tmpBuildingsNum = _cursor.getInt(_cursorIndexOfBuildingsNum);
            }
            _item.setBuildingsNum(_tmpBuildingsNum);
            final String _tmpStartTime;
            if (_cursor.isNull(_cursorIndexOfStartTime)) {
              _tmpStartTime = null;
            } else {
              _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
            }
            _item.setStartTime(_tmpStartTime);
            final String _tmpEndTime;
            if (_cursor.isNull(_cursorIndexOfEndTime)) {
              _tmpEndTime = null;
            } else {
              _tmpEndTime = _cursor.getString(_cursorIndexOfEndTime);
            }
            _item.setEndTime(_tmpEndTime);
            final Integer _tmpDuration;
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null;
            } else {
              _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            }
            _item.setDuration(_tmpDuration);
            final Integer _tmpManager;
            if (_cursor.isNull(_cursorIndexOfManager)) {
              _tmpManager = null;
            } else {
              _tmpManager = _cursor.getInt(_cursorIndexOfManager);
            }
            _item.setManager(_tmpManager);
            final String _tmpManagerName;
            if (_cursor.isNull(_cursorIndexOfManagerName)) {
              _tmpManagerName = null;
            } else {
              _tmpManagerName = _cursor.getString(_cursorIndexOfManagerName);
            }
            _item.setManagerName(_tmpManagerName);
            final Integer _tmpCheifEngineer;
            if (_cursor.isNull(_cursorIndexOfCheifEngineer)) {
              _tmpCheifEngineer = null;
            } else {
              _tmpCheifEngineer = _cursor.getInt(_cursorIndexOfCheifEngineer);
            }
            _item.setCheifEngineer(_tmpCheifEngineer);
            final String _tmpCheifEngineerName;
            if (_cursor.isNull(_cursorIndexOfCheifEngineerName)) {
              _tmpCheifEngineerName = null;
            } else {
              _tmpCheifEngineerName = _cursor.getString(_cursorIndexOfCheifEngineerName);
            }
            _item.setCheifEngineerName(_tmpCheifEngineerName);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            _item.setTitle(_tmpTitle);
            final String _tmpSubtitle;
            if (_cursor.isNull(_cursorIndexOfSubtitle)) {
              _tmpSubtitle = null;
            } else {
              _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
            }
            _item.setSubtitle(_tmpSubtitle);
            final String _tmpWelcome;
            if (_cursor.isNull(_cursorIndexOfWelcome)) {
              _tmpWelcome = null;
            } else {
              _tmpWelcome = _cursor.getString(_cursorIndexOfWelcome);
            }
            _item.setWelcome(_tmpWelcome);
            final Integer _tmpConstructUnit;
            if (_cursor.isNull(_cursorIndexOfConstructUnit)) {
              _tmpConstructUnit = null;
            } else {
              _tmpConstructUnit = _cursor.getInt(_cursorIndexOfConstructUnit);
            }
            _item.setConstructUnit(_tmpConstructUnit);
            final Integer _tmpBuildingUnit;
            if (_cursor.isNull(_cursorIndexOfBuildingUnit)) {
              _tmpBuildingUnit = null;
            } else {
              _tmpBuildingUnit = _cursor.getInt(_cursorIndexOfBuildingUnit);
            }
            _item.setBuildingUnit(_tmpBuildingUnit);
            final Integer _tmpSurveyUnit;
            if (_cursor.isNull(_cursorIndexOfSurveyUnit)) {
              _tmpSurveyUnit = null;
            } else {
              _tmpSurveyUnit = _cursor.getInt(_cursorIndexOfSurveyUnit);
            }
            _item.setSurveyUnit(_tmpSurveyUnit);
            final Integer _tmpSupervisionUnit;
            if (_cursor.isNull(_cursorIndexOfSupervisionUnit)) {
              _tmpSupervisionUnit = null;
            } else {
              _tmpSupervisionUnit = _cursor.getInt(_cursorIndexOfSupervisionUnit);
            }
            _item.setSupervisionUnit(_tmpSupervisionUnit);
            final Integer _tmpDesignUnit;
            if (_cursor.isNull(_cursorIndexOfDesignUnit)) {
              _tmpDesignUnit = null;
            } else {
              _tmpDesignUnit = _cursor.getInt(_cursorIndexOfDesignUnit);
            }
            _item.setDesignUnit(_tmpDesignUnit);
            final String _tmpLocation;
            if (_cursor.isNull(_cursorIndexOfLocation)) {
              _tmpLocation = null;
            } else {
              _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
            }
            _item.setLocation(_tmpLocation);
            final String _tmpFloorPlan;
            if (_cursor.isNull(_cursorIndexOfFloorPlan)) {
              _tmpFloorPlan = null;
            } else {
              _tmpFloorPlan = _cursor.getString(_cursorIndexOfFloorPlan);
            }
            _item.setFloorPlan(_tmpFloorPlan);
            final Integer _tmpFloorPlanWidth;
            if (_cursor.isNull(_cursorIndexOfFloorPlanWidth)) {
              _tmpFloorPlanWidth = null;
            } else {
              _tmpFloorPlanWidth = _cursor.getInt(_cursorIndexOfFloorPlanWidth);
            }
            _item.setFloorPlanWidth(_tmpFloorPlanWidth);
            final Integer _tmpFloorPlanLength;
            if (_cursor.isNull(_cursorIndexOfFloorPlanLength)) {
              _tmpFloorPlanLength = null;
            } else {
              _tmpFloorPlanLength = _cursor.getInt(_cursorIndexOfFloorPlanLength);
            }
            _item.setFloorPlanLength(_tmpFloorPlanLength);
            final String _tmpIntroductionMap;
            if (_cursor.isNull(_cursorIndexOfIntroductionMap)) {
              _tmpIntroductionMap = null;
            } else {
              _tmpIntroductionMap = _cursor.getString(_cursorIndexOfIntroductionMap);
            }
            _item.setIntroductionMap(_tmpIntroductionMap);
            final String _tmpRenderingMap;
            if (_cursor.isNull(_cursorIndexOfRenderingMap)) {
              _tmpRenderingMap = null;
            } else {
              _tmpRenderingMap = _cursor.getString(_cursorIndexOfRenderingMap);
            }
            _item.setRenderingMap(_tmpRenderingMap);
            final String _tmpVrUrlStart;
            if (_cursor.isNull(_cursorIndexOfVrUrlStart)) {
              _tmpVrUrlStart = null;
            } else {
              _tmpVrUrlStart = _cursor.getString(_cursorIndexOfVrUrlStart);
            }
            _item.setVrUrlStart(_tmpVrUrlStart);
            final String _tmpVrUrlBuilding;
            if (_cursor.isNull(_cursorIndexOfVrUrlBuilding)) {
              _tmpVrUrlBuilding = null;
            } else {
              _tmpVrUrlBuilding = _cursor.getString(_cursorIndexOfVrUrlBuilding);
            }
            _item.setVrUrlBuilding(_tmpVrUrlBuilding);
            final String _tmpVrUrlFinish;
            if (_cursor.isNull(_cursorIndexOfVrUrlFinish)) {
              _tmpVrUrlFinish = null;
            } else {
              _tmpVrUrlFinish = _cursor.getString(_cursorIndexOfVrUrlFinish);
            }
            _item.setVrUrlFinish(_tmpVrUrlFinish);
            final String _tmpQrCode;
            if (_cursor.isNull(_cursorIndexOfQrCode)) {
              _tmpQrCode = null;
            } else {
              _tmpQrCode = _cursor.getString(_cursorIndexOfQrCode);
            }
            _item.setQrCode(_tmpQrCode);
            final String _tmpCityCode;
            if (_cursor.isNull(_cursorIndexOfCityCode)) {
              _tmpCityCode = null;
            } else {
              _tmpCityCode = _cursor.getString(_cursorIndexOfCityCode);
            }
            _item.setCityCode(_tmpCityCode);
            final Integer _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            }
            _item.setStatus(_tmpStatus);
            final String _tmpCreateTime;
            if (_cursor.isNull(_cursorIndexOfCreateTime)) {
              _tmpCreateTime = null;
            } else {
              _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
            }
            _item.setCreateTime(_tmpCreateTime);
            final Integer _tmpCreateUser;
            if (_cursor.isNull(_cursorIndexOfCreateUser)) {
              _tmpCreateUser = null;
            } else {
              _tmpCreateUser = _cursor.getInt(_cursorIndexOfCreateUser);
            }
            _item.setCreateUser(_tmpCreateUser);
            final String _tmpUpdateTime;
            if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
              _tmpUpdateTime = null;
            } else {
              _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
            }
            _item.setUpdateTime(_tmpUpdateTime);
            final Integer _tmpUpdateUser;
            if (_cursor.isNull(_cursorIndexOfUpdateUser)) {
              _tmpUpdateUser = null;
            } else {
              _tmpUpdateUser = _cursor.getInt(_cursorIndexOfUpdateUser);
            }
            _item.setUpdateUser(_tmpUpdateUser);
            final Integer _tmpBuildingNum;
            if (_cursor.isNull(_cursorIndexOfBuildingNum)) {
              _tmpBuildingNum = null;
            } else {
              _tmpBuildingNum = _cursor.getInt(_cursorIndexOfBuildingNum);
            }
            _item.setBuildingNum(_tmpBuildingNum);
            final Integer _tmpToBeBuiltNum;
            if (_cursor.isNull(_cursorIndexOfToBeBuiltNum)) {
              _tmpToBeBuiltNum = null;
            } else {
              _tmpToBeBuiltNum = _cursor.getInt(_cursorIndexOfToBeBuiltNum);
            }
            _item.setToBeBuiltNum(_tmpToBeBuiltNum);
            final Integer _tmpConstructNum;
            if (_cursor.isNull(_cursorIndexOfConstructNum)) {
              _tmpConstructNum = null;
            } else {
              _tmpConstructNum = _cursor.getInt(_cursorIndexOfConstructNum);
            }
            _item.setConstructNum(_tmpConstructNum);
            final Integer _tmpAcceptanceNum;
            if (_cursor.isNull(_cursorIndexOfAcceptanceNum)) {
              _tmpAcceptanceNum = null;
            } else {
              _tmpAcceptanceNum = _cursor.getInt(_cursorIndexOfAcceptanceNum);
            }
            _item.setAcceptanceNum(_tmpAcceptanceNum);
            // Each Project is appended only after all forty-two setters have run, so no
            // half-filled object reaches the list.
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits one Project, or null when no row has the given id.
  @Override
  public LiveData<Project> getProject(final int id) {
    final String _sql = "SELECT * FROM Project WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int id is widened to long for binding; the LiveData keeps this id for its whole
    // lifetime.
    _statement.bindLong(_argIndex, id);
    return __db.getInvalidationTracker().createLiveData(new String[]{"Project"}, false, new Callable<Project>() {
      @Override
      public Project call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfProjectCode = CursorUtil.getColumnIndexOrThrow(_cursor, "projectCode");
          final int _cursorIndexOfProjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "projectName");
          final int _cursorIndexOfEngineering = CursorUtil.getColumnIndexOrThrow(_cursor, "engineering");
          final int _cursorIndexOfBuildingType = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingType");
          final int _cursorIndexOfConstructArea = CursorUtil.getColumnIndexOrThrow(_cursor, "constructArea");
          final int _cursorIndexOfBuildingCost = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingCost");
          final int _cursorIndexOfBuildingsNum = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingsNum");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfManager = CursorUtil.getColumnIndexOrThrow(_cursor, "manager");
          final int _cursorIndexOfManagerName = CursorUtil.getColumnIndexOrThrow(_cursor, "managerName");
          final int _cursorIndexOfCheifEngineer = CursorUtil.getColumnIndexOrThrow(_cursor, "cheifEngineer");
          final int _cursorIndexOfCheifEngineerName = CursorUtil.getColumnIndexOrThrow(_cursor, "cheifEngineerName");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
          final int _cursorIndexOfWelcome = CursorUtil.getColumnIndexOrThrow(_cursor, "welcome");
          final int _cursorIndexOfConstructUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "constructUnit");
          final int _cursorIndexOfBuildingUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingUnit");
          final int _cursorIndexOfSurveyUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "surveyUnit");
          final int _cursorIndexOfSupervisionUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "supervisionUnit");
          final int _cursorIndexOfDesignUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "designUnit");
          final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
          final int _cursorIndexOfFloorPlan = CursorUtil.getColumnIndexOrThrow(_cursor, "floorPlan");
          final int _cursorIndexOfFloorPlanWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "floorPlanWidth");
          final int _cursorIndexOfFloorPlanLength = CursorUtil.getColumnIndexOrThrow(_cursor, "floorPlanLength");
          final int _cursorIndexOfIntroductionMap = CursorUtil.getColumnIndexOrThrow(_cursor, "introductionMap");
          final int _cursorIndexOfRenderingMap = CursorUtil.getColumnIndexOrThrow(_cursor, "renderingMap");
          final int _cursorIndexOfVrUrlStart = CursorUtil.getColumnIndexOrThrow(_cursor, "vrUrlStart");
          final int _cursorIndexOfVrUrlBuilding = CursorUtil.getColumnIndexOrThrow(_cursor, "vrUrlBuilding");
          final int _cursorIndexOfVrUrlFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "vrUrlFinish");
          final int _cursorIndexOfQrCode = CursorUtil.getColumnIndexOrThrow(_cursor, "qrCode");
          final int _cursorIndexOfCityCode = CursorUtil.getColumnIndexOrThrow(_cursor, "cityCode");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfCreateUser = CursorUtil.getColumnIndexOrThrow(_cursor, "createUser");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfUpdateUser = CursorUtil.getColumnIndexOrThrow(_cursor, "updateUser");
          final int _cursorIndexOfBuildingNum = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingNum");
          final int _cursorIndexOfToBeBuiltNum = CursorUtil.getColumnIndexOrThrow(_cursor, "toBeBuiltNum");
          final int _cursorIndexOfConstructNum = CursorUtil.getColumnIndexOrThrow(_cursor, "constructNum");
          final int _cursorIndexOfAcceptanceNum = CursorUtil.getColumnIndexOrThrow(_cursor, "acceptanceNum");
          final Project _result;
          // Only the first row is used; if more than one row matched, the rest would be ignored,
          // and an empty cursor leads to the null branch below.
          if(_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result = new Project(_tmpId);
            final String _tmpProjectCode;
            if (_cursor.isNull(_cursorIndexOfProjectCode)) {
              _tmpProjectCode = null;
            } else {
              _tmpProjectCode = _cursor.getString(_cursorIndexOfProjectCode);
            }
            _result.setProjectCode(_tmpProjectCode);
            final String _tmpProjectName;
            if (_cursor.isNull(_cursorIndexOfProjectName)) {
              _tmpProjectName = null;
            } else {
              _tmpProjectName = _cursor.getString(_cursorIndexOfProjectName);
            }
            _result.setProjectName(_tmpProjectName);
            final String _tmpEngineering;
            if (_cursor.isNull(_cursorIndexOfEngineering)) {
              _tmpEngineering = null;
            } else {
              _tmpEngineering = _cursor.getString(_cursorIndexOfEngineering);
            }
            _result.setEngineering(_tmpEngineering);
            final String _tmpBuildingType;
            if (_cursor.isNull(_cursorIndexOfBuildingType)) {
              _tmpBuildingType = null;
            } else {
              _tmpBuildingType = _cursor.getString(_cursorIndexOfBuildingType);
            }
            _result.setBuildingType(_tmpBuildingType);
            final Float _tmpConstructArea;
            if (_cursor.isNull(_cursorIndexOfConstructArea)) {
              _tmpConstructArea = null;
            } else {
              _tmpConstructArea = _cursor.getFloat(_cursorIndexOfConstructArea);
            }
            _result.setConstructArea(_tmpConstructArea);
            final Float _tmpBuildingCost;
            if (_cursor.isNull(_cursorIndexOfBuildingCost)) {
              _tmpBuildingCost = null;
            } else {
              _tmpBuildingCost = _cursor.getFloat(_cursorIndexOfBuildingCost);
            }
            _result.setBuildingCost(_tmpBuildingCost);
            final Integer _tmpBuildingsNum;
            if (_cursor.isNull(_cursorIndexOfBuildingsNum)) {
              _tmpBuildingsNum = null;
            } else {
              _tmpBuildingsNum = _cursor.getInt(_cursorIndexOfBuildingsNum);
            }
            _result.setBuildingsNum(_tmpBuildingsNum);
            final String _tmpStartTime;
            if (_cursor.isNull(_cursorIndexOfStartTime)) {
              _tmpStartTime = null;
            } else {
              _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
            }
            _result.setStartTime(_tmpStartTime);
            final String _tmpEndTime;
            if (_cursor.isNull(_cursorIndexOfEndTime)) {
              _tmpEndTime = null;
            } else {
              _tmpEndTime = _cursor.getString(_cursorIndexOfEndTime);
            }
            _result.setEndTime(_tmpEndTime);
            final Integer _tmpDuration;
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null;
            } else {
              _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            }
            _result.setDuration(_tmpDuration);
            final Integer _tmpManager;
            if (_cursor.isNull(_cursorIndexOfManager)) {
              _tmpManager = null;
            } else {
              _tmpManager = _cursor.getInt(_cursorIndexOfManager);
            }
            _result.setManager(_tmpManager);
            final String _tmpManagerName;
            if (_cursor.isNull(_cursorIndexOfManagerName)) {
              _tmpManagerName = null;
            } else {
              _tmpManagerName = _cursor.getString(_cursorIndexOfManagerName);
            }
            _result.setManagerName(_tmpManagerName);
            final Integer _tmpCheifEngineer;
            if (_cursor.isNull(_cursorIndexOfCheifEngineer)) {
              _tmpCheifEngineer = null;
            } else {
              _tmpCheifEngineer = _cursor.getInt(_cursorIndexOfCheifEngineer);
            }
            _result.setCheifEngineer(_tmpCheifEngineer);
            final String _tmpCheifEngineerName;
            if (_cursor.isNull(_cursorIndexOfCheifEngineerName)) {
              _tmpCheifEngineerName = null;
            } else {
              _tmpCheifEngineerName = _cursor.getString(_cursorIndexOfCheifEngineerName);
            }
            _result.setCheifEngineerName(_tmpCheifEngineerName);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            _result.setTitle(_tmpTitle);
            final String _tmpSubtitle;
            if (_cursor.isNull(_cursorIndexOfSubtitle)) {
              _tmpSubtitle = null;
            } else {
              _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
            }
            _result.setSubtitle(_tmpSubtitle);
            final String _tmpWelcome;
            if (_cursor.isNull(_cursorIndexOfWelcome)) {
              _tmpWelcome = null;
            } else {
              _tmpWelcome = _cursor.getString(_cursorIndexOfWelcome);
            }
            _result.setWelcome(_tmpWelcome);
            final Integer _tmpConstructUnit;
            if (_cursor.isNull(_cursorIndexOfConstructUnit)) {
              _tmpConstructUnit = null;
            } else {
              _tmpConstructUnit = _cursor.getInt(_cursorIndexOfConstructUnit);
            }
            _result.setConstructUnit(_tmpConstructUnit);
            final Integer _tmpBuildingUnit;
            if (_cursor.isNull(_cursorIndexOfBuildingUnit)) {
              _tmpBuildingUnit = null;
            } else {
              _tmpBuildingUnit = _cursor.getInt(_cursorIndexOfBuildingUnit);
            }
            _result.setBuildingUnit(_tmpBuildingUnit);
            final Integer _tmpSurveyUnit;
            if (_cursor.isNull(_cursorIndexOfSurveyUnit)) {
              _tmpSurveyUnit = null;
            } else {
              _tmpSurveyUnit = _cursor.getInt(_cursorIndexOfSurveyUnit);
            }
            _result.setSurveyUnit(_tmpSurveyUnit);
            final Integer _tmpSupervisionUnit;
            if (_cursor.isNull(_cursorIndexOfSupervisionUnit)) {
              _tmpSupervisionUnit = null;
            } else {
              _tmpSupervisionUnit = _cursor.getInt(_cursorIndexOfSupervisionUnit);
            }
            _result.setSupervisionUnit(_tmpSupervisionUnit);
            final Integer _tmpDesignUnit;
            if (_cursor.isNull(_cursorIndexOfDesignUnit)) {
              _tmpDesignUnit = null;
            } else {
              _tmpDesignUnit = _cursor.getInt(_cursorIndexOfDesignUnit);
            }
            _result.setDesignUnit(_tmpDesignUnit);
            final String _tmpLocation;
            if (_cursor.isNull(_cursorIndexOfLocation)) {
              _tmpLocation = null;
            } else {
              _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
            }
            _result.setLocation(_tmpLocation);
            final String _tmpFloorPlan;
            if (_cursor.isNull(_cursorIndexOfFloorPlan)) {
              _tmpFloorPlan = null;
            } else {
              _tmpFloorPlan = _cursor.getString(_cursorIndexOfFloorPlan);
            }
            _result.setFloorPlan(_tmpFloorPlan);
            final Integer _tmpFloorPlanWidth;
            if (_cursor.isNull(_cursorIndexOfFloorPlanWidth)) {
              _tmpFloorPlanWidth = null;
            } else {
              _tmpFloorPlanWidth = _cursor.getInt(_cursorIndexOfFloorPlanWidth);
            }
            _result.setFloorPlanWidth(_tmpFloorPlanWidth);
            final Integer _tmpFloorPlanLength;
            if (_cursor.isNull(_cursorIndexOfFloorPlanLength)) {
              _tmpFloorPlanLength = null;
            } else {
              _tmpFloorPlanLength = _cursor.getInt(_cursorIndexOfFloorPlanLength);
            }
            _result.setFloorPlanLength(_tmpFloorPlanLength);
            final String _tmpIntroductionMap;
            if (_cursor.isNull(_cursorIndexOfIntroductionMap)) {
              _tmpIntroductionMap = null;
            } else {
              _tmpIntroductionMap = _cursor.getString(_cursorIndexOfIntroductionMap);
            }
            _result.setIntroductionMap(_tmpIntroductionMap);
            final String _tmpRenderingMap;
            if (_cursor.isNull(_cursorIndexOfRenderingMap)) {
              _tmpRenderingMap = null;
            } else {
              _tmpRenderingMap = _cursor.getString(_cursorIndexOfRenderingMap);
            }
            _result.setRenderingMap(_tmpRenderingMap);
            final String _tmpVrUrlStart;
            if (_cursor.isNull(_cursorIndexOfVrUrlStart)) {
              _tmpVrUrlStart = null;
            } else {
              _tmpVrUrlStart = _cursor.getString(_cursorIndexOfVrUrlStart);
            }
            _result.setVrUrlStart(_tmpVrUrlStart);
            final String _tmpVrUrlBuilding;
            if (_cursor.isNull(_cursorIndexOfVrUrlBuilding)) {
              _tmpVrUrlBuilding = null;
            } else {
              _tmpVrUrlBuilding = _cursor.getString(_cursorIndexOfVrUrlBuilding);
            }
            _result.setVrUrlBuilding(_tmpVrUrlBuilding);
            final String _tmpVrUrlFinish;
            if (_cursor.isNull(_cursorIndexOfVrUrlFinish)) {
              _tmpVrUrlFinish = null;
            } else {
              _tmpVrUrlFinish = _cursor.getString(_cursorIndexOfVrUrlFinish);
            }
            _result.setVrUrlFinish(_tmpVrUrlFinish);
            final String _tmpQrCode;
            if (_cursor.isNull(_cursorIndexOfQrCode)) {
              _tmpQrCode = null;
            } else {
              _tmpQrCode = _cursor.getString(_cursorIndexOfQrCode);
            }
            _result.setQrCode(_tmpQrCode);
            final String _tmpCityCode;
            if (_cursor.isNull(_cursorIndexOfCityCode)) {
              _tmpCityCode = null;
            } else {
              _tmpCityCode = _cursor.getString(_cursorIndexOfCityCode);
            }
            _result.setCityCode(_tmpCityCode);
            final Integer _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            }
            _result.setStatus(_tmpStatus);
            final String _tmpCreateTime;
            if (_cursor.isNull(_cursorIndexOfCreateTime)) {
              _tmpCreateTime = null;
            } else {
              _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
            }
            _result.setCreateTime(_tmpCreateTime);
            final Integer _tmpCreateUser;
            if (_cursor.isNull(_cursorIndexOfCreateUser)) {
              _tmpCreateUser = null;
            } else {
              _tmpCreateUser = _cursor.getInt(_cursorIndexOfCreateUser);
            }
            _result.setCreateUser(_tmpCreateUser);
            final String _tmpUpdateTime;
            if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
              _tmpUpdateTime = null;
            } else {
              _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
            }
            _result.setUpdateTime(_tmpUpdateTime);
            final Integer _tmpUpdateUser;
            if (_cursor.isNull(_cursorIndexOfUpdateUser)) {
              _tmpUpdateUser = null;
            } else {
              _tmpUpdateUser = _cursor.getInt(_cursorIndexOfUpdateUser);
            }
            _result.setUpdateUser(_tmpUpdateUser);
            final Integer _tmpBuildingNum;
            if (_cursor.isNull(_cursorIndexOfBuildingNum)) {
              _tmpBuildingNum = null;
            } else {
              _tmpBuildingNum = _cursor.getInt(_cursorIndexOfBuildingNum);
            }
            _result.setBuildingNum(_tmpBuildingNum);
            final Integer _tmpToBeBuiltNum;
            if (_cursor.isNull(_cursorIndexOfToBeBuiltNum)) {
              _tmpToBeBuiltNum = null;
            } else {
              _tmpToBeBuiltNum = _cursor.getInt(_cursorIndexOfToBeBuiltNum);
            }
            _result.setToBeBuiltNum(_tmpToBeBuiltNum);
            final Integer _tmpConstructNum;
            if (_cursor.isNull(_cursorIndexOfConstructNum)) {
              _tmpConstructNum = null;
            } else {
              _tmpConstructNum = _cursor.getInt(_cursorIndexOfConstructNum);
            }
            _result.setConstructNum(_tmpConstructNum);
            final Integer _tmpAcceptanceNum;
            if (_cursor.isNull(_cursorIndexOfAcceptanceNum)) {
              _tmpAcceptanceNum = null;
            } else {
              _tmpAcceptanceNum = _cursor.getInt(_cursorIndexOfAcceptanceNum);
            }
            _result.setAcceptanceNum(_tmpAcceptanceNum);
          } else {
            // No matching row leaves the result null, and the LiveData emits that null to its
            // observers.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits every Staff row as a list, refreshed on each change to Staff.
  @Override
  public LiveData<List<Staff>> getStaffList() {
    final String _sql = "SELECT * FROM Staff";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"Staff"}, false, new Callable<List<Staff>>() {
      @Override
      public List<Staff> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfStaffCode = CursorUtil.getColumnIndexOrThrow(_cursor, "staffCode");
          final int _cursorIndexOfSpell = CursorUtil.getColumnIndexOrThrow(_cursor, "spell");
          final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
          final int _cursorIndexOfDepCode = CursorUtil.getColumnIndexOrThrow(_cursor, "depCode");
          final int _cursorIndexOfDepName = CursorUtil.getColumnIndexOrThrow(_cursor, "depName");
          final int _cursorIndexOfAlpha = CursorUtil.getColumnIndexOrThrow(_cursor, "alpha");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfTelphone = CursorUtil.getColumnIndexOrThrow(_cursor, "telphone");
          final int _cursorIndexOfBirthdate = CursorUtil.getColumnIndexOrThrow(_cursor, "birthdate");
          // The column named select is looked up by name here, so no SQL quoting is needed for the
          // keyword.
          final int _cursorIndexOfSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "select");
          final List<Staff> _result = new ArrayList<Staff>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Staff _item;
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            final String _tmpStaffCode;
            if (_cursor.isNull(_cursorIndexOfStaffCode)) {
              _tmpStaffCode = null;
            } else {
              _tmpStaffCode = _cursor.getString(_cursorIndexOfStaffCode);
            }
            final String _tmpSpell;
            if (_cursor.isNull(_cursorIndexOfSpell)) {
              _tmpSpell = null;
            } else {
              _tmpSpell = _cursor.getString(_cursorIndexOfSpell);
            }
            final String _tmpSex;
            if (_cursor.isNull(_cursorIndexOfSex)) {
              _tmpSex = null;
            } else {
              _tmpSex = _cursor.getString(_cursorIndexOfSex);
            }
            final String _tmpDepCode;
            if (_cursor.isNull(_cursorIndexOfDepCode)) {
              _tmpDepCode = null;
            } else {
              _tmpDepCode = _cursor.getString(_cursorIndexOfDepCode);
            }
            final String _tmpDepName;
            if (_cursor.isNull(_cursorIndexOfDepName)) {
              _tmpDepName = null;
            } else {
              _tmpDepName = _cursor.getString(_cursorIndexOfDepName);
            }
            final String _tmpAlpha;
            if (_cursor.isNull(_cursorIndexOfAlpha)) {
              _tmpAlpha = null;
            } else {
              _tmpAlpha = _cursor.getString(_cursorIndexOfAlpha);
            }
            final String _tmpPosition;
            if (_cursor.isNull(_cursorIndexOfPosition)) {
              _tmpPosition = null;
            } else {
              _tmpPosition = _cursor.getString(_cursorIndexOfPosition);
            }
            final String _tmpTelphone;
            if (_cursor.isNull(_cursorIndexOfTelphone)) {
              _tmpTelphone = null;
            } else {
              _tmpTelphone = _cursor.getString(_cursorIndexOfTelphone);
            }
            final String _tmpBirthdate;
            if (_cursor.isNull(_cursorIndexOfBirthdate)) {
              _tmpBirthdate = null;
            } else {
              _tmpBirthdate = _cursor.getString(_cursorIndexOfBirthdate);
            }
            // Rebuilds the boolean by comparing the stored integer with zero: 0 gives false, while
            // 1, 2 or any other non-zero value gives true.
            final boolean _tmpSelect;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSelect);
            _tmpSelect = _tmp != 0;
            // Staff is built through its eleven-argument constructor in column order.
            _item = new Staff(_tmpUserId,_tmpStaffCode,_tmpSpell,_tmpSex,_tmpDepCode,_tmpDepName,_tmpAlpha,_tmpPosition,_tmpTelphone,_tmpBirthdate,_tmpSelect);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits every UserInfo row as a list, refreshed on each change to UserInfo.
  @Override
  public LiveData<List<UserInfo>> getUserList() {
    final String _sql = "SELECT * FROM UserInfo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"UserInfo"}, false, new Callable<List<UserInfo>>() {
      @Override
      public List<UserInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfLoginName = CursorUtil.getColumnIndexOrThrow(_cursor, "loginName");
          final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
          final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nickName");
          final int _cursorIndexOfRoleIdList = CursorUtil.getColumnIndexOrThrow(_cursor, "roleIdList");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final List<UserInfo> _result = new ArrayList<UserInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UserInfo _item;
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            final String _tmpLoginName;
            if (_cursor.isNull(_cursorIndexOfLoginName)) {
              _tmpLoginName = null;
            } else {
              _tmpLoginName = _cursor.getString(_cursorIndexOfLoginName);
            }
            final String _tmpUserName;
            if (_cursor.isNull(_cursorIndexOfUserName)) {
              _tmpUserName = null;
            } else {
              _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
            }
            final String _tmpPassword;
            if (_cursor.isNull(_cursorIndexOfPassword)) {
              _tmpPassword = null;
            } else {
              _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
            }
            final String _tmpEmail;
            if (_cursor.isNull(_cursorIndexOfEmail)) {
              _tmpEmail = null;
            } else {
              _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            }
            final String _tmpMobile;
            if (_cursor.isNull(_cursorIndexOfMobile)) {
              _tmpMobile = null;
            } else {
              _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
            }
            // status and createTime are read without a null check into primitive locals, matching
            // the primitive fields the adapter binds them from.
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final String _tmpGender;
            if (_cursor.isNull(_cursorIndexOfGender)) {
              _tmpGender = null;
            } else {
              _tmpGender = _cursor.getString(_cursorIndexOfGender);
            }
            final String _tmpAvatar;
            if (_cursor.isNull(_cursorIndexOfAvatar)) {
              _tmpAvatar = null;
            } else {
              _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            }
            final String _tmpNickName;
            if (_cursor.isNull(_cursorIndexOfNickName)) {
              _tmpNickName = null;
            } else {
              _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
            }
            final String _tmpRoleIdList;
            if (_cursor.isNull(_cursorIndexOfRoleIdList)) {
              _tmpRoleIdList = null;
            } else {
              _tmpRoleIdList = _cursor.getString(_cursorIndexOfRoleIdList);
            }
            // createTime is read with getLong because it is stored as a 64-bit number, not as
            // text.
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _item = new UserInfo(_tmpUserId,_tmpLoginName,_tmpUserName,_tmpPassword,_tmpEmail,_tmpMobile,_tmpStatus,_tmpGender,_tmpAvatar,_tmpNickName,_tmpRoleIdList,_tmpCreateTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits every Department row as a list, refreshed on each change to Department.
  @Override
  public LiveData<List<Department>> getDepartmentList() {
    final String _sql = "SELECT * FROM Department";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"Department"}, false, new Callable<List<Department>>() {
      @Override
      public List<Department> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfTypeCode = CursorUtil.getColumnIndexOrThrow(_cursor, "typeCode");
          final List<Department> _result = new ArrayList<Department>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Department _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpPid;
            if (_cursor.isNull(_cursorIndexOfPid)) {
              _tmpPid = null;
            } else {
              _tmpPid = _cursor.getString(_cursorIndexOfPid);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            // typeCode is read as a boxed Integer so a NULL stays null.
            final Integer _tmpTypeCode;
            if (_cursor.isNull(_cursorIndexOfTypeCode)) {
              _tmpTypeCode = null;
            } else {
              _tmpTypeCode = _cursor.getInt(_cursorIndexOfTypeCode);
            }
            _item = new Department(_tmpId,_tmpName,_tmpPid,_tmpType,_tmpTypeCode);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits the buildings of one project, sorted by buildingNo, and refreshes whenever any Building
  // row changes, including rows of other projects.
  @Override
  public LiveData<List<Building>> getProjectBuilding(final int projectId) {
    // ORDER BY buildingNo uses SQLite's comparison for that column; for text values that means
    // character order, so "10" comes before "9".
    final String _sql = "SELECT * FROM Building WHERE projectId = ? ORDER BY buildingNo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // projectId is bound once and fixed for the life of this LiveData; a different project needs
    // another call.
    _statement.bindLong(_argIndex, projectId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"Building"}, false, new Callable<List<Building>>() {
      @Override
      public List<Building> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "projectId");
          final int _cursorIndexOfBuildingNo = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingNo");
          final int _cursorIndexOfBuildingLeader = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingLeader");
          final int _cursorIndexOfFloorNumUp = CursorUtil.getColumnIndexOrThrow(_cursor, "floorNumUp");
          final int _cursorIndexOfFloorNumDown = CursorUtil.getColumnIndexOrThrow(_cursor, "floorNumDown");
          final int _cursorIndexOfPlanStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "planStartTime");
          final int _cursorIndexOfPlanEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "planEndTime");
          final int _cursorIndexOfRealStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "realStartTime");
          final int _cursorIndexOfRealEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "realEndTime");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfFloorList = CursorUtil.getColumnIndexOrThrow(_cursor, "floorList");
          final int _cursorIndexOfPlanDays = CursorUtil.getColumnIndexOrThrow(_cursor, "planDays");
          final int _cursorIndexOfRealDays = CursorUtil.getColumnIndexOrThrow(_cursor, "realDays");
          final int _cursorIndexOfBuildingLeaderName = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingLeaderName");
          final int _cursorIndexOfBuildingStageList = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingStageList");
          final int _cursorIndexOfCompleteProcess = CursorUtil.getColumnIndexOrThrow(_cursor, "completeProcess");
          final int _cursorIndexOfDeviation = CursorUtil.getColumnIndexOrThrow(_cursor, "deviation");
          final List<Building> _result = new ArrayList<Building>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Building _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpProjectId;
            _tmpProjectId = _cursor.getInt(_cursorIndexOfProjectId);
            final String _tmpBuildingNo;
            if (_cursor.isNull(_cursorIndexOfBuildingNo)) {
              _tmpBuildingNo = null;
            } else {
              _tmpBuildingNo = _cursor.getString(_cursorIndexOfBuildingNo);
            }
            final int _tmpBuildingLeader;
            _tmpBuildingLeader = _cursor.getInt(_cursorIndexOfBuildingLeader);
            final int _tmpFloorNumUp;
            _tmpFloorNumUp = _cursor.getInt(_cursorIndexOfFloorNumUp);
            final int _tmpFloorNumDown;
            _tmpFloorNumDown = _cursor.getInt(_cursorIndexOfFloorNumDown);
            final long _tmpPlanStartTime;
            _tmpPlanStartTime = _cursor.getLong(_cursorIndexOfPlanStartTime);
            final long _tmpPlanEndTime;
            _tmpPlanEndTime = _cursor.getLong(_cursorIndexOfPlanEndTime);
            // The actual times are read into boxed Longs so an unset time stays null, while the
            // planned times use primitive longs.
            final Long _tmpRealStartTime;
            if (_cursor.isNull(_cursorIndexOfRealStartTime)) {
              _tmpRealStartTime = null;
            } else {
              _tmpRealStartTime = _cursor.getLong(_cursorIndexOfRealStartTime);
            }
            final Long _tmpRealEndTime;
            if (_cursor.isNull(_cursorIndexOfRealEndTime)) {
              _tmpRealEndTime = null;
            } else {
              _tmpRealEndTime = _cursor.getLong(_cursorIndexOfRealEndTime);
            }
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            // The stored text is read without an isNull check and handed to jsonToList as it is,
            // so the converter decides what a NULL column turns into.
            final ArrayList<Floor> _tmpFloorList;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfFloorList);
            _tmpFloorList = __converters.jsonToList(_tmp);
            final int _tmpPlanDays;
            _tmpPlanDays = _cursor.getInt(_cursorIndexOfPlanDays);
            final int _tmpRealDays;
            _tmpRealDays = _cursor.getInt(_cursorIndexOfRealDays);
            final String _tmpBuildingLeaderName;
            if (_cursor.isNull(_cursorIndexOfBuildingLeaderName)) {
              _tmpBuildingLeaderName = null;
            } else {
              _tmpBuildingLeaderName = _cursor.getString(_cursorIndexOfBuildingLeaderName);
            }
            // Stage text is decoded by jsonToBuildingStageList in the same way, without a null
            // check before the call.
            final ArrayList<BuildingStage> _tmpBuildingStageList;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfBuildingStageList);
            _tmpBuildingStageList = __converters.jsonToBuildingStageList(_tmp_1);
            // completeProcess comes back as a double, matching the bindDouble used when it was
            // written.
            final double _tmpCompleteProcess;
            _tmpCompleteProcess = _cursor.getDouble(_cursorIndexOfCompleteProcess);
            final int _tmpDeviation;
            _tmpDeviation = _cursor.getInt(_cursorIndexOfDeviation);
            _item = new Building(_tmpId,_tmpProjectId,_tmpBuildingNo,_tmpBuildingLeader,_tmpFloorNumUp,_tmpFloorNumDown,_tmpPlanStartTime,_tmpPlanEndTime,_tmpRealStartTime,_tmpRealEndTime,_tmpStatus,_tmpFloorList,_tmpPlanDays,_tmpRealDays,_tmpBuildingLeaderName,_tmpBuildingStageList,_tmpCompleteProcess,_tmpDeviation);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits one Building, or null when no row has the given id.
  @Override
  public LiveData<Building> getBuilding(final int id) {
    final String _sql = "SELECT * FROM Building WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return __db.getInvalidationTracker().createLiveData(new String[]{"Building"}, false, new Callable<Building>() {
      @Override
      public Building call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "projectId");
          final int _cursorIndexOfBuildingNo = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingNo");
          final int _cursorIndexOfBuildingLeader = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingLeader");
          final int _cursorIndexOfFloorNumUp = CursorUtil.getColumnIndexOrThrow(_cursor, "floorNumUp");
          final int _cursorIndexOfFloorNumDown = CursorUtil.getColumnIndexOrThrow(_cursor, "floorNumDown");
          final int _cursorIndexOfPlanStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "planStartTime");
          final int _cursorIndexOfPlanEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "planEndTime");
          final int _cursorIndexOfRealStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "realStartTime");
          final int _cursorIndexOfRealEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "realEndTime");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfFloorList = CursorUtil.getColumnIndexOrThrow(_cursor, "floorList");
          final int _cursorIndexOfPlanDays = CursorUtil.getColumnIndexOrThrow(_cursor, "planDays");
          final int _cursorIndexOfRealDays = CursorUtil.getColumnIndexOrThrow(_cursor, "realDays");
          final int _cursorIndexOfBuildingLeaderName = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingLeaderName");
          final int _cursorIndexOfBuildingStageList = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingStageList");
          final int _cursorIndexOfCompleteProcess = CursorUtil.getColumnIndexOrThrow(_cursor, "completeProcess");
          final int _cursorIndexOfDeviation = CursorUtil.getColumnIndexOrThrow(_cursor, "deviation");
          final Building _result;
          // Only the first matching row is converted; an empty cursor leads to the null branch.
          if(_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpProjectId;
            _tmpProjectId = _cursor.getInt(_cursorIndexOfProjectId);
            final String _tmpBuildingNo;
            if (_cursor.isNull(_cursorIndexOfBuildingNo)) {
              _tmpBuildingNo = null;
            } else {
              _tmpBuildingNo = _cursor.getString(_cursorIndexOfBuildingNo);
            }
            final int _tmpBuildingLeader;
            _tmpBuildingLeader = _cursor.getInt(_cursorIndexOfBuildingLeader);
            final int _tmpFloorNumUp;
            _tmpFloorNumUp = _cursor.getInt(_cursorIndexOfFloorNumUp);
            final int _tmpFloorNumDown;
            _tmpFloorNumDown = _cursor.getInt(_cursorIndexOfFloorNumDown);
            final long _tmpPlanStartTime;
            _tmpPlanStartTime = _cursor.getLong(_cursorIndexOfPlanStartTime);
            final long _tmpPlanEndTime;
            _tmpPlanEndTime = _cursor.getLong(_cursorIndexOfPlanEndTime);
            final Long _tmpRealStartTime;
            if (_cursor.isNull(_cursorIndexOfRealStartTime)) {
              _tmpRealStartTime = null;
            } else {
              _tmpRealStartTime = _cursor.getLong(_cursorIndexOfRealStartTime);
            }
            final Long _tmpRealEndTime;
            if (_cursor.isNull(_cursorIndexOfRealEndTime)) {
              _tmpRealEndTime = null;
            } else {
              _tmpRealEndTime = _cursor.getLong(_cursorIndexOfRealEndTime);
            }
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final ArrayList<Floor> _tmpFloorList;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfFloorList);
            _tmpFloorList = __converters.jsonToList(_tmp);
            final int _tmpPlanDays;
            _tmpPlanDays = _cursor.getInt(_cursorIndexOfPlanDays);
            final int _tmpRealDays;
            _tmpRealDays = _cursor.getInt(_cursorIndexOfRealDays);
            final String _tmpBuildingLeaderName;
            if (_cursor.isNull(_cursorIndexOfBuildingLeaderName)) {
              _tmpBuildingLeaderName = null;
            } else {
              _tmpBuildingLeaderName = _cursor.getString(_cursorIndexOfBuildingLeaderName);
            }
            final ArrayList<BuildingStage> _tmpBuildingStageList;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfBuildingStageList);
            _tmpBuildingStageList = __converters.jsonToBuildingStageList(_tmp_1);
            final double _tmpCompleteProcess;
            _tmpCompleteProcess = _cursor.getDouble(_cursorIndexOfCompleteProcess);
            final int _tmpDeviation;
            _tmpDeviation = _cursor.getInt(_cursorIndexOfDeviation);
            _result = new Building(_tmpId,_tmpProjectId,_tmpBuildingNo,_tmpBuildingLeader,_tmpFloorNumUp,_tmpFloorNumDown,_tmpPlanStartTime,_tmpPlanEndTime,_tmpRealStartTime,_tmpRealEndTime,_tmpStatus,_tmpFloorList,_tmpPlanDays,_tmpRealDays,_tmpBuildingLeaderName,_tmpBuildingStageList,_tmpCompleteProcess,_tmpDeviation);
          } else {
            // A missing id gives null, including after clearBuilding empties the table.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits every LaborUnit row as a list, refreshed on each change to LaborUnit.
  @Override
  public LiveData<List<LaborUnit>> getLaborUnitList() {
    final String _sql = "SELECT * FROM LaborUnit";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"LaborUnit"}, false, new Callable<List<LaborUnit>>() {
      @Override
      public List<LaborUnit> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUnitCode = CursorUtil.getColumnIndexOrThrow(_cursor, "unitCode");
          final int _cursorIndexOfUnitName = CursorUtil.getColumnIndexOrThrow(_cursor, "unitName");
          final int _cursorIndexOfUnitType = CursorUtil.getColumnIndexOrThrow(_cursor, "unitType");
          final int _cursorIndexOfCreditCode = CursorUtil.getColumnIndexOrThrow(_cursor, "creditCode");
          final int _cursorIndexOfLegalPerson = CursorUtil.getColumnIndexOrThrow(_cursor, "legalPerson");
          final int _cursorIndexOfTelephone = CursorUtil.getColumnIndexOrThrow(_cursor, "telephone");
          final int _cursorIndexOfContact = CursorUtil.getColumnIndexOrThrow(_cursor, "contact");
          final int _cursorIndexOfContactMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "contactMobile");
          final int _cursorIndexOfCreditLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "creditLevel");
          final int _cursorIndexOfBank = CursorUtil.getColumnIndexOrThrow(_cursor, "bank");
          final int _cursorIndexOfBankAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "bankAccount");
          final int _cursorIndexOfTaxNo = CursorUtil.getColumnIndexOrThrow(_cursor, "taxNo");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          // An empty table gives an empty list, and each refresh builds a new list with new
          // objects.
          final List<LaborUnit> _result = new ArrayList<LaborUnit>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LaborUnit _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpUnitCode;
            if (_cursor.isNull(_cursorIndexOfUnitCode)) {
              _tmpUnitCode = null;
            } else {
              _tmpUnitCode = _cursor.getString(_cursorIndexOfUnitCode);
            }
            final String _tmpUnitName;
            if (_cursor.isNull(_cursorIndexOfUnitName)) {
              _tmpUnitName = null;
            } else {
              _tmpUnitName = _cursor.getString(_cursorIndexOfUnitName);
            }
            final Integer _tmpUnitType;
            if (_cursor.isNull(_cursorIndexOfUnitType)) {
              _tmpUnitType = null;
            } else {
              _tmpUnitType = _cursor.getInt(_cursorIndexOfUnitType);
            }
            final String _tmpCreditCode;
            if (_cursor.isNull(_cursorIndexOfCreditCode)) {
              _tmpCreditCode = null;
            } else {
              _tmpCreditCode = _cursor.getString(_cursorIndexOfCreditCode);
            }
            final String _tmpLegalPerson;
            if (_cursor.isNull(_cursorIndexOfLegalPerson)) {
              _tmpLegalPerson = null;
            } else {
              _tmpLegalPerson = _cursor.getString(_cursorIndexOfLegalPerson);
            }
            final String _tmpTelephone;
            if (_cursor.isNull(_cursorIndexOfTelephone)) {
              _tmpTelephone = null;
            } else {
              _tmpTelephone = _cursor.getString(_cursorIndexOfTelephone);
            }
            final String _tmpContact;
            if (_cursor.isNull(_cursorIndexOfContact)) {
              _tmpContact = null;
            } else {
              _tmpContact = _cursor.getString(_cursorIndexOfContact);
            }
            final String _tmpContactMobile;
            if (_cursor.isNull(_cursorIndexOfContactMobile)) {
              _tmpContactMobile = null;
            } else {
              _tmpContactMobile = _cursor.getString(_cursorIndexOfContactMobile);
            }
            final String _tmpCreditLevel;
            if (_cursor.isNull(_cursorIndexOfCreditLevel)) {
              _tmpCreditLevel = null;
            } else {
              _tmpCreditLevel = _cursor.getString(_cursorIndexOfCreditLevel);
            }
            final String _tmpBank;
            if (_cursor.isNull(_cursorIndexOfBank)) {
              _tmpBank = null;
            } else {
              _tmpBank = _cursor.getString(_cursorIndexOfBank);
            }
            final String _tmpBankAccount;
            if (_cursor.isNull(_cursorIndexOfBankAccount)) {
              _tmpBankAccount = null;
            } else {
              _tmpBankAccount = _cursor.getString(_cursorIndexOfBankAccount);
            }
            final String _tmpTaxNo;
            if (_cursor.isNull(_cursorIndexOfTaxNo)) {
              _tmpTaxNo = null;
            } else {
              _tmpTaxNo = _cursor.getString(_cursorIndexOfTaxNo);
            }
            final Integer _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            }
            _item = new LaborUnit(_tmpId,_tmpUnitCode,_tmpUnitName,_tmpUnitType,_tmpCreditCode,_tmpLegalPerson,_tmpTelephone,_tmpContact,_tmpContactMobile,_tmpCreditLevel,_tmpBank,_tmpBankAccount,_tmpTaxNo,_tmpStatus);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits every RosterLabor row as a list with no filtering by project or unit.
  @Override
  public LiveData<List<RosterLabor>> getRosterLaborList() {
    final String _sql = "SELECT * FROM RosterLabor";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"RosterLabor"}, false, new Callable<List<RosterLabor>>() {
      @Override
      public List<RosterLabor> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLaborUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "laborUserId");
          final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "projectId");
          final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unitId");
          final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
          final int _cursorIndexOfPositionId = CursorUtil.getColumnIndexOrThrow(_cursor, "positionId");
          final int _cursorIndexOfHealthLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "healthLevel");
          final int _cursorIndexOfLaborUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "laborUserName");
          final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
          final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
          final int _cursorIndexOfSpell = CursorUtil.getColumnIndexOrThrow(_cursor, "spell");
          final int _cursorIndexOfAlpha = CursorUtil.getColumnIndexOrThrow(_cursor, "alpha");
          final List<RosterLabor> _result = new ArrayList<RosterLabor>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RosterLabor _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpLaborUserId;
            _tmpLaborUserId = _cursor.getInt(_cursorIndexOfLaborUserId);
            // projectId and unitId are read as boxed Integers, so NULL stays null, while id and
            // laborUserId are plain ints.
            final Integer _tmpProjectId;
            if (_cursor.isNull(_cursorIndexOfProjectId)) {
              _tmpProjectId = null;
            } else {
              _tmpProjectId = _cursor.getInt(_cursorIndexOfProjectId);
            }
            final Integer _tmpUnitId;
            if (_cursor.isNull(_cursorIndexOfUnitId)) {
              _tmpUnitId = null;
            } else {
              _tmpUnitId = _cursor.getInt(_cursorIndexOfUnitId);
            }
            final String _tmpJobId;
            if (_cursor.isNull(_cursorIndexOfJobId)) {
              _tmpJobId = null;
            } else {
              _tmpJobId = _cursor.getString(_cursorIndexOfJobId);
            }
            final String _tmpPositionId;
            if (_cursor.isNull(_cursorIndexOfPositionId)) {
              _tmpPositionId = null;
            } else {
              _tmpPositionId = _cursor.getString(_cursorIndexOfPositionId);
            }
            final String _tmpHealthLevel;
            if (_cursor.isNull(_cursorIndexOfHealthLevel)) {
              _tmpHealthLevel = null;
            } else {
              _tmpHealthLevel = _cursor.getString(_cursorIndexOfHealthLevel);
            }
            final String _tmpLaborUserName;
            if (_cursor.isNull(_cursorIndexOfLaborUserName)) {
              _tmpLaborUserName = null;
            } else {
              _tmpLaborUserName = _cursor.getString(_cursorIndexOfLaborUserName);
            }
            final String _tmpMobile;
            if (_cursor.isNull(_cursorIndexOfMobile)) {
              _tmpMobile = null;
            } else {
              _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
            }
            final String _tmpBirthday;
            if (_cursor.isNull(_cursorIndexOfBirthday)) {
              _tmpBirthday = null;
            } else {
              _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
            }
            final String _tmpSpell;
            if (_cursor.isNull(_cursorIndexOfSpell)) {
              _tmpSpell = null;
            } else {
              _tmpSpell = _cursor.getString(_cursorIndexOfSpell);
            }
            final String _tmpAlpha;
            if (_cursor.isNull(_cursorIndexOfAlpha)) {
              _tmpAlpha = null;
            } else {
              _tmpAlpha = _cursor.getString(_cursorIndexOfAlpha);
            }
            _item = new RosterLabor(_tmpId,_tmpLaborUserId,_tmpProjectId,_tmpUnitId,_tmpJobId,_tmpPositionId,_tmpHealthLevel,_tmpLaborUserName,_tmpMobile,_tmpBirthday,_tmpSpell,_tmpAlpha);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits every RosterTree row as a list; any parent and child matching through pid is left to the
  // caller.
  @Override
  public LiveData<List<RosterTree>> getRosterTreeList() {
    final String _sql = "SELECT * FROM RosterTree";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"RosterTree"}, false, new Callable<List<RosterTree>>() {
      @Override
      public List<RosterTree> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfTypeCode = CursorUtil.getColumnIndexOrThrow(_cursor, "typeCode");
          final List<RosterTree> _result = new ArrayList<RosterTree>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RosterTree _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpPid;
            if (_cursor.isNull(_cursorIndexOfPid)) {
              _tmpPid = null;
            } else {
              _tmpPid = _cursor.getString(_cursorIndexOfPid);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final String _tmpTypeCode;
            if (_cursor.isNull(_cursorIndexOfTypeCode)) {
              _tmpTypeCode = null;
            } else {
              _tmpTypeCode = _cursor.getString(_cursorIndexOfTypeCode);
            }
            // Each RosterTree is built from five strings, any of which may be null.
            _item = new RosterTree(_tmpId,_tmpPid,_tmpName,_tmpType,_tmpTypeCode);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits one user's AttendanceAnalysis rows whose calendarDate matches a GLOB pattern, refreshed
  // on any change to that table.
  @Override
  public LiveData<List<AttendanceAnalysis>> getAttendanceAnalysisList(final int userId,
      final String calendarDate) {
    // GLOB is case-sensitive and treats * as any run of characters and ? as one character, so a
    // value ending in * matches every calendarDate that starts with the characters before it, and
    // a value with no wildcards needs an exact match.
    final String _sql = "SELECT * FROM AttendanceAnalysis WHERE userId = ? AND calendarDate GLOB ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    // A null pattern is bound as NULL, and GLOB against NULL is never true, so the list comes back
    // empty.
    if (calendarDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, calendarDate);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"AttendanceAnalysis"}, false, new Callable<List<AttendanceAnalysis>>() {
      @Override
      public List<AttendanceAnalysis> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfCalendarDate = CursorUtil.getColumnIndexOrThrow(_cursor, "calendarDate");
          final List<AttendanceAnalysis> _result = new ArrayList<AttendanceAnalysis>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AttendanceAnalysis _item;
            // userId is read back as a boxed Integer even though the query filtered on a plain
            // int.
            final Integer _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            }
            final Integer _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            }
            final String _tmpCalendarDate;
            if (_cursor.isNull(_cursorIndexOfCalendarDate)) {
              _tmpCalendarDate = null;
            } else {
              _tmpCalendarDate = _cursor.getString(_cursorIndexOfCalendarDate);
            }
            _item = new AttendanceAnalysis(_tmpUserId,_tmpStatus,_tmpCalendarDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits one user's AttendanceRecord rows for a single exact attendanceDate, refreshed on any
  // change to AttendanceRecord.
  @Override
  public LiveData<List<AttendanceRecord>> getAttendanceRecordList(final int userId,
      final String attendanceDate) {
    // Plain equality, unlike the GLOB in the analysis query, so wildcard characters in
    // attendanceDate are matched literally.
    final String _sql = "SELECT * FROM AttendanceRecord WHERE userId = ? AND attendanceDate = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    // A null date is bound as NULL, and equality with NULL is never true, so no rows come back.
    if (attendanceDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, attendanceDate);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"AttendanceRecord"}, false, new Callable<List<AttendanceRecord>>() {
      @Override
      public List<AttendanceRecord> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "projectId");
          final int _cursorIndexOfAttendanceDate = CursorUtil.getColumnIndexOrThrow(_cursor, "attendanceDate");
          final int _cursorIndexOfCheckType = CursorUtil.getColumnIndexOrThrow(_cursor, "checkType");
          final int _cursorIndexOfPositionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "positionStatus");
          final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final List<AttendanceRecord> _result = new ArrayList<AttendanceRecord>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AttendanceRecord _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            final Integer _tmpProjectId;
            if (_cursor.isNull(_cursorIndexOfProjectId)) {
              _tmpProjectId = null;
            } else {
              _tmpProjectId = _cursor.getInt(_cursorIndexOfProjectId);
            }
            final String _tmpAttendanceDate;
            if (_cursor.isNull(_cursorIndexOfAttendanceDate)) {
              _tmpAttendanceDate = null;
            } else {
              _tmpAttendanceDate = _cursor.getString(_cursorIndexOfAttendanceDate);
            }
            final Integer _tmpCheckType;
            if (_cursor.isNull(_cursorIndexOfCheckType)) {
              _tmpCheckType = null;
            } else {
              _tmpCheckType = _cursor.getInt(_cursorIndexOfCheckType);
            }
            final Integer _tmpPositionStatus;
            if (_cursor.isNull(_cursorIndexOfPositionStatus)) {
              _tmpPositionStatus = null;
            } else {
              _tmpPositionStatus = _cursor.getInt(_cursorIndexOfPositionStatus);
            }
            final String _tmpRemark;
            if (_cursor.isNull(_cursorIndexOfRemark)) {
              _tmpRemark = null;
            } else {
              _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
            }
            final Long _tmpCreateTime;
            if (_cursor.isNull(_cursorIndexOfCreateTime)) {
              _tmpCreateTime = null;
            } else {
              _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            }
            _item = new AttendanceRecord(_tmpId,_tmpUserId,_tmpProjectId,_tmpAttendanceDate,_tmpCheckType,_tmpPositionStatus,_tmpRemark,_tmpCreateTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits every PointRank row, with no filter by project or user, sorted by ranking.
  @Override
  public LiveData<List<PointRank>> getRankList() {
    // Ascending order, so ranking 1 comes before ranking 2; rows with equal ranking come in no
    // order fixed by the SQL.
    final String _sql = "SELECT * FROM PointRank ORDER BY ranking";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"PointRank"}, false, new Callable<List<PointRank>>() {
      @Override
      public List<PointRank> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "projectId");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
          final int _cursorIndexOfPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "points");
          final int _cursorIndexOfQuestionNum = CursorUtil.getColumnIndexOrThrow(_cursor, "questionNum");
          final int _cursorIndexOfLearningNum = CursorUtil.getColumnIndexOrThrow(_cursor, "learningNum");
          final int _cursorIndexOfPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "percentage");
          final int _cursorIndexOfRanking = CursorUtil.getColumnIndexOrThrow(_cursor, "ranking");
          final List<PointRank> _result = new ArrayList<PointRank>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PointRank _item;
            final Integer _tmpProjectId;
            if (_cursor.isNull(_cursorIndexOfProjectId)) {
              _tmpProjectId = null;
            } else {
              _tmpProjectId = _cursor.getInt(_cursorIndexOfProjectId);
            }
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            final String _tmpUserName;
            if (_cursor.isNull(_cursorIndexOfUserName)) {
              _tmpUserName = null;
            } else {
              _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
            }
            final Integer _tmpPoints;
            if (_cursor.isNull(_cursorIndexOfPoints)) {
              _tmpPoints = null;
            } else {
              _tmpPoints = _cursor.getInt(_cursorIndexOfPoints);
            }
            final Integer _tmpQuestionNum;
            if (_cursor.isNull(_cursorIndexOfQuestionNum)) {
              _tmpQuestionNum = null;
            } else {
              _tmpQuestionNum = _cursor.getInt(_cursorIndexOfQuestionNum);
            }
            final Integer _tmpLearningNum;
            if (_cursor.isNull(_cursorIndexOfLearningNum)) {
              _tmpLearningNum = null;
            } else {
              _tmpLearningNum = _cursor.getInt(_cursorIndexOfLearningNum);
            }
            final Float _tmpPercentage;
            if (_cursor.isNull(_cursorIndexOfPercentage)) {
              _tmpPercentage = null;
            } else {
              _tmpPercentage = _cursor.getFloat(_cursorIndexOfPercentage);
            }
            final int _tmpRanking;
            _tmpRanking = _cursor.getInt(_cursorIndexOfRanking);
            _item = new PointRank(_tmpProjectId,_tmpUserId,_tmpUserName,_tmpPoints,_tmpQuestionNum,_tmpLearningNum,_tmpPercentage,_tmpRanking);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits the PointRank row for one user, or null when there is none.
  @Override
  public LiveData<PointRank> getRank(final int userId) {
    // The query has no ORDER BY and no projectId filter, so when several rows share this userId,
    // which one comes first is not fixed by the SQL.
    final String _sql = "SELECT * FROM PointRank WHERE userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"PointRank"}, false, new Callable<PointRank>() {
      @Override
      public PointRank call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "projectId");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
          final int _cursorIndexOfPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "points");
          final int _cursorIndexOfQuestionNum = CursorUtil.getColumnIndexOrThrow(_cursor, "questionNum");
          final int _cursorIndexOfLearningNum = CursorUtil.getColumnIndexOrThrow(_cursor, "learningNum");
          final int _cursorIndexOfPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "percentage");
          final int _cursorIndexOfRanking = CursorUtil.getColumnIndexOrThrow(_cursor, "ranking");
          final PointRank _result;
          // Only the first row is read; any further rows for the same user are ignored.
          if(_cursor.moveToFirst()) {
            final Integer _tmpProjectId;
            if (_cursor.isNull(_cursorIndexOfProjectId)) {
              _tmpProjectId = null;
            } else {
              _tmpProjectId = _cursor.getInt(_cursorIndexOfProjectId);
            }
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            final String _tmpUserName;
            if (_cursor.isNull(_cursorIndexOfUserName)) {
              _tmpUserName = null;
            } else {
              _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
            }
            final Integer _tmpPoints;
            if (_cursor.isNull(_cursorIndexOfPoints)) {
              _tmpPoints = null;
            } else {
              _tmpPoints = _cursor.getInt(_cursorIndexOfPoints);
            }
            final Integer _tmpQuestionNum;
            if (_cursor.isNull(_cursorIndexOfQuestionNum)) {
              _tmpQuestionNum = null;
            } else {
              _tmpQuestionNum = _cursor.getInt(_cursorIndexOfQuestionNum);
            }
            final Integer _tmpLearningNum;
            if (_cursor.isNull(_cursorIndexOfLearningNum)) {
              _tmpLearningNum = null;
            } else {
              _tmpLearningNum = _cursor.getInt(_cursorIndexOfLearningNum);
            }
            final Float _tmpPercentage;
            if (_cursor.isNull(_cursorIndexOfPercentage)) {
              _tmpPercentage = null;
            } else {
              _tmpPercentage = _cursor.getFloat(_cursorIndexOfPercentage);
            }
            final int _tmpRanking;
            _tmpRanking = _cursor.getInt(_cursorIndexOfRanking);
            _result = new PointRank(_tmpProjectId,_tmpUserId,_tmpUserName,_tmpPoints,_tmpQuestionNum,_tmpLearningNum,_tmpPercentage,_tmpRanking);
          } else {
            // No row for the user yields null, which the LiveData emits as its value.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits one user's Message rows, newest requestPushTime first, refreshed on any change to
  // Message.
  @Override
  public LiveData<List<Message>> getMessageList(final int userId) {
    // DESC puts the largest requestPushTime first, and SQLite sorts NULL below every number, so
    // messages with no push time come last.
    final String _sql = "SELECT * FROM Message WHERE userId = ? ORDER BY requestPushTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"Message"}, false, new Callable<List<Message>>() {
      @Override
      public List<Message> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
          final int _cursorIndexOfMessageLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "messageLevel");
          final int _cursorIndexOfMessageContent = CursorUtil.getColumnIndexOrThrow(_cursor, "messageContent");
          final int _cursorIndexOfPrimaryValue = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryValue");
          final int _cursorIndexOfRequestPushTime = CursorUtil.getColumnIndexOrThrow(_cursor, "requestPushTime");
          final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
          final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Message _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final Integer _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            }
            // messageType and messageLevel are read into primitive ints with no null check,
            // matching the primitive values the adapter binds.
            final int _tmpMessageType;
            _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
            final int _tmpMessageLevel;
            _tmpMessageLevel = _cursor.getInt(_cursorIndexOfMessageLevel);
            final String _tmpMessageContent;
            if (_cursor.isNull(_cursorIndexOfMessageContent)) {
              _tmpMessageContent = null;
            } else {
              _tmpMessageContent = _cursor.getString(_cursorIndexOfMessageContent);
            }
            final Integer _tmpPrimaryValue;
            if (_cursor.isNull(_cursorIndexOfPrimaryValue)) {
              _tmpPrimaryValue = null;
            } else {
              _tmpPrimaryValue = _cursor.getInt(_cursorIndexOfPrimaryValue);
            }
            final Long _tmpRequestPushTime;
            if (_cursor.isNull(_cursorIndexOfRequestPushTime)) {
              _tmpRequestPushTime = null;
            } else {
              _tmpRequestPushTime = _cursor.getLong(_cursorIndexOfRequestPushTime);
            }
            // read is rebuilt by comparing the stored integer with zero, so any non-zero value
            // means true.
            final boolean _tmpRead;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfRead);
            _tmpRead = _tmp != 0;
            _item = new Message(_tmpId,_tmpUserId,_tmpMessageType,_tmpMessageLevel,_tmpMessageContent,_tmpPrimaryValue,_tmpRequestPushTime,_tmpRead);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The per-user query stays bound until this Callable is garbage-collected, so the same
      // userId is reused on every refresh.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
