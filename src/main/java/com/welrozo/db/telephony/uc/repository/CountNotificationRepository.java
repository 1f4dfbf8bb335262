/*
 * Spring Data repository that counts a login's unnotified notifications per message type.
 */
package com.welrozo.db.telephony.uc.repository;

import com.welrozo.db.telephony.uc.entity.CountNotification;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CountNotificationRepository extends CrudRepository<CountNotification, String> {

    /**
     * Counts rows where ismessagenotified is 'false' or null. Three such 'fax' rows and one
     * 'voicemail' row give two results, with counts 3 and 1.
     */
    @Query(value = "select count(*),messagetype from uc.t_notification where loginid=?1 and (ismessagenotified='false' or ismessagenotified is null) group by messagetype", nativeQuery = true)
    List<CountNotification> getNotifiedList(String loginId);
}
