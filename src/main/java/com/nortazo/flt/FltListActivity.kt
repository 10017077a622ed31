/*
 * Loads a list of tests for an exam from a remote API, shows them in a RecyclerView, and on a tap
 * either opens the instructions for a new test or downloads the result of a taken test before
 * opening the result screen. onCreate reads the user credentials from the "user" preferences,
 * prepares the list and calls fetchTestList, whose callback stores testList and builds
 * TestRecyclerAdapter over it. The adapter's click handler routes each tap by testStatus,
 * isAttempted and profile completion to either getResult or goToTestInstructionScreen. getResult
 * replaces the test's stored questions in the local database inside a transaction, saves the
 * section data as JSON in the same preferences, and then starts FltResActivity. The call field is
 * shared by getResult and the click handler, so a new result request is refused while an earlier
 * one is still running.
 */
package com.nortazo.flt

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortazo.R
import com.nortazo.classes.NetworkUtils
import com.nortazo.classes.Utils
import com.nortazo.constants.URL
import com.nortazo.databinding.ActivityFltListBinding
import com.nortazo.db.DatabaseManager
import com.nortazo.model.FltResult
import com.nortazo.model.Question
import com.nortazo.model.RestApi
import com.nortazo.model.SectionRepo
import com.nortazo.model.TestRepo
import com.nortazo.model.TestRepo.TestData
import com.google.gson.Gson
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class FltListActivity : AppCompatActivity() {
    /**
     * Set in onCreate from the "user" preferences before fetchTestList runs, and sent with both
     * API requests; getString falls back to an empty string when the key is missing.
     */
    lateinit var userId: String
    lateinit var userHash: String
    /**
     * Holds the result request while it runs. It is assigned just before enqueue in getResult, and
     * both callbacks set it back to null, so a non-null value means a request has not finished
     * yet.
     */
    private var call: Call<FltResult>? = null
    private lateinit var binding: ActivityFltListBinding
    /**
     * Assigned only when the list response has flag 1. getResult indexes it, and getResult is only
     * reached from the adapter, which is created after this assignment, so the lateinit is always
     * initialised by then.
     */
    lateinit var testList: List<TestData>

    /**
     * When offline this only logs. Otherwise it shows the loading indicator, reads exam_id,
     * exam_id2 (0 when absent) and subcategory from the launching intent, and enqueues the list
     * request against BASEURL_HOME, while getResult uses BASEURL.
     */
    private fun fetchTestList() {
        if (Utils.isNetworkAvailable(this)) {
            binding.avlLayout.avi.visibility = View.VISIBLE
            binding.avlLayout.avi.show()
            val examId = intent.getIntExtra("exam_id", 0)
            val examId2 = intent.getIntExtra("exam_id2", 0)
            val subCategory = intent.getStringExtra("subcategory")
            val restApi = NetworkUtils.initRetrofit(URL.BASEURL_HOME.url).create(RestApi::class.java)
            // A null or blank subcategory is sent as an empty string, so the request always gets a
            // non-null value for that argument.
            val retrofitCall = restApi.getFltTestList(
                userId,
                userHash,
                examId,
                examId2,
                if (subCategory.isNullOrBlank()) "" else subCategory,
                11
            )
            Timber.d("fetchTestList: %d, %s, %s", examId, if (subCategory.isNullOrBlank()) "" else subCategory, userId)
            retrofitCall.enqueue(object : Callback<TestRepo> {
                override fun onFailure(call: retrofit2.Call<TestRepo>, t: Throwable) {
                    // On failure only the indicator is hidden; the list stays without an adapter
                    // and the user sees no message.
                    Timber.w("onFailure: syncTestList : %s", t.message)
                    binding.avlLayout.avi.hide()
                }

                override fun onResponse(call: retrofit2.Call<TestRepo>, response: Response<TestRepo>) {
                    Timber.d("onResponse: getFltTestList")
                    binding.avlLayout.avi.hide()
                    if (response.isSuccessful) {
                        // Only a flag equal to 1 counts as success. A null flag or any other value
                        // logs and leaves the screen empty.
                        if (response.body()!!.flag != null && response.body()!!.flag == 1) {
                            testList = response.body()!!.testData!!
                            // The adapter is set only for a non-empty list, so an empty result
                            // also leaves the RecyclerView without an adapter.
                            if (testList.isNotEmpty()) {
                                Timber.d("onResponse: test size %d", testList.size)
                                binding.rvList.adapter = TestRecyclerAdapter(testList, this@FltListActivity)
                            } else {
                                Timber.d("onResponse: No record found")
                            }
                        } else {
                            Timber.d("onResponse: No test data found")
                        }
                    } else {
                        Timber.w("onResponse: unsuccessful for sync test %d, %s", response.code(), response.message())
                    }
                }
            })
        } else {
            Timber.d("No network available")
        }
    }

    /**
     * position indexes testList. It selects which test's questions are replaced locally and
     * which details are forwarded to FltResActivity.
     */
    private fun getResult(position: Int) {
        Timber.d("getResult: %s", testList[position].testId)
        binding.avlLayout.avi.visibility = View.VISIBLE
        binding.avlLayout.avi.show()
        // Each call builds a new Retrofit service against BASEURL, not the BASEURL_HOME used for
        // the list.
        val restApi = NetworkUtils.initRetrofit(URL.BASEURL.url).create(RestApi::class.java)
        // Assigned before enqueue so that, once enqueued, call.isExecuted is true and the click
        // handler in the adapter sees the request as busy.
        call = restApi.getFltResult(
                userId,
                userHash,
                testList[position].testId
        )
        call!!.enqueue(object : Callback<FltResult> {
            override fun onFailure(call: retrofit2.Call<FltResult>, t: Throwable) {
                Timber.e("onFailure: getResult : %s", t.message)
                t.printStackTrace()
                // Clearing call in both callbacks lets the next tap on an attempted test start a
                // new request.
                this@FltListActivity.call = null
                if (this@FltListActivity != null) {
                    binding.avlLayout.avi.hide()
                    Toast.makeText(this@FltListActivity, R.string.error_msg, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onResponse(call: retrofit2.Call<FltResult>, response: Response<FltResult>) {
                Timber.d("onResponse: ")
                this@FltListActivity.call = null
                if (response.isSuccessful) {
                    val result = response.body()
                    Timber.w("section: %s", result?.section.toString())
                    Timber.w("Result: %s", result?.result.toString())
                    // The database is only touched when flag is 1; any other flag shows a toast
                    // and leaves the stored questions as they were.
                    if (result!!.flag != null && result.flag == 1) {
                        val resQuesDataArray = result.questionData
                        DatabaseManager.getInstance().openDatabase()
                        // The delete runs after beginTransaction, and setTransactionSuccessful is
                        // reached only after every question in the loop has been inserted. If
                        // anything inside the try throws, endTransaction in finally still runs,
                        // but without the transaction being marked successful.
                        DatabaseManager.getInstance().openDatabase().beginTransaction()
                        DatabaseManager.getInstance().deleteAllQuestionsByTest(testList[position].testId)

                        try {
                            // Each item in questionData becomes one Question row tagged with the
                            // tapped test's testId.
                            for (resQuesData in resQuesDataArray!!) {
                                val question = Question()
                                question.testId = testList[position].testId
                                question.quesId = resQuesData.quesId
                                question.quesDescription = resQuesData.quesDesc
                                question.quesExplanation = resQuesData.quesExpl
                                question.sectionId = resQuesData.sectionId
                                question.positiveMark = resQuesData.positiveMark
                                question.negativeMark = resQuesData.negativeMark
                                // Stays 0 when quesTime is null or empty, so the stored time is
                                // then "0".
                                var time = 0
                                if (!resQuesData.quesTime.isNullOrEmpty()) {
                                    // "HH:mm:ss" converted to milliseconds
                                    val timeParts: Array<String> = resQuesData.quesTime!!.split(":".toRegex()).toTypedArray()
                                    // For "01:02:03" this gives (1*3600 + 2*60 + 3) * 1000 =
                                    // 3723000. A value without three numeric colon-separated parts
                                    // throws here, inside the transaction's try block.
                                    val hour = timeParts[0].toInt()
                                    val min = timeParts[1].toInt()
                                    val sec = timeParts[2].toInt()
                                    time = (hour * 3600 + min * 60 + sec) * 1000
                                }
                                Timber.d("Time: %d", time)
                                question.quesTime = time.toString()
                                // Starts empty and keeps that value unless some option reports
                                // userResponse 1.
                                question.userResponse = ""
                                // Options are mapped by their position: index 0 to 4 fill option1
                                // to option5 and give answer numbers "1" to "5". Options after the
                                // fifth are ignored. If several options are marked correct or
                                // chosen, the later one overwrites the earlier. For example, if
                                // only the third option has isCorrect "1", correctOption becomes
                                // "3" and correctAnsKey takes that option's ansKey.
                                resQuesData.questionOptions?.withIndex()?.forEach {
                                    it.apply {
                                        val options = value
                                        Timber.d("options user response: %d", value.userResponse)
                                        when (index) {
                                            0 -> {
                                                question.option1 = options.optionDesc
                                                if (options.isCorrect == "1") {
                                                    question.correctOption = "1"
                                                    question.correctAnsKey = options.ansKey
                                                }
                                                if (options.userResponse != null && options.userResponse == 1) {
                                                    Timber.d("user response: matched %d", index)
                                                    question.userResponse = "1"
                                                }
                                            }
                                            1 -> {
                                                question.option2 = options.optionDesc
                                                if (options.isCorrect == "1") {
                                                    question.correctOption = "2"
                                                    question.correctAnsKey = options.ansKey
                                                }
                                                if (options.userResponse != null && options.userResponse == 1) {
                                                    question.userResponse = "2"
                                                    Timber.d("user response:not matched %d", index)
                                                }
                                            }
                                            2 -> {
                                                question.option3 = options.optionDesc
                                                if (options.isCorrect == "1") {
                                                    question.correctOption = "3"
                                                    question.correctAnsKey = options.ansKey
                                                }
                                                if (options.userResponse != null && options.userResponse == 1) {
                                                    question.userResponse = "3"
                                                    Timber.d("user response:not matched %d", index)
                                                }
                                            }
                                            3 -> {
                                                question.option4 = options.optionDesc
                                                if (options.isCorrect == "1") {
                                                    question.correctOption = "4"
                                                    question.correctAnsKey = options.ansKey
                                                }
                                                if (options.userResponse != null && options.userResponse == 1) {
                                                    question.userResponse = "4"
                                                    Timber.d("user response:not matched %d", index)
                                                }
                                            }
                                            4 -> {
                                                question.option5 = options.optionDesc
                                                if (options.isCorrect == "1") {
                                                    question.correctOption = "5"
                                                    question.correctAnsKey = options.ansKey
                                                }
                                                if (options.userResponse != null && options.userResponse == 1) {
                                                    question.userResponse = "5"
                                                    Timber.d("user response:not matched %d", index)
                                                }
                                            }
                                        }
                                    }

                                }
                                Timber.d("Question: %s, %s, %s ",question.quesId, question.userResponse, question.correctOption)
                                // Inserted one by one inside the open transaction, after all
                                // option fields and userResponse have been set.
                                DatabaseManager.getInstance().insertQuestion(question)
                            }

                            DatabaseManager.getInstance().openDatabase().setTransactionSuccessful()
                        } finally {
                            DatabaseManager.getInstance().openDatabase().endTransaction()
                        }

                        DatabaseManager.getInstance().closeDatabase()
                        // The sections from the result are wrapped in a SectionRepo with flag 1
                        // and stored as JSON under "test_section" in the "user" preferences,
                        // replacing any earlier value. apply writes asynchronously, before
                        // FltResActivity is started.
                        val data = SectionRepo()
                        data.flag = 1
                        data.sectionData = result.section
                        val listData = Gson().toJson(data)
                        getSharedPreferences("user", Context.MODE_PRIVATE)
                                .edit()
                                .putString("test_section", listData)
                                .apply()
                        val resultData = result.result
                        if (this@FltListActivity != null) {
                            // Stays 0.0 unless Utils.isNumeric accepts resMarksObtain, in which
                            // case that string is parsed as a Double and passed as the "marks"
                            // extra.
                            var mark: Double? = 0.0
                            if (Utils.isNumeric(resultData!!.resMarksObtain)) {
                                mark = resultData.resMarksObtain?.toDouble()
                            }
                            // Carries the tapped test's details plus the correct and wrong counts
                            // from the result. tot_ques and tot_time are sent as strings made by
                            // concatenation, for example totalQues 50 becomes "50".
                            val intent = Intent(this@FltListActivity, FltResActivity::class.java)
                            intent.putExtra("test_id", testList[position].testId)
                            intent.putExtra("test_name", testList[position].testName)
                            intent.putExtra("tot_ques", "" + testList[position].totalQues)
                            intent.putExtra("tot_time", "" + testList[position].totalTime)
                            intent.putExtra("marks", mark)
                            intent.putExtra("activity", "FltListActivity")
                            intent.putExtra("src", "FltListActivity")
                            intent.putExtra("tag", testList[position].testTag)
                            intent.putExtra("tot_correct", resultData.resCorrectAns)
                            intent.putExtra("tot_wrong", resultData.resWrongAns)
                            intent.putExtra("tot_marks", testList[position].totalMarks)
                            intent.putExtra("req_percentage", testList[position].requiredPercentage)
                            startActivity(intent)
                        } else {
                            Timber.e("onResponse: Activity destroyed : ")
                        }
                    } else {
                        Toast.makeText(this@FltListActivity, "Error In getting Result", Toast.LENGTH_SHORT).show()
                    }
                    // The indicator is hidden here on both the flag-1 path and the other-flag
                    // path; the unsuccessful-response and failure paths hide it themselves.
                    if (this@FltListActivity != null && binding.avlLayout.avi.isShown) {
                        binding.avlLayout.avi.hide()
                    }
                } else {
                    Timber.w("onResponse: getResult failed : %d, %s", response.code(), response.message())
                    if (this@FltListActivity != null) {
                        binding.avlLayout.avi.hide()
                        Toast.makeText(this@FltListActivity, R.string.error_msg, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })
    }

    /**
     * binding must be set first because everything below uses it. userId and userHash are loaded
     * before fetchTestList, which sends them, and the layout manager is set before that callback
     * attaches the adapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_flt_list)
        val sharedPreferencesUserData: SharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE)
        userId = sharedPreferencesUserData.getString("user_id", "").toString()
        userHash = sharedPreferencesUserData.getString("user_hash", "").toString()
        binding.rvList.layoutManager = LinearLayoutManager(this)
        binding.tvTitle.text = intent.getStringExtra("title")
        fetchTestList()
        // The back icon only finishes this activity.
        binding.ivBack.setOnClickListener { finish() }
    }

    /**
     * An inner class so that click handlers can use the activity's call field, getResult,
     * getString and overridePendingTransition. context is the activity passed in by fetchTestList.
     */
    inner class TestRecyclerAdapter(val testList: List<TestData>, val context: Context) : RecyclerView.Adapter<TestRecyclerAdapter.ViewHolder>() {
        var pos = 0

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
        }

        override fun getItemCount(): Int {
            return testList.size
        }

        /**
         * Inflated with attachToRoot false; the RecyclerView attaches the row itself.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val viewOption = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_flt_test_list, parent, false)
            return ViewHolder(viewOption)
        }
        /*
        Test status:
        1   live
        2   coming soon
        3   deactivated
    */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Rows are recycled, so every branch below sets each view's text or visibility
            // explicitly to avoid showing state left over from a previous test.
            holder.testName.text = testList[position].testName
            holder.totalQuestion.text = testList[position].totalQues.toString() + " Question"
            holder.totalTime.text = testList[position].totalTime.toString() + " Minutes"
            val testDescription: String = testList[position].testDesc!!
            // Only the first line of testDesc is shown. For "Intro\nDetails" the row shows
            // "Intro", and a description that starts with a newline hides the explanation view.
            val descriptionLines = testDescription.split("\n").toTypedArray()
            if (descriptionLines.size > 0) {
                if (descriptionLines[0].isEmpty()) {
                    holder.explanation.visibility = View.GONE
                } else {
                    holder.explanation.text = descriptionLines[0]
                    holder.explanation.visibility = View.VISIBLE
                }
            } else {
                holder.explanation.visibility = View.GONE
            }
            // For live tests, resultCount "1" or "2" styles the row as attempted and shows the
            // result area, but the retake button appears only for "1". Percentage and marks are
            // hidden when they are null or exactly 0.0, so a real zero score is hidden too. For
            // example, markObtain 12.5 shows "12.5 Marks".
            if (testList[position].testStatus != null && testList[position].testStatus == 1) {
                if (testList[position].resultCount == "1" || testList[position].resultCount == "2") {
                    holder.testName.setTextColor(ContextCompat.getColor(context, R.color.test_attempted))
                    holder.totalTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.time_icon01, 0, 0, 0)
                    holder.resultDescription.visibility = View.VISIBLE
                    if (testList[position].percentage == null || testList[position].percentage == 0.0) {
                        holder.percentage.visibility = View.GONE
                    } else {
                        holder.percentage.text = testList[position].percentage.toString()
                        holder.percentage.visibility = View.VISIBLE
                    }
                    if (testList[position].markObtain == null || testList[position].markObtain == 0.0) {
                        holder.markObtain.visibility = View.GONE
                    } else {
                        holder.markObtain.text = testList[position].markObtain.toString() + " Marks"
                        holder.markObtain.visibility = View.VISIBLE
                    }
                    if (testList[position].resultCount == "1") {
                        holder.retake.visibility = View.VISIBLE
                    } else {
                        holder.retake.visibility = View.GONE
                    }
                } else {
                    // A live test with any other resultCount is styled as not attempted, with no
                    // result area and no retake button.
                    holder.testName.setTextColor(ContextCompat.getColor(context, R.color.blue))
                    holder.totalTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.time_icon02, 0, 0, 0)
                    holder.resultDescription.visibility = View.GONE
                    holder.retake.visibility = View.GONE
                }
            } else if (testList[position].testStatus != null && testList[position].testStatus == 3) {
                // Status 3 rows are greyed out, but their description line stays as set above.
                holder.testName.setTextColor(ContextCompat.getColor(context, R.color.md_grey_500))
                holder.totalTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.time_icon02, 0, 0, 0)
                holder.resultDescription.visibility = View.GONE
                holder.retake.visibility = View.GONE
            } else {
                // Every other status, including null and 2, replaces the description line with the
                // coming-soon text, overriding what was set from testDesc.
                holder.testName.setTextColor(ContextCompat.getColor(context, R.color.md_blue_grey_400))
                holder.totalTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.time_icon02, 0, 0, 0)
                holder.resultDescription.visibility = View.GONE
                holder.retake.visibility = View.GONE
                holder.explanation.text = getString(R.string.coming_soon)
                holder.explanation.visibility = View.VISIBLE
            }
            // res stays true when testAddDate is null or empty, which skips the date check and
            // hides the badge.
            var res = true
            val c = Calendar.getInstance()
            // The add date must match yyyy-MM-dd HH:mm:ss and is read in the device's default time
            // zone. c becomes the current time minus seven days, so a test added three days ago
            // shows the badge and one added eight days ago does not.
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            if (testList[position].testAddDate != null) {
                res = testList[position].testAddDate!!.isEmpty()
            }
            // Unattempted tests added within the last 7 days are marked as new
            if (!res && testList[position].isAttempted != null && testList[position].isAttempted == 0) {
                try {
                    c.add(Calendar.DATE, -7)
                    val date = sdf.parse(testList[position].testAddDate!!)
                    if (date.before(c.time)) {
                        holder.newTest.visibility = View.GONE
                    } else {
                        holder.newTest.visibility = View.VISIBLE
                    }
                } catch (e: ParseException) {
                    // An unparsable date hides the badge instead of failing the bind.
                    e.printStackTrace()
                    holder.newTest.visibility = View.GONE
                }
            } else {
                holder.newTest.visibility = View.GONE
            }
            // The checks run in order: status 2 and status 3 only show a toast; then any
            // isAttempted other than 0, including null, fetches the stored result; then a
            // profile_percentage other than 100 shows the complete-profile dialog; only a test
            // that passes all of these opens the instructions.
            holder.cv.setOnClickListener {
                pos = position
                Timber.d("test id: %s", testList[position].testId)
                val sharedPreferencesUserData: SharedPreferences = context.getSharedPreferences("user", MODE_PRIVATE)
                if (testList[position].testStatus != null && testList[position].testStatus == 2) {
                    Toast.makeText(context, R.string.coming_soon, Toast.LENGTH_SHORT).show()
                } else if (testList[position].testStatus != null && testList[position].testStatus == 3) {
                    Toast.makeText(context, R.string.test_not_activated_contact_admin, Toast.LENGTH_SHORT).show()
                } else if (testList[position].isAttempted != 0) {
                    pos = position
                    Toast.makeText(context, R.string.test_already_taken, Toast.LENGTH_SHORT).show()
                    if (Utils.isNetworkAvailable(context)) {
                        // Because call is non-null only between enqueue and a callback, this
                        // blocks a second result request for any row while one is still running.
                        if (call != null && call!!.isExecuted) {
                            Toast.makeText(context, "Please wait, Your request is processing", Toast.LENGTH_SHORT).show()
                        } else {
                            getResult(position)
                            Toast.makeText(context, R.string.test_already_taken, Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        // Offline taps on attempted tests show a dialog instead of starting a
                        // request.
                        Utils.showAlertDialog(this@FltListActivity, context.getString(R.string.network), context.getString(R.string.no_network_Connection), false)
                    }
                } else if (sharedPreferencesUserData.getInt("profile_percentage", 0) != 100) {
                    Utils.showCompleteProfileAlertMessageDialog(this@FltListActivity, context.getString(R.string.alert), context.getString(R.string.complete_your_profile))
                } else {
                    goToTestInstructionScreen(position)
                }
            }
            // Retake goes straight to the instructions, skipping the status, attempted and profile
            // checks that the card click applies.
            holder.retake.setOnClickListener { goToTestInstructionScreen(position) }
        }

        /**
         * positiveMarks, negativeMarks and examId must be non-null, or the !! operators throw
         * before the activity starts. exam_id is sent as the string form of examId's integer
         * value, while question and time are sent in their own types.
         */
        fun goToTestInstructionScreen(position: Int) {
            val intent = Intent(context, FltInstructionActivity::class.java)
            intent.putExtra("test_id", testList[position].testId)
            intent.putExtra("test_name", testList[position].testName)
            intent.putExtra("question", testList[position].totalQues)
            intent.putExtra("time", testList[position].totalTime)
            intent.putExtra("positive_mark", testList[position].positiveMarks!!)
            intent.putExtra("negative_mark", testList[position].negativeMarks!!)
            intent.putExtra("test_language", testList[position].testLanguage)
            intent.putExtra("activity", "FltListActivity")
            intent.putExtra("src", "FltListActivity")
            intent.putExtra("tot_marks", testList[position].totalMarks)
            intent.putExtra("exam_id", testList[position].examId!!.toInt().toString())
            intent.putExtra("required_percentage", testList[position].requiredPercentage)
            context.startActivity(intent)
            // Applies the slide animation to the transition out of this activity, right after
            // startActivity on the same activity context.
            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out)
        }

        /**
         * Looks up each row's views once when the row is inflated, so onBindViewHolder can reuse
         * them when rows are recycled.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var testName: TextView = itemView.findViewById(R.id.testname)
            var totalQuestion: TextView = itemView.findViewById(R.id.totalquestion)
            var totalTime: TextView = itemView.findViewById(R.id.totaltime)
            var explanation: TextView = itemView.findViewById(R.id.explanation)
            var resultDescription: RelativeLayout = itemView.findViewById(R.id.rlResultDesc)
            var newTest: TextView = itemView.findViewById(R.id.tvNewTest)
            var percentage: TextView = itemView.findViewById(R.id.total_percentage)
            var markObtain: TextView = itemView.findViewById(R.id.tvMarkObtain)
            var cv: CardView = itemView.findViewById(R.id.cv_list_item)
            var retake: Button = itemView.findViewById(R.id.btnRetake)

        }
    }
}
