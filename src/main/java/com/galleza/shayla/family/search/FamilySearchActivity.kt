/*
 * Searches families by keyword and lists matches with load-more paging, beside a saved list of
 * recent keywords. Typing posts the debounced searchRunnable on the searchLayout view. The action
 * button, the IME search key, history taps and load-more all call searchFamilyWithInput directly,
 * and it cancels any pending post. The current keyword lives on searchAdapter and in-flight state
 * lives in isSearching, so replies for a stale keyword are dropped. showResult then decides
 * whether results, the empty hint or history are visible. History keeps at most ten keywords,
 * newest first, stored as one "|"-joined string under a per-user key.
 */
package com.galleza.shayla.family.search

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView

import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.shayla.R
import com.galleza.shayla.base.BaseActivity
import com.galleza.shayla.family.details.FamilyDetailActivity
import com.galleza.shayla.family.details.FamilyReqJoinInDialog
import com.galleza.shayla.family.http.SimpleFamily
import com.galleza.shayla.observeResult
import com.galleza.shayla.util.ellipsizeWith
import com.galleza.shayla.util.getStatusBarHeight
import com.galleza.shayla.util.onClick
import com.galleza.shayla.util.reqWithScope
import com.galleza.shayla.util.trimSpecialChars
import com.galleza.shayla.util.workAsync
import com.quavatro.ingkee.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.quavatro.ingkee.mechanism.config.Pickles
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import app.login.UserManager
import app.toast.ToastUtil
import app.family.chatgroup.ChatGroupApi
import app.device.KeyboardUtil

class FamilySearchActivity : BaseActivity() {

    /**
     * Adds NEW_TASK when the context is not an Activity, because Android requires that flag to
     * start an activity from a non-Activity context; CLEAR_TOP is added in the same case.
     */
    class Builder(val context: Context) {
        fun start() {
            val intent = Intent(context, FamilySearchActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            context.startActivity(intent)
        }
    }


    override fun isStatusBarColorTransparent(): Boolean {
        return true
    }

    /**
     * Set before a request and cleared in its complete callback, so repeated load-more triggers
     * for the same keyword cannot overlap; a different keyword ignores this flag.
     */
    private var isSearching = false
    /**
     * Reads the field when it runs, not when it was posted, so the search uses whatever text is
     * there after typing pauses.
     */
    private val searchRunnable = Runnable {
        val word = findViewById<AppCompatEditText>(R.id.searchKeyword).text.toString().trimSpecialChars()
        searchFamilyWithInput(word)
    }

    private val searchAdapter by lazy {
        SearchResultAdapter()
    }

    private val historyAdapter by lazy {
        SearchHistoryAdapter()
    }

    /**
     * Built once with the uid current at construction, giving each user a separate history entry
     * in storage.
     */
    private val historyPrefKey = "search_family_history_" + UserManager.ins().uid

    /**
     * With refresh true the rows are replaced, otherwise appended. Load-more turns on only when
     * total is at least 20 and more rows remain: total 45 with 40 shown enables it, 45 shown
     * disables it, and total 15 disables it at once.
     */
    private fun showResult(refresh: Boolean, results: List<SimpleFamily>, total: Int) {
        with(findViewById<SmartRefreshLayout>(R.id.searchRefresh)) {
            if (isLoading) {
                finishLoadMore()
            }
        }

        searchAdapter.updateResults(refresh, results)
        if (total < 20) {
            findViewById<SmartRefreshLayout>(R.id.searchRefresh).setEnableLoadMore(false)
        } else {
            findViewById<SmartRefreshLayout>(R.id.searchRefresh).setEnableLoadMore(searchAdapter.itemCount < total)
        }


        // With no rows, a non-blank keyword shows the empty hint; a blank keyword shows history if
        // there is any; otherwise both sections are hidden.
        if (searchAdapter.itemCount <= 0) {
            val keyword = findViewById<AppCompatEditText>(R.id.searchKeyword).text.toString().trimSpecialChars()
            if (keyword.isNotBlank()) {
                findViewById<LinearLayout>(R.id.searchResultEmpty).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.searchHistory).visibility = View.GONE
            } else if (historyAdapter.itemCount > 0) {
                findViewById<LinearLayout>(R.id.searchResultEmpty).visibility = View.GONE
                findViewById<LinearLayout>(R.id.searchHistory).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.searchHistory).visibility = View.GONE
                findViewById<LinearLayout>(R.id.searchResultEmpty).visibility = View.GONE
            }
        } else {
            findViewById<LinearLayout>(R.id.searchHistory).visibility = View.GONE
            findViewById<LinearLayout>(R.id.searchResultEmpty).visibility = View.GONE
        }
    }

    private fun onUiReady() {
        with(findViewById<TextView>(R.id.searchAction)) {
            onClick {
                // Only this explicit path and history taps record the word in history; the
                // debounced typing search does not.
                var word = this@FamilySearchActivity.findViewById<AppCompatEditText>(R.id.searchKeyword).text.toString().trimSpecialChars()
                if (word.isNotBlank()) {
                    searchFamilyWithInput(word)
                    historyAdapter.appendHistoryList(word)
                    KeyboardUtil.hide(this@FamilySearchActivity.findViewById<AppCompatEditText>(R.id.searchKeyword))
                }
            }
        }

        with(findViewById<ImageView>(R.id.searchCleanKeyword)) {
            onClick {
                this@FamilySearchActivity.findViewById<AppCompatEditText>(R.id.searchKeyword).text = null
                // Clearing drops all rows. Int.MAX_VALUE / 2 skips the below-20 branch, so
                // load-more stays enabled. The load-more listener ends loading at once for a blank keyword.
                showResult(true, emptyList(), Int.MAX_VALUE / 2)
            }
        }

        with(findViewById<AppCompatEditText>(R.id.searchKeyword)) {

            requestFocus()

            // Sets the label the IME shows for its action key, tied to the search action.
            setImeActionLabel("搜索", EditorInfo.IME_ACTION_SEARCH)

            // Returns true for every action id, so the field consumes all IME actions, not only
            // search.
            setOnEditorActionListener { _, actionId: Int, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    this@FamilySearchActivity.findViewById<TextView>(R.id.searchAction).performClick()
                }
                true
            }

            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    s?.let {
                        val len = s.length
                        // The clear button shows only while the field holds text.
                        this@FamilySearchActivity.findViewById<ImageView>(R.id.searchCleanKeyword).visibility = if (len > 0) View.VISIBLE else View.GONE

                        // Debounce: search only after typing pauses
                        with(this@FamilySearchActivity.findViewById<FrameLayout>(R.id.searchLayout)) {
                            removeCallbacks(searchRunnable)
                            // An emptied field cancels any pending search and schedules none, so
                            // clearing never searches for a blank word.
                            if (len > 0) {
                                postDelayed(searchRunnable, 750L)
                            }
                        }
                    }
                }

            })
        }

        with(findViewById<ImageView>(R.id.searchCleanHistory)) {
            onClick {
                // The section is hidden here directly, since showResult only runs after a search
                // or a clear of the keyword.
                historyAdapter.cleanHistoryList()
                this@FamilySearchActivity.findViewById<LinearLayout>(R.id.searchHistory).visibility = View.GONE
            }
        }

        with(findViewById<RecyclerView>(R.id.searchHistoryList)) {
            layoutManager = SafeLinearLayoutManager(this@FamilySearchActivity, RecyclerView.VERTICAL, false)
            adapter = historyAdapter
            // Runs after the adapter is attached; entries arrive later on the async callback.
            historyAdapter.loadHistoryList()
        }

        with(findViewById<SmartRefreshLayout>(R.id.searchRefresh)) {
            // Pull-to-refresh is never used, and load-more stays off until showResult turns it on.
            setEnableRefresh(false)
            setEnableLoadMore(false)
            // The keyword is unchanged here, so searchFamilyWithInput treats it as a next page and
            // uses the current row count as the offset.
            setOnLoadMoreListener {
                var word = this@FamilySearchActivity.findViewById<AppCompatEditText>(R.id.searchKeyword).text.toString().trimSpecialChars()
                if (word.isNotBlank()) {
                    searchFamilyWithInput(word)
                } else {
                    finishLoadMore()
                }
            }
            // Hides the keyboard on a touch-down but returns false, so scrolling and item clicks
            // still go through.
            setOnTouchListener { v: View, event: MotionEvent ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    KeyboardUtil.hide(v)
                }
                return@setOnTouchListener false
            }
        }

        findViewById<RecyclerView>(R.id.searchResultList).setOnTouchListener { v: View, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                KeyboardUtil.hide(v)
            }
            return@setOnTouchListener false
        }

        with(findViewById<RecyclerView>(R.id.searchResultList)) {
            layoutManager = SafeLinearLayoutManager(this@FamilySearchActivity, RecyclerView.VERTICAL, false)
            adapter = searchAdapter
        }
    }

    /**
     * setText fires the TextWatcher, which posts the debounced search; searchFamilyWithInput
     * removes that post right away, so only one request is sent. The cursor is moved to the end of
     * the word.
     */
    private fun searchHistoryWord(word: String) {
        if (word.isBlank()) return
        findViewById<AppCompatEditText>(R.id.searchKeyword).setText(word)
        findViewById<AppCompatEditText>(R.id.searchKeyword).setSelection(word.length)
        searchFamilyWithInput(word)
        historyAdapter.appendHistoryList(word)
    }

    /**
     * Synchronized on the activity. A changed keyword always starts a new request at offset 0,
     * even while another is in flight. The same keyword during a request returns early. Example:
     * "abc" first asks for offset 0, and a load-more with 20 rows shown asks for offset 20.
     */
    @Synchronized
    private fun searchFamilyWithInput(word: String) {
        if (word.isBlank()) return

        with(findViewById<FrameLayout>(R.id.searchLayout)) {
            removeCallbacks(searchRunnable)
        }

        val isNew = (searchAdapter.keyword != word)
        if (isNew) {
            searchAdapter.keyword = word
        }
        if (isSearching && !isNew) {
            return
        } else {
            isSearching = true
        }

        reqWithScope(ChatGroupApi::class.java,
                request = {
                    apiChatGroupSearch(word, if (isNew) 0 else searchAdapter.itemCount)
                },
                success = {
                    if (searchAdapter.keyword == word) {
                        // A missing page gives an empty list, and a missing total falls back to
                        // the list size, which makes showResult disable load-more because the
                        // count is reached.
                        val page = it.data
                        val list = page?.list ?: emptyList()
                        showResult(isNew, list, page?.total ?: list.size)
                    }
                },
                complete = {
                    if ((it == null || it.code != 0) && searchAdapter.keyword == word) {
                        // Shown only when the keyword is still current. On a next page, refresh is
                        // false, so earlier rows stay and only the toast reports the failure.
                        // isSearching is cleared even for a stale keyword.
                        showResult(isNew, emptyList(), Int.MAX_VALUE / 2)
                        ToastUtil.show("未能找到对应家族")
                    }
                    isSearching = false
                })
    }

    /**
     * The status bar is transparent, so titleGuideline takes the status bar height to push the
     * title below it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ig_actv_family_search)
        findViewById<Space>(R.id.titleGuideline).apply {
            setLayoutParams(LinearLayout.LayoutParams(0, getStatusBarHeight()))
        }

        with(findViewById<FrameLayout>(R.id.back)) {
            onClick {
                onBackPressed()
            }
        }

        // Wiring runs in a later main-thread message, after onCreate has returned.
        window.decorView.post {
            onUiReady()
        }
    }


    /**
     * Rows are filled in onViewAttachedToWindow; onBindViewHolder binds only holders already
     * attached. The position check skips holders whose adapter position is no longer valid.
     * keyword holds the last searched word and is compared against replies to discard stale ones.
     */
    inner class SearchResultAdapter : RecyclerView.Adapter<SearchResultViewHolder>() {

        val results = ArrayList<SimpleFamily>()
        var keyword: String = ""

        override fun getItemCount(): Int {
            return results.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchResultViewHolder {
            return LayoutInflater.from(parent.context).inflate(R.layout.ig_layout_item_family_in_search, parent, false).let {
                SearchResultViewHolder(it)
            }
        }

        override fun onViewAttachedToWindow(holder: SearchResultViewHolder) {
            if (holder.adapterPosition in 0 until itemCount) {
                holder.bind(results[holder.adapterPosition])
            }
        }

        override fun onBindViewHolder(holder: SearchResultViewHolder, position: Int) {
            if (holder.itemView.isAttachedToWindow) {
                onViewAttachedToWindow(holder)
            }
        }

        /**
         * Clearing notifies only when there were rows. Incoming items equal to rows already
         * present are removed before the append. Example: with 20 rows, a page of 20 with 3
         * already shown inserts 17 rows at positions 20 to 36.
         */
        fun updateResults(clear: Boolean, result: List<SimpleFamily>) {
            if (clear && results.isNotEmpty()) {
                results.clear()
                notifyDataSetChanged()
            }
            val newData = result.toMutableList().apply {
                removeAll(results)
            }
            if (newData.isNotEmpty()) {
                val insertStart = itemCount
                results.addAll(newData)
                notifyItemRangeInserted(insertStart, newData.size)
            }
        }
    }


    inner class SearchResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @SuppressLint("SetTextI18n")
        fun bind(info: SimpleFamily) {
            with(itemView.findViewById<SafetySimpleDraweeView>(R.id.avatar)) {
                setImageURI(info.portrait)
            }
            with(itemView.findViewById<TextView>(R.id.name)) {
                text = info.name
            }
            with(itemView.findViewById<TextView>(R.id.value)) {
                text = "家族ID：${info.fid}"
            }
            with(itemView.findViewById<TextView>(R.id.member)) {
                text = "${info.members}人"
            }
            with(itemView.findViewById<TextView>(R.id.description)) {
                text = info.description.ellipsizeWith(20)
            }
            with(itemView.findViewById<TextView>(R.id.action)) {
                text = when (info.status) {
                    1 -> "已加入"
                    2 -> "已申请"
                    else -> "加入"
                }

                // A joined family opens details as a row tap would. Otherwise the join dialog
                // opens, and on a true result the item is marked applied (2) and only its row is
                // redrawn.
                onClick {
                    if (info.status == 1) {
                        itemView.performClick()
                    } else {
                        FamilyReqJoinInDialog.show(it.context, info.fid) {
                            if (it && info.status != 2) {
                                info.status = 2
                                searchAdapter.notifyItemChanged(adapterPosition)
                            }
                        }
                    }
                }
            }

            with(itemView) {
                onClick {
                    // The loading dialog is dismissed only when observeResult delivers a non-null
                    // value.
                    val loading = IkLoadingDialog.Builder(itemView.context).show()
                    FamilyDetailActivity.gotoFamilyDetail(this@FamilySearchActivity, info.fid).observeResult {
                        if (it != null) {
                            loading.dismiss()
                        }
                    }
                }
            }
        }

    }


    /**
     * Binds in onViewAttachedToWindow with the same position guard as the result adapter. history
     * is kept newest first.
     */
    inner class SearchHistoryAdapter : RecyclerView.Adapter<SearchHistoryViewHolder>() {

        val history = ArrayList<String>()

        override fun getItemCount(): Int {
            return history.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchHistoryViewHolder {
            return LayoutInflater.from(parent.context).inflate(R.layout.ig_layout_item_history_in_search, parent, false).let {
                SearchHistoryViewHolder(it)
            }
        }

        override fun onViewAttachedToWindow(holder: SearchHistoryViewHolder) {
            if (holder.adapterPosition in 0 until itemCount) {
                holder.bind(history[holder.adapterPosition])
            }
        }

        override fun onBindViewHolder(holder: SearchHistoryViewHolder, position: Int) {
            if (holder.itemView.isAttachedToWindow) {
                onViewAttachedToWindow(holder)
            }
        }

        /**
         * Keeps the list unique and capped at ten. For [a,b,c], adding b removes it at index 1 and
         * reinserts it in front, giving [b,a,c]. Adding a word already at index 0 changes and
         * saves nothing. A new word with ten stored drops the last entry; after that removal,
         * history.size equals the old last index, which is then notified.
         */
        fun appendHistoryList(word: String) {
            if (word.isBlank()) return
            val indexOfWord = history.indexOf(word)
            if (indexOfWord > 0) {
                history.removeAt(indexOfWord)
                notifyItemRemoved(indexOfWord)
            } else if (indexOfWord < 0 && history.size >= 10) {
                history.removeAt(history.size - 1)
                notifyItemRemoved(history.size)
            }

            if (indexOfWord != 0) {
                history.add(0, word)
                notifyItemInserted(0)
                // Saved off the main thread, and storage exceptions are swallowed, so the
                // in-memory list stays as shown even if saving fails.
                val cache = history.joinToString(separator = "|") { it }
                workAsync({
                    try {
                        Pickles.getDefaultPickle().putString(historyPrefKey, cache)
                    } catch (e: Exception) {
                        null
                    }
                }) {
                }
            }
        }

        /**
         * Empties the list and removes the stored key in the background; a removal failure is
         * ignored.
         */
        fun cleanHistoryList() {
            history.clear()
            notifyDataSetChanged()
            workAsync({
                try {
                    Pickles.getDefaultPickle().remove(historyPrefKey)
                } catch (e: Exception) {
                    null
                }
            }) {
            }
        }

        /**
         * Reports the stored entries only when there are some. Empty storage and an exception
         * both give null, and in both cases the history section stays as it is.
         */
        fun loadHistoryList() {
            workAsync({
                try {
                    var value = Pickles.getDefaultPickle().getString(historyPrefKey, "")
                    if (value != null && !value.isNullOrBlank()) {
                        val data = value.split("|")
                        if (data.isNotEmpty()) {
                            data
                        } else null
                    } else null
                } catch (e: Exception) {
                    null
                }
            }) { resultValue ->
                if (resultValue != null) {
                    // Loaded entries replace whatever is in memory, and the history section is
                    // shown even if results are currently visible.
                    if (history.isNotEmpty()) {
                        history.clear()
                    }
                    history.addAll(resultValue)
                    findViewById<LinearLayout>(R.id.searchHistory).visibility = View.VISIBLE
                    notifyDataSetChanged()
                }
            }
        }

    }


    inner class SearchHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Tapping a word fills the field, searches it and moves it to the front of history through
         * searchHistoryWord.
         */
        fun bind(word: String) {
            with(itemView.findViewById<TextView>(R.id.searchFamilyHistoryItem)) {
                text = word
            }

            with(itemView) {
                onClick {
                    searchHistoryWord(word)
                }
            }
        }

    }

}
