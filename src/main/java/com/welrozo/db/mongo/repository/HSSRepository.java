/*
 * Spring Data MongoDB repository for HSS documents with String ids, adding one lookup by IMSI.
 */
package com.welrozo.db.mongo.repository;

import com.welrozo.db.mongo.entity.HSS;

import java.util.Optional;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface HSSRepository extends MongoRepository<HSS, String> {
	/**
	 * Spring Data derives the query from the method name and matches the imsi property; no match
	 * yields an empty Optional.
	 */
	Optional<HSS> findByImsi(String imsi);
}
