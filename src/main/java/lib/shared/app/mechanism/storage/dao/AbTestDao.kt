/*
 * Room access to ab_test_data by uid; insert replaces a conflicting row.
 */
package lib.shared.app.mechanism.storage.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.quavatro.ingkee.mechanism.roomdb.table.AbTestData
import io.reactivex.Single

@Dao
interface AbTestDao {

    /**
     * When no row matches, Room fails the Single with EmptyResultSetException.
     */
    @Query("SELECT * FROM ab_test_data WHERE uid = :uid")
    fun queryByUid(uid: Int): Single<AbTestData>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(data: AbTestData): Single<Long>
}
