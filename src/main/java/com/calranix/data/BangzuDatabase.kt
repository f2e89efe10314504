/*
 * Builds the app's single Room database over the listed entity tables and exposes its DAO;
 * getInstance creates it lazily from the application context and reuses it afterwards.
 */
package com.calranix.data

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.calranix.base.SZApplication

/**
 * Raising version without a Migration makes the fallback below drop and recreate every table,
 * discarding cached rows.
 */
@Database(entities = [Dict::class,
Department::class, //所属班组
Building::class, //建筑物
Project::class, //项目
RosterTree::class, //花名册树
RosterLabor::class,//花名册劳务人员
Staff::class,
LaborUnit::class, //劳务班组
PointRank::class,//积分等级
UserInfo::class,
Message::class, //消息
CourseType::class,
Nation::class, //民族
AttendanceAnalysis::class, //日历考勤
AttendanceRecord::class //日历考勤记录
], version = 47)
abstract class BangzuDatabase : RoomDatabase() {
    abstract fun BangzuDao(): BangzuDao

    companion object {
        private const val DATABASE_NAME = "bangzu"

        @Volatile
        private var INSTANCE: BangzuDatabase? = null

        fun getInstance(): BangzuDatabase {
            // The volatile read skips locking once built, and the null check inside synchronized
            // stops two threads from building two instances.
            return INSTANCE ?: synchronized(this) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(SZApplication.instance as Context,
                            BangzuDatabase::class.java, DATABASE_NAME).fallbackToDestructiveMigration().build()
                }
                INSTANCE as BangzuDatabase
            }
        }
    }

}
