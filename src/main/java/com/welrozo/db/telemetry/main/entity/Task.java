/*
 * Maps each row of the task table to a JPA entity, binding every field to its column through an
 * explicit @Column name. Lombok generates the getters and setters, the no-argument constructor
 * that JPA uses to build rows it loads, and an all-arguments constructor. Date and time fields are
 * plain Long values with no temporal conversion applied.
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
@Table(name = "task")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class Task {
    /**
     * The database fills id from an identity column on insert, so a new instance keeps a null id
     * until it is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @Column(name = "tasksname")
    private String tasksName;

    @Column(name = "taskdescription")
    private String taskDescription;

    @Column(name = "tasktype")
    private String taskType;

    @Column(name = "taskpriority")
    private String taskPriority;

    /**
     * assignedTo is a bare Integer column rather than a mapped association, so JPA neither loads
     * nor checks any row it points to.
     */
    @Column(name = "assignedto")
    private Integer assignedTo;

    @Column(name = "expectedcompletiondate")
    private Long expectedCompletionDate;

    @Column(name = "assignedgroup")
    private String assignedGroup;

    @Column(name = "assigneduser")
    private String assignedUser;

    @Column(name = "assignedon")
    private Long assignedOn;

    @Column(name = "reviewer")
    private String reviewer;

    @Column(name = "currentstats")
    private String currentStats;

    /**
     * The Boolean wrapper lets the column hold null as well as true or false.
     */
    @Column(name = "istaskcompleted")
    private Boolean isTaskCompleted;

    @Column(name = "taskcompletedon")
    private Long taskCompletedOn;

    @Column(name = "createdby")
    private String createdBy;

    @Column(name = "createdon")
    private Long createdOn;

    @Column(name = "updatedby")
    private String updatedBy;

    @Column(name = "updatedon")
    private Long updatedOn;

    @Column(name = "changedcompletionon")
    private Long changedCompletionOn;

    @Column(name = "filepath")
    private String filePath;

    @Column(name = "remarks")
    private String remarks;
}
