/*
 * Stores ChatMessage rows by an Integer id and lists the rows whose users value equals the given
 * string exactly.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.ChatMessage;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ChatMessageRepository extends CrudRepository<ChatMessage, Integer>{

    public  List<ChatMessage> findByUsers(String users);
   
}
