/*
 * Spring Data repository that fetches only the row ids of a login's fax or voicemail items from
 * uc.FN_GETALLUSERDATA.
 */
package com.welrozo.db.telephony.uc.repository;

import com.welrozo.db.telephony.uc.entity.UserData;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface UserDataRepository extends JpaRepository<UserData, Integer> {

    /**
     * The query selects only rowid, aliased as id so that it maps onto UserData's identifier; no
     * other column is filled.
     */
    @Query(value = "select rowid as id from uc.FN_GETALLUSERDATA(:loginId,'fax')", nativeQuery = true)
    public List<UserData> getFax(String loginId);

    /**
     * The same as getFax but with the 'voicemail' category.
     */
    @Query(value = "select rowid as id from uc.FN_GETALLUSERDATA(:loginId,'voicemail')", nativeQuery = true)
    public List<UserData> getVM(String loginId);
}
