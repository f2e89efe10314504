/*
 * Caches code-table entries from the local database in memory, so callers can translate between a
 * stored code and its display text in either direction for a given category code. The single
 * instance from getInstance asks the DAO for one LiveData per category while it is being built,
 * and observes each one forever. Every emission runs the matching populate method, which writes
 * each entry into a forward map and a reverse map. getDictKey and getDictValue choose the map pair
 * from the category string, and return the input unchanged when the category or the entry is
 * unknown. Until the first emissions arrive the maps are empty, so early lookups simply echo their
 * input.
 */
package com.calranix.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.calranix.data.BangzuDao
import com.calranix.data.BangzuDatabase
import com.calranix.data.Dict
import com.calranix.data.Nation

/**
 *Module Desc: 字典表管理类，把数据库字典数据缓存成好几张HashMap，可通过key-value转换。
 */
class DictManager {

    /**
     * Taken from the database singleton when the instance is built. It must be declared above
     * workTypeLiveData and the init block, because Kotlin runs property initializers and init
     * blocks in textual order and both of them read it.
     */
    private var dao: BangzuDao = BangzuDatabase.getInstance().BangzuDao()

    /**
     * Each category owns two maps that are filled together: KeyValue maps dictKey to dictValue,
     * and ValueKey maps dictValue back to dictKey. If two entries share a dictValue, the later one
     * in the list wins in the ValueKey map; for ("1","X") followed by ("2","X"), a reverse lookup
     * of "X" yields "2".
     */
    private val workTypeKeyValueMap = HashMap<String, String>()
    private val workTypeValueKeyMap = HashMap<String, String>()

    private val safetyInspectTypeKeyValueMap = HashMap<String, String>()
    private val safetyInspectTypeValueKeyMap = HashMap<String, String>()

    private val safetyInspectResultKeyValueMap = HashMap<String, String>()
    private val safetyInspectResultValueKeyMap = HashMap<String, String>()

    private val safetyTroubleTypeKeyValueMap = HashMap<String, String>()
    private val safetyTroubleTypeValueKeyMap = HashMap<String, String>()

    private val safetyTroubleMethodKeyValueMap = HashMap<String, String>()
    private val safetyTroubleMethodValueKeyMap = HashMap<String, String>()

    private val qualityInspectTypeKeyValueMap = HashMap<String, String>()
    private val qualityInspectTypeValueKeyMap = HashMap<String, String>()

    private val qualityTroubleTypeKeyValueMap = HashMap<String, String>()
    private val qualityTroubleTypeValueKeyMap = HashMap<String, String>()

    private val qualityTroubleMethodKeyValueMap = HashMap<String, String>()
    private val qualityTroubleMethodValueKeyMap = HashMap<String, String>()

    private val laborPositionKeyValueMap = HashMap<String, String>()
    private val laborPositionValueKeyMap = HashMap<String, String>()

    private val educationKeyValueMap = HashMap<String, String>()
    private val educationValueKeyMap = HashMap<String, String>()

    private val maritalStatusKeyValueMap = HashMap<String, String>()
    private val maritalStatusValueKeyMap = HashMap<String, String>()

    private val creditLevelKeyValueMap = HashMap<String, String>()
    private val creditLevelValueKeyMap = HashMap<String, String>()

    private val healthLevelKeyValueMap = HashMap<String, String>()
    private val healthLevelValueKeyMap = HashMap<String, String>()

    private val politicalKeyValueMap = HashMap<String, String>()
    private val politicalValueKeyMap = HashMap<String, String>()

    private val genderKeyValueMap = HashMap<String, String>()
    private val genderValueKeyMap = HashMap<String, String>()

    /**
     * Unlike the other pairs, these are filled from Nation rows. The KeyValue map is keyed by
     * nationname and holds nationcode, and the ValueKey map goes from nationcode to nationname.
     */
    private val nationKeyValueMap = HashMap<String, String>()
    private val nationValueKeyMap = HashMap<String, String>()

    private val noticeLevelKeyValueMap = HashMap<String, String>()
    private val noticeLevelValueKeyMap = HashMap<String, String>()

    private val creditResultKeyValueMap = HashMap<String, String>()
    private val creditResultValueKeyMap = HashMap<String, String>()

    private val breakPointCheckKeyValueMap = HashMap<String, String>()
    private val breakPointCheckValueKeyMap = HashMap<String, String>()

    /**
     * The only LiveData created in its own initializer. The rest are lateinit, and each is
     * assigned in the init block just before it is observed, so none is read before it is set.
     */
    private var workTypeLiveData = dao.getDict("PROJECT_WORK_TYPE")
    private lateinit var safetyInspectTypeLiveData: LiveData<List<Dict>>
    private lateinit var safetyInspectResultLiveData: LiveData<List<Dict>>
    private lateinit var safetyTroubleTypeLiveData: LiveData<List<Dict>>
    private lateinit var safetyTroubleMethodLiveData: LiveData<List<Dict>>

    private lateinit var qualityInspectTypeLiveData: LiveData<List<Dict>>
    private lateinit var qualityTroubleTypeLiveData: LiveData<List<Dict>>
    private lateinit var qualityTroubleMethodLiveData: LiveData<List<Dict>>

    private lateinit var laborPositionLiveData: LiveData<List<Dict>>
    private lateinit var educationLiveData: LiveData<List<Dict>>
    private lateinit var maritalStatusLiveData: LiveData<List<Dict>>
    private lateinit var creditLevelLiveData: LiveData<List<Dict>>
    private lateinit var healthLevelLiveData: LiveData<List<Dict>>
    private lateinit var politicalLiveData: LiveData<List<Dict>>
    private lateinit var genderLiveData: LiveData<List<Dict>>
    private lateinit var noticeLevelLiveData: LiveData<List<Dict>>
    private lateinit var creditResultLiveData: LiveData<List<Dict>>
    private lateinit var breakPointCheckLiveData: LiveData<List<Dict>>

    /**
     * Typed on Nation rather than Dict because it comes from dao.getNation instead of getDict.
     */
    private lateinit var nationLiveData: LiveData<List<Nation>>

    /**
     * Turns a display value into its stored key by looking it up in the ValueKey map of the given
     * category. Category strings must match the branches exactly. An unlisted category returns
     * value as is, and so does a value missing from the map; for example,
     * getDictKey("COMMON_GENDER", "X") returns "X" when no gender entry has that value.
     */
    fun getDictKey(cateCode: String, value: String?): String? {
        return when (cateCode) {
            "COMMON_GENDER" -> getValueFromMap(genderValueKeyMap, value)
            "PROJECT_BREAKPOINT_CHECK_TYPE" -> getValueFromMap(breakPointCheckValueKeyMap, value)
            "PROJECT_QUALITY_TROUBLE_TYPE" -> getValueFromMap(qualityTroubleTypeValueKeyMap, value)
            "COMMON_NATION" -> getValueFromMap(nationValueKeyMap, value)
            "PROJECT_LABOR_CREDIT_RESULT" -> getValueFromMap(creditResultValueKeyMap, value)
            "PROJECT_SAFETY_INSPECT_TYPE" -> getValueFromMap(safetyInspectTypeValueKeyMap, value)
            "PROJECT_SAFETY_TROUBLE_METHOD" -> getValueFromMap(safetyTroubleMethodValueKeyMap, value)
            "COMMON_MARITAL_STATUS" -> getValueFromMap(maritalStatusValueKeyMap, value)
            "PROJECT_NOTICE_LEVEL" -> getValueFromMap(noticeLevelValueKeyMap, value)
            "PROJECT_QUALITY_TROUBLE_METHOD" -> getValueFromMap(qualityTroubleMethodValueKeyMap, value)
            "PROJECT_HEALTH_LEVEL" -> getValueFromMap(healthLevelValueKeyMap, value)
            "LABOR_POSITION" -> getValueFromMap(laborPositionValueKeyMap, value)
            "PROJECT_WORK_TYPE" -> getValueFromMap(workTypeValueKeyMap, value)
            "PROJECT_SAFETY_TROUBLE_TYPE" -> getValueFromMap(safetyTroubleTypeValueKeyMap, value)
            "COMMON_CREDIT_LEVEL" -> getValueFromMap(creditLevelValueKeyMap, value)
            "PROJECT_QUALITY_INSPECT_TYPE" -> getValueFromMap(qualityInspectTypeValueKeyMap, value)
            "COMMON_EDUCATION" -> getValueFromMap(educationValueKeyMap, value)
            "COMMON_POLITICAL" -> getValueFromMap(politicalValueKeyMap, value)
            "PROJECT_SAFETY_INSPECT_RESULT" -> getValueFromMap(safetyInspectResultValueKeyMap, value)
            else -> value
        }
    }

    /**
     * The reverse of getDictKey: it maps a stored key to its display value through the category's
     * KeyValue map, with the same fallbacks. For "COMMON_NATION" the lookup goes by nationname and
     * returns nationcode, because that is how populateNation fills the map.
     */
    fun getDictValue(cateCode: String, key: String?): String? {
        return when (cateCode) {
            "COMMON_GENDER" -> getValueFromMap(genderKeyValueMap, key)
            "PROJECT_BREAKPOINT_CHECK_TYPE" -> getValueFromMap(breakPointCheckKeyValueMap, key)
            "PROJECT_QUALITY_TROUBLE_TYPE" -> getValueFromMap(qualityTroubleTypeKeyValueMap, key)
            "COMMON_NATION" -> getValueFromMap(nationKeyValueMap, key)
            "PROJECT_LABOR_CREDIT_RESULT" -> getValueFromMap(creditResultKeyValueMap, key)
            "PROJECT_SAFETY_INSPECT_TYPE" -> getValueFromMap(safetyInspectTypeKeyValueMap, key)
            "PROJECT_SAFETY_TROUBLE_METHOD" -> getValueFromMap(safetyTroubleMethodKeyValueMap, key)
            "COMMON_MARITAL_STATUS" -> getValueFromMap(maritalStatusKeyValueMap, key)
            "PROJECT_NOTICE_LEVEL" -> getValueFromMap(noticeLevelKeyValueMap, key)
            "PROJECT_QUALITY_TROUBLE_METHOD" -> getValueFromMap(qualityTroubleMethodKeyValueMap, key)
            "PROJECT_HEALTH_LEVEL" -> getValueFromMap(healthLevelKeyValueMap, key)
            "LABOR_POSITION" -> getValueFromMap(laborPositionKeyValueMap, key)
            "PROJECT_WORK_TYPE" -> getValueFromMap(workTypeKeyValueMap, key)
            "PROJECT_SAFETY_TROUBLE_TYPE" -> getValueFromMap(safetyTroubleTypeKeyValueMap, key)
            "COMMON_CREDIT_LEVEL" -> getValueFromMap(creditLevelKeyValueMap, key)
            "PROJECT_QUALITY_INSPECT_TYPE" -> getValueFromMap(qualityInspectTypeKeyValueMap, key)
            "COMMON_EDUCATION" -> getValueFromMap(educationKeyValueMap, key)
            "COMMON_POLITICAL" -> getValueFromMap(politicalKeyValueMap, key)
            "PROJECT_SAFETY_INSPECT_RESULT" -> getValueFromMap(safetyInspectResultKeyValueMap, key)
            else -> key
        }
    }

    /**
     * Shared lookup for both directions. It returns the mapped string when the key is present, and
     * otherwise hands back the input itself, so callers get the untranslated text rather than null
     * for unknown entries. A null input that is not a stored key comes back as null.
     */
    private fun getValueFromMap(map: HashMap<String, String>, key: String?): String? {
        return if (map.containsKey(key)) {
            map[key]
        } else {
            key
        }
    }

    /**
     * Subscribes to every category once, for the life of the instance. None of the observers is
     * removed, so later database changes keep refreshing the maps. LiveData.observeForever must be
     * called on the main thread, so the first getInstance call has to happen there. An observer
     * can also run at once if its LiveData already holds a value, which is why the maps are
     * declared above this block.
     */
    init {
        // Observes the LiveData built in the field initializer, so this category needs no
        // assignment here, unlike those below.
        workTypeLiveData.observeForever(object : Observer<List<Dict>> {
            override fun onChanged(dictList: List<Dict>?) {
                populateWorkType(dictList)
            }
        })

        // Each remaining category follows the same three steps: fetch the LiveData by category
        // code, store it in its lateinit field, and observe it with the matching populate method.
        // The code passed here must equal the branch string in getDictKey and getDictValue, or
        // lookups will not reach these maps.
        safetyInspectTypeLiveData = dao.getDict("PROJECT_SAFETY_INSPECT_TYPE")
        safetyInspectTypeLiveData.observeForever(object : Observer<List<Dict>> {
            override fun onChanged(dictList: List<Dict>?) {
                populateSafetyInspectType(dictList)
            }
        })

        safetyInspectResultLiveData = dao.getDict("PROJECT_SAFETY_INSPECT_RESULT")
        safetyInspectResultLiveData.observeForever(object : Observer<List<Dict>> {
            override fun onChanged(dictList: List<Dict>?) {
                populateSafetyInspectResult(dictList)
            }
        })

        safetyTroubleTypeLiveData = dao.getDict("PROJECT_SAFETY_TROUBLE_TYPE")
        safetyTroubleTypeLiveData.observeForever(object : Observer<List<Dict>> {
            override fun onChanged(dictList: List<Dict>?) {
                populateSafetyTroubleType(dictList)
            }
        })

        safetyTroubleMethodLiveData = dao.getDict("PROJECT_SAFETY_TROUBLE_METHOD")
        safetyTroubleMethodLiveData.observeForever(object : Observer<List<Dict>> {
            override fun onChanged(dictList: List<Dict>?) {
                populateSafetyTroubleMethod(dictList)
            }
        })

        qualityInspectTypeLiveData = dao.getDict("PROJECT_QUALITY_INSPECT_TYPE")
        qualityInspectTypeLiveData.observeForever(object : Observer<List<Dict>> {
            override fun onChanged(dictList: List<Dict>?) {
                populateQualityInspectType(dictList)
            }
        })

        qualityTroubleTypeLiveData = dao.getDict("PROJECT_QUALITY_TROUBLE_TYPE")
        qualityTroubleTypeLiveData.observeForever(object : Observer<List<Dict>> {
            override fun onChanged(dictList: List<Dict>?) {
                populateQualityTroubleType(dictList)
            }
        })

        qualityTroubleMethodLiveData = dao.getDict("PROJECT_QUALITY_TROUBLE_METHOD")
        qualityTroubleMethodLiveData.observeForever(object : Observer<List<Dict>> {
            override fun onChanged(dictList: List<Dict>?) {
                populateQualityTroubleMethod(dictList)
            }
        })

        laborPositionLiveData = dao.getDict("LABOR_POSITION")
        laborPositionLiveData.observeForever(object : Observer<List<Dict>> {
            override fun onChanged(dictList: List<Dict>?) {
                populateLaborPosition(dictList)
            }
        })

        educationLiveData = dao.getDict("COMMON_EDUCATION")
        educationLiveData.observeForever(object : Observer<List<Dict>> {
            override fun onChanged(dictList: List<Dict>?) {
                populateEducation(dictList)
            }
        })

        maritalStatusLiveData = dao.getDict("COMMON_MARITAL_STATUS")
        maritalStatusLiveData.observeForever(object : Observer<List<Dict>> {
            override fun onChanged(dictList: List<Dict>?) {
                populateMaritalStatus(dictList)
            }
        })

        creditLevelLiveData = dao.getDict("COMMON_CREDIT_LEVEL")
        creditLevelLiveData.observeForever(object : Observer<List<Dict>> {
            override fun onChanged(dictList: List<Dict>?) {
                populateCreditLevel(dictList)
            }
        })

        healthLevelLiveData = dao.getDict("PROJECT_HEALTH_LEVEL")
        healthLevelLiveData.observeForever(object : Observer<List<Dict>> {
            override fun onChanged(dictList: List<Dict>?) {
                populateHealthLevel(dictList)
            }
        })

        politicalLiveData = dao.getDict("COMMON_POLITICAL")
        politicalLiveData.observeForever(object : Observer<List<Dict>> {
            override fun onChanged(dictList: List<Dict>?) {
                populatePolitical(dictList)
            }
        })

        genderLiveData = dao.getDict("COMMON_GENDER")
        genderLiveData.observeForever(object : Observer<List<Dict>> {
            override fun onChanged(dictList: List<Dict>?) {
                populateGender(dictList)
            }
        })

        noticeLevelLiveData = dao.getDict("PROJECT_NOTICE_LEVEL")
        noticeLevelLiveData.observeForever(object : Observer<List<Dict>> {
            override fun onChanged(dictList: List<Dict>?) {
                populateNoticeLevel(dictList)
            }
        })

        creditResultLiveData = dao.getDict("PROJECT_LABOR_CREDIT_RESULT")
        creditResultLiveData.observeForever(object : Observer<List<Dict>> {
            override fun onChanged(dictList: List<Dict>?) {
                populateCreditResult(dictList)
            }
        })

        breakPointCheckLiveData = dao.getDict("PROJECT_BREAKPOINT_CHECK_TYPE")
        breakPointCheckLiveData.observeForever(object : Observer<List<Dict>> {
            override fun onChanged(dictList: List<Dict>?) {
                populateBreakPoint(dictList)
            }
        })

        // Nations come from a separate DAO query and go through populateNation, which fills the
        // maps used by the COMMON_NATION branch.
        nationLiveData = dao.getNation()
        nationLiveData.observeForever(object : Observer<List<Nation>> {
            override fun onChanged(dictList: List<Nation>?) {
                populateNation(dictList)
            }
        })
    }

    /**
     * Runs on every emission of the work-type query. It only adds or overwrites entries, so a key
     * present in an earlier emission but absent from a later one keeps its old mapping.
     */
    private fun populateWorkType(dictList: List<Dict>?) {
        // A null or empty emission leaves both maps as they were instead of clearing them.
        if (dictList.isNullOrEmpty()) {
            return
        }

        for (dict in dictList) {
            // Both maps are written in the same iteration, so the forward and reverse maps change
            // together for every entry.
            workTypeKeyValueMap[dict.dictKey] = dict.dictValue
            workTypeValueKeyMap[dict.dictValue] = dict.dictKey
        }
    }

    /**
     * Same pattern as populateWorkType, applied to the safety inspection type pair. Each
     * Dict-based populate method below repeats it for its own pair.
     */
    private fun populateSafetyInspectType(dictList: List<Dict>?) {
        if (dictList.isNullOrEmpty()) {
            return
        }

        for (dict in dictList) {
            safetyInspectTypeKeyValueMap[dict.dictKey] = dict.dictValue
            safetyInspectTypeValueKeyMap[dict.dictValue] = dict.dictKey
        }
    }

    private fun populateSafetyInspectResult(dictList: List<Dict>?) {
        if (dictList.isNullOrEmpty()) {
            return
        }

        for (dict in dictList) {
            safetyInspectResultKeyValueMap[dict.dictKey] = dict.dictValue
            safetyInspectResultValueKeyMap[dict.dictValue] = dict.dictKey
        }
    }

    private fun populateSafetyTroubleType(dictList: List<Dict>?) {
        if (dictList.isNullOrEmpty()) {
            return
        }

        for (dict in dictList) {
            safetyTroubleTypeKeyValueMap[dict.dictKey] = dict.dictValue
            safetyTroubleTypeValueKeyMap[dict.dictValue] = dict.dictKey
        }
    }

    private fun populateSafetyTroubleMethod(dictList: List<Dict>?) {
        if (dictList.isNullOrEmpty()) {
            return
        }

        for (dict in dictList) {
            safetyTroubleMethodKeyValueMap[dict.dictKey] = dict.dictValue
            safetyTroubleMethodValueKeyMap[dict.dictValue] = dict.dictKey
        }
    }

    private fun populateQualityInspectType(dictList: List<Dict>?) {
        if (dictList.isNullOrEmpty()) {
            return
        }

        for (dict in dictList) {
            qualityInspectTypeKeyValueMap[dict.dictKey] = dict.dictValue
            qualityInspectTypeValueKeyMap[dict.dictValue] = dict.dictKey
        }
    }

    private fun populateQualityTroubleType(dictList: List<Dict>?) {
        if (dictList.isNullOrEmpty()) {
            return
        }

        for (dict in dictList) {
            qualityTroubleTypeKeyValueMap[dict.dictKey] = dict.dictValue
            qualityTroubleTypeValueKeyMap[dict.dictValue] = dict.dictKey
        }
    }

    private fun populateQualityTroubleMethod(dictList: List<Dict>?) {
        if (dictList.isNullOrEmpty()) {
            return
        }

        for (dict in dictList) {
            qualityTroubleMethodKeyValueMap[dict.dictKey] = dict.dictValue
            qualityTroubleMethodValueKeyMap[dict.dictValue] = dict.dictKey
        }
    }

    /**
     * Feeds the LABOR_POSITION branch, whose category code has no PROJECT_ or COMMON_ prefix,
     * unlike the others.
     */
    private fun populateLaborPosition(dictList: List<Dict>?) {
        if (dictList.isNullOrEmpty()) {
            return
        }

        for (dict in dictList) {
            laborPositionKeyValueMap[dict.dictKey] = dict.dictValue
            laborPositionValueKeyMap[dict.dictValue] = dict.dictKey
        }
    }

    private fun populateEducation(dictList: List<Dict>?) {
        if (dictList.isNullOrEmpty()) {
            return
        }

        for (dict in dictList) {
            educationKeyValueMap[dict.dictKey] = dict.dictValue
            educationValueKeyMap[dict.dictValue] = dict.dictKey
        }
    }

    private fun populateMaritalStatus(dictList: List<Dict>?) {
        if (dictList.isNullOrEmpty()) {
            return
        }

        for (dict in dictList) {
            maritalStatusKeyValueMap[dict.dictKey] = dict.dictValue
            maritalStatusValueKeyMap[dict.dictValue] = dict.dictKey
        }
    }

    private fun populateCreditLevel(dictList: List<Dict>?) {
        if (dictList.isNullOrEmpty()) {
            return
        }

        for (dict in dictList) {
            creditLevelKeyValueMap[dict.dictKey] = dict.dictValue
            creditLevelValueKeyMap[dict.dictValue] = dict.dictKey
        }
    }

    private fun populateHealthLevel(dictList: List<Dict>?) {
        if (dictList.isNullOrEmpty()) {
            return
        }

        for (dict in dictList) {
            healthLevelKeyValueMap[dict.dictKey] = dict.dictValue
            healthLevelValueKeyMap[dict.dictValue] = dict.dictKey
        }
    }

    private fun populatePolitical(dictList: List<Dict>?) {
        if (dictList.isNullOrEmpty()) {
            return
        }

        for (dict in dictList) {
            politicalKeyValueMap[dict.dictKey] = dict.dictValue
            politicalValueKeyMap[dict.dictValue] = dict.dictKey
        }
    }

    private fun populateGender(dictList: List<Dict>?) {
        if (dictList.isNullOrEmpty()) {
            return
        }

        for (dict in dictList) {
            genderKeyValueMap[dict.dictKey] = dict.dictValue
            genderValueKeyMap[dict.dictValue] = dict.dictKey
        }
    }

    private fun populateNoticeLevel(dictList: List<Dict>?) {
        if (dictList.isNullOrEmpty()) {
            return
        }

        for (dict in dictList) {
            noticeLevelKeyValueMap[dict.dictKey] = dict.dictValue
            noticeLevelValueKeyMap[dict.dictValue] = dict.dictKey
        }
    }

    private fun populateCreditResult(dictList: List<Dict>?) {
        if (dictList.isNullOrEmpty()) {
            return
        }

        for (dict in dictList) {
            creditResultKeyValueMap[dict.dictKey] = dict.dictValue
            creditResultValueKeyMap[dict.dictValue] = dict.dictKey
        }
    }

    /**
     * Writes the pair read by the PROJECT_BREAKPOINT_CHECK_TYPE branch of both lookup methods.
     */
    private fun populateBreakPoint(dictList: List<Dict>?) {
        if (dictList.isNullOrEmpty()) {
            return
        }

        for (dict in dictList) {
            breakPointCheckKeyValueMap[dict.dictKey] = dict.dictValue
            breakPointCheckValueKeyMap[dict.dictValue] = dict.dictKey
        }
    }

    /**
     * Fills the nation pair from Nation rows, using nationname and nationcode instead of dictKey
     * and dictValue. The null-or-empty guard works as in the Dict methods, so an empty emission
     * keeps the previous nations.
     */
    private fun populateNation(dictList: List<Nation>?) {
        if (dictList.isNullOrEmpty()) {
            return
        }

        for (nation in dictList) {
            // The forward map goes from name to code. So getDictValue("COMMON_NATION", name)
            // returns the code, and getDictKey with a code returns the name.
            nationKeyValueMap[nation.nationname] = nation.nationcode
            nationValueKeyMap[nation.nationcode] = nation.nationname
        }
    }

    /**
     * Holds the single shared instance that every caller reaches through getInstance.
     */
    companion object {
        @Volatile
        private var INSTANCE: DictManager? = null

        /**
         * Double-checked creation. The fast path returns an existing instance without locking.
         * Otherwise the second check inside synchronized keeps two threads that both saw null from
         * each building a manager, which would register every observer twice.
         */
        fun getInstance(): DictManager {
            return INSTANCE ?: synchronized(this) {
                // also stores the new instance before returning it, so later callers take the
                // lock-free path.
                INSTANCE ?: DictManager().also {
                    INSTANCE = it
                }
            }
        }
    }
}
