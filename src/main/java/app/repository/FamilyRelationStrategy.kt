package app.repository

import android.os.Bundle
import com.galleza.shayla.objectbox.impl.ObjectboxStrategy
import com.galleza.shayla.repository.entity.FamilyRelationEntity
import com.galleza.shayla.repository.family.FamilyRelationRepository
import u.e_2
import u.m.a
import u.m.b
import u.m.g_2

class FamilyRelationStrategy(private val repository: FamilyRelationRepository) :
    ObjectboxStrategy<FamilyRelationEntity>() {

    /**
     * Keeps only entities that match both fid and uid.
     */
    class FamilyRelationFilter(private val fid: Int, private val uid: Int) :
        g_2<FamilyRelationEntity, Boolean> {
        override fun call(item: FamilyRelationEntity): Boolean {
            return item.fid == fid && item.uid == uid
        }
    }

    override fun observer(fid: Int, args: Bundle): e_2<FamilyRelationEntity> {
        // A non-positive fid fails the stream at once instead of querying.
        if (fid <= 0) {
            return e_2.r(Throwable("observer fid must not <= 0.$fid"))
        }

        // A missing uid defaults to 0, and the filter then matches uid 0.
        val uid = args.getInt("uid", 0)
        return repository.observer()
            .s(FamilyRelationFilter(fid, uid))
            .o(a {
                execute(fid, uid)
            }).m(b {
                cancel(uid)
            }).p(a {
                cancel(uid)
            })
    }

    override fun execute(first: Int, second: Int): Boolean = TODO("Not yet implemented")
}
