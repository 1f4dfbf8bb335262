/*
 * Reads ChannelUC rows, keyed by a string id, either all at once as a List or filtered by UC user.
 */
package com.welrozo.db.billing.main.repository;

import com.welrozo.db.billing.main.entity.ChannelUC;

import java.util.List;

import org.springframework.data.repository.CrudRepository;

public interface ChannelUCRepository extends CrudRepository<ChannelUC,String>{

    List<ChannelUC> findAll();

    List<ChannelUC> findByUcUser(String ucUser);


}
