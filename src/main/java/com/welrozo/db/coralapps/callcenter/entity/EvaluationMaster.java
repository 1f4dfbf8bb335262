/*
 * Maps a row of callcenter.evaluationmaster to a JPA entity: a question with its score, plus
 * creation and update audit fields. With no @Column annotations, each column name follows its
 * field name, so renaming a field changes the column it maps to.
 */
package com.welrozo.db.coralapps.callcenter.entity;

import java.time.LocalDateTime;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@Entity
@AllArgsConstructor
@NoArgsConstructor
@Table(name = "evaluationmaster",schema = "callcenter")
public class EvaluationMaster {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;
	private String createdby;
	private LocalDateTime createdon;;
	private String updateby;
	private LocalDateTime updatedon;
	private String question;
	private Integer score;
}
