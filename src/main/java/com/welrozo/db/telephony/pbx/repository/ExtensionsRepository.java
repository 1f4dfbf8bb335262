/*
 * Main query surface for extensions, built on JpaRepository so it also inherits flush and batch
 * operations. It declares derived lookups by extension number, type, subtype, assigned user,
 * group, zone, department, RLU code and other columns, plus JPQL projections. Methods returning
 * Optional expect at most one match and fail with a result-size error otherwise; list methods
 * return an empty list when nothing matches.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.Extension;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository

public interface ExtensionsRepository extends JpaRepository<Extension, Integer> {

    /**
     * An int argument binds to this overload rather than the inherited findById(Integer), so it
     * cannot be passed null.
     */
    Optional<Extension> findById(int id);

    Optional<Extension> findByExtension(String extension);
    List<Extension> findAll(Sort sort);
    List<Extension> findAll();

    /**
     * Spring Data loads each matching extension and removes it individually; when nothing matches,
     * nothing is deleted.
     */
    void deleteByExtension(String extension);

    Page<Extension> findAll(Specification spec, Pageable pageable);
    List<Extension> findByIMSI(String imsi);
    /**
     * Fails with a result-size error if one user holds two extensions of the same type.
     */
    Optional<Extension> findByAssignedUserAndExtensionType(String assignedUser, String extensionType);
    List<Extension> findByAssignedUser(String assignedUser);
    Optional<Extension> findByExtensionAndExtensionTypeAndExtensionSubtype(String extension, String extensionType, String extensionSubtype);
    Optional<Extension> findByIdAndExtensionTypeAndExtensionSubtype(Integer id,String extensionType, String extensionSubtype);
    Optional<Extension> findByExtensionAndExtensionSubtype(String extension, String extensionSubtype);
    List<Extension> findByExtensionType(String extensionType);
    Optional<Extension> findByExtensionTypeAndData(String extensionType, String data);
    List<Extension> findByExtGroupId(String extGroupId);
    List<Extension> findByGroupType(String groupType);
    List<Extension> findByExtGroupCode(String extGroupCode);
    List<Extension> findAllByExtensionType(String extensionType);
    List<Extension> findAllByName(String name);

    List<Extension> findByExtensionTypeAndDepartment(String extensionType, String department);
    List<Extension> findByExtensionTypeAndZone(String counseling, String zone);
    List<Extension> findByZone(String zone);

    List<Extension> findByData(String droupdownlistid);

    Optional<Extension> findByExtensionAndExtensionType(String extension, String extensionType);

    List<Extension> findByExtensionTypeIn(List<String> types);

    List<Extension> findByRluCode(String rluCode);
    List<Extension> findByExtensionIn(List<String> extensions);

    /**
     * Returns each extension type once; if some rows have no type, a single null entry appears.
     */
    @Query("SELECT DISTINCT e.extensionType FROM Extension e")
    List<String> findDistinctExtensionTypes();

    /**
     * Returns only the extension strings, not entities; SQL equality never matches rows with a
     * null type.
     */
    @Query("SELECT e.extension FROM Extension e WHERE e.extensionType = :type")
    List<String> findExtensionsByType(@Param("type") String type);

    List<Extension> findByExtensionTypeInAndExtensionSubtype(List<String> extensionTypes, String extensionSubtype);
    List<Extension> findByExtensionTypeAndExtensionSubtype(String extensionType, String extensionSubtype);

    @Query("SELECT e FROM Extension e WHERE e.checkIn = :checkIn")
    List<Extension> findByCheckIn(@Param("checkIn") Integer checkIn);

    /**
     * Answers true or false without loading the entity.
     */
    boolean existsByExtension(String extension);

    /**
     * Compares case-insensitively, so mixed-case spellings of the same user all match.
     */
    List<Extension> findByAssignedUserIgnoreCase(String assignedUser);

}
