/*
 * Builds the ViewModel factories for the app's screens. Each factory gets a repository from
 * provideRepository, made from the database's dao and NetworkData.instance, so all screens read
 * and write through those two sources. Nothing is cached in this object: each provider call makes
 * a new factory, and the repository is whatever SZRepository.getInstance returns at that moment.
 */
package com.calranix.utils

import com.calranix.data.BangzuDatabase
import com.calranix.data.repository.SZRepository
import com.calranix.network.NetworkData
import com.calranix.ui.breakpoint.viewmodel.BreakPointModelFactory
import com.calranix.ui.contact.viewmodel.StaffModelFactory
import com.calranix.ui.credit.viewmodel.CreditRecordModelFactory
import com.calranix.ui.daily.viewmodel.DailyReportModelFactory
import com.calranix.ui.gis.viewmodel.GISModelFactory
import com.calranix.ui.home.viewmodel.HomeModelFactory
import com.calranix.ui.labor.viewmodel.LaborBasicModelFactory
import com.calranix.ui.labor.viewmodel.LaborProjectModelFactory
import com.calranix.ui.me.viewmodel.AttendanceManualModelFactory
import com.calranix.ui.me.viewmodel.AttendanceModelFactory
import com.calranix.ui.message.viewmodel.MessageModelFactory
import com.calranix.ui.notice.viewmodel.NoticeModelFactory
import com.calranix.ui.progress.viewmodel.BuildingProgressModelFactory
import com.calranix.ui.progress.viewmodel.ProgramProgressModelFactory
import com.calranix.ui.progress.viewmodel.ProgressReportModelFactory
import com.calranix.ui.quality.viewmodel.QualityInspectionModelFactory
import com.calranix.ui.roster.viewmodel.RosterLaborModelFactory
import com.calranix.ui.safety.viewmodel.SafetyInspectionModelFactory
import com.calranix.ui.study.viewmodel.RankModelFactory

object InjectorUtils {

    /**
     * Every provider goes through here, so BangzuDatabase.getInstance() and NetworkData.instance
     * must be usable before any screen asks for a factory. Whether repeated calls share one
     * repository is up to SZRepository.getInstance, since this object keeps no reference.
     */
    private fun provideRepository(): SZRepository {
        return SZRepository.getInstance(
            BangzuDatabase.getInstance().BangzuDao(),
            NetworkData.instance
        )
    }

    /**
     * Each provider takes the same two steps, fetching the repository and passing it to the
     * factory's constructor, so adding a screen means adding one method of this shape.
     */
    fun provideDailyReportModelFactory(): DailyReportModelFactory {
        val repository = provideRepository()
        return DailyReportModelFactory(repository)
    }

    fun provideProgramProgressModelFactory(): ProgramProgressModelFactory {
        val repository = provideRepository()
        return ProgramProgressModelFactory(repository)
    }

    /**
     * This is the only provider with an argument: id goes to the factory unchanged, beside the
     * repository, so a factory is bound to one id and a new one is needed for another.
     */
    fun provideBuildingProgressModelFactory(id: Int): BuildingProgressModelFactory {
        val repository = provideRepository()
        return BuildingProgressModelFactory(repository, id)
    }

    fun provideProgressReportModelFactory(): ProgressReportModelFactory {
        val repository = provideRepository()
        return ProgressReportModelFactory(repository)
    }

    fun provideHomeModelFactory(): HomeModelFactory {
        val repository = provideRepository()
        return HomeModelFactory(repository)
    }

    fun provideStaffModelFactory(): StaffModelFactory {
        val repository = provideRepository()
        return StaffModelFactory(repository)
    }

    fun provideSafetyInspectionModelFactory(): SafetyInspectionModelFactory {
        val repository = provideRepository()
        return SafetyInspectionModelFactory(repository)
    }

    fun provideQualityInspectionModelFactory(): QualityInspectionModelFactory {
        val repository = provideRepository()
        return QualityInspectionModelFactory(repository)
    }

    fun provideLaborBasicModelFactory(): LaborBasicModelFactory {
        val repository = provideRepository()
        return LaborBasicModelFactory(repository)
    }

    fun provideLaborProjectModelFactory(): LaborProjectModelFactory {
        val repository = provideRepository()
        return LaborProjectModelFactory(repository)
    }

    fun provideRosterLaborModelFactory(): RosterLaborModelFactory {
        val repository = provideRepository()
        return RosterLaborModelFactory(repository)
    }

    fun provideGISModelFactory(): GISModelFactory {
        val repository = provideRepository()
        return GISModelFactory(repository)
    }

    /**
     * The automatic and manual attendance factories are built the same way and differ only in the
     * class constructed.
     */
    fun provideAttendanceModelFactory(): AttendanceModelFactory {
        val repository = provideRepository()
        return AttendanceModelFactory(repository)
    }

    fun provideAttendanceManualModelFactory(): AttendanceManualModelFactory {
        val repository = provideRepository()
        return AttendanceManualModelFactory(repository)
    }

    fun provideRankModelFactory(): RankModelFactory {
        val repository = provideRepository()
        return RankModelFactory(repository)
    }

    fun provideNoticeModelFactory(): NoticeModelFactory {
        val repository = provideRepository()
        return NoticeModelFactory(repository)
    }

    fun provideCreditRecordModelFactory(): CreditRecordModelFactory {
        val repository = provideRepository()
        return CreditRecordModelFactory(repository)
    }

    fun provideBreakPointModelFactory(): BreakPointModelFactory {
        val repository = provideRepository()
        return BreakPointModelFactory(repository)
    }

    fun provideMessageModelFactory(): MessageModelFactory {
        val repository = provideRepository()
        return MessageModelFactory(repository)
    }
}
