/*
 * Maps rows of the task_details table to a JPA entity with a database-generated id, with Lombok
 * supplying accessors and both constructors.
 */
package com.welrozo.db.telemetry.main.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "task_details")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class TaskDetails {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    /**
     * taskId is stored by value as an Integer; with no association mapping, JPA creates no join or
     * cascade from it.
     */
    @Column(name = "taskid")
    private Integer taskId;

    @Column(name = "taskstats")
    private String taskStats;

    @Column(name = "statusupdatedby")
    private String statusUpdatedBy;

    @Column(name = "statusupdatedon")
    private Long statusUpdatedOn;

    /**
     * Boolean wrapper keeps null distinct from false.
     */
    @Column(name = "isdelay")
    private Boolean isDelay;

    @Column(name = "changedcompletionon")
    private Long changedCompletionOn;

    @Column(name = "remarks")
    private String remarks;
}
