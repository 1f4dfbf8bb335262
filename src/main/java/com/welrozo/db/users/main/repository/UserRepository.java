/*
 * Spring Data repository for User rows: lookups by id, IP address, key value, username, contact
 * number, device and OTP, plus paged filtering and a bulk update of uuidSecurity.
 */
package com.welrozo.db.users.main.repository;

import com.welrozo.db.users.main.entity.User;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public interface UserRepository extends CrudRepository<User, Integer> {
    /**
     * Overload taking a primitive int next to the inherited Integer version.
     */
    Optional<User> findById(int id);

    Optional<User> findByIpAddress(String ipAddress);

    Optional<User> findByKeyValue(String keyValue);

    /**
     * Spring Data throws if several users share the username.
     */
    Optional<User> findByUsername(String username);

    void deleteById(int id);

    /**
     * Every user, sorted by ascending id.
     */
    List<User> findAllByOrderById();

    Page<User> findAll(Specification specification, Pageable pageable);

    List<User> findByUuidIsNull();

    Optional<User> findByUsernameAndContactNo(String username, String contactNo);

    /**
     * Matches users whose contact number is in the list.
     */
    List<User> findByContactNoIn(List<String> contactNo);

    List<User> findByContactNo(String contactNo);

    List<User> findByIdIn(List<Integer> userIds);

    Optional<User> findByDeviceId(String deviceId);

    /**
     * Empty unless both the username and the stored OTP code match.
     */
    Optional<User> findByUsernameAndOtpCode(String username, Integer otpCode);

    /**
     * Checks for a matching contact number without loading the user.
     */
    boolean existsByContactNo(String contactNo);

    /**
     * This bulk JPQL update skips the persistence context. flushAutomatically writes pending
     * changes first, and clearAutomatically detaches cached User entities afterwards, so later
     * reads see the new uuidSecurity. It runs under usersTransactionManager, and a username with
     * no match updates nothing.
     */
    @Transactional(transactionManager = "usersTransactionManager")
    @Modifying(flushAutomatically = true, clearAutomatically = true)
    @Query(value = "UPDATE User u SET u.uuidSecurity = :uuidSecurity WHERE u.username = :username")
    void updateUuidByUsername(String uuidSecurity, String username);
}
