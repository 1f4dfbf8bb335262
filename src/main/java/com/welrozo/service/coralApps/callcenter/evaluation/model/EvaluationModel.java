/*
 * Carries one evaluation question with its score and audit fields between the API and the service.
 * Lombok supplies accessors, a no-argument constructor and a constructor taking all seven fields
 * in declared order.
 */
package com.welrozo.service.coralApps.callcenter.evaluation.model;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class EvaluationModel {

    private Integer id;
    private String createdby;
    private LocalDateTime createdon;
    private String updateby;
    private LocalDateTime updatedon;
    private String question;
    private Integer score;
}
