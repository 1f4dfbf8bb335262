package com.welrozo.db.mongo.entity;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * Document stored through DynamicPopUpDataMongoRepository, keyed by a String id.
 */
@Getter
@Setter
@Document
public class DynamicPopUpDataMongo {

    /**
     * If the id is null on insert, MongoDB generates one and Spring Data stores it as a String.
     */
    @Id
    private String id;
}
