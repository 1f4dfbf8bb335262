/*
 * Spring Data repository that reads UcFunction rows from the database function
 * uc.fn_getalluserdata. Each query passes the login id and a fixed category literal, 'voicemail',
 * 'fax' or 'message'. The paged methods return one Page, and the list methods return all rows for
 * the login, newest recorddate first.
 */
package com.welrozo.db.telephony.uc.repository;

import com.welrozo.db.telephony.uc.entity.UcFunction;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface UcFunctionRepository extends JpaRepository<UcFunction, Long> {

    /**
     * The login id binds to ?1. Paging comes from the Pageable, and the query text never
     * references the Specification.
     */
    @Query(value = "select * from uc.fn_getalluserdata(?1,'voicemail')", nativeQuery = true)
    public Page<UcFunction> getVoicemail(String loginId, Specification spec, Pageable pageable);

    @Query(value = "select * from uc.fn_getalluserdata(?1,'fax')", nativeQuery = true)
    public Page<UcFunction> getFax(String loginId, Specification spec, Pageable pageable);

    @Query(value = "select * from uc.fn_getalluserdata(?1,'message')", nativeQuery = true)
    public Page<UcFunction> getMessage(String loginId, Specification spec, Pageable pageable);

    /**
     * Voicemail rows for the login, unpaged and sorted newest first by recorddate.
     */
    @Query(value = "select * from uc.fn_getalluserdata(?1, 'voicemail') ORDER BY recorddate desc", nativeQuery = true)
    public List<UcFunction> getFile(String loginId);

    /**
     * Overloads the paged getFax; the one-argument call returns every fax row, newest recorddate
     * first.
     */
    @Query(value = "select * from uc.fn_getalluserdata(?1, 'fax') ORDER BY recorddate desc", nativeQuery = true)
    public List<UcFunction> getFax(String loginId);
}
