/*
 * Loads overdue tasks from the task table as a read-only Hibernate entity. A task is selected when
 * it was completed later than its expected completion date, or when it is still uncompleted and
 * that date has already passed. Timestamps are kept as Long values, and because of @Immutable,
 * changes made through the setters are not written back.
 */
package com.welrozo.db.telemetry.main.entity.view;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.Subselect;
import org.hibernate.annotations.Immutable;

/**
 * The open-task branch compares against EXTRACT(EPOCH FROM NOW()), which is seconds since the Unix
 * epoch, so expectedcompletiondate is treated as a seconds count. For example, expected 1000 with
 * completed 1200 is selected, but completed at exactly 1000 is not, since the test is strictly
 * greater. A row with both columns null is not selected, because a comparison with null is not
 * true. SELECT * means every mapped column must exist in task.
 */
@Entity
@Subselect("\n"
        + "SELECT * \n"
        + "FROM task \n"
        + "WHERE \n"
        + "    (taskcompletedon > expectedcompletiondate)\n"
        + "    OR \n"
        + "    (taskcompletedon IS NULL AND expectedcompletiondate < EXTRACT(EPOCH FROM NOW()))")
@Immutable
public class TaskDelayView {

    @Getter
    @Setter
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @Getter
    @Setter
    @Column(name = "tasksname")
    private String tasksName;

    @Getter
    @Setter
    @Column(name = "taskdescription")
    private String taskDescription;

    @Getter
    @Setter
    @Column(name = "tasktype")
    private String taskType;

    @Getter
    @Setter
    @Column(name = "taskpriority")
    private String taskPriority;

    @Getter
    @Setter
    @Column(name = "assignedto")
    private Integer assignedTo;

    @Getter
    @Setter
    @Column(name = "expectedcompletiondate")
    private Long expectedCompletionDate;

    @Getter
    @Setter
    @Column(name = "assignedgroup")
    private String assignedGroup;

    @Getter
    @Setter
    @Column(name = "assigneduser")
    private String assignedUser;

    @Getter
    @Setter
    @Column(name = "assignedon")
    private Long assignedOn;

    @Getter
    @Setter
    @Column(name = "reviewer")
    private String reviewer;

    @Getter
    @Setter
    @Column(name = "currentstats")
    private String currentStats;

    @Getter
    @Setter
    @Column(name = "istaskcompleted")
    private Boolean isTaskCompleted;

    @Getter
    @Setter
    @Column(name = "taskcompletedon")
    private Long taskCompletedOn;

    @Getter
    @Setter
    @Column(name = "createdby")
    private String createdBy;

    @Getter
    @Setter
    @Column(name = "createdon")
    private Long createdOn;

    @Getter
    @Setter
    @Column(name = "updatedby")
    private String updatedBy;

    @Getter
    @Setter
    @Column(name = "updatedon")
    private Long updatedOn;

    @Getter
    @Setter
    @Column(name = "changedcompletionon")
    private Long changedCompletionOn;

    @Getter
    @Setter
    @Column(name = "filepath")
    private String filePath;

}
