/*
 * Spring Data MongoDB repository that gives standard CRUD, paging and sorting for
 * DynamicPopUpDataMongo documents keyed by String ids.
 */
package com.welrozo.db.mongo.repository;

import com.welrozo.db.mongo.entity.DynamicPopUpDataMongo;

import org.springframework.data.mongodb.repository.MongoRepository;

public interface DynamicPopUpDataMongoRepository extends MongoRepository<DynamicPopUpDataMongo, String> {

}
