/*
 * Spring Data repository for VMTransferDetails rows, keyed by Integer.
 */
package com.welrozo.db.telephony.uc.repository;

import com.welrozo.db.telephony.uc.entity.VMTransferDetails;

import java.util.List;
import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface VMTransferDetailsRepository extends CrudRepository<VMTransferDetails, Integer> {

    /**
     * An int overload of the inherited findById; the Optional is empty when no row matches.
     */
    Optional<VMTransferDetails> findById(int id);
    
    List<VMTransferDetails> findAll();
   
}
