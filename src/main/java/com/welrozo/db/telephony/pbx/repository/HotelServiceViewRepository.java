/*
 * Read access to the HotelServiceView entity keyed by Integer: paged Specification search, the
 * whole view ordered by extension, and a floor-by-floor listing built from a distinct floor query.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.view.HotelServiceView;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface HotelServiceViewRepository extends CrudRepository<HotelServiceView, Integer> {
	
	Page<HotelServiceView> findAll(Specification spec , Pageable pageable);
	
	/**
	 * Returns every row of the view with the highest extension first.
	 */
	List<HotelServiceView>findAllByOrderByExtensionDesc();
	
	/**
	 * Rows of one floor, lowest extension first.
	 */
	List<HotelServiceView>findAllByFloorOrderByExtensionAsc(Integer floor);

    /**
     * JPQL that yields each floor once in ascending order, and each value can then be passed to
     * findAllByFloorOrderByExtensionAsc.
     */
    @Query("SELECT DISTINCT h.floor FROM HotelServiceView h ORDER BY h.floor ASC")
    List<Integer> findDistinctFloors();
    
    
    
}
