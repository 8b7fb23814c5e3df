/*
 * Supplies filtered family-relation streams. observer emits repository entities matching a given
 * fid and the uid taken from the bundle. It starts work on subscribe and cancels it on error or
 * unsubscribe.
 */
package app.repository

import android.os.Bundle
import com.galleza.shayla.objectbox.impl.ObjectboxStrategy
import com.galleza.shayla.repository.entity.FamilyRelationEntity
import com.galleza.shayla.repository.family.FamilyRelationRepository
import rx.Observable
import rx.functions.Action0
import rx.functions.Action1
import rx.functions.Func1

class FamilyRelationStrategy(private val repository: FamilyRelationRepository) :
    ObjectboxStrategy<FamilyRelationEntity>() {

    /**
     * Matches only when both fid and uid equal the stored pair.
     */
    class FamilyRelationFilter(private val fid: Int, private val uid: Int) :
        Func1<FamilyRelationEntity, Boolean> {
        override fun call(item: FamilyRelationEntity): Boolean {
            return item.fid == fid && item.uid == uid
        }
    }

    override fun observer(fid: Int, args: Bundle): Observable<FamilyRelationEntity> {
        // A fid of 0 or below yields an immediate error Observable instead of subscribing to the
        // repository.
        if (fid <= 0) {
            return Observable.error(Throwable("observer fid must not <= 0.$fid"))
        }

        // A missing uid key reads as 0.
        val uid = args.getInt("uid", 0)
        return repository.observer()
            .filter(FamilyRelationFilter(fid, uid))
            .doOnSubscribe(Action0 {
                execute(fid, uid)
            }).doOnError(Action1 {
                cancel(uid)
            }).doOnUnsubscribe(Action0 {
                cancel(uid)
            })
    }

    override fun execute(first: Int, second: Int): Boolean = TODO("Not yet implemented")
}
