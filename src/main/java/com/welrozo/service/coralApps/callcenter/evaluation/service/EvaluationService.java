/*
 * Implements create, update, delete and paged search of evaluation questions over
 * EvaluationMasterRepository. Expected failures come back as a status and message in a
 * RequestResponse instead of being thrown. Create and update stamp the caller's name and the
 * current time into the audit fields. Delete looks up every id before it removes anything. Search
 * builds a JPA Specification from the SearchRequest, applies optional sorting and paging, and
 * converts the page's entities through entityToModelConversion.
 */
package com.welrozo.service.coralApps.callcenter.evaluation.service;

import com.welrozo.db.coralapps.callcenter.entity.EvaluationMaster;
import com.welrozo.db.coralapps.callcenter.repository.EvaluationMasterRepository;
import com.welrozo.db.coralapps.callcenter.specification.EvaluationMasterSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.coralApps.callcenter.evaluation.model.EvaluationModel;

import java.security.Principal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
public class EvaluationService {

    private static final Logger logger = LogManager.getLogger(EvaluationService.class);

    @Autowired
    private EvaluationMasterRepository evaluationMasterRepository;


    public RequestResponse createEvaluation(EvaluationModel model, Principal principal) {
        RequestResponse response = new RequestResponse();

        // Because of the trim, a question made only of whitespace counts as empty. Score is not
        // checked and may be stored as null.
        if (model.getQuestion() == null || model.getQuestion().trim().isEmpty()) {
            response.setStatus(Constants.Error.ERROR);
            response.setMessage("Question cannot be empty.");
            return response;
        }

        EvaluationMaster evaluation = new EvaluationMaster();
        evaluation.setQuestion(model.getQuestion().trim());
        evaluation.setScore(model.getScore());
        evaluation.setCreatedby(principal.getName()); // Set creator
        evaluation.setCreatedon(LocalDateTime.now()); // Set creation date

        evaluationMasterRepository.save(evaluation);

        response.setStatus(Constants.Error.OK);
        response.setMessage("Evaluation created successfully.");
        return response;
    }


    public RequestResponse updateEvaluation(EvaluationModel model, Principal principal) {
        RequestResponse response = new RequestResponse();

        // Spring Data's findById rejects a null id with an exception, so the request must carry an
        // id.
        Optional<EvaluationMaster> optionalEvaluation = evaluationMasterRepository.findById(model.getId());

        if (!optionalEvaluation.isPresent()) {
            response.setStatus(Constants.Error.ERROR);
            response.setMessage("Evaluation not found.");
            return response;
        }

        EvaluationMaster evaluation = optionalEvaluation.get();

        // Unlike create, a blank question is not an error here; the stored question is simply
        // kept.
        if (model.getQuestion() != null && !model.getQuestion().trim().isEmpty()) {
            evaluation.setQuestion(model.getQuestion().trim());
        }
        // Score is overwritten every time, so leaving it out of the request sets the stored score
        // to null.
        evaluation.setScore(model.getScore());
        // Only the update audit fields change; createdby and createdon keep their original values.
        evaluation.setUpdateby(principal.getName());
        evaluation.setUpdatedon(LocalDateTime.now());

        evaluationMasterRepository.save(evaluation);

        response.setStatus(Constants.Error.OK);
        response.setMessage("Evaluation updated successfully.");
        return response;
    }


    public RequestResponse deleteEvaluation(InputIdModel data) {
        RequestResponse response = new RequestResponse();
        // Entities are collected first and deleted only after the loop, so a missing id leaves
        // everything in place. For example, ids [3, 7] where 7 does not exist return
        // RECORDS_NOT_FOUND and delete nothing. An empty id list reaches deleteAll with nothing in
        // it and returns OK.
        List<EvaluationMaster> toDelete = new ArrayList<>();
        for (Integer id : data.getIntId()) {
            Optional<EvaluationMaster> evaluation = evaluationMasterRepository.findById(id);
            if (evaluation.isPresent()) {
                toDelete.add(evaluation.get());
            } else {
                response.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                response.setMessage("Record with ID " + id + " not found.");
                logger.info(response.getMessage());
                return response;
            }
        }
        evaluationMasterRepository.deleteAll(toDelete);

        response.setStatus(Constants.Error.OK);
        response.setMessage("Records deleted successfully.");
        logger.info(response.getMessage());
        return response;
    }


    public RequestResponse getAllByFilter(SearchRequest searchRequestData) {
        RequestResponse response = new RequestResponse();

        Specification<EvaluationMaster> filters = EvaluationMasterSpecification.generateFilters(searchRequestData);

        // Sort stays null unless the direction is "asc" or "desc" in any letter case. The sort
        // field is sortBy, or "id" when sortBy is null or empty. For example, direction "DESC"
        // with sortBy "" sorts by id descending, while a null direction leaves the order to the
        // repository.
        Sort sort = null;
        if ("asc".equalsIgnoreCase(searchRequestData.getSortDirection())) {
            sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty() ? searchRequestData.getSortBy() : "id").ascending();
        } else if ("desc".equalsIgnoreCase(searchRequestData.getSortDirection())) {
            sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty() ? searchRequestData.getSortBy() : "id").descending();
        }

        Page<EvaluationMaster> page = null;
        // A page size of 0 becomes 10. The page index is zero-based, as PageRequest.of expects,
        // and that method rejects a negative index or a size below one. Both values must be
        // non-null, because intValue is called on them.
        if (sort == null) {
            page = evaluationMasterRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
        } else {
            page = evaluationMasterRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(), sort));
        }
        SearchResponse searchResponse = new SearchResponse();
        // The reported page resets to 0 only when the requested index is greater than totalPages.
        // With 3 pages, a request for page 5 reports 0, but page 3, one past the last index 2, is
        // reported as 3 with empty data.
        searchResponse.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
        // This is the requested page size (10 when 0 was sent), not the number of rows actually
        // returned.
        searchResponse.setPageSize(page.getSize());
        searchResponse.setTotalPages(page.getTotalPages());
        searchResponse.setTotalRecords(page.getTotalElements());
        searchResponse.setCurrentPageData(entityToModelConversion(page.getContent()));

        response.setData(searchResponse);
        response.setMessage("List of Filtered Evaluations.");
        logger.info(response.getMessage());
        return response;
    }


    /**
     * Copies each non-null entity into a new model field by field and skips null elements. Null or
     * empty input gives an empty list, never null. The null checks pass nulls through unchanged,
     * so each field ends up copied exactly as stored.
     */
    public List<EvaluationModel> entityToModelConversion(List<EvaluationMaster> evaluations) {
        List<EvaluationModel> models = new ArrayList<>();
        if (evaluations != null && !evaluations.isEmpty()) {
            for (EvaluationMaster evaluation : evaluations) {
                if (evaluation != null) {
                    EvaluationModel model = new EvaluationModel();
                    model.setId(evaluation.getId() != null ? evaluation.getId() : null);
                    model.setQuestion(evaluation.getQuestion() != null ? evaluation.getQuestion() : null);
                    model.setScore(evaluation.getScore() != null ? evaluation.getScore() : null);
                    model.setCreatedby(evaluation.getCreatedby() != null ? evaluation.getCreatedby() : null);
                    model.setUpdateby(evaluation.getUpdateby() != null ? evaluation.getUpdateby() : null);
                    if (evaluation.getCreatedon() != null) {
                        model.setCreatedon(evaluation.getCreatedon());
                    } else {
                        model.setCreatedon(null);
                    }
                    if (evaluation.getUpdatedon() != null) {
                        model.setUpdatedon(evaluation.getUpdatedon());
                    } else {
                        model.setUpdatedon(null);
                    }

                    models.add(model);
                }
            }
            return models;
        }
        return models;
    }

}
