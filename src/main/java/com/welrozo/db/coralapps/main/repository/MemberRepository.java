/*
 * Spring Data repository with derived Member finders by caller number, queue, state and serving
 * agent. The ordered finders return the newest joinedEpoch first.
 */
package com.welrozo.db.coralapps.main.repository;

import com.welrozo.db.coralapps.main.entity.Member;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface MemberRepository extends CrudRepository<Member, Integer> {
    List<Member> findByCidNumberOrderByJoinedEpochDesc(String cidNumber);
    /**
     * Derived parameters bind by position, so the first argument is matched against queue.
     */
    List<Member> findByQueueAndStateOrderByJoinedEpochDesc(String uuid, String state);
    List<Member> findByQueue(String uuid);
    List<Member> findByServingAgentAndState(String servingAgent, String state);

}
