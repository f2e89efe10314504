/*
 * Plays a course's videos above a panel with two segments, course content and chapter list, and
 * starts with the first teaching material that has a video URL. Chapter selections arriving over
 * the event bus swap the player's source and start it. Course update events replace the held
 * course when the ids match. startTime is reset whenever a source is loaded or playback completes,
 * and on completion the elapsed time is compared with the video duration to decide whether to
 * report the material as finished. The orientation helper, fullscreen button and lock state work
 * with onConfigurationChanged, which only acts after a video is prepared and while the activity is
 * not paused.
 */
package com.calranix.ui.study

import android.content.res.Configuration
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.shuyu.gsyvideoplayer.GSYPreViewManager
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.GSYVideoPlayer
import com.shuyu.gsyvideoplayer.listener.LockClickListener
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.calranix.R
import com.calranix.base.BaseActivity
import com.calranix.base.EventBus
import com.calranix.base.SZApplication
import com.calranix.data.Course
import com.calranix.data.TeachingMaterial
import com.calranix.event.CourseChapterSelectEvent
import com.calranix.event.CourseUpdateEvent
import com.calranix.utils.CLog
import com.calranix.utils.FragmentHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_course_detail.*

class CourseDetailActivity : BaseActivity() {

    // Read from the "course" intent extra in onCreate, which must happen before initView because
    // the player setup and fragments read it.
    private lateinit var course: Course
    private var isPause: Boolean = false
    // Only read within this class, so the content segment is the one first shown and selected.
    private var index = 0
    // Wall-clock milliseconds when the current source was loaded or last completed; 0 means
    // nothing loaded yet.
    private var startTime: Long = 0

    // Material whose video is loaded, set by getUrl or a chapter event; its id is reported when
    // playback completes.
    private var teachingMaterial: TeachingMaterial? = null

    private var orientationUtils: OrientationUtils? = null
    /**
     * 是否播放
     */
    private var isPlay: Boolean = false

    init {
        layoutId = R.layout.activity_course_detail
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must precede initView, since resolveNormalVideoUI and initSubFragment both read course.
        course = intent.getParcelableExtra("course")

        initView()

        setToolBar()
        setToolBarGradient()

        findViewById<Toolbar>(R.id.toolbar).title = course.name

        // Loads the chosen chapter's video and resets startTime so the completion check measures
        // from this start, then clicks start to begin playback.
        eventHandler.add(EventBus.observe(CourseChapterSelectEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { event ->
                CLog.d("eventHandler CourseChapterSelectEvent")

                teachingMaterial = event.teachingMaterial
                if(detailPlayer != null){
                    detailPlayer.setUp(
                        teachingMaterial!!.videoUrl, false, null, ""
                    )
                    startTime = System.currentTimeMillis()
                    detailPlayer.startButton.callOnClick()
                }
            })

        eventHandler.add(EventBus.observe(CourseUpdateEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { event ->
                CLog.d("eventHandler CourseUpdateEvent")

                // Only an update for the same course id is taken; the player and fragments built
                // from the old object are not rebuilt here.
                if (course.id == event.course.id) {
                    course = event.course
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        GSYVideoPlayer.releaseAllVideos()
        GSYPreViewManager.instance().releaseMediaPlayer()
        if (orientationUtils != null) orientationUtils!!.releaseListener()
    }

    private fun initView() {
        // Sets the player timeout to 4000.
        GSYVideoManager.instance().setTimeOut(4000, true)

        resolveNormalVideoUI()

        initSubFragment()
    }

    override fun onPause() {
        super.onPause()
        isPause = true
        detailPlayer?.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        isPause = false
    }

    private fun resolveNormalVideoUI() {
        detailPlayer.titleTextView.visibility = View.GONE
        detailPlayer.backButton.visibility = View.VISIBLE
        detailPlayer.backButton.setOnClickListener { onBackPressed() }
        //外部辅助的旋转，帮助全屏
        orientationUtils = OrientationUtils(this, detailPlayer)
        //初始化不打开外部的旋转
        orientationUtils?.setEnable(false)
        //是否可以滑动调整
        detailPlayer.setIsTouchWiget(true)
        // Automatic rotation stays off here; rotation is driven by orientationUtils, which is
        // enabled once a video is prepared.
        detailPlayer.setRotateViewAuto(false)
        detailPlayer.setLockLand(false)
        detailPlayer.setShowFullAnimation(false)
        detailPlayer.setNeedLockFull(true)
        detailPlayer.fullscreenButton.setOnClickListener {
            if (orientationUtils != null)
                orientationUtils!!.resolveByClick()
            //直接横屏
            detailPlayer.startWindowFullscreen(this, true, true)
        }
        detailPlayer.setStandardVideoAllCallBack(object: VideoListener(){
            override fun onPrepared(url: String?, vararg objects: Any?) {
                super.onPrepared(url, objects)
                if (orientationUtils != null)
                    // Rotation is enabled only after preparation, so turning the device before a
                    // video is ready does nothing.
                    orientationUtils!!.setEnable(true)
                isPlay = true
                CLog.d("video play onPrepared")
            }

            override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
                super.onQuitFullscreen(url, objects)
                if (orientationUtils != null) {
                    orientationUtils!!.backToProtVideo()
                }
            }

            override fun onAutoComplete(url: String?, vararg objects: Any?) {
                super.onAutoComplete(url, *objects)
                CLog.d("video play onAutoComplete -> ${detailPlayer.duration}")

                // Elapsed time is wall-clock, so paused time counts. For example, if duration
                // returns 600000 and 400000 ms have passed, 400000 > 300000 and the material is
                // reported finished; after 200000 ms it is not.
                if(startTime > 0)//上一次播放
                {
                    val duration = System.currentTimeMillis() - startTime
                    if(duration > (detailPlayer.duration / 2))
                    {
                        SZApplication.instance.courseFinish(course.id, teachingMaterial!!.id)
                    }
                }
                // Reset so a replay or the next completion measures from now.
                startTime = System.currentTimeMillis()
            }
        })
        detailPlayer.setLockClickListener(object: LockClickListener{
            override fun onClick(view: View?, lock: Boolean) {
                // Locking the player disables rotation and unlocking re-enables it, which keeps
                // onConfigurationChanged from fighting the lock.
                if (orientationUtils != null) {
                    //配合下方的onConfigurationChanged
                    orientationUtils!!.setEnable(!lock)
                }
            }
        })

        detailPlayer.setCourseDetail(course)
        // getUrl returns an empty string when no material has a video URL, and also sets
        // teachingMaterial as a side effect.
        detailPlayer.setUp(
            getUrl(), false, null, ""
        )
        startTime = System.currentTimeMillis()
    }

    private fun initSubFragment() {
        // A null or empty remark becomes "", so the non-null assertion below cannot throw.
        var course_content = if (course.remark.isNullOrEmpty()) "" else course.remark

        var instanceCourseContent = CourseContentFragment.getInstance(course_content!!)
        var instanceCourseChapter = CourseChapterFragment.getInstance(course)

        segment_control.addSegment(
            this,
            getString(R.string.course_content),
            instanceCourseContent,
            R.id.course_content_frame
        )
        segment_control.addSegment(
            this,
            getString(R.string.course_chapter),
            instanceCourseChapter,
            R.id.course_content_frame
        )

        // Both segments share one frame; index picks which fragment is placed first.
        if (index == 0)
            FragmentHelper.replaceFragment(
                this,
                R.id.course_content_frame,
                instanceCourseContent,
                false,
                false
            )
        else
            FragmentHelper.replaceFragment(
                this,
                R.id.course_content_frame,
                instanceCourseChapter,
                false,
                false
            )

        segment_control.setIndex(index)
    }

    // Walks chapters in order and skips chapters without materials and materials without a URL.
    // For example, with chapter one empty and chapter two holding [no URL, URL X], it returns X.
    // return@forEach acts as continue, while the inner return exits getUrl.
    private fun getUrl(): String {
        if (course.chapterEntityList.isNullOrEmpty())
            return ""
        course.chapterEntityList!!.forEach { chapterEntity ->
            if (chapterEntity.teachingMaterialList.isNullOrEmpty())
                return@forEach
            chapterEntity.teachingMaterialList!!.forEach { teachingMaterial ->
                if (teachingMaterial.videoUrl.isNullOrEmpty())
                    return@forEach

                this.teachingMaterial = teachingMaterial
                return teachingMaterial.videoUrl!!//返回第一个有url的
            }
        }
        return "";
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Acts only after onPrepared has run and while the activity is resumed.
        if (isPlay && !isPause) {
            // In landscape, enters fullscreen if not already in it; otherwise leaves fullscreen
            // and re-enables rotation.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (!detailPlayer.isIfCurrentIsFullscreen) {
                    detailPlayer.startWindowFullscreen(this, true, true)
                }
            } else {
                if (detailPlayer.isIfCurrentIsFullscreen) {
                    StandardGSYVideoPlayer.backFromWindowFull(this)
                }
                if (orientationUtils != null) {
                    orientationUtils!!.setEnable(true)
                }
            }

        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The Up arrow closes the activity.
            android.R.id.home -> {
                finish()
                true
            }
        }

        return super.onOptionsItemSelected(item)
    }

}
