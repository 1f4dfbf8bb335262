/*
 * Loads every row of callcenter.v_calldisposition_queue_new through a Hibernate subselect that
 * adds a row_number() id as the entity key. Only the mapped columns are bound, and any other
 * columns of the view are ignored.
 */
package com.welrozo.db.coralapps.callcenter.entity.view;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Subselect;

@Entity
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Subselect("select row_number() OVER () AS id,* FROM callcenter.v_calldisposition_queue_new")
public class CallDispositionQueueNew {

    /**
     * Numbered with no ORDER BY, so an id is not tied to the same view row from one query to the
     * next.
     */
    private @Id
    Long id;
    private @Column(name = "agentid")
    String agentId;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm")
    private @Column(name = "recordcreatedon")
    LocalDateTime recordCreatedOn;
    private @Column(name = "queueid")
    Integer queueId;
    private @Column(name = "queuename")
    String queueName;
    private @Column(name = "phonenumber")
    String phoneNumber;
    private @Column(name = "customerstatus")
    String customerStatus;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm")
    private @Column(name = "recordlastmodifiedon")
    LocalDateTime recordLastModifiedOn;
}
