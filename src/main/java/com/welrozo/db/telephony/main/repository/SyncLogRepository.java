package com.welrozo.db.telephony.main.repository;

import com.welrozo.db.telephony.main.entity.SyncLog;

import java.util.List;
import java.util.Optional;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * SyncLog queries. Backup runs are identified by their shared backUpTime.
 */
@Repository
public interface SyncLogRepository extends JpaRepository<SyncLog, Integer> {
    
    /**
     * Find top 5 backups containing ipAddress in backUpFileName, ordered by backUpTime desc
     */
    List<SyncLog> findTop5ByBackUpFileNameContainingIgnoreCaseOrderByBackUpTimeDesc(String ipAddress);

    /**
     * Find top 5 distinct backUpTime values ordered desc
     */
    @Query(value = "SELECT DISTINCT backuptime FROM db_sync_log ORDER BY backuptime DESC LIMIT 5", nativeQuery = true)
    List<Long> findTop5DistinctBackUpTimeDesc();
    
    /**
     * Find all logs for a specific backUpTime
     */
    List<SyncLog> findAllByBackUpTime(Long backUpTime);
    
    /**
     * Find logs for a specific backUpTime and fromServer
     */
    List<SyncLog> findAllByBackUpTimeAndFromServer(Long backUpTime, String fromServer);

    /**
     * Find the last sync log entry by ID
     */
    Optional<SyncLog> findTopByOrderByIdDesc();

    /**
     * Find SyncLog by version and dbName
     */
    Optional<SyncLog> findByVersionAndDbName(Long version, String dbName);

    /**
     * Update SyncLog fields (id-specific, version-agnostic)
     */
    @Modifying
    @Transactional
    @Query("UPDATE SyncLog s SET s.fromServer = :fromServer, s.toServer = :toServer, s.status = :status WHERE s.id = :id")
    void updateSyncLogFields(@Param("id") Integer id, 
                             @Param("fromServer") String fromServer, 
                             @Param("toServer") String toServer, 
                             @Param("status") String status);

    /**
     * Update SyncLog status (id-specific, version-agnostic)
     */
    @Modifying
    @Transactional
    @Query("UPDATE SyncLog s SET s.status = :status WHERE s.id = :id")
    void updateSyncLogStatus(@Param("id") Integer id, @Param("status") String status);

}
