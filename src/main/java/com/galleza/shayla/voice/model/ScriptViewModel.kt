/*
 * Holds the current script, the tab list and each tab's scripts for the script screen.
 * RecordModel-style loading goes through ScriptModel, and the update methods publish the results.
 * data carries the current script. notifier posts a tab id when that tab's scripts are ready, or 0
 * when the tab list changes. A background chosen through select is moved to the front of the next
 * valid script.
 */
package com.galleza.shayla.voice.model

import com.galleza.shayla.base.BaseViewModel
import com.galleza.shayla.voice.http.ScriptModel
import androidx.lifecycle.MutableLiveData

class ScriptViewModel: BaseViewModel() {
    private var select: Background? = null

    val model = ScriptModel(this)

    var data = MutableLiveData<Script>()

    fun accompany(): String {
        return data.value?.accompany ?: ""
    }

    fun background(change: Boolean = false): Background? {
        return data.value?.getBackground(change)
    }

    fun id(): Int {
        return data.value?.id ?: 0
    }

    fun script(id: Int = 0) {
        model.loadScript(id)
    }

    fun basic() {
        script()
    }

    /**
     * Moves the current script on to its next background and publishes it again.
     */
    fun next() {
        data.value?.let { s ->
            s.getBackground(true)
            data.postValue(s)
        }
    }

    val DEFAULT_VOLUME = 1f to 0.5f
    var volume = MutableLiveData<Pair<Float, Float>>(DEFAULT_VOLUME)

    val notifier = MutableLiveData<Int?>()

    val tabs = mutableListOf<Tab>()
    /**
     * If the tab already has scripts, its id is posted at once; otherwise the model is asked to
     * load them. Ids that are non-positive or unknown do nothing.
     */
    fun scriptsBy(tab: Int) {
        if(tab <= 0) return
        if(tabs.isNullOrEmpty()) return
        val index = tabs.indexOfFirst {
            it.id == tab
        }
        if(index < 0) return
        if(tabs[index].dramas.isNotEmpty()) {
            notifier.postValue(tab)
        } else {
            model.loadScriptsByTab(tab)
        }
    }

    fun scriptsTab() {
        if(tabs.isNotEmpty()) {
            notifier.postValue(0)
        } else {
            model.loadTabs()
        }
    }

    fun select(background: Background) {
        if(background.id <= 0) return
        this.select = background
    }

    /**
     * Only a script with a positive id and backgrounds is published. The selected background is
     * removed by equality, put at index 0, then cleared. For other non-null scripts, the current
     * value is posted again so observers still hear back.
     */
    fun updateScript(script: Script?) {
        if(script != null && script.id > 0 && script.backgrounds.isNotEmpty()) {
            if(select != null && select!!.id > 0) {
                script.backgrounds.remove(select!!)
                script.backgrounds.add(0, select!!)
                select = null
            }
            data.postValue(script)
        } else if (script != null) {
            if (data.value != null) {
                data.postValue(data.value)
            }
        }
    }

    fun updateScriptsBy(tab: Int, list: List<ScriptModel.SimpleScript> = emptyList()) {
        if(tab <= 0) return
        if(tabs.isNullOrEmpty()) return
        val index = tabs.indexOfFirst {
            it.id == tab
        }
        if(index < 0) return
        tabs[index].dramas = list
        notifier.postValue(tab)
    }

    /**
     * Replaces the whole tab list; posting 0 tells observers the list itself changed.
     */
    fun updateScriptsTab(list: List<Tab> = emptyList()) {
        tabs.clear()
        if(list.isNotEmpty()) {
            tabs.addAll(list)
        }
        notifier.postValue(0)
    }
}
