/*
 * Spring Data repository for UserShift rows, which link a user to a shift and a route. It offers
 * specification queries, lookups by user and shift, and existence checks used to detect
 * overlapping assignments.
 */
package com.welrozo.db.users.main.repository;

import com.welrozo.db.users.main.entity.UserShift;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface UserShiftRepository extends CrudRepository<UserShift, Integer> {
    /**
     * The user id is matched as a String.
     */
    List<UserShift> findByUserId(String userId);

    Page<UserShift> findAll(Specification specification, Pageable pageable);

    List<UserShift> findAll(Specification specification, Sort sort);

    List<UserShift> findAll(Specification specification);

    /**
     * True if the user already holds this shift under some route other than routeId.
     */
    boolean existsByUserIdAndShiftIdAndRouteIdNot(String userId, Integer shiftId, Integer routeId);

    /**
     * True if this exact user, shift and route combination already exists.
     */
    boolean existsByUserIdAndShiftIdAndRouteId(String userId, Integer shiftId, Integer routeId);

    /**
     * Explicit JPQL with named parameters. It returns the user's rows on the given route whose
     * shift is among the listed ids.
     */
    @Query("SELECT u FROM UserShift u WHERE u.userId = :userId AND u.routeId = :routeId AND u.shiftId IN :shiftIds")
    List<UserShift> findByUserIdAndRouteIdAndShiftIdIn(@Param("userId") String userId,
                                                       @Param("routeId") Integer routeId,
                                                       @Param("shiftIds") List<Integer> shiftIds);

    /**
     * Rows for any of the listed shifts.
     */
    List<UserShift> findByShiftIdIn(List<Integer> shiftIds);

    boolean existsByUserId(String userId);
    List<UserShift> findByShiftId(Integer shiftId);

    /**
     * Spring Data throws if the user holds this shift more than once.
     */
    Optional<UserShift> findByShiftIdAndUserId(Integer shiftId,String userId);
}
