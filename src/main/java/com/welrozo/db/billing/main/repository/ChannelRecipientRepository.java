/*
 * Gives plain CRUD access to ChannelsRecipient rows by integer id, with no extra queries.
 */
package com.welrozo.db.billing.main.repository;

import com.welrozo.db.billing.main.entity.ChannelsRecipient;

import org.springframework.data.repository.CrudRepository;

public interface ChannelRecipientRepository extends CrudRepository<ChannelsRecipient,Integer>{


}
