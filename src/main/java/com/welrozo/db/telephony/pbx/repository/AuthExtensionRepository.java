/*
 * Finds AuthExtension records by extension, type, subtype, assigned user, group, department, zone,
 * data, IMSI or rlu code, and also through a paged Specification filter. Methods that return
 * Optional expect at most one match, and Spring Data throws when there are more. List methods
 * return an empty list when nothing matches.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.AuthExtension;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface AuthExtensionRepository extends CrudRepository<AuthExtension, Integer> {

	/**
	 * Takes a primitive int, so it overloads the inherited findById(Integer) and cannot receive
	 * null.
	 */
	Optional<AuthExtension> findById(int id);

	Optional<AuthExtension> findByExtension(String extension);

	List<AuthExtension> findAll(Sort sort);

	List<AuthExtension> findAll();

	/**
	 * This derived delete loads each row with this extension and removes it, so it needs a
	 * surrounding transaction.
	 */
	void deleteByExtension(String extension);

	Page<AuthExtension> findAll(Specification spec, Pageable pageable);

	List<AuthExtension> findByIMSI(String iMSI);

	/**
	 * Expects at most one extension of a given type per user; a second match makes this lookup
	 * throw.
	 */
	Optional<AuthExtension> findByAssignedUserAndExtensionType(String assignedUser, String extensionType);

	List<AuthExtension> findByAssignedUser(String assignedUser);

	Optional<AuthExtension> findByExtensionAndExtensionTypeAndExtensionSubtype(String extension, String extensiontype,
			String extensionsubtype);

	Optional<AuthExtension> findByIdAndExtensionTypeAndExtensionSubtype(Integer id, String extensiontype,
			String extensionsubtype);

	Optional<AuthExtension> findByExtensionAndExtensionSubtype(String extension, String extensionsubtype);

	List<AuthExtension> findByExtensionType(String extensionType);

	/**
	 * Matches the groupCode argument against the data property, not against a group code field.
	 */
	Optional<AuthExtension> findByExtensionTypeAndData(String extensionType, String groupCode);

	List<AuthExtension> findByExtGroupId(String groupId);

	List<AuthExtension> findByGroupType(String groupType);

	List<AuthExtension> findByExtGroupCode(String code);

	List<AuthExtension> findAllByExtensionType(String extensionType);

	List<AuthExtension> findByExtensionTypeAndDepartment(String extensionType, String department);

	List<AuthExtension> findByExtensionTypeAndZone(String extensionType, String zone);

	List<AuthExtension> findByData(String groupCode);

	Optional<AuthExtension> findByExtensionAndExtensionType(String extension, String extensionType);

	/**
	 * Returns the extensions whose type equals any element of the given list.
	 */
	List<AuthExtension> findByExtensionTypeIn(List<String> extensionType);

	List<AuthExtension> findByRluCode(String rluCode);
}
