/*
 * Repository for UserCoordinate keyed by Integer. It combines derived username lookups and
 * Specification-filtered findAll overloads with a native query that selects stored coordinates
 * inside a rectangle whose edges are passed as strings.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.UserCoordinate;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UserCoordinateRepository extends CrudRepository<UserCoordinate,Integer> {
    /**
     * A derived existence check on username, which lets a caller test for a row without loading
     * it.
     */
    boolean existsByUsername(String username);

    Optional<UserCoordinate> findByUsername(String username);

    List<UserCoordinate> findAll();

    /**
     * Casts both the stored geox and geoy and the string bounds to decimal(20,10), so the
     * comparison is numeric: as text '9' sorts after '10', but as decimals it comes before. All
     * four bounds are inclusive, so with left '10', right '20', bottom '40' and top '50' the point
     * (20, 40) is returned; a left bound greater than the right returns nothing.
     */
    @Query(value = "select * from public.user_coordinate where cast(geox as decimal(20,10)) >= cast(:left as decimal(20,10)) and cast(geox as decimal(20,10)) <= cast(:right as decimal(20,10)) and cast(geoy as decimal(20,10)) <= cast(:coordinateTop as decimal(20,10)) and cast(geoy as decimal(20,10)) >= cast(:bottom as decimal(20,10))", nativeQuery = true)
    List<UserCoordinate> getNumbersInAreaSelected(String left, String right, String coordinateTop, String bottom);

    Page<UserCoordinate> findAll(Specification specification, Pageable pageable);

    List<UserCoordinate> findAll(Specification specification, Sort sort);

    List<UserCoordinate> findAll(Specification specification);
}
