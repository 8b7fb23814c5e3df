/*
 * Hands out one glue object per family id, created on first request and cached for the rest of the
 * process. Each glue turns the family repository's change stream for its id into LiveData of a
 * wrapped family row. The companion's many accessors all end in getInstance or getFamily, and
 * every repository use reads FamilyModelRepository.get() afresh. Rows are looked up by the family
 * id with an empty unique string.
 */
package com.galleza.shayla.repository.family.glue

import android.util.SparseArray
import androidx.lifecycle.LiveData
import app.shared.common.repository.live.data.LiveDataFactory
import com.galleza.shayla.repository.entity.FamilyModelEntity
import com.galleza.shayla.repository.family.FamilyModelRepository
import com.galleza.shayla.repository.family.FamilyModelWrapper

class FamilyModelRepositoryGlue(val fid: Int = 0) {

    companion object {
        private val glue = lazy { SparseArray<FamilyModelRepositoryGlue>() }

        fun getInstance(fid: Int = 0): FamilyModelRepositoryGlue {
            // The lock on the companion makes the lookup and the put one step, so two threads
            // asking for the same fid get the same glue; two first calls with fid 7 create one
            // object, not two.
            return synchronized(FamilyModelRepositoryGlue) {
                glue.value[fid] ?: FamilyModelRepositoryGlue(fid).also {
                    glue.value.put(fid, it)
                }
            }
        }

        val instance: FamilyModelRepositoryGlue
            get() = getInstance()

        fun instance(fid: Int) = getInstance(fid)

        fun get(fid: Int) = getInstance(fid)

        fun getRepository() = FamilyModelRepository.get()

        fun getFamily(fid: Int): LiveData<FamilyModelWrapper> = getInstance(fid).observe()

        fun of(fid: Int) = getFamily(fid)

        fun observeFamily(fid: Int) = getFamily(fid)

        fun getFamilyLiveData(fid: Int) = getFamily(fid)

        fun queryWithFamilyId(fid: Int) = getFamily(fid)

        fun signIn(fid: Int) = SignIn(fid)
    }

    class SignIn(private val fid: Int) {
        fun execute() {
            val repository = FamilyModelRepository.get()
            // Does nothing when no row exists for fid.
            repository.findByUnique(fid, "")?.let {
                it.isSignIn = 1
                repository.save(it)
            }
        }
    }

    val repository: FamilyModelRepository
        get() = FamilyModelRepository.get()

    fun observe(): LiveData<FamilyModelWrapper> =
            LiveDataFactory.create(repository.observeFamily(fid)) {
                repository.findByUnique(fid, "")?.let { FamilyModelWrapper(family = it) }
            }

    fun refresh() {
        repository.requestRefresh(fid, "")
    }

    fun save(value: FamilyModelEntity) {
        repository.save(value)
    }

    fun deleteFamilyLocal(fid: Int) {
        repository.remove(fid, "")
    }
}
