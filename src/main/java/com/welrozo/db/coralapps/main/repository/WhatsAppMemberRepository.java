/*
 * Spring Data repository finding a WhatsAppMember by serving agent; more than one matching row
 * makes the finder throw.
 */
package com.welrozo.db.coralapps.main.repository;

import com.welrozo.db.coralapps.main.entity.WhatsAppMember;

import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface WhatsAppMemberRepository extends CrudRepository<WhatsAppMember, Integer> {
    Optional<WhatsAppMember> findByServingAgent(String servingAgent);
}
